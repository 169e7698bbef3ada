/*
 * Holds typed references to eighteen child views of the item_gift_request layout, whose root is a
 * MaterialCardView. Both inflate overloads produce the view tree and route it through bind. bind
 * resolves each id in field-declaration order, then either builds an instance with final fields or
 * throws naming the first missing id. The bound set mixes buttons, frames, text views, a plain
 * View, a CircleImageView and a ConstraintLayout Barrier, each kept under its declared type.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemGiftRequestBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final FrameLayout giftBoxFrame;

  @NonNull
  public final TextView giftCaptionText;

  @NonNull
  public final TextView giftPreviewButton;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View giftRipple;

  @NonNull
  public final TextView giftSparkle;

  @NonNull
  public final LinearLayout matchHintGroup;

  @NonNull
  public final TextView matchHintSub;

  @NonNull
  public final TextView matchHintTime;

  @NonNull
  public final TextView newBadge;

  @NonNull
  public final LinearLayout profileClickArea;

  @NonNull
  public final MaterialButton rejectButton;

  @NonNull
  public final LinearLayout requestActions;

  /**
   * CircleImageView from the hdodenhof library, which draws its image cropped to a circle.
   */
  @NonNull
  public final CircleImageView requestAvatar;

  @NonNull
  public final TextView requestLocation;

  @NonNull
  public final TextView requestName;

  /**
   * A ConstraintLayout Barrier is a helper positioned from the views it references. Binding it
   * gives access by id, but it shows no content of its own.
   */
  @NonNull
  public final Barrier topRowBarrier;

  private ItemGiftRequestBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton acceptButton, @NonNull FrameLayout avatarFrame,
      @NonNull FrameLayout giftBoxFrame, @NonNull TextView giftCaptionText,
      @NonNull TextView giftPreviewButton, @NonNull View giftRipple,
      @NonNull TextView giftSparkle, @NonNull LinearLayout matchHintGroup,
      @NonNull TextView matchHintSub, @NonNull TextView matchHintTime, @NonNull TextView newBadge,
      @NonNull LinearLayout profileClickArea, @NonNull MaterialButton rejectButton,
      @NonNull LinearLayout requestActions, @NonNull CircleImageView requestAvatar,
      @NonNull TextView requestLocation, @NonNull TextView requestName,
      @NonNull Barrier topRowBarrier) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.avatarFrame = avatarFrame;
    this.giftBoxFrame = giftBoxFrame;
    this.giftCaptionText = giftCaptionText;
    this.giftPreviewButton = giftPreviewButton;
    this.giftRipple = giftRipple;
    this.giftSparkle = giftSparkle;
    this.matchHintGroup = matchHintGroup;
    this.matchHintSub = matchHintSub;
    this.matchHintTime = matchHintTime;
    this.newBadge = newBadge;
    this.profileClickArea = profileClickArea;
    this.rejectButton = rejectButton;
    this.requestActions = requestActions;
    this.requestAvatar = requestAvatar;
    this.requestLocation = requestLocation;
    this.requestName = requestName;
    this.topRowBarrier = topRowBarrier;
  }

  /**
   * Returns the MaterialCardView type rather than View, so callers can use card methods without
   * casting.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root to a
   * container itself.
   */
  @NonNull
  public static ItemGiftRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below, with parent used only for LayoutParams;
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.item_gift_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftRequestBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so a break leaves id on the missing view. If
    // requestAvatar is absent, the fourteen lookups before it succeed and id stays at
    // R.id.requestAvatar. requestLocation, requestName and topRowBarrier are never checked, so
    // only the first gap is reported.
    missingId: {
      id = R.id.acceptButton;
      // findChildViewById looks below rootView, not at rootView itself. Assigning to
      // MaterialButton throws ClassCastException if the view under this id has another type.
      MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.avatarFrame;
      FrameLayout avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.giftBoxFrame;
      FrameLayout giftBoxFrame = ViewBindings.findChildViewById(rootView, id);
      if (giftBoxFrame == null) {
        break missingId;
      }

      id = R.id.giftCaptionText;
      TextView giftCaptionText = ViewBindings.findChildViewById(rootView, id);
      if (giftCaptionText == null) {
        break missingId;
      }

      id = R.id.giftPreviewButton;
      TextView giftPreviewButton = ViewBindings.findChildViewById(rootView, id);
      if (giftPreviewButton == null) {
        break missingId;
      }

      id = R.id.giftRipple;
      // The target type is View, so any view with this id is accepted here. Lookups with a
      // narrower type throw on a type mismatch.
      View giftRipple = ViewBindings.findChildViewById(rootView, id);
      if (giftRipple == null) {
        break missingId;
      }

      id = R.id.giftSparkle;
      TextView giftSparkle = ViewBindings.findChildViewById(rootView, id);
      if (giftSparkle == null) {
        break missingId;
      }

      id = R.id.matchHintGroup;
      LinearLayout matchHintGroup = ViewBindings.findChildViewById(rootView, id);
      if (matchHintGroup == null) {
        break missingId;
      }

      id = R.id.matchHintSub;
      TextView matchHintSub = ViewBindings.findChildViewById(rootView, id);
      if (matchHintSub == null) {
        break missingId;
      }

      id = R.id.matchHintTime;
      TextView matchHintTime = ViewBindings.findChildViewById(rootView, id);
      if (matchHintTime == null) {
        break missingId;
      }

      id = R.id.newBadge;
      TextView newBadge = ViewBindings.findChildViewById(rootView, id);
      if (newBadge == null) {
        break missingId;
      }

      id = R.id.profileClickArea;
      LinearLayout profileClickArea = ViewBindings.findChildViewById(rootView, id);
      if (profileClickArea == null) {
        break missingId;
      }

      id = R.id.rejectButton;
      MaterialButton rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.requestActions;
      LinearLayout requestActions = ViewBindings.findChildViewById(rootView, id);
      if (requestActions == null) {
        break missingId;
      }

      id = R.id.requestAvatar;
      CircleImageView requestAvatar = ViewBindings.findChildViewById(rootView, id);
      if (requestAvatar == null) {
        break missingId;
      }

      id = R.id.requestLocation;
      TextView requestLocation = ViewBindings.findChildViewById(rootView, id);
      if (requestLocation == null) {
        break missingId;
      }

      id = R.id.requestName;
      TextView requestName = ViewBindings.findChildViewById(rootView, id);
      if (requestName == null) {
        break missingId;
      }

      id = R.id.topRowBarrier;
      Barrier topRowBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topRowBarrier == null) {
        break missingId;
      }

      // The root cast requires a MaterialCardView root. Arguments must stay in constructor order,
      // because many share the TextView or LinearLayout type and a swap would still compile.
      return new ItemGiftRequestBinding((MaterialCardView) rootView, acceptButton, avatarFrame,
          giftBoxFrame, giftCaptionText, giftPreviewButton, giftRipple, giftSparkle, matchHintGroup,
          matchHintSub, matchHintTime, newBadge, profileClickArea, rejectButton, requestActions,
          requestAvatar, requestLocation, requestName, topRowBarrier);
    }
    // getResourceName converts the int id to its package:type/entry form for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
