/*
 * Maps the five child views of the dialog_gift_gender layout onto typed, final fields beneath a
 * FrameLayout root. Inflation goes through inflate, which passes the new tree to bind; bind can
 * also be used alone on an existing tree. bind looks up each id in turn and constructs the object
 * only when all five exist, and the first missing id ends binding with a NullPointerException
 * naming it.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class DialogGiftGenderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout giftGenderCard;

  @NonNull
  public final ImageView giftGenderCloseButton;

  @NonNull
  public final TextView giftGenderHeaderText;

  @NonNull
  public final FrameLayout giftGenderMenCard;

  @NonNull
  public final FrameLayout giftGenderWomenCard;

  /**
   * Private, so bind is the only path to an instance, and it passes only references it has already
   * checked.
   */
  private DialogGiftGenderBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout giftGenderCard, @NonNull ImageView giftGenderCloseButton,
      @NonNull TextView giftGenderHeaderText, @NonNull FrameLayout giftGenderMenCard,
      @NonNull FrameLayout giftGenderWomenCard) {
    this.rootView = rootView;
    this.giftGenderCard = giftGenderCard;
    this.giftGenderCloseButton = giftGenderCloseButton;
    this.giftGenderHeaderText = giftGenderHeaderText;
    this.giftGenderMenCard = giftGenderMenCard;
    this.giftGenderWomenCard = giftGenderWomenCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the new root detached and without layout parameters from a parent.
   */
  @NonNull
  public static DialogGiftGenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGiftGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the returned view is the layout root; parent only
    // shapes its layout parameters, and attaching happens below when requested.
    View root = inflater.inflate(R.layout.dialog_gift_gender, parent, false);
    // parent must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGiftGenderBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.giftGenderCard;
      LinearLayout giftGenderCard = ViewBindings.findChildViewById(rootView, id);
      if (giftGenderCard == null) {
        break missingId;
      }

      id = R.id.giftGenderCloseButton;
      ImageView giftGenderCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (giftGenderCloseButton == null) {
        break missingId;
      }

      id = R.id.giftGenderHeaderText;
      TextView giftGenderHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (giftGenderHeaderText == null) {
        break missingId;
      }

      id = R.id.giftGenderMenCard;
      // Both gender cards are FrameLayouts; a view with this id of a different class throws
      // ClassCastException at this assignment.
      FrameLayout giftGenderMenCard = ViewBindings.findChildViewById(rootView, id);
      if (giftGenderMenCard == null) {
        break missingId;
      }

      id = R.id.giftGenderWomenCard;
      FrameLayout giftGenderWomenCard = ViewBindings.findChildViewById(rootView, id);
      if (giftGenderWomenCard == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout, or the cast throws ClassCastException even after
      // every child was found.
      return new DialogGiftGenderBinding((FrameLayout) rootView, giftGenderCard,
          giftGenderCloseButton, giftGenderHeaderText, giftGenderMenCard, giftGenderWomenCard);
    }
    // Turns the id into a name such as "com.talvatia.app:id/giftGenderMenCard".
    String missingId = rootView.getResources().getResourceName(id);
    // If giftGenderMenCard and giftGenderWomenCard are both missing, only giftGenderMenCard is
    // reported, because it is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
