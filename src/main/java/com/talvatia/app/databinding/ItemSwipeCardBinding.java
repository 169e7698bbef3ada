/*
 * Holds direct references to the views of the item_swipe_card layout so callers can reach each one
 * without repeated id lookups. The inflate overloads create the view tree from
 * R.layout.item_swipe_card, add it to a parent when asked, and then hand the root to bind. bind
 * looks up every required child id in turn and constructs the binding only if all of them are
 * present. A binding is therefore either complete, with every field non-null, or never returned at
 * all, because bind throws on the first id it cannot find.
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
import com.talvatia.app.util.CardSwipeDemoView;
import com.talvatia.app.util.GiftLidIconView;
import com.talvatia.app.util.SwipeChevronsView;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fields are set only in the private constructor, and bind is its only caller, so every instance
 * has passed the full set of lookups and is not changed afterwards.
 */
public final class ItemSwipeCardBinding implements ViewBinding {
  /**
   * The inflated root itself, cast to MaterialCardView in bind; getRoot hands it out for adding to
   * a parent, while the public fields below are views found beneath it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView activeBadge;

  @NonNull
  public final CircleImageView activeStatusDot;

  @NonNull
  public final TextView activeStatusText;

  @NonNull
  public final MaterialCardView boostedBadge;

  @NonNull
  public final LinearLayout cardActionColumn;

  @NonNull
  public final View cardBottomScrim;

  @NonNull
  public final View cardTopScrim;

  @NonNull
  public final LinearLayout compatibilityBadge;

  @NonNull
  public final ImageView compatibilityBadgeSparkle;

  @NonNull
  public final TextView compatibilityScoreText;

  @NonNull
  public final MaterialCardView detailsTapZone;

  @NonNull
  public final TextView genderText;

  /**
   * A custom view type: if the view with id giftButton were of another class, the assignment in
   * bind would fail with ClassCastException rather than with the missing-view
   * NullPointerException.
   */
  @NonNull
  public final GiftLidIconView giftButton;

  @NonNull
  public final View giftShineSweep;

  @NonNull
  public final LinearLayout infoPanel;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView lookingForText;

  @NonNull
  public final LinearLayout matchReasonPill;

  @NonNull
  public final ImageView matchReasonSparkle;

  @NonNull
  public final TextView matchReasonText;

  @NonNull
  public final ImageView messageButton;

  @NonNull
  public final View messageShineSweep;

  @NonNull
  public final TextView moreDetailsCommon;

  @NonNull
  public final LinearLayout moreDetailsCommonGroup;

  @NonNull
  public final TextView moreDetailsCommonStar;

  @NonNull
  public final FrameLayout moreDetailsHolder;

  @NonNull
  public final FrameLayout moreDetailsPill;

  @NonNull
  public final TextView nameAgeText;

  @NonNull
  public final LinearLayout photoCountBadge;

  @NonNull
  public final TextView photoCountText;

  @NonNull
  public final View photoHintTarget;

  @NonNull
  public final View photoTapLeft;

  @NonNull
  public final View photoTapRight;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final FrameLayout saveCardButton;

  @NonNull
  public final ImageView saveCardIcon;

  @NonNull
  public final TextView saveCardLabel;

  @NonNull
  public final CardSwipeDemoView swipeDemo;

  @NonNull
  public final View swipeOverlay;

  @NonNull
  public final SwipeChevronsView swipeUpArrow;

  @NonNull
  public final LinearLayout swipeUpHint;

  @NonNull
  public final LinearLayout verifiedBadge;

  @NonNull
  public final ImageView verifiedSeal;

