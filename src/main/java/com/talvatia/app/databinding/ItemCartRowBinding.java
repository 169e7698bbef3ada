/*
 * Binds the item_cart_row layout, which has a MaterialCardView root holding two ImageViews and
 * five TextViews exposed as final fields. Inflating through either overload ends in bind. bind
 * resolves the seven children by id in field order and either builds the binding with all of them
 * or throws with the first missing id.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemCartRowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView cartDeleteButton;

  @NonNull
  public final ImageView cartItemImage;

  @NonNull
  public final TextView cartItemNameText;

  @NonNull
  public final TextView cartItemPriceText;

  @NonNull
  public final TextView cartQtyMinusButton;

  @NonNull
  public final TextView cartQtyPlusButton;

  @NonNull
  public final TextView cartQtyText;

  /**
   * Private, so a binding exists only after bind has found every one of the seven views.
   */
  private ItemCartRowBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView cartDeleteButton, @NonNull ImageView cartItemImage,
      @NonNull TextView cartItemNameText, @NonNull TextView cartItemPriceText,
      @NonNull TextView cartQtyMinusButton, @NonNull TextView cartQtyPlusButton,
      @NonNull TextView cartQtyText) {
    this.rootView = rootView;
    this.cartDeleteButton = cartDeleteButton;
    this.cartItemImage = cartItemImage;
    this.cartItemNameText = cartItemNameText;
    this.cartItemPriceText = cartItemPriceText;
    this.cartQtyMinusButton = cartQtyMinusButton;
    this.cartQtyPlusButton = cartQtyPlusButton;
    this.cartQtyText = cartQtyText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCartRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the card is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCartRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the card itself; the flag is honoured by the
    // explicit addView that follows.
    View root = inflater.inflate(R.layout.item_cart_row, parent, false);
    // Requires a non-null parent when true; otherwise addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCartRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each id is assigned before its lookup, so when a break jumps out, id identifies exactly the
    // view that was not found.
    missingId: {
      id = R.id.cartDeleteButton;
      ImageView cartDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (cartDeleteButton == null) {
        break missingId;
      }

      id = R.id.cartItemImage;
      ImageView cartItemImage = ViewBindings.findChildViewById(rootView, id);
      if (cartItemImage == null) {
        break missingId;
      }

      id = R.id.cartItemNameText;
      TextView cartItemNameText = ViewBindings.findChildViewById(rootView, id);
      if (cartItemNameText == null) {
        break missingId;
      }

      id = R.id.cartItemPriceText;
      TextView cartItemPriceText = ViewBindings.findChildViewById(rootView, id);
      if (cartItemPriceText == null) {
        break missingId;
      }

      // The quantity controls are looked up as TextView, so the layout may declare them as any
      // TextView subclass, such as Button, without the assignment's cast failing.
      id = R.id.cartQtyMinusButton;
      TextView cartQtyMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (cartQtyMinusButton == null) {
        break missingId;
      }

      id = R.id.cartQtyPlusButton;
      TextView cartQtyPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (cartQtyPlusButton == null) {
        break missingId;
      }

      id = R.id.cartQtyText;
      TextView cartQtyText = ViewBindings.findChildViewById(rootView, id);
      if (cartQtyText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's outer element is a
      // MaterialCardView.
      return new ItemCartRowBinding((MaterialCardView) rootView, cartDeleteButton, cartItemImage,
          cartItemNameText, cartItemPriceText, cartQtyMinusButton, cartQtyPlusButton, cartQtyText);
    }
    // Only reached after a break. For example, a missing cartQtyText passes six lookups first,
    // then reports that id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
