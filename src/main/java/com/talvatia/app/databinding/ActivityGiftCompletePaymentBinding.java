/*
 * Holds typed references to the views of the gift payment completion screen. These are the header
 * and back button, the receiver's avatar, name and profile tap area, a status line, a deadline
 * card and text, an item summary, the pay button, a view-gift icon, and a total row. The total row
 * is kept as a nested ItemPriceRowBinding. inflate builds the layout and hands it to bind. bind
 * resolves every child by id in a fixed order, and for the total row it passes the found view to
 * ItemPriceRowBinding.bind. A returned instance therefore holds that nested binding rather than
 * the raw row view. If any lookup fails, bind throws instead of returning a partial object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityGiftCompletePaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout deadlineCard;

  @NonNull
  public final TextView deadlineText;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView itemsSummaryText;

  /**
   * The pay action is a TextView, not a Button, so any click listener is attached to this
   * TextView.
   */
  @NonNull
  public final TextView payButton;

  /**
   * A CircleImageView from the hdodenhof circleimageview library, an ImageView that draws its
   * image clipped to a circle.
   */
  @NonNull
  public final CircleImageView receiverAvatar;

  @NonNull
  public final TextView receiverNameText;

  @NonNull
  public final LinearLayout receiverProfileClickArea;

  @NonNull
  public final TextView statusText;

  /**
   * a Reused item_price_row.xml
   */
  @NonNull
  public final ItemPriceRowBinding totalRow;

  @NonNull
  public final ImageView viewGiftIcon;

  /**
   * The constructor receives the already-bound total row, so callers reach its inner views through
   * totalRow's own fields.
   */
  private ActivityGiftCompletePaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout deadlineCard,
      @NonNull TextView deadlineText, @NonNull LinearLayout header,
      @NonNull TextView itemsSummaryText, @NonNull TextView payButton,
      @NonNull CircleImageView receiverAvatar, @NonNull TextView receiverNameText,
      @NonNull LinearLayout receiverProfileClickArea, @NonNull TextView statusText,
      @NonNull ItemPriceRowBinding totalRow, @NonNull ImageView viewGiftIcon) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.deadlineCard = deadlineCard;
    this.deadlineText = deadlineText;
    this.header = header;
    this.itemsSummaryText = itemsSummaryText;
    this.payButton = payButton;
    this.receiverAvatar = receiverAvatar;
    this.receiverNameText = receiverNameText;
    this.receiverProfileClickArea = receiverProfileClickArea;
    this.statusText = statusText;
    this.totalRow = totalRow;
    this.viewGiftIcon = viewGiftIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftCompletePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftCompletePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attachment is done explicitly below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_gift_complete_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftCompletePaymentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // Lookups run in alphabetical id order from backButton to viewGiftIcon. For example, with
    // deadlineText and payButton both absent, id still holds deadlineText's id at the break, and
    // that is the view the message names.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.deadlineCard;
      LinearLayout deadlineCard = ViewBindings.findChildViewById(rootView, id);
      if (deadlineCard == null) {
        break missingId;
      }

      id = R.id.deadlineText;
      TextView deadlineText = ViewBindings.findChildViewById(rootView, id);
      if (deadlineText == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.itemsSummaryText;
      TextView itemsSummaryText = ViewBindings.findChildViewById(rootView, id);
      if (itemsSummaryText == null) {
        break missingId;
      }

      id = R.id.payButton;
      TextView payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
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

      id = R.id.receiverProfileClickArea;
      LinearLayout receiverProfileClickArea = ViewBindings.findChildViewById(rootView, id);
      if (receiverProfileClickArea == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.totalRow;
      // The included row is found as a plain View because its inner structure is typed by
      // ItemPriceRowBinding, not by this class.
      View totalRow = ViewBindings.findChildViewById(rootView, id);
      if (totalRow == null) {
        break missingId;
      }
      // Because the row is bound before viewGiftIcon is looked up, any exception thrown by
      // ItemPriceRowBinding.bind surfaces before a missing viewGiftIcon could be reported.
      ItemPriceRowBinding binding_totalRow = ItemPriceRowBinding.bind(totalRow);

      id = R.id.viewGiftIcon;
      ImageView viewGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewGiftIcon == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root throws
      // ClassCastException at this point.
      return new ActivityGiftCompletePaymentBinding((ConstraintLayout) rootView, backButton,
          deadlineCard, deadlineText, header, itemsSummaryText, payButton, receiverAvatar,
          receiverNameText, receiverProfileClickArea, statusText, binding_totalRow, viewGiftIcon);
    }
    // Turns the integer id of the first absent view into its package:type/entry resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
