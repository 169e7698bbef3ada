/*
 * Binds the item_order_row layout, whose root is a MaterialCardView, to public final fields for
 * its thirteen named child views, among them the app's own OrderProgressView. Both inflate
 * overloads inflate the layout without attaching it, add it to the given parent only if asked, and
 * hand the root to bind. bind looks up the thirteen IDs in a fixed order and calls the private
 * constructor only after all are found, so a returned binding has no null field. The first ID that
 * cannot be found is turned into its resource name and thrown as a NullPointerException.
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
import com.talvatia.app.ui.gifts.OrderProgressView;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemOrderRowBinding implements ViewBinding {
  /**
   * Private, with getRoot returning it typed as MaterialCardView so callers need no cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView orderCountdownText;

  @NonNull
  public final TextView orderHintText;

  @NonNull
  public final ImageView orderItemImage;

  @NonNull
  public final TextView orderMessageText;

  @NonNull
  public final TextView orderPayPill;

  @NonNull
  public final LinearLayout orderPayRow;

  @NonNull
  public final TextView orderPriceText;

  /**
   * Typed as the app's OrderProgressView, so the view with this ID must be of that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final OrderProgressView orderProgress;

  @NonNull
  public final CircleImageView orderRecipientAvatar;

  @NonNull
  public final FrameLayout orderRecipientAvatarFrame;

  @NonNull
  public final TextView orderRecipientName;

  @NonNull
  public final TextView orderStatusText;

  @NonNull
  public final TextView orderTitleText;

  /**
   * Private, so bind is the only route to an instance, and it runs only after all thirteen
   * children have been found.
   */
  private ItemOrderRowBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView orderCountdownText, @NonNull TextView orderHintText,
      @NonNull ImageView orderItemImage, @NonNull TextView orderMessageText,
      @NonNull TextView orderPayPill, @NonNull LinearLayout orderPayRow,
      @NonNull TextView orderPriceText, @NonNull OrderProgressView orderProgress,
      @NonNull CircleImageView orderRecipientAvatar,
      @NonNull FrameLayout orderRecipientAvatarFrame, @NonNull TextView orderRecipientName,
      @NonNull TextView orderStatusText, @NonNull TextView orderTitleText) {
    this.rootView = rootView;
    this.orderCountdownText = orderCountdownText;
    this.orderHintText = orderHintText;
    this.orderItemImage = orderItemImage;
    this.orderMessageText = orderMessageText;
    this.orderPayPill = orderPayPill;
    this.orderPayRow = orderPayRow;
    this.orderPriceText = orderPriceText;
    this.orderProgress = orderProgress;
    this.orderRecipientAvatar = orderRecipientAvatar;
    this.orderRecipientAvatarFrame = orderRecipientAvatarFrame;
    this.orderRecipientName = orderRecipientName;
    this.orderStatusText = orderStatusText;
    this.orderTitleText = orderTitleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching leaves the caller to add the returned card to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the card root. A non-null parent only
    // provides LayoutParams for the root during inflation.
    View root = inflater.inflate(R.layout.item_order_row, parent, false);
    // A true flag with a null parent fails at addView. Because bind runs after addView, a missing
    // child is detected only after the root has been added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderRowBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one ends the search.
    int id;
    // A failed lookup breaks out of this labelled block, skips the return, and leaves id holding
    // the failed ID. Because the lookups are ordered, a row missing both orderPayRow and
    // orderTitleText reports orderPayRow.
    missingId: {
      id = R.id.orderCountdownText;
      TextView orderCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (orderCountdownText == null) {
        break missingId;
      }

      id = R.id.orderHintText;
      TextView orderHintText = ViewBindings.findChildViewById(rootView, id);
      if (orderHintText == null) {
        break missingId;
      }

      id = R.id.orderItemImage;
      ImageView orderItemImage = ViewBindings.findChildViewById(rootView, id);
      if (orderItemImage == null) {
        break missingId;
      }

      id = R.id.orderMessageText;
      TextView orderMessageText = ViewBindings.findChildViewById(rootView, id);
      if (orderMessageText == null) {
        break missingId;
      }

      id = R.id.orderPayPill;
      TextView orderPayPill = ViewBindings.findChildViewById(rootView, id);
      if (orderPayPill == null) {
        break missingId;
      }

      id = R.id.orderPayRow;
      LinearLayout orderPayRow = ViewBindings.findChildViewById(rootView, id);
      if (orderPayRow == null) {
        break missingId;
      }

      id = R.id.orderPriceText;
      TextView orderPriceText = ViewBindings.findChildViewById(rootView, id);
      if (orderPriceText == null) {
        break missingId;
      }

      id = R.id.orderProgress;
      // A view with this ID that is not an OrderProgressView throws ClassCastException at this
      // assignment rather than being reported as missing.
      OrderProgressView orderProgress = ViewBindings.findChildViewById(rootView, id);
      if (orderProgress == null) {
        break missingId;
      }

      id = R.id.orderRecipientAvatar;
      CircleImageView orderRecipientAvatar = ViewBindings.findChildViewById(rootView, id);
      if (orderRecipientAvatar == null) {
        break missingId;
      }

      id = R.id.orderRecipientAvatarFrame;
      // The avatar frame is looked up separately from the avatar, so each must carry its own ID
      // for bind to succeed.
      FrameLayout orderRecipientAvatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (orderRecipientAvatarFrame == null) {
        break missingId;
      }

      id = R.id.orderRecipientName;
      TextView orderRecipientName = ViewBindings.findChildViewById(rootView, id);
      if (orderRecipientName == null) {
        break missingId;
      }

      id = R.id.orderStatusText;
      TextView orderStatusText = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusText == null) {
        break missingId;
      }

      id = R.id.orderTitleText;
      TextView orderTitleText = ViewBindings.findChildViewById(rootView, id);
      if (orderTitleText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root cast then requires a MaterialCardView
      // and throws ClassCastException for any other root class.
      return new ItemOrderRowBinding((MaterialCardView) rootView, orderCountdownText, orderHintText,
          orderItemImage, orderMessageText, orderPayPill, orderPayRow, orderPriceText, orderProgress,
          orderRecipientAvatar, orderRecipientAvatarFrame, orderRecipientName, orderStatusText,
          orderTitleText);
    }
    // Converts the ID of the failed lookup into its resource name so the exception message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
