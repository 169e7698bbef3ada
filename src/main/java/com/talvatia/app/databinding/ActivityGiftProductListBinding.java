/*
 * Binds the gift product list layout to typed view references, so a screen can reach its header,
 * category strip, product grid and cart bar without repeated id lookups. Either inflate overload
 * builds R.layout.activity_gift_product_list and hands the root to bind. bind resolves all fifteen
 * child views in a fixed order and only then calls the private constructor. Every reference is
 * final and set once, so a binding stays tied to the view tree it was built from. A layout that
 * lacks any required id, or whose root is not a ConstraintLayout, yields no binding at all.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.flexbox.FlexboxLayout;

public final class ActivityGiftProductListBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout; callers reach it only through getRoot, and the
   * cast in bind ensures the type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView cartBadge;

  @NonNull
  public final ImageView cartButton;

  @NonNull
  public final View categoryIndicator;

  @NonNull
  public final TextView categoryNameText;

  @NonNull
  public final LinearLayout categoryStripContainer;

  @NonNull
  public final FrameLayout categoryStripFrame;

  @NonNull
  public final HorizontalScrollView categoryStripScroll;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final FlexboxLayout productsFlexbox;

  @NonNull
  public final NestedScrollView productsScrollView;

  @NonNull
  public final LinearLayout viewCartBar;

  @NonNull
  public final TextView viewCartButton;

  @NonNull
  public final TextView viewCartItemCountText;

  @NonNull
  public final TextView viewCartTotalText;

  /**
   * Private so that bind is the only way to build a binding; it stores the references as given and
   * checks nothing itself, relying on bind to have rejected nulls.
   */
  private ActivityGiftProductListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView cartBadge, @NonNull ImageView cartButton,
      @NonNull View categoryIndicator, @NonNull TextView categoryNameText,
      @NonNull LinearLayout categoryStripContainer, @NonNull FrameLayout categoryStripFrame,
      @NonNull HorizontalScrollView categoryStripScroll, @NonNull LinearLayout header,
      @NonNull FlexboxLayout productsFlexbox, @NonNull NestedScrollView productsScrollView,
      @NonNull LinearLayout viewCartBar, @NonNull TextView viewCartButton,
      @NonNull TextView viewCartItemCountText, @NonNull TextView viewCartTotalText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cartBadge = cartBadge;
    this.cartButton = cartButton;
    this.categoryIndicator = categoryIndicator;
    this.categoryNameText = categoryNameText;
    this.categoryStripContainer = categoryStripContainer;
    this.categoryStripFrame = categoryStripFrame;
    this.categoryStripScroll = categoryStripScroll;
    this.header = header;
    this.productsFlexbox = productsFlexbox;
    this.productsScrollView = productsScrollView;
    this.viewCartBar = viewCartBar;
    this.viewCartButton = viewCartButton;
    this.viewCartItemCountText = viewCartItemCountText;
    this.viewCartTotalText = viewCartTotalText;
  }

  /**
   * Returns the same root object that was passed to bind, so repeated calls never re-inflate or
   * re-query anything.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent, so the root gets no layout params from a parent and is
   * attached to nothing.
   */
  @NonNull
  public static ActivityGiftProductListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater lets a non-null parent supply layout params while attachment is
   * done by hand, so the root handed to bind is always the layout's own root and never the parent.
   * When attachToParent is true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static ActivityGiftProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gift_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if an id is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the layout's ids, not only a root returned by inflate.
   */
  @NonNull
  public static ActivityGiftProductListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its id for the error below.
    int id;
    missingId: {
      // Lookups run in a fixed order from backButton to viewCartTotalText, and the first null
      // stops the search; if both cartBadge and viewCartBar are absent, only cartBadge is
      // reported.
      id = R.id.backButton;
      // findChildViewById searches beneath the root and returns a generic type that is cast at
      // this assignment, so a view under this id that is not an ImageView fails here with a
      // ClassCastException rather than counting as missing.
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

      id = R.id.categoryIndicator;
      View categoryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (categoryIndicator == null) {
        break missingId;
      }

      id = R.id.categoryNameText;
      TextView categoryNameText = ViewBindings.findChildViewById(rootView, id);
      if (categoryNameText == null) {
        break missingId;
      }

      id = R.id.categoryStripContainer;
      LinearLayout categoryStripContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoryStripContainer == null) {
        break missingId;
      }

      id = R.id.categoryStripFrame;
      FrameLayout categoryStripFrame = ViewBindings.findChildViewById(rootView, id);
      if (categoryStripFrame == null) {
        break missingId;
      }

      id = R.id.categoryStripScroll;
      HorizontalScrollView categoryStripScroll = ViewBindings.findChildViewById(rootView, id);
      if (categoryStripScroll == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.productsFlexbox;
      FlexboxLayout productsFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (productsFlexbox == null) {
        break missingId;
      }

      id = R.id.productsScrollView;
      NestedScrollView productsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (productsScrollView == null) {
        break missingId;
      }

      id = R.id.viewCartBar;
      LinearLayout viewCartBar = ViewBindings.findChildViewById(rootView, id);
      if (viewCartBar == null) {
        break missingId;
      }

      id = R.id.viewCartButton;
      TextView viewCartButton = ViewBindings.findChildViewById(rootView, id);
      if (viewCartButton == null) {
        break missingId;
      }

      id = R.id.viewCartItemCountText;
      TextView viewCartItemCountText = ViewBindings.findChildViewById(rootView, id);
      if (viewCartItemCountText == null) {
        break missingId;
      }

      id = R.id.viewCartTotalText;
      TextView viewCartTotalText = ViewBindings.findChildViewById(rootView, id);
      if (viewCartTotalText == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a ConstraintLayout; any other root type throws
      // ClassCastException even after all fifteen children were found.
      return new ActivityGiftProductListBinding((ConstraintLayout) rootView, backButton, cartBadge,
          cartButton, categoryIndicator, categoryNameText, categoryStripContainer,
          categoryStripFrame, categoryStripScroll, header, productsFlexbox, productsScrollView,
          viewCartBar, viewCartButton, viewCartItemCountText, viewCartTotalText);
    }
    // Only the first missing id in lookup order is reported, e.g. "Missing required view with ID:
    // com.talvatia.app:id/backButton" when backButton is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
