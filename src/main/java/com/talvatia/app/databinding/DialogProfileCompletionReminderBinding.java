/*
 * Gives typed access to the nine named children of the dialog_profile_completion_reminder layout,
 * whose root is a FrameLayout. Both inflate overloads build the tree and pass its root to bind.
 * bind looks up the nine ids in a fixed order and either builds the binding or throws for the
 * first id it cannot find. All fields are final and are set once by the private constructor, so
 * every instance holds a full set of non-null children.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class DialogProfileCompletionReminderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView reminderBodyText;

  @NonNull
  public final TextView reminderCtaButton;

  @NonNull
  public final ConstraintLayout reminderDialogCard;

  @NonNull
  public final TextView reminderDismissButton;

  @NonNull
  public final FrameLayout reminderIconFrame;

  @NonNull
  public final TextView reminderPercentText;

  @NonNull
  public final View reminderProgressFg;

  @NonNull
  public final LinearLayout reminderProgressRow;

  @NonNull
  public final TextView reminderTitleText;

  private DialogProfileCompletionReminderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView reminderBodyText, @NonNull TextView reminderCtaButton,
      @NonNull ConstraintLayout reminderDialogCard, @NonNull TextView reminderDismissButton,
      @NonNull FrameLayout reminderIconFrame, @NonNull TextView reminderPercentText,
      @NonNull View reminderProgressFg, @NonNull LinearLayout reminderProgressRow,
      @NonNull TextView reminderTitleText) {
    this.rootView = rootView;
    this.reminderBodyText = reminderBodyText;
    this.reminderCtaButton = reminderCtaButton;
    this.reminderDialogCard = reminderDialogCard;
    this.reminderDismissButton = reminderDismissButton;
    this.reminderIconFrame = reminderIconFrame;
    this.reminderPercentText = reminderPercentText;
    this.reminderProgressFg = reminderProgressFg;
    this.reminderProgressRow = reminderProgressRow;
    this.reminderTitleText = reminderTitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProfileCompletionReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller decides later where the root goes
    // and what layout params it gets.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProfileCompletionReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, only supplies layout params here; with attach false the inflater
    // returns the layout root, which bind needs because it casts that root to FrameLayout.
    View root = inflater.inflate(R.layout.dialog_profile_completion_reminder, parent, false);
    if (attachToParent) {
      // Attaching happens after inflation and before bind, and it needs a non-null parent because
      // addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProfileCompletionReminderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Breaking out of this labelled block is the only path to the throw below; if every lookup
    // succeeds, the return inside the block exits first.
    missingId: {
      id = R.id.reminderBodyText;
      TextView reminderBodyText = ViewBindings.findChildViewById(rootView, id);
      if (reminderBodyText == null) {
        break missingId;
      }

      id = R.id.reminderCtaButton;
      TextView reminderCtaButton = ViewBindings.findChildViewById(rootView, id);
      if (reminderCtaButton == null) {
        break missingId;
      }

      id = R.id.reminderDialogCard;
      // Lookups run in alphabetical order of the id names. If reminderDialogCard and
      // reminderTitleText are both missing, the message names reminderDialogCard, because its
      // check comes first and the remaining checks never run.
      ConstraintLayout reminderDialogCard = ViewBindings.findChildViewById(rootView, id);
      if (reminderDialogCard == null) {
        break missingId;
      }

      id = R.id.reminderDismissButton;
      TextView reminderDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (reminderDismissButton == null) {
        break missingId;
      }

      id = R.id.reminderIconFrame;
      FrameLayout reminderIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (reminderIconFrame == null) {
        break missingId;
      }

      id = R.id.reminderPercentText;
      TextView reminderPercentText = ViewBindings.findChildViewById(rootView, id);
      if (reminderPercentText == null) {
        break missingId;
      }

      id = R.id.reminderProgressFg;
      View reminderProgressFg = ViewBindings.findChildViewById(rootView, id);
      if (reminderProgressFg == null) {
        break missingId;
      }

      id = R.id.reminderProgressRow;
      LinearLayout reminderProgressRow = ViewBindings.findChildViewById(rootView, id);
      if (reminderProgressRow == null) {
        break missingId;
      }

      id = R.id.reminderTitleText;
      TextView reminderTitleText = ViewBindings.findChildViewById(rootView, id);
      if (reminderTitleText == null) {
        break missingId;
      }

      // All nine children were found; the cast fails with ClassCastException if the layout root is
      // not a FrameLayout.
      return new DialogProfileCompletionReminderBinding((FrameLayout) rootView, reminderBodyText,
          reminderCtaButton, reminderDialogCard, reminderDismissButton, reminderIconFrame,
          reminderPercentText, reminderProgressFg, reminderProgressRow, reminderTitleText);
    }
    // id is still the value set just before the failed lookup. Its resource name, such as
    // "com.talvatia.app:id/reminderTitleText", goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception has no cause attached, and it signals a layout that lacks an expected id, not
    // a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
