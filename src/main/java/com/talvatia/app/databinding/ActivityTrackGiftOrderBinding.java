/*
 * Collects the views of the gift order tracking screen, from the activity_track_gift_order layout,
 * into one object. inflate creates the tree and passes its root to bind, which looks up
 * twenty-four children by id in field order. Four of those lookups, the delivery, GST, subtotal
 * and total rows, return row views that are each wrapped by ItemPriceRowBinding.bind, so those
 * fields hold nested bindings rather than views. Either every lookup and nested bind succeeds and
 * the private constructor stores the results, or an exception is thrown and no instance exists.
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
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityTrackGiftOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout header;

  /**
   * CircleImageView comes from the de.hdodenhof library, and the layout view with this id must be
   * of that type.
   */
  @NonNull
  public final CircleImageView otherPersonAvatar;

  @NonNull
  public final LinearLayout otherPersonInfoColumn;

  @NonNull
  public final TextView otherPersonNameText;

  @NonNull
  public final TextView otherPersonRoleText;

  @NonNull
  public final MaterialCardView priceBreakdownContainer;

  @NonNull
  public final LinearLayout timelineContainer;

  @NonNull
  public final TextView trackButton;

  @NonNull
  public final LinearLayout trackContent;

  /**
   * Unlike the plain view fields, this holds a nested ItemPriceRowBinding, and the row's inner
   * views are reached through it. The same holds for trackGstRow, trackSubtotalRow and
   * trackTotalRow.
   */
  @NonNull
  public final ItemPriceRowBinding trackDeliveryRow;

  @NonNull
  public final ImageView trackGiftImage;

  @NonNull
  public final MaterialCardView trackGiftImageCard;

  @NonNull
  public final TextView trackGiftTitle;

  @NonNull
  public final ItemPriceRowBinding trackGstRow;

  @NonNull
  public final TextView trackHeadline;

  /**
   * Named as a card but typed LinearLayout, so code that treats it as a MaterialCardView will not
   * compile against this field.
   */
  @NonNull
  public final LinearLayout trackHeroCard;

  @NonNull
  public final LinearLayout trackItemsContainer;

  @NonNull
  public final MaterialCardView trackNoteCard;

  @NonNull
  public final TextView trackNoteText;

  @NonNull
  public final TextView trackOrderedDate;

  @NonNull
  public final TextView trackStatusEyebrow;

  @NonNull
  public final ItemPriceRowBinding trackSubtotalRow;

  @NonNull
  public final ItemPriceRowBinding trackTotalRow;

  /**
   * Takes the four price rows already wrapped as bindings. The parameter order must match the
   * argument order at the single call in bind, because many parameters share a type and a swap
   * would still compile.
   */
  private ActivityTrackGiftOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout header,
      @NonNull CircleImageView otherPersonAvatar, @NonNull LinearLayout otherPersonInfoColumn,
      @NonNull TextView otherPersonNameText, @NonNull TextView otherPersonRoleText,
      @NonNull MaterialCardView priceBreakdownContainer, @NonNull LinearLayout timelineContainer,
      @NonNull TextView trackButton, @NonNull LinearLayout trackContent,
      @NonNull ItemPriceRowBinding trackDeliveryRow, @NonNull ImageView trackGiftImage,
      @NonNull MaterialCardView trackGiftImageCard, @NonNull TextView trackGiftTitle,
      @NonNull ItemPriceRowBinding trackGstRow, @NonNull TextView trackHeadline,
      @NonNull LinearLayout trackHeroCard, @NonNull LinearLayout trackItemsContainer,
      @NonNull MaterialCardView trackNoteCard, @NonNull TextView trackNoteText,
      @NonNull TextView trackOrderedDate, @NonNull TextView trackStatusEyebrow,
      @NonNull ItemPriceRowBinding trackSubtotalRow, @NonNull ItemPriceRowBinding trackTotalRow) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.header = header;
    this.otherPersonAvatar = otherPersonAvatar;
    this.otherPersonInfoColumn = otherPersonInfoColumn;
    this.otherPersonNameText = otherPersonNameText;
    this.otherPersonRoleText = otherPersonRoleText;
    this.priceBreakdownContainer = priceBreakdownContainer;
    this.timelineContainer = timelineContainer;
    this.trackButton = trackButton;
    this.trackContent = trackContent;
    this.trackDeliveryRow = trackDeliveryRow;
    this.trackGiftImage = trackGiftImage;
    this.trackGiftImageCard = trackGiftImageCard;
    this.trackGiftTitle = trackGiftTitle;
    this.trackGstRow = trackGstRow;
    this.trackHeadline = trackHeadline;
    this.trackHeroCard = trackHeroCard;
    this.trackItemsContainer = trackItemsContainer;
    this.trackNoteCard = trackNoteCard;
    this.trackNoteText = trackNoteText;
    this.trackOrderedDate = trackOrderedDate;
    this.trackStatusEyebrow = trackStatusEyebrow;
    this.trackSubtotalRow = trackSubtotalRow;
    this.trackTotalRow = trackTotalRow;
  }

  /**
   * Returns the ConstraintLayout that bind cast from the inflated root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrackGiftOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params are applied to the inflated root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrackGiftOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent can supply layout params without being changed. When
    // attachToParent is true, the root is added with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_track_gift_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrackGiftOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup that returns null breaks here, with id naming the missing view. Of the
    // twenty-four lookups, only the first absent one is reported. For example, a layout lacking
    // both trackGstRow and trackNoteCard reports trackGstRow, since it is checked earlier.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches only below rootView and returns null if rootView is not a
      // ViewGroup. Its generic result is cast to the declared type, so a view of the wrong type
      // throws ClassCastException instead of taking the missing-id path.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.otherPersonAvatar;
      CircleImageView otherPersonAvatar = ViewBindings.findChildViewById(rootView, id);
      if (otherPersonAvatar == null) {
        break missingId;
      }

      id = R.id.otherPersonInfoColumn;
      LinearLayout otherPersonInfoColumn = ViewBindings.findChildViewById(rootView, id);
      if (otherPersonInfoColumn == null) {
        break missingId;
      }

      id = R.id.otherPersonNameText;
      TextView otherPersonNameText = ViewBindings.findChildViewById(rootView, id);
      if (otherPersonNameText == null) {
        break missingId;
      }

      id = R.id.otherPersonRoleText;
      TextView otherPersonRoleText = ViewBindings.findChildViewById(rootView, id);
      if (otherPersonRoleText == null) {
        break missingId;
      }

      id = R.id.priceBreakdownContainer;
      MaterialCardView priceBreakdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceBreakdownContainer == null) {
        break missingId;
      }

      id = R.id.timelineContainer;
      LinearLayout timelineContainer = ViewBindings.findChildViewById(rootView, id);
      if (timelineContainer == null) {
        break missingId;
      }

      id = R.id.trackButton;
      TextView trackButton = ViewBindings.findChildViewById(rootView, id);
      if (trackButton == null) {
        break missingId;
      }

      id = R.id.trackContent;
      LinearLayout trackContent = ViewBindings.findChildViewById(rootView, id);
      if (trackContent == null) {
        break missingId;
      }

      id = R.id.trackDeliveryRow;
      // The row is looked up as a plain View because only its presence is checked here. Its inner
      // structure is left to ItemPriceRowBinding.
      View trackDeliveryRow = ViewBindings.findChildViewById(rootView, id);
      if (trackDeliveryRow == null) {
        break missingId;
      }
      // Called as soon as the row is found, so an exception from the nested bind propagates at
      // once and the later lookups, such as trackGiftImage, never run. Such an exception does not
      // pass through the missingId label.
      ItemPriceRowBinding binding_trackDeliveryRow = ItemPriceRowBinding.bind(trackDeliveryRow);

      id = R.id.trackGiftImage;
      ImageView trackGiftImage = ViewBindings.findChildViewById(rootView, id);
      if (trackGiftImage == null) {
        break missingId;
      }

      id = R.id.trackGiftImageCard;
      MaterialCardView trackGiftImageCard = ViewBindings.findChildViewById(rootView, id);
      if (trackGiftImageCard == null) {
        break missingId;
      }

      id = R.id.trackGiftTitle;
      TextView trackGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackGiftTitle == null) {
        break missingId;
      }

      id = R.id.trackGstRow;
      View trackGstRow = ViewBindings.findChildViewById(rootView, id);
      if (trackGstRow == null) {
        break missingId;
      }
      // Same nested wrapping as the delivery row. The GST row is bound before trackHeadline is
      // looked up at all.
      ItemPriceRowBinding binding_trackGstRow = ItemPriceRowBinding.bind(trackGstRow);

      id = R.id.trackHeadline;
      TextView trackHeadline = ViewBindings.findChildViewById(rootView, id);
      if (trackHeadline == null) {
        break missingId;
      }

      id = R.id.trackHeroCard;
      LinearLayout trackHeroCard = ViewBindings.findChildViewById(rootView, id);
      if (trackHeroCard == null) {
        break missingId;
      }

      id = R.id.trackItemsContainer;
      LinearLayout trackItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (trackItemsContainer == null) {
        break missingId;
      }

      id = R.id.trackNoteCard;
      MaterialCardView trackNoteCard = ViewBindings.findChildViewById(rootView, id);
      if (trackNoteCard == null) {
        break missingId;
      }

      id = R.id.trackNoteText;
      TextView trackNoteText = ViewBindings.findChildViewById(rootView, id);
      if (trackNoteText == null) {
        break missingId;
      }

      id = R.id.trackOrderedDate;
      TextView trackOrderedDate = ViewBindings.findChildViewById(rootView, id);
      if (trackOrderedDate == null) {
        break missingId;
      }

      id = R.id.trackStatusEyebrow;
      TextView trackStatusEyebrow = ViewBindings.findChildViewById(rootView, id);
      if (trackStatusEyebrow == null) {
        break missingId;
      }

      id = R.id.trackSubtotalRow;
      View trackSubtotalRow = ViewBindings.findChildViewById(rootView, id);
      if (trackSubtotalRow == null) {
        break missingId;
      }
      // The subtotal and total rows follow the same find-then-bind pattern, so every price row
      // field ends up as an ItemPriceRowBinding instance.
      ItemPriceRowBinding binding_trackSubtotalRow = ItemPriceRowBinding.bind(trackSubtotalRow);

      id = R.id.trackTotalRow;
      View trackTotalRow = ViewBindings.findChildViewById(rootView, id);
      if (trackTotalRow == null) {
        break missingId;
      }
      ItemPriceRowBinding binding_trackTotalRow = ItemPriceRowBinding.bind(trackTotalRow);

      // The root cast assumes a ConstraintLayout root, and it runs only after all twenty-four
      // lookups and the four nested binds have succeeded.
      return new ActivityTrackGiftOrderBinding((ConstraintLayout) rootView, backButton, header,
          otherPersonAvatar, otherPersonInfoColumn, otherPersonNameText, otherPersonRoleText,
          priceBreakdownContainer, timelineContainer, trackButton, trackContent,
          binding_trackDeliveryRow, trackGiftImage, trackGiftImageCard, trackGiftTitle,
          binding_trackGstRow, trackHeadline, trackHeroCard, trackItemsContainer, trackNoteCard,
          trackNoteText, trackOrderedDate, trackStatusEyebrow, binding_trackSubtotalRow,
          binding_trackTotalRow);
    }
    // Produces a name such as "com.talvatia.app:id/trackNoteCard". It is wrapped in a
    // NullPointerException, so callers cannot tell it apart from other NPEs by type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
