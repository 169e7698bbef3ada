/*
 * Holds typed references to the views of the gift order preview screen. These are a header with
 * back and cart buttons and a cart badge, a scrolling content area, a cart RecyclerView, a
 * receiver section with avatar, name and gender, a match hint card, a no-charge caption and a
 * continue button. There are also five price rows, each kept as a nested ItemPriceRowBinding.
 * inflate creates the layout and passes it to bind. bind looks up each child by id in a fixed
 * order and converts every price row view into its own nested binding as it goes. The result is
 * either a fully populated instance or an exception naming the first absent view.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityGiftOrderPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * The badge is a separate TextView from cartButton, so showing or updating a count does not
   * involve the ImageView.
   */
  @NonNull
  public final TextView cartBadge;

  @NonNull
  public final ImageView cartButton;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView continueButton;

  /**
   * deliveryRow, discountRow, gstRow, subtotalRow and totalRow share one binding type, so the same
   * child field names refer to different views in each row's own instance.
   */
  @NonNull
  public final ItemPriceRowBinding deliveryRow;

  @NonNull
  public final ItemPriceRowBinding discountRow;

  @NonNull
  public final ItemPriceRowBinding gstRow;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final LinearLayout matchHintCard;

  @NonNull
  public final TextView noChargeCaption;

  @NonNull
  public final RecyclerView previewCartRecyclerView;

  @NonNull
  public final CircleImageView receiverAvatar;

  @NonNull
  public final TextView receiverGenderText;

  @NonNull
  public final LinearLayout receiverInfoColumn;

  @NonNull
  public final TextView receiverNameText;

  @NonNull
  public final ItemPriceRowBinding subtotalRow;

  @NonNull
  public final ItemPriceRowBinding totalRow;

  /**
   * The constructor takes the five rows already bound, so the raw row views are not kept on this
   * object.
   */
  private ActivityGiftOrderPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView cartBadge, @NonNull ImageView cartButton,
      @NonNull NestedScrollView contentScroll, @NonNull TextView continueButton,
      @NonNull ItemPriceRowBinding deliveryRow, @NonNull ItemPriceRowBinding discountRow,
      @NonNull ItemPriceRowBinding gstRow, @NonNull LinearLayout header,
      @NonNull LinearLayout matchHintCard, @NonNull TextView noChargeCaption,
      @NonNull RecyclerView previewCartRecyclerView, @NonNull CircleImageView receiverAvatar,
      @NonNull TextView receiverGenderText, @NonNull LinearLayout receiverInfoColumn,
      @NonNull TextView receiverNameText, @NonNull ItemPriceRowBinding subtotalRow,
      @NonNull ItemPriceRowBinding totalRow) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cartBadge = cartBadge;
    this.cartButton = cartButton;
    this.contentScroll = contentScroll;
    this.continueButton = continueButton;
    this.deliveryRow = deliveryRow;
    this.discountRow = discountRow;
    this.gstRow = gstRow;
    this.header = header;
    this.matchHintCard = matchHintCard;
    this.noChargeCaption = noChargeCaption;
    this.previewCartRecyclerView = previewCartRecyclerView;
    this.receiverAvatar = receiverAvatar;
    this.receiverGenderText = receiverGenderText;
    this.receiverInfoColumn = receiverInfoColumn;
    this.receiverNameText = receiverNameText;
    this.subtotalRow = subtotalRow;
    this.totalRow = totalRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftOrderPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftOrderPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here leaves attachment to the flag below; attachToParent true with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_gift_order_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attachment, so a missing view throws only after root may already
    // be inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityGiftOrderPreviewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // The lookup order is alphabetical by id, from backButton through totalRow. Price rows are
    // bound at their place in that sequence, not at the end. For example, if gstRow and header
    // were both absent, the message names gstRow.
    missingId: {
      id = R.id.backButton;
      // findChildViewById returns null for an absent id, which triggers the break; a present view
      // of the wrong class fails with ClassCastException on assignment instead.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cartBadge;
      TextView cartBadge = ViewBindings.findChildViewById(rootView, id);
      if (cartBadge == null) {
        break missingId;
      }

      id = R.id.cartButton;
      ImageView cartButton = ViewBindings.findChildViewById(rootView, id);
      if (cartButton == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.continueButton;
      TextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.deliveryRow;
      // Each price row is fetched as a plain View and then handed to ItemPriceRowBinding.bind,
      // which supplies the typed children inside it.
      View deliveryRow = ViewBindings.findChildViewById(rootView, id);
      if (deliveryRow == null) {
        break missingId;
      }
      // An exception raised by ItemPriceRowBinding.bind propagates directly out of this method; it
      // does not go through the break and message below.
      ItemPriceRowBinding binding_deliveryRow = ItemPriceRowBinding.bind(deliveryRow);

      id = R.id.discountRow;
      View discountRow = ViewBindings.findChildViewById(rootView, id);
      if (discountRow == null) {
        break missingId;
      }
      ItemPriceRowBinding binding_discountRow = ItemPriceRowBinding.bind(discountRow);

      id = R.id.gstRow;
      View gstRow = ViewBindings.findChildViewById(rootView, id);
      if (gstRow == null) {
        break missingId;
      }
      // Because of this ordering, a failure while binding gstRow is reported before any later
      // absent view such as header or subtotalRow.
      ItemPriceRowBinding binding_gstRow = ItemPriceRowBinding.bind(gstRow);

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.matchHintCard;
      LinearLayout matchHintCard = ViewBindings.findChildViewById(rootView, id);
      if (matchHintCard == null) {
        break missingId;
      }

      id = R.id.noChargeCaption;
      TextView noChargeCaption = ViewBindings.findChildViewById(rootView, id);
      if (noChargeCaption == null) {
        break missingId;
      }

      id = R.id.previewCartRecyclerView;
      // Only the RecyclerView itself is bound here; its adapter and layout manager are not set by
      // this class.
      RecyclerView previewCartRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (previewCartRecyclerView == null) {
        break missingId;
      }

      id = R.id.receiverAvatar;
      CircleImageView receiverAvatar = ViewBindings.findChildViewById(rootView, id);
      if (receiverAvatar == null) {
        break missingId;
      }

      id = R.id.receiverGenderText;
      TextView receiverGenderText = ViewBindings.findChildViewById(rootView, id);
      if (receiverGenderText == null) {
        break missingId;
      }

      id = R.id.receiverInfoColumn;
      LinearLayout receiverInfoColumn = ViewBindings.findChildViewById(rootView, id);
      if (receiverInfoColumn == null) {
        break missingId;
      }

      id = R.id.receiverNameText;
      TextView receiverNameText = ViewBindings.findChildViewById(rootView, id);
      if (receiverNameText == null) {
        break missingId;
      }

      id = R.id.subtotalRow;
      View subtotalRow = ViewBindings.findChildViewById(rootView, id);
      if (subtotalRow == null) {
        break missingId;
      }
      ItemPriceRowBinding binding_subtotalRow = ItemPriceRowBinding.bind(subtotalRow);

      id = R.id.totalRow;
      View totalRow = ViewBindings.findChildViewById(rootView, id);
      if (totalRow == null) {
        break missingId;
      }
      // totalRow is the last lookup, so reaching this line means every other required view and row
      // was found and bound.
      ItemPriceRowBinding binding_totalRow = ItemPriceRowBinding.bind(totalRow);

      // The cast requires the layout root to be a ConstraintLayout; any other root throws
      // ClassCastException here.
      return new ActivityGiftOrderPreviewBinding((ConstraintLayout) rootView, backButton, cartBadge,
          cartButton, contentScroll, continueButton, binding_deliveryRow, binding_discountRow,
          binding_gstRow, header, matchHintCard, noChargeCaption, previewCartRecyclerView,
          receiverAvatar, receiverGenderText, receiverInfoColumn, receiverNameText,
          binding_subtotalRow, binding_totalRow);
    }
    // Reached only through a break; id then holds the first absent view's id, which
    // getResourceName turns into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
