/*
 * Binds the six named views of the dialog_membership_benefits layout, with the root held as a
 * FrameLayout, to final fields. inflate builds the view tree and hands it to bind. bind fetches
 * each id in turn and either returns the filled binding or throws, naming the first id that is
 * absent. If a view has the wrong type for its field, or the root is not a FrameLayout, bind ends
 * in a ClassCastException instead.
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

/**
 * Every field is set once by the private constructor that bind calls, so a returned instance never
 * holds a null view.
 */
public final class DialogMembershipBenefitsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView membershipDialogActionButton;

  @NonNull
  public final ConstraintLayout membershipDialogCard;

  /**
   * The close control is typed as a MaterialButton, while the action control is a plain TextView,
   * and the layout must use those classes for these ids.
   */
  @NonNull
  public final MaterialButton membershipDialogCloseButton;

  @NonNull
  public final LinearLayout membershipDialogPerksContainer;

  @NonNull
  public final TextView membershipDialogSubtitle;

  @NonNull
  public final TextView membershipDialogTitle;

  /**
   * Stores the views exactly as bind found them and does no checks of its own.
   */
  private DialogMembershipBenefitsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView membershipDialogActionButton,
      @NonNull ConstraintLayout membershipDialogCard,
      @NonNull MaterialButton membershipDialogCloseButton,
      @NonNull LinearLayout membershipDialogPerksContainer,
      @NonNull TextView membershipDialogSubtitle, @NonNull TextView membershipDialogTitle) {
    this.rootView = rootView;
    this.membershipDialogActionButton = membershipDialogActionButton;
    this.membershipDialogCard = membershipDialogCard;
    this.membershipDialogCloseButton = membershipDialogCloseButton;
    this.membershipDialogPerksContainer = membershipDialogPerksContainer;
    this.membershipDialogSubtitle = membershipDialogSubtitle;
    this.membershipDialogTitle = membershipDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMembershipBenefitsBinding inflate(@NonNull LayoutInflater inflater) {
    // Behaves the same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMembershipBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even without attaching, passing parent lets the root take layout parameters from it.
    View root = inflater.inflate(R.layout.dialog_membership_benefits, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMembershipBenefitsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it names the view that failed. If
    // membershipDialogCard and membershipDialogTitle are both absent, the card is reported,
    // because it is checked first.
    missingId: {
      id = R.id.membershipDialogActionButton;
      TextView membershipDialogActionButton = ViewBindings.findChildViewById(rootView, id);
      if (membershipDialogActionButton == null) {
        break missingId;
      }

      id = R.id.membershipDialogCard;
      ConstraintLayout membershipDialogCard = ViewBindings.findChildViewById(rootView, id);
      if (membershipDialogCard == null) {
        break missingId;
      }

      id = R.id.membershipDialogCloseButton;
      MaterialButton membershipDialogCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (membershipDialogCloseButton == null) {
        break missingId;
      }

      id = R.id.membershipDialogPerksContainer;
      LinearLayout membershipDialogPerksContainer = ViewBindings.findChildViewById(rootView, id);
      if (membershipDialogPerksContainer == null) {
        break missingId;
      }

      id = R.id.membershipDialogSubtitle;
      TextView membershipDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (membershipDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.membershipDialogTitle;
      TextView membershipDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (membershipDialogTitle == null) {
        break missingId;
      }

      // Runs only after all six lookups have returned views.
      return new DialogMembershipBenefitsBinding((FrameLayout) rootView,
          membershipDialogActionButton, membershipDialogCard, membershipDialogCloseButton,
          membershipDialogPerksContainer, membershipDialogSubtitle, membershipDialogTitle);
    }
    // getResourceName gives the full package:type/entry name, so a missing close button reads
    // "Missing required view with ID: com.talvatia.app:id/membershipDialogCloseButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
