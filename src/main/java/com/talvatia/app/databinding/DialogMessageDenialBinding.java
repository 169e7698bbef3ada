/*
 * Binds the ten named views of the dialog_message_denial layout to final fields under a
 * FrameLayout root. Callers get an instance only through inflate or bind, and inflate always ends
 * in bind. bind looks up each id in a fixed order and returns a complete binding only if every
 * lookup succeeds. Otherwise it throws a NullPointerException naming the first id it did not find.
 * Two fields use classes that are not plain framework widgets: StatusBadgeView from this app and
 * MaterialButton, so the layout must declare those classes for their ids.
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
import com.talvatia.app.util.StatusBadgeView;
import com.google.android.material.button.MaterialButton;

/**
 * Instances hold references only and add no behaviour beyond getRoot.
 */
public final class DialogMessageDenialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * StatusBadgeView comes from com.talvatia.app.util. The layout must use that class for this id, or
   * bind fails with a ClassCastException at the lookup.
   */
  @NonNull
  public final StatusBadgeView denialDialogBadge;

  @NonNull
  public final LinearLayout denialDialogButtonRow;

  @NonNull
  public final ConstraintLayout denialDialogCard;

  /**
   * denialDialogIcon is bound as a TextView, so the view under that id must be a TextView or a
   * subclass of it, not an ImageView.
   */
  @NonNull
  public final TextView denialDialogIcon;

  @NonNull
  public final FrameLayout denialDialogIconHolder;

  @NonNull
  public final TextView denialDialogLimitPill;

  @NonNull
  public final TextView denialDialogMessage;

  @NonNull
  public final TextView denialDialogPrimaryButton;

  /**
   * The primary button is a TextView, while the secondary one must be a MaterialButton, so
   * swapping the two classes in the layout breaks bind.
   */
  @NonNull
  public final MaterialButton denialDialogSecondaryButton;

  @NonNull
  public final TextView denialDialogTitle;

  /**
   * Assigns the ten views and the root exactly as passed, and relies on bind to supply only
   * non-null references.
   */
  private DialogMessageDenialBinding(@NonNull FrameLayout rootView,
      @NonNull StatusBadgeView denialDialogBadge, @NonNull LinearLayout denialDialogButtonRow,
      @NonNull ConstraintLayout denialDialogCard, @NonNull TextView denialDialogIcon,
      @NonNull FrameLayout denialDialogIconHolder, @NonNull TextView denialDialogLimitPill,
      @NonNull TextView denialDialogMessage, @NonNull TextView denialDialogPrimaryButton,
      @NonNull MaterialButton denialDialogSecondaryButton, @NonNull TextView denialDialogTitle) {
    this.rootView = rootView;
    this.denialDialogBadge = denialDialogBadge;
    this.denialDialogButtonRow = denialDialogButtonRow;
    this.denialDialogCard = denialDialogCard;
    this.denialDialogIcon = denialDialogIcon;
    this.denialDialogIconHolder = denialDialogIconHolder;
    this.denialDialogLimitPill = denialDialogLimitPill;
    this.denialDialogMessage = denialDialogMessage;
    this.denialDialogPrimaryButton = denialDialogPrimaryButton;
    this.denialDialogSecondaryButton = denialDialogSecondaryButton;
    this.denialDialogTitle = denialDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the stored root without any lookup.
    return rootView;
  }

  @NonNull
  public static DialogMessageDenialBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so attachToParent is false and the root takes no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMessageDenialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets layout parameters come from parent while attaching stays
    // under the caller's control.
    View root = inflater.inflate(R.layout.dialog_message_denial, parent, false);
    // parent must be non-null when attachToParent is true, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because bind runs after addView, a failed lookup leaves the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static DialogMessageDenialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its id before searching, so the exception names exactly the first missing
    // view. If denialDialogBadge is absent, nothing after it is checked.
    missingId: {
      id = R.id.denialDialogBadge;
      // The badge lookup comes first, so a layout missing every id reports denialDialogBadge.
      StatusBadgeView denialDialogBadge = ViewBindings.findChildViewById(rootView, id);
      if (denialDialogBadge == null) {
        break missingId;
      }

      id = R.id.denialDialogButtonRow;
      LinearLayout denialDialogButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (denialDialogButtonRow == null) {
        break missingId;
      }

      id = R.id.denialDialogCard;
      ConstraintLayout denialDialogCard = ViewBindings.findChildViewById(rootView, id);
      if (denialDialogCard == null) {
        break missingId;
      }

      id = R.id.denialDialogIcon;
      TextView denialDialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (denialDialogIcon == null) {
        break missingId;
      }

      id = R.id.denialDialogIconHolder;
      FrameLayout denialDialogIconHolder = ViewBindings.findChildViewById(rootView, id);
      if (denialDialogIconHolder == null) {
        break missingId;
      }

      id = R.id.denialDialogLimitPill;
      TextView denialDialogLimitPill = ViewBindings.findChildViewById(rootView, id);
      if (denialDialogLimitPill == null) {
        break missingId;
      }

      id = R.id.denialDialogMessage;
      TextView denialDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (denialDialogMessage == null) {
        break missingId;
      }

      id = R.id.denialDialogPrimaryButton;
      TextView denialDialogPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (denialDialogPrimaryButton == null) {
        break missingId;
      }

      id = R.id.denialDialogSecondaryButton;
      MaterialButton denialDialogSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (denialDialogSecondaryButton == null) {
        break missingId;
      }

      id = R.id.denialDialogTitle;
      TextView denialDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (denialDialogTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The root cast fails with ClassCastException
      // if the layout root is not a FrameLayout.
      return new DialogMessageDenialBinding((FrameLayout) rootView, denialDialogBadge,
          denialDialogButtonRow, denialDialogCard, denialDialogIcon, denialDialogIconHolder,
          denialDialogLimitPill, denialDialogMessage, denialDialogPrimaryButton,
          denialDialogSecondaryButton, denialDialogTitle);
    }
    // Reached only through a break. A missing title gives "Missing required view with ID:
    // com.talvatia.app:id/denialDialogTitle".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates through inflate unchanged, since no method here catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
