/*
 * Holds typed, final references to the nine child views of the dialog_delete_account layout
 * together with its FrameLayout root. Both inflate overloads inflate the layout and delegate to
 * bind. bind can also be called alone on a tree that is already inflated. bind finds each child by
 * id in a fixed order and calls the private constructor only after all nine are found, which is
 * why every field can be marked non-null. The first id that cannot be found ends binding with a
 * NullPointerException naming that id.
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
import com.google.android.material.button.MaterialButton;

public final class DialogDeleteAccountBinding implements ViewBinding {
  /**
   * Reached through getRoot only, which returns it typed as FrameLayout instead of View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout deleteChecklist;

  @NonNull
  public final ConstraintLayout deleteDialogCard;

  @NonNull
  public final TextView deleteDialogConfirmText;

  @NonNull
  public final MaterialButton deleteDialogDeleteButton;

  @NonNull
  public final View deleteDialogDivider;

  @NonNull
  public final TextView deleteDialogIcon;

  @NonNull
  public final TextView deleteDialogIntro;

  @NonNull
  public final TextView deleteDialogKeepButton;

  @NonNull
  public final TextView deleteDialogTitle;

  /**
   * Only bind calls this, after it has confirmed that every argument is present, so the
   * constructor copies the references without checks.
   */
  private DialogDeleteAccountBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout deleteChecklist, @NonNull ConstraintLayout deleteDialogCard,
      @NonNull TextView deleteDialogConfirmText, @NonNull MaterialButton deleteDialogDeleteButton,
      @NonNull View deleteDialogDivider, @NonNull TextView deleteDialogIcon,
      @NonNull TextView deleteDialogIntro, @NonNull TextView deleteDialogKeepButton,
      @NonNull TextView deleteDialogTitle) {
    this.rootView = rootView;
    this.deleteChecklist = deleteChecklist;
    this.deleteDialogCard = deleteDialogCard;
    this.deleteDialogConfirmText = deleteDialogConfirmText;
    this.deleteDialogDeleteButton = deleteDialogDeleteButton;
    this.deleteDialogDivider = deleteDialogDivider;
    this.deleteDialogIcon = deleteDialogIcon;
    this.deleteDialogIntro = deleteDialogIntro;
    this.deleteDialogKeepButton = deleteDialogKeepButton;
    this.deleteDialogTitle = deleteDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and no attach; the returned root has no parent until
   * the caller adds it.
   */
  @NonNull
  public static DialogDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflating with true returns the parent
    // and bind must receive the layout's own root; the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_delete_account, parent, false);
    // When this is true, parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteAccountBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.deleteChecklist;
      LinearLayout deleteChecklist = ViewBindings.findChildViewById(rootView, id);
      if (deleteChecklist == null) {
        break missingId;
      }

      id = R.id.deleteDialogCard;
      ConstraintLayout deleteDialogCard = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogCard == null) {
        break missingId;
      }

      id = R.id.deleteDialogConfirmText;
      TextView deleteDialogConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogConfirmText == null) {
        break missingId;
      }

      id = R.id.deleteDialogDeleteButton;
      // The declared type drives the generic cast: a view with this id that is not a
      // MaterialButton throws ClassCastException instead of ending the block.
      MaterialButton deleteDialogDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogDeleteButton == null) {
        break missingId;
      }

      id = R.id.deleteDialogDivider;
      View deleteDialogDivider = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogDivider == null) {
        break missingId;
      }

      id = R.id.deleteDialogIcon;
      TextView deleteDialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogIcon == null) {
        break missingId;
      }

      id = R.id.deleteDialogIntro;
      TextView deleteDialogIntro = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogIntro == null) {
        break missingId;
      }

      id = R.id.deleteDialogKeepButton;
      TextView deleteDialogKeepButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogKeepButton == null) {
        break missingId;
      }

      id = R.id.deleteDialogTitle;
      TextView deleteDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogTitle == null) {
        break missingId;
      }

      // The cast demands a FrameLayout root; any other root class throws ClassCastException even
      // though all nine children were found.
      return new DialogDeleteAccountBinding((FrameLayout) rootView, deleteChecklist,
          deleteDialogCard, deleteDialogConfirmText, deleteDialogDeleteButton, deleteDialogDivider,
          deleteDialogIcon, deleteDialogIntro, deleteDialogKeepButton, deleteDialogTitle);
    }
    // Resolves to a name such as "com.talvatia.app:id/deleteDialogIcon", so the message states which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // With deleteDialogIcon and deleteDialogTitle both absent, the loop stops at deleteDialogIcon
    // first, so that is the only one reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
