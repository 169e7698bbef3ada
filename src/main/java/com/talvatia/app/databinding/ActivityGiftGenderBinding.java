/*
 * Holds typed references to the views of the gift gender selection screen. These are a header with
 * a title and back button, a title and subtitle, and a container holding two FrameLayout cards,
 * one for men and one for women. inflate creates the layout and forwards it to bind. bind resolves
 * all eight children by id, stopping at the first one that is absent. A returned instance has
 * every field set, and otherwise bind throws with the name of the absent view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityGiftGenderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout genderCardsContainer;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView headerTitleText;

  /**
   * The two cards are FrameLayouts, so each can stack its own children on top of one another, and
   * the same listener setup can apply to either card.
   */
  @NonNull
  public final FrameLayout menCard;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout womenCard;

  /**
   * Only bind calls this constructor, after each view has been found with the expected type.
   */
  private ActivityGiftGenderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout genderCardsContainer,
      @NonNull LinearLayout header, @NonNull TextView headerTitleText,
      @NonNull FrameLayout menCard, @NonNull TextView subtitleText, @NonNull TextView titleText,
      @NonNull FrameLayout womenCard) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.genderCardsContainer = genderCardsContainer;
    this.header = header;
    this.headerTitleText = headerTitleText;
    this.menCard = menCard;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.womenCard = womenCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftGenderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is left detached and
    // without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent contributes layout params only; when attachToParent is
    // true, parent must be non-null or the addView call throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_gift_gender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root after any attachment, so a failed lookup leaves the root already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityGiftGenderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // id is reassigned before each lookup, in the order backButton, genderCardsContainer, header,
    // headerTitleText, menCard, subtitleText, titleText, womenCard. For example, if menCard and
    // womenCard were both missing, the error would name menCard.
    missingId: {
      id = R.id.backButton;
      // findChildViewById returns null for an absent id; a view present with the wrong class
      // instead fails with ClassCastException at this assignment.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.genderCardsContainer;
      LinearLayout genderCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (genderCardsContainer == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headerTitleText;
      TextView headerTitleText = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleText == null) {
        break missingId;
      }

      id = R.id.menCard;
      FrameLayout menCard = ViewBindings.findChildViewById(rootView, id);
      if (menCard == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.womenCard;
      FrameLayout womenCard = ViewBindings.findChildViewById(rootView, id);
      if (womenCard == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; otherwise ClassCastException is thrown here
      // instead of the missing-view error.
      return new ActivityGiftGenderBinding((ConstraintLayout) rootView, backButton,
          genderCardsContainer, header, headerTitleText, menCard, subtitleText, titleText,
          womenCard);
    }
    // Resolves the recorded id to its package:type/entry name so the message identifies which view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