  /**
   * Takes the root plus one argument per field, in alphabetical id order; the order must match the
   * call in bind exactly, since many parameters share a type (View, TextView, LinearLayout) and a
   * swap would still compile but bind the wrong views.
   */
  private ItemSwipeCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView activeBadge, @NonNull CircleImageView activeStatusDot,
      @NonNull TextView activeStatusText, @NonNull MaterialCardView boostedBadge,
      @NonNull LinearLayout cardActionColumn, @NonNull View cardBottomScrim,
      @NonNull View cardTopScrim, @NonNull LinearLayout compatibilityBadge,
      @NonNull ImageView compatibilityBadgeSparkle, @NonNull TextView compatibilityScoreText,
      @NonNull MaterialCardView detailsTapZone, @NonNull TextView genderText,
      @NonNull GiftLidIconView giftButton, @NonNull View giftShineSweep,
      @NonNull LinearLayout infoPanel, @NonNull TextView locationText,
      @NonNull TextView lookingForText, @NonNull LinearLayout matchReasonPill,
      @NonNull ImageView matchReasonSparkle, @NonNull TextView matchReasonText,
      @NonNull ImageView messageButton, @NonNull View messageShineSweep,
      @NonNull TextView moreDetailsCommon, @NonNull LinearLayout moreDetailsCommonGroup,
      @NonNull TextView moreDetailsCommonStar, @NonNull FrameLayout moreDetailsHolder,
      @NonNull FrameLayout moreDetailsPill, @NonNull TextView nameAgeText,
      @NonNull LinearLayout photoCountBadge, @NonNull TextView photoCountText,
      @NonNull View photoHintTarget, @NonNull View photoTapLeft, @NonNull View photoTapRight,
      @NonNull ImageView profileImage, @NonNull FrameLayout saveCardButton,
      @NonNull ImageView saveCardIcon, @NonNull TextView saveCardLabel,
      @NonNull CardSwipeDemoView swipeDemo, @NonNull View swipeOverlay,
      @NonNull SwipeChevronsView swipeUpArrow, @NonNull LinearLayout swipeUpHint,
      @NonNull LinearLayout verifiedBadge, @NonNull ImageView verifiedSeal) {
    // Plain field assignments; no view is looked up or modified here.
    this.rootView = rootView;
    this.activeBadge = activeBadge;
    this.activeStatusDot = activeStatusDot;
    this.activeStatusText = activeStatusText;
    this.boostedBadge = boostedBadge;
    this.cardActionColumn = cardActionColumn;
    this.cardBottomScrim = cardBottomScrim;
    this.cardTopScrim = cardTopScrim;
    this.compatibilityBadge = compatibilityBadge;
    this.compatibilityBadgeSparkle = compatibilityBadgeSparkle;
    this.compatibilityScoreText = compatibilityScoreText;
    this.detailsTapZone = detailsTapZone;
    this.genderText = genderText;
    this.giftButton = giftButton;
    this.giftShineSweep = giftShineSweep;
    this.infoPanel = infoPanel;
    this.locationText = locationText;
    this.lookingForText = lookingForText;
    this.matchReasonPill = matchReasonPill;
    this.matchReasonSparkle = matchReasonSparkle;
    this.matchReasonText = matchReasonText;
    this.messageButton = messageButton;
    this.messageShineSweep = messageShineSweep;
    this.moreDetailsCommon = moreDetailsCommon;
    this.moreDetailsCommonGroup = moreDetailsCommonGroup;
    this.moreDetailsCommonStar = moreDetailsCommonStar;
    this.moreDetailsHolder = moreDetailsHolder;
    this.moreDetailsPill = moreDetailsPill;
    this.nameAgeText = nameAgeText;
    this.photoCountBadge = photoCountBadge;
    this.photoCountText = photoCountText;
    this.photoHintTarget = photoHintTarget;
    this.photoTapLeft = photoTapLeft;
    this.photoTapRight = photoTapRight;
    this.profileImage = profileImage;
    this.saveCardButton = saveCardButton;
    this.saveCardIcon = saveCardIcon;
    this.saveCardLabel = saveCardLabel;
    this.swipeDemo = swipeDemo;
    this.swipeOverlay = swipeOverlay;
    this.swipeUpArrow = swipeUpArrow;
    this.swipeUpHint = swipeUpHint;
    this.verifiedBadge = verifiedBadge;
    this.verifiedSeal = verifiedSeal;
  }

  /**
   * Narrows the ViewBinding return type to MaterialCardView, so callers can use card-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach; with a null parent LayoutInflater has no parent to
   * create LayoutParams from, so the root's layout_* attributes from the XML are not applied until
   * the view is added with params of its own.
   */
  @NonNull
  public static ItemSwipeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwipeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false: with true, LayoutInflater.inflate returns the
    // parent rather than the new root, and bind would then search and cast the parent. The parent
    // is still passed so the root gets LayoutParams suited to it.
    View root = inflater.inflate(R.layout.item_swipe_card, parent, false);
    // Attaching is done by hand instead; when attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is already in the parent at this point, so if bind throws for a missing id, the
    // root stays attached.
    return bind(root);
  }

  /**
   * Can also be called directly on a view obtained elsewhere; that view must be a MaterialCardView
   * containing every id looked up below, otherwise this throws.
   */
  @NonNull
  public static ItemSwipeCardBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup; because it is set before each search, after a break
    // it names exactly the view that was missing.
    int id;
    // Labeled block: any failed lookup breaks out past the return to the throw below, giving a
    // single error path instead of one per view.
    missingId: {
      id = R.id.activeBadge;
      // ViewBindings.findChildViewById searches the views beneath rootView and returns null when
      // none has the id; the generic result is cast to the declared type on assignment.
      MaterialCardView activeBadge = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed alphabetical order and stop at the first failure, so only one
      // missing id is reported even if several are absent.
      if (activeBadge == null) {
        break missingId;
      }

      id = R.id.activeStatusDot;
      CircleImageView activeStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (activeStatusDot == null) {
        break missingId;
      }

      id = R.id.activeStatusText;
      TextView activeStatusText = ViewBindings.findChildViewById(rootView, id);
      if (activeStatusText == null) {
        break missingId;
      }

      id = R.id.boostedBadge;
      MaterialCardView boostedBadge = ViewBindings.findChildViewById(rootView, id);
      if (boostedBadge == null) {
        break missingId;
      }

      id = R.id.cardActionColumn;
      LinearLayout cardActionColumn = ViewBindings.findChildViewById(rootView, id);
      if (cardActionColumn == null) {
        break missingId;
      }

      id = R.id.cardBottomScrim;
      View cardBottomScrim = ViewBindings.findChildViewById(rootView, id);
      if (cardBottomScrim == null) {
        break missingId;
      }

      id = R.id.cardTopScrim;
      View cardTopScrim = ViewBindings.findChildViewById(rootView, id);
      if (cardTopScrim == null) {
        break missingId;
      }

      id = R.id.compatibilityBadge;
      LinearLayout compatibilityBadge = ViewBindings.findChildViewById(rootView, id);
      if (compatibilityBadge == null) {
        break missingId;
      }

      id = R.id.compatibilityBadgeSparkle;
      ImageView compatibilityBadgeSparkle = ViewBindings.findChildViewById(rootView, id);
      if (compatibilityBadgeSparkle == null) {
        break missingId;
      }

      id = R.id.compatibilityScoreText;
      TextView compatibilityScoreText = ViewBindings.findChildViewById(rootView, id);
      if (compatibilityScoreText == null) {
        break missingId;
      }

      id = R.id.detailsTapZone;
      MaterialCardView detailsTapZone = ViewBindings.findChildViewById(rootView, id);
      if (detailsTapZone == null) {
        break missingId;
      }

      id = R.id.genderText;
      TextView genderText = ViewBindings.findChildViewById(rootView, id);
      if (genderText == null) {
        break missingId;
      }

      id = R.id.giftButton;
      GiftLidIconView giftButton = ViewBindings.findChildViewById(rootView, id);
      if (giftButton == null) {
        break missingId;
      }

      id = R.id.giftShineSweep;
      View giftShineSweep = ViewBindings.findChildViewById(rootView, id);
      if (giftShineSweep == null) {
        break missingId;
      }

      id = R.id.infoPanel;
      LinearLayout infoPanel = ViewBindings.findChildViewById(rootView, id);
      if (infoPanel == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.lookingForText;
      TextView lookingForText = ViewBindings.findChildViewById(rootView, id);
      if (lookingForText == null) {
        break missingId;
      }

      id = R.id.matchReasonPill;
      LinearLayout matchReasonPill = ViewBindings.findChildViewById(rootView, id);
      if (matchReasonPill == null) {
        break missingId;
      }

      id = R.id.matchReasonSparkle;
      ImageView matchReasonSparkle = ViewBindings.findChildViewById(rootView, id);
      if (matchReasonSparkle == null) {
        break missingId;
      }

      id = R.id.matchReasonText;
      TextView matchReasonText = ViewBindings.findChildViewById(rootView, id);
      if (matchReasonText == null) {
        break missingId;
      }

      id = R.id.messageButton;
      ImageView messageButton = ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.messageShineSweep;
      View messageShineSweep = ViewBindings.findChildViewById(rootView, id);
      if (messageShineSweep == null) {
        break missingId;
      }

      id = R.id.moreDetailsCommon;
      TextView moreDetailsCommon = ViewBindings.findChildViewById(rootView, id);
      if (moreDetailsCommon == null) {
        break missingId;
      }

      id = R.id.moreDetailsCommonGroup;
      LinearLayout moreDetailsCommonGroup = ViewBindings.findChildViewById(rootView, id);
      if (moreDetailsCommonGroup == null) {
        break missingId;
      }

      id = R.id.moreDetailsCommonStar;
      TextView moreDetailsCommonStar = ViewBindings.findChildViewById(rootView, id);
      if (moreDetailsCommonStar == null) {
        break missingId;
      }

      id = R.id.moreDetailsHolder;
      FrameLayout moreDetailsHolder = ViewBindings.findChildViewById(rootView, id);
      if (moreDetailsHolder == null) {
        break missingId;
      }

      id = R.id.moreDetailsPill;
      FrameLayout moreDetailsPill = ViewBindings.findChildViewById(rootView, id);
      if (moreDetailsPill == null) {
        break missingId;
      }

      id = R.id.nameAgeText;
      TextView nameAgeText = ViewBindings.findChildViewById(rootView, id);
      if (nameAgeText == null) {
        break missingId;
      }

      id = R.id.photoCountBadge;
      LinearLayout photoCountBadge = ViewBindings.findChildViewById(rootView, id);
      if (photoCountBadge == null) {
        break missingId;
      }

      id = R.id.photoCountText;
      TextView photoCountText = ViewBindings.findChildViewById(rootView, id);
      if (photoCountText == null) {
        break missingId;
      }

      id = R.id.photoHintTarget;
      View photoHintTarget = ViewBindings.findChildViewById(rootView, id);
      if (photoHintTarget == null) {
        break missingId;
      }

      id = R.id.photoTapLeft;
      View photoTapLeft = ViewBindings.findChildViewById(rootView, id);
      if (photoTapLeft == null) {
        break missingId;
      }

      id = R.id.photoTapRight;
      View photoTapRight = ViewBindings.findChildViewById(rootView, id);
      if (photoTapRight == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.saveCardButton;
      FrameLayout saveCardButton = ViewBindings.findChildViewById(rootView, id);
      if (saveCardButton == null) {
        break missingId;
      }

      id = R.id.saveCardIcon;
      ImageView saveCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (saveCardIcon == null) {
        break missingId;
      }

      id = R.id.saveCardLabel;
      TextView saveCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (saveCardLabel == null) {
        break missingId;
      }

      id = R.id.swipeDemo;
      // Like giftButton and swipeUpArrow, swipeDemo is assigned to a custom view class, so a view
      // of a different class under this id surfaces as ClassCastException here.
      CardSwipeDemoView swipeDemo = ViewBindings.findChildViewById(rootView, id);
      if (swipeDemo == null) {
        break missingId;
      }

      id = R.id.swipeOverlay;
      View swipeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (swipeOverlay == null) {
        break missingId;
      }

      id = R.id.swipeUpArrow;
      SwipeChevronsView swipeUpArrow = ViewBindings.findChildViewById(rootView, id);
      if (swipeUpArrow == null) {
        break missingId;
      }

      id = R.id.swipeUpHint;
      LinearLayout swipeUpHint = ViewBindings.findChildViewById(rootView, id);
      if (swipeUpHint == null) {
        break missingId;
      }

      id = R.id.verifiedBadge;
      LinearLayout verifiedBadge = ViewBindings.findChildViewById(rootView, id);
      if (verifiedBadge == null) {
        break missingId;
      }

      // Last of the required lookups; reaching the return below means every one of them found a
      // view.
      id = R.id.verifiedSeal;
      ImageView verifiedSeal = ViewBindings.findChildViewById(rootView, id);
      if (verifiedSeal == null) {
        break missingId;
      }

      // The root is cast only after every child lookup succeeds, so a missing id is reported
      // before a root of the wrong class would fail with ClassCastException.
      return new ItemSwipeCardBinding((MaterialCardView) rootView, activeBadge, activeStatusDot,
          activeStatusText, boostedBadge, cardActionColumn, cardBottomScrim, cardTopScrim,
          compatibilityBadge, compatibilityBadgeSparkle, compatibilityScoreText, detailsTapZone,
          genderText, giftButton, giftShineSweep, infoPanel, locationText, lookingForText,
          matchReasonPill, matchReasonSparkle, matchReasonText, messageButton, messageShineSweep,
          moreDetailsCommon, moreDetailsCommonGroup, moreDetailsCommonStar, moreDetailsHolder,
          moreDetailsPill, nameAgeText, photoCountBadge, photoCountText, photoHintTarget,
          photoTapLeft, photoTapRight, profileImage, saveCardButton, saveCardIcon, saveCardLabel,
          swipeDemo, swipeOverlay, swipeUpArrow, swipeUpHint, verifiedBadge, verifiedSeal);
    }
    // Converts the numeric id into its resource name, in the form package:type/entry, for example
    // "com.talvatia.app:id/giftButton".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than returning null, keeping the @NonNull return
    // contract; for example, a layout lacking photoCountText passes the lookups up to nameAgeText
    // and photoCountBadge, then breaks with id still set to R.id.photoCountText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
