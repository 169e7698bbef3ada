/*
 * Gives typed access to the views of the dialog_deactivate_account layout through final fields, so
 * callers do not repeat id lookups. Either inflate overload builds the view tree and passes it to
 * bind, or a caller can call bind directly on a tree inflated elsewhere. bind looks up the eight
 * child ids in turn and constructs the object only when every lookup succeeds, so each public
 * field is non-null once an instance exists. A missing id, a view of the wrong class, or a root
 * that is not a FrameLayout makes bind throw rather than return a partial binding.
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

public final class DialogDeactivateAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout deactivateChecklist;

  @NonNull
  public final ConstraintLayout deactivateDialogCard;

  @NonNull
  public final TextView deactivateDialogConfirmText;

  @NonNull
  public final MaterialButton deactivateDialogDeactivateButton;

  @NonNull
  public final View deactivateDialogDivider;

  @NonNull
  public final TextView deactivateDialogIntro;

  @NonNull
  public final TextView deactivateDialogKeepButton;

  @NonNull
  public final TextView deactivateDialogTitle;

  /**
   * Private, so bind is the only way to get an instance; it stores the references as passed and
   * performs no checks of its own.
   */
  private DialogDeactivateAccountBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout deactivateChecklist, @NonNull ConstraintLayout deactivateDialogCard,
      @NonNull TextView deactivateDialogConfirmText,
      @NonNull MaterialButton deactivateDialogDeactivateButton, @NonNull View deactivateDialogDivider,
      @NonNull TextView deactivateDialogIntro, @NonNull TextView deactivateDialogKeepButton,
      @NonNull TextView deactivateDialogTitle) {
    this.rootView = rootView;
    this.deactivateChecklist = deactivateChecklist;
    this.deactivateDialogCard = deactivateDialogCard;
    this.deactivateDialogConfirmText = deactivateDialogConfirmText;
    this.deactivateDialogDeactivateButton = deactivateDialogDeactivateButton;
    this.deactivateDialogDivider = deactivateDialogDivider;
    this.deactivateDialogIntro = deactivateDialogIntro;
    this.deactivateDialogKeepButton = deactivateDialogKeepButton;
    this.deactivateDialogTitle = deactivateDialogTitle;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout; this is the layout root that bind cast,
   * the top of the tree.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The result is detached and its root gets no layout parameters from a container; the caller
   * must add getRoot() to a parent itself.
   */
  @NonNull
  public static DialogDeactivateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeactivateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the root's layout parameters fit that container, with attach always
    // false; when attaching, inflate would return the parent, but bind needs the layout root.
    View root = inflater.inflate(R.layout.dialog_deactivate_account, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeactivateAccountBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.deactivateChecklist;
      // findChildViewById is generic, so the assignment casts the result; a view with this id but
      // another class throws ClassCastException here.
      LinearLayout deactivateChecklist = ViewBindings.findChildViewById(rootView, id);
      if (deactivateChecklist == null) {
        break missingId;
      }

      id = R.id.deactivateDialogCard;
      ConstraintLayout deactivateDialogCard = ViewBindings.findChildViewById(rootView, id);
      if (deactivateDialogCard == null) {
        break missingId;
      }

      id = R.id.deactivateDialogConfirmText;
      TextView deactivateDialogConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (deactivateDialogConfirmText == null) {
        break missingId;
      }

      id = R.id.deactivateDialogDeactivateButton;
      MaterialButton deactivateDialogDeactivateButton = ViewBindings.findChildViewById(rootView, id);
      if (deactivateDialogDeactivateButton == null) {
        break missingId;
      }

      id = R.id.deactivateDialogDivider;
      View deactivateDialogDivider = ViewBindings.findChildViewById(rootView, id);
      if (deactivateDialogDivider == null) {
        break missingId;
      }

      id = R.id.deactivateDialogIntro;
      TextView deactivateDialogIntro = ViewBindings.findChildViewById(rootView, id);
      if (deactivateDialogIntro == null) {
        break missingId;
      }

      id = R.id.deactivateDialogKeepButton;
      TextView deactivateDialogKeepButton = ViewBindings.findChildViewById(rootView, id);
      if (deactivateDialogKeepButton == null) {
        break missingId;
      }

      id = R.id.deactivateDialogTitle;
      TextView deactivateDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (deactivateDialogTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed.
      return new DialogDeactivateAccountBinding((FrameLayout) rootView, deactivateChecklist,
          deactivateDialogCard, deactivateDialogConfirmText, deactivateDialogDeactivateButton,
          deactivateDialogDivider, deactivateDialogIntro, deactivateDialogKeepButton,
          deactivateDialogTitle);
    }
    // Gives the full resource name, for example "com.talvatia.app:id/deactivateDialogTitle".
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in field order, so if deactivateChecklist and deactivateDialogTitle are both
    // absent, only deactivateChecklist is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
