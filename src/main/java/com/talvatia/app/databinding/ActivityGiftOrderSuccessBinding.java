/*
 * Binds the gift order success layout to typed, final fields so callers reach each of its
 * twenty-four required child views without their own lookups. Either inflate overload builds the
 * tree from R.layout.activity_gift_order_success and passes the root to bind. bind finds every
 * child by id and only then hands them, with the root, to the private constructor. If any id is
 * absent, bind throws instead of returning a partly filled object, so each field of a returned
 * instance is non-null. The root is exposed through getRoot() and the children through the public
 * fields, and no other state is kept.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityGiftOrderSuccessBinding implements ViewBinding {
  /**
   * The layout root, the same object bind received. A cast in bind narrows it to ConstraintLayout
   * and throws ClassCastException when the root is another type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout bottomButtonRow;

  @NonNull
  public final LinearLayout centerContent;

  @NonNull
  public final FrameLayout confettiOverlay;

  @NonNull
  public final TextView congratsText;

  @NonNull
  public final TextView doneButton;

  /**
   * CircleImageView comes from the hdodenhof circleimageview library, not the platform. Because
   * bind assigns the lookup result to this type, a view of another class under this id fails with
   * ClassCastException rather than yielding null.
   */
  @NonNull
  public final CircleImageView giftBoxAvatar;

  @NonNull
  public final View giftBoxBackdrop;

  @NonNull
  public final ImageView giftBoxIcon;

  @NonNull
  public final FrameLayout giftBoxStage;

  @NonNull
  public final View glowView;

  @NonNull
  public final LinearLayout itemsSummaryRow;

  @NonNull
  public final TextView itemsSummaryText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final LinearLayout paymentReminderChip;

  @NonNull
  public final CircleImageView receiverAvatar;

  @NonNull
  public final TextView receiverNameText;

  @NonNull
  public final LinearLayout receiverRow;

  @NonNull
  public final LinearLayout requestExpiryChip;

  @NonNull
  public final LinearLayout summaryCard;

  @NonNull
  public final View summaryDivider;

  @NonNull
  public final LinearLayout trackHintRow;

  @NonNull
  public final TextView trackHintText;

  @NonNull
  public final TextView trackOrderButton;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself only stores the references.
   */
  private ActivityGiftOrderSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout bottomButtonRow,
      @NonNull LinearLayout centerContent, @NonNull FrameLayout confettiOverlay,
      @NonNull TextView congratsText, @NonNull TextView doneButton,
      @NonNull CircleImageView giftBoxAvatar, @NonNull View giftBoxBackdrop,
      @NonNull ImageView giftBoxIcon, @NonNull FrameLayout giftBoxStage, @NonNull View glowView,
      @NonNull LinearLayout itemsSummaryRow, @NonNull TextView itemsSummaryText,
      @NonNull TextView messageText, @NonNull LinearLayout paymentReminderChip,
      @NonNull CircleImageView receiverAvatar, @NonNull TextView receiverNameText,
      @NonNull LinearLayout receiverRow, @NonNull LinearLayout requestExpiryChip,
      @NonNull LinearLayout summaryCard, @NonNull View summaryDivider,
      @NonNull LinearLayout trackHintRow, @NonNull TextView trackHintText,
      @NonNull TextView trackOrderButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomButtonRow = bottomButtonRow;
    this.centerContent = centerContent;
    this.confettiOverlay = confettiOverlay;
    this.congratsText = congratsText;
    this.doneButton = doneButton;
    this.giftBoxAvatar = giftBoxAvatar;
    this.giftBoxBackdrop = giftBoxBackdrop;
    this.giftBoxIcon = giftBoxIcon;
    this.giftBoxStage = giftBoxStage;
    this.glowView = glowView;
    this.itemsSummaryRow = itemsSummaryRow;
    this.itemsSummaryText = itemsSummaryText;
    this.messageText = messageText;
    this.paymentReminderChip = paymentReminderChip;
    this.receiverAvatar = receiverAvatar;
    this.receiverNameText = receiverNameText;
    this.receiverRow = receiverRow;
    this.requestExpiryChip = requestExpiryChip;
    this.summaryCard = summaryCard;
    this.summaryDivider = summaryDivider;
    this.trackHintRow = trackHintRow;
    this.trackHintText = trackHintText;
    this.trackOrderButton = trackOrderButton;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. Without a parent, the root's layout_width and
   * layout_height get no LayoutParams until the caller adds the root to a container.
   */
  @NonNull
  public static ActivityGiftOrderSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. When
   * false, parent may be null and is only used by the inflater to build the root's LayoutParams.
   */
  @NonNull
  public static ActivityGiftOrderSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself, which bind needs. With true it
    // would return parent instead, so attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_gift_order_success, parent, false);
    if (attachToParent) {
      // The root is attached before bind runs, so if bind throws, the root stays added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftOrderSuccessBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id still in "id".
    int id;
    // The labeled block gives all twenty-four null checks one shared exit to the throw below, so
    // the message logic is written once.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // id. The result is checked against the local's type on assignment, so a view of the wrong
      // class throws ClassCastException here.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomButtonRow;
      LinearLayout bottomButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonRow == null) {
        break missingId;
      }

      id = R.id.centerContent;
      LinearLayout centerContent = ViewBindings.findChildViewById(rootView, id);
      if (centerContent == null) {
        break missingId;
      }

      id = R.id.confettiOverlay;
      FrameLayout confettiOverlay = ViewBindings.findChildViewById(rootView, id);
      if (confettiOverlay == null) {
        break missingId;
      }

      id = R.id.congratsText;
      TextView congratsText = ViewBindings.findChildViewById(rootView, id);
      if (congratsText == null) {
        break missingId;
      }

      id = R.id.doneButton;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.giftBoxAvatar;
      CircleImageView giftBoxAvatar = ViewBindings.findChildViewById(rootView, id);
      if (giftBoxAvatar == null) {
        break missingId;
      }

      id = R.id.giftBoxBackdrop;
      View giftBoxBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (giftBoxBackdrop == null) {
        break missingId;
      }

      id = R.id.giftBoxIcon;
      ImageView giftBoxIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftBoxIcon == null) {
        break missingId;
      }

      id = R.id.giftBoxStage;
      FrameLayout giftBoxStage = ViewBindings.findChildViewById(rootView, id);
      if (giftBoxStage == null) {
        break missingId;
      }

      id = R.id.glowView;
      View glowView = ViewBindings.findChildViewById(rootView, id);
      if (glowView == null) {
        break missingId;
      }

      id = R.id.itemsSummaryRow;
      LinearLayout itemsSummaryRow = ViewBindings.findChildViewById(rootView, id);
      if (itemsSummaryRow == null) {
        break missingId;
      }

      id = R.id.itemsSummaryText;
      TextView itemsSummaryText = ViewBindings.findChildViewById(rootView, id);
      if (itemsSummaryText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.paymentReminderChip;
      LinearLayout paymentReminderChip = ViewBindings.findChildViewById(rootView, id);
      if (paymentReminderChip == null) {
        break missingId;
      }

      id = R.id.receiverAvatar;
      CircleImageView receiverAvatar = ViewBindings.findChildViewById(rootView, id);
      if (receiverAvatar == null) {
        break missingId;
      }

      id = R.id.receiverNameText;
      TextView receiverNameText = ViewBindings.findChildViewById(rootView, id);
      if (receiverNameText == null) {
        break missingId;
      }

      id = R.id.receiverRow;
      LinearLayout receiverRow = ViewBindings.findChildViewById(rootView, id);
      if (receiverRow == null) {
        break missingId;
      }

      id = R.id.requestExpiryChip;
      LinearLayout requestExpiryChip = ViewBindings.findChildViewById(rootView, id);
      if (requestExpiryChip == null) {
        break missingId;
      }

      id = R.id.summaryCard;
      LinearLayout summaryCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      id = R.id.summaryDivider;
      View summaryDivider = ViewBindings.findChildViewById(rootView, id);
      if (summaryDivider == null) {
        break missingId;
      }

      id = R.id.trackHintRow;
      LinearLayout trackHintRow = ViewBindings.findChildViewById(rootView, id);
      if (trackHintRow == null) {
        break missingId;
      }

      id = R.id.trackHintText;
      TextView trackHintText = ViewBindings.findChildViewById(rootView, id);
      if (trackHintText == null) {
        break missingId;
      }

      id = R.id.trackOrderButton;
      TextView trackOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (trackOrderButton == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded. The root cast runs last, so a missing
      // child is reported before a wrong root type.
      return new ActivityGiftOrderSuccessBinding((ConstraintLayout) rootView, backButton,
          bottomButtonRow, centerContent, confettiOverlay, congratsText, doneButton, giftBoxAvatar,
          giftBoxBackdrop, giftBoxIcon, giftBoxStage, glowView, itemsSummaryRow, itemsSummaryText,
          messageText, paymentReminderChip, receiverAvatar, receiverNameText, receiverRow,
          requestExpiryChip, summaryCard, summaryDivider, trackHintRow, trackHintText,
          trackOrderButton);
    }
    // For example, suppose every view through giftBoxStage is found but glowView is not. Then id
    // still holds R.id.glowView, and getResourceName returns a name of the form
    // package:id/glowView, giving the message Missing required view with ID: followed by that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means every caller of bind or inflate gets either a
    // complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
