/*
 * Holds typed references to the twelve child views of the item_gift_product layout under a
 * MaterialCardView root. inflate creates the view tree, optionally attaches it, and then hands it
 * to bind. bind looks up each child by id in a fixed order. It either passes all of them to the
 * private constructor or throws, naming the first id it could not find. Every field is final and
 * is non-null once an instance exists, so callers can use the fields without null checks.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemGiftProductBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView productDiscountLabel;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productMrpText;

  @NonNull
  public final TextView productNameText;

  @NonNull
  public final TextView productPriceText;

  @NonNull
  public final TextView productQtyMinus;

  @NonNull
  public final TextView productQtyPlus;

  @NonNull
  public final TextView productQtyText;

  @NonNull
  public final LinearLayout productSendButton;

  @NonNull
  public final TextView productSendButtonLabel;

  @NonNull
  public final LinearLayout productStepperRow;

  @NonNull
  public final TextView productStockBadge;

  /**
   * The constructor is private, so the non-null guarantee on every field rests on bind having
   * checked each argument first.
   */
  private ItemGiftProductBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView productDiscountLabel, @NonNull ImageView productImage,
      @NonNull TextView productMrpText, @NonNull TextView productNameText,
      @NonNull TextView productPriceText, @NonNull TextView productQtyMinus,
      @NonNull TextView productQtyPlus, @NonNull TextView productQtyText,
      @NonNull LinearLayout productSendButton, @NonNull TextView productSendButtonLabel,
      @NonNull LinearLayout productStepperRow, @NonNull TextView productStockBadge) {
    this.rootView = rootView;
    this.productDiscountLabel = productDiscountLabel;
    this.productImage = productImage;
    this.productMrpText = productMrpText;
    this.productNameText = productNameText;
    this.productPriceText = productPriceText;
    this.productQtyMinus = productQtyMinus;
    this.productQtyPlus = productQtyPlus;
    this.productQtyText = productQtyText;
    this.productSendButton = productSendButton;
    this.productSendButtonLabel = productSendButtonLabel;
    this.productStepperRow = productStepperRow;
    this.productStockBadge = productStockBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes get no parent LayoutParams, and the root is
   * returned unattached for the caller to place.
   */
  @NonNull
  public static ItemGiftProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true. Passing parent still
    // lets it build the root's LayoutParams, and the explicit addView below does the attaching. A
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_gift_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftProductBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each step stores the id before the lookup, so when a lookup returns null, breaking out
    // leaves id naming that view. For example, if productNameText is absent, the first three
    // lookups succeed and id holds R.id.productNameText. The remaining eight lookups are skipped,
    // and the error names that id.
    missingId: {
      id = R.id.productDiscountLabel;
      // findChildViewById searches below rootView, not rootView itself. The result is assigned to
      // TextView without an explicit check, so a view of another type under this id throws
      // ClassCastException.
      TextView productDiscountLabel = ViewBindings.findChildViewById(rootView, id);
      if (productDiscountLabel == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productMrpText;
      TextView productMrpText = ViewBindings.findChildViewById(rootView, id);
      if (productMrpText == null) {
        break missingId;
      }

      id = R.id.productNameText;
      TextView productNameText = ViewBindings.findChildViewById(rootView, id);
      if (productNameText == null) {
        break missingId;
      }

      id = R.id.productPriceText;
      TextView productPriceText = ViewBindings.findChildViewById(rootView, id);
      if (productPriceText == null) {
        break missingId;
      }

      id = R.id.productQtyMinus;
      TextView productQtyMinus = ViewBindings.findChildViewById(rootView, id);
      if (productQtyMinus == null) {
        break missingId;
      }

      id = R.id.productQtyPlus;
      TextView productQtyPlus = ViewBindings.findChildViewById(rootView, id);
      if (productQtyPlus == null) {
        break missingId;
      }

      id = R.id.productQtyText;
      TextView productQtyText = ViewBindings.findChildViewById(rootView, id);
      if (productQtyText == null) {
        break missingId;
      }

      id = R.id.productSendButton;
      LinearLayout productSendButton = ViewBindings.findChildViewById(rootView, id);
      if (productSendButton == null) {
        break missingId;
      }

      id = R.id.productSendButtonLabel;
      TextView productSendButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (productSendButtonLabel == null) {
        break missingId;
      }

      id = R.id.productStepperRow;
      LinearLayout productStepperRow = ViewBindings.findChildViewById(rootView, id);
      if (productStepperRow == null) {
        break missingId;
      }

      id = R.id.productStockBadge;
      TextView productStockBadge = ViewBindings.findChildViewById(rootView, id);
      if (productStockBadge == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a MaterialCardView.
      return new ItemGiftProductBinding((MaterialCardView) rootView, productDiscountLabel,
          productImage, productMrpText, productNameText, productPriceText, productQtyMinus,
          productQtyPlus, productQtyText, productSendButton, productSendButtonLabel,
          productStepperRow, productStockBadge);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
