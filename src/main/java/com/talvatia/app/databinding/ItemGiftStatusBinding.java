/*
 * Holds typed references to twenty child views of the item_gift_status layout under a
 * MaterialCardView root. inflate builds the tree, optionally attaches it, and passes it to bind.
 * bind walks the ids in field order, storing each id before its lookup so a failed lookup leaves
 * it pointing at that view. On success every field is set once and never reassigned. On failure, a
 * NullPointerException carries the first missing id's resource name and no instance is made.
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
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemGiftStatusBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * R.id names are shared across the app, so this id has the same value as avatarFrame in
   * ItemGiftRequestBinding; each binding searches only its own tree.
   */
  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final TextView giftHintSub;

  @NonNull
  public final TextView giftHintTime;

  @NonNull
  public final ImageView giftStatusIcon;

  @NonNull
  public final TextView newTag;

  @NonNull
  public final LinearLayout payActionRow;

  @NonNull
  public final TextView payNowChip;

  @NonNull
  public final TextView payTimeChip;

  @NonNull
  public final TextView reconsiderChip;

  @NonNull
  public final LinearLayout reconsiderRow;

  @NonNull
  public final TextView reconsiderTimeChip;

  @NonNull
  public final ImageView statusArrow;

  @NonNull
  public final CircleImageView statusAvatar;

  @NonNull
  public final FrameLayout statusIcons;

  @NonNull
  public final LinearLayout statusLocationContent;

  @NonNull
  public final LinearLayout statusLocationRow;

  @NonNull
  public final TextView statusLocationText;

  @NonNull
  public final TextView statusName;

  @NonNull
  public final LinearLayout statusProfileClickArea;

  @NonNull
  public final TextView statusText;

  /**
   * Takes twenty view arguments after the root. Since most are TextView or LinearLayout,
   * reordering them at the call site would compile and silently swap fields.
   */
  private ItemGiftStatusBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout avatarFrame, @NonNull TextView giftHintSub,
      @NonNull TextView giftHintTime, @NonNull ImageView giftStatusIcon, @NonNull TextView newTag,
      @NonNull LinearLayout payActionRow, @NonNull TextView payNowChip,
      @NonNull TextView payTimeChip, @NonNull TextView reconsiderChip,
      @NonNull LinearLayout reconsiderRow, @NonNull TextView reconsiderTimeChip,
      @NonNull ImageView statusArrow, @NonNull CircleImageView statusAvatar,
      @NonNull FrameLayout statusIcons, @NonNull LinearLayout statusLocationContent,
      @NonNull LinearLayout statusLocationRow, @NonNull TextView statusLocationText,
      @NonNull TextView statusName, @NonNull LinearLayout statusProfileClickArea,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.avatarFrame = avatarFrame;
    this.giftHintSub = giftHintSub;
    this.giftHintTime = giftHintTime;
    this.giftStatusIcon = giftStatusIcon;
    this.newTag = newTag;
    this.payActionRow = payActionRow;
    this.payNowChip = payNowChip;
    this.payTimeChip = payTimeChip;
    this.reconsiderChip = reconsiderChip;
    this.reconsiderRow = reconsiderRow;
    this.reconsiderTimeChip = reconsiderTimeChip;
    this.statusArrow = statusArrow;
    this.statusAvatar = statusAvatar;
    this.statusIcons = statusIcons;
    this.statusLocationContent = statusLocationContent;
    this.statusLocationRow = statusLocationRow;
    this.statusLocationText = statusLocationText;
    this.statusName = statusName;
    this.statusProfileClickArea = statusProfileClickArea;
    this.statusText = statusText;
  }

  /**
   * Returns the card type directly, so callers need no cast to reach MaterialCardView methods.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root has no parent LayoutParams until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by the inflater, with parent only
    // supplying LayoutParams. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_gift_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftStatusBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // A null lookup breaks out with id still set to that view. If payNowChip is absent, the first
    // six lookups succeed, id is R.id.payNowChip, and the thirteen lookups after it are skipped.
    missingId: {
      id = R.id.avatarFrame;
      // findChildViewById searches rootView's descendants only, so an id carried by rootView
      // itself would not count as found.
      FrameLayout avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.giftHintSub;
      TextView giftHintSub = ViewBindings.findChildViewById(rootView, id);
      if (giftHintSub == null) {
        break missingId;
      }

      id = R.id.giftHintTime;
      TextView giftHintTime = ViewBindings.findChildViewById(rootView, id);
      if (giftHintTime == null) {
        break missingId;
      }

      id = R.id.giftStatusIcon;
      // Assignment to ImageView throws ClassCastException if the view under this id has another
      // type.
      ImageView giftStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftStatusIcon == null) {
        break missingId;
      }

      id = R.id.newTag;
      TextView newTag = ViewBindings.findChildViewById(rootView, id);
      if (newTag == null) {
        break missingId;
      }

      id = R.id.payActionRow;
      LinearLayout payActionRow = ViewBindings.findChildViewById(rootView, id);
      if (payActionRow == null) {
        break missingId;
      }

      id = R.id.payNowChip;
      TextView payNowChip = ViewBindings.findChildViewById(rootView, id);
      if (payNowChip == null) {
        break missingId;
      }

      id = R.id.payTimeChip;
      TextView payTimeChip = ViewBindings.findChildViewById(rootView, id);
      if (payTimeChip == null) {
        break missingId;
      }

      id = R.id.reconsiderChip;
      TextView reconsiderChip = ViewBindings.findChildViewById(rootView, id);
      if (reconsiderChip == null) {
        break missingId;
      }

      id = R.id.reconsiderRow;
      LinearLayout reconsiderRow = ViewBindings.findChildViewById(rootView, id);
      if (reconsiderRow == null) {
        break missingId;
      }

      id = R.id.reconsiderTimeChip;
      TextView reconsiderTimeChip = ViewBindings.findChildViewById(rootView, id);
      if (reconsiderTimeChip == null) {
        break missingId;
      }

      id = R.id.statusArrow;
      ImageView statusArrow = ViewBindings.findChildViewById(rootView, id);
      if (statusArrow == null) {
        break missingId;
      }

      id = R.id.statusAvatar;
      // CircleImageView from the hdodenhof library, which draws its image cropped to a circle.
      CircleImageView statusAvatar = ViewBindings.findChildViewById(rootView, id);
      if (statusAvatar == null) {
        break missingId;
      }

      id = R.id.statusIcons;
      FrameLayout statusIcons = ViewBindings.findChildViewById(rootView, id);
      if (statusIcons == null) {
        break missingId;
      }

      // statusLocationContent and statusLocationRow are looked up independently from rootView;
      // bind does not check how they nest, only that both exist below the root.
      id = R.id.statusLocationContent;
      LinearLayout statusLocationContent = ViewBindings.findChildViewById(rootView, id);
      if (statusLocationContent == null) {
        break missingId;
      }

      id = R.id.statusLocationRow;
      LinearLayout statusLocationRow = ViewBindings.findChildViewById(rootView, id);
      if (statusLocationRow == null) {
        break missingId;
      }

      id = R.id.statusLocationText;
      TextView statusLocationText = ViewBindings.findChildViewById(rootView, id);
      if (statusLocationText == null) {
        break missingId;
      }

      id = R.id.statusName;
      TextView statusName = ViewBindings.findChildViewById(rootView, id);
      if (statusName == null) {
        break missingId;
      }

      id = R.id.statusProfileClickArea;
      LinearLayout statusProfileClickArea = ViewBindings.findChildViewById(rootView, id);
      if (statusProfileClickArea == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The cast throws ClassCastException unless
      // the layout's root is a MaterialCardView.
      return new ItemGiftStatusBinding((MaterialCardView) rootView, avatarFrame, giftHintSub,
          giftHintTime, giftStatusIcon, newTag, payActionRow, payNowChip, payTimeChip,
          reconsiderChip, reconsiderRow, reconsiderTimeChip, statusArrow, statusAvatar, statusIcons,
          statusLocationContent, statusLocationRow, statusLocationText, statusName,
          statusProfileClickArea, statusText);
    }
    // getResourceName maps the int id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
