/*
 * Binds the gift product detail layout to twenty-one required typed fields under a
 * ConstraintLayout root. inflate builds the tree from R.layout.activity_gift_product_detail and
 * calls bind. bind looks up the ids in alphabetical order of the field names, from addButton to
 * thumbnailsRecyclerView, and calls the private constructor only once all are non-null. The fields
 * mix TextView, ImageView and LinearLayout with a ViewPager2, a RecyclerView and a
 * ConstraintLayout Barrier, and the typed assignments in bind check each class. A missing id ends
 * bind with an exception that names it.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.talvatia.app.R;

public final class ActivityGiftProductDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout backToShopButton;

  @NonNull
  public final LinearLayout bottomButtonRow;

  @NonNull
  public final TextView cartBadge;

  @NonNull
  public final ImageView cartButton;

  @NonNull
  public final LinearLayout checkoutButton;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView descriptionText;

  /**
   * Typed as ViewPager2 rather than ImageView, so its pages are supplied through a pager adapter,
   * not set as a drawable.
   */
  @NonNull
  public final ViewPager2 heroImage;

  @NonNull
  public final TextView mrpText;

  /**
   * Required like every other field. A view hidden with visibility GONE is still in the tree and
   * satisfies bind, so hiding views at run time does not break binding.
   */
  @NonNull
  public final TextView outOfStockText;

  @NonNull
  public final LinearLayout priceSection;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView productTitleText;

  @NonNull
  public final TextView qtyMinusButton;

  /**
   * A Barrier is a ConstraintLayout helper view with its own id, so findChildViewById finds it
   * like any other view. Removing it from the layout makes bind throw, just as removing a visible
   * view would.
   */
  @NonNull
  public final Barrier qtyOrAddBarrier;

  @NonNull
  public final TextView qtyPlusButton;

  @NonNull
  public final LinearLayout qtyRow;

  @NonNull
  public final TextView qtyText;

  @NonNull
  public final RecyclerView thumbnailsRecyclerView;

  /**
   * Private; reached only from bind after each of the twenty-one arguments has been checked for
   * null.
   */
  private ActivityGiftProductDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addButton, @NonNull ImageView backButton,
      @NonNull LinearLayout backToShopButton, @NonNull LinearLayout bottomButtonRow,
      @NonNull TextView cartBadge, @NonNull ImageView cartButton,
      @NonNull LinearLayout checkoutButton, @NonNull TextView descriptionLabel,
      @NonNull TextView descriptionText, @NonNull ViewPager2 heroImage, @NonNull TextView mrpText,
      @NonNull TextView outOfStockText, @NonNull LinearLayout priceSection,
      @NonNull TextView priceText, @NonNull TextView productTitleText,
      @NonNull TextView qtyMinusButton, @NonNull Barrier qtyOrAddBarrier,
      @NonNull TextView qtyPlusButton, @NonNull LinearLayout qtyRow, @NonNull TextView qtyText,
      @NonNull RecyclerView thumbnailsRecyclerView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.backButton = backButton;
    this.backToShopButton = backToShopButton;
    this.bottomButtonRow = bottomButtonRow;
    this.cartBadge = cartBadge;
    this.cartButton = cartButton;
    this.checkoutButton = checkoutButton;
    this.descriptionLabel = descriptionLabel;
    this.descriptionText = descriptionText;
    this.heroImage = heroImage;
    this.mrpText = mrpText;
    this.outOfStockText = outOfStockText;
    this.priceSection = priceSection;
    this.priceText = priceText;
    this.productTitleText = productTitleText;
    this.qtyMinusButton = qtyMinusButton;
    this.qtyOrAddBarrier = qtyOrAddBarrier;
    this.qtyPlusButton = qtyPlusButton;
    this.qtyRow = qtyRow;
    this.qtyText = qtyText;
    this.thumbnailsRecyclerView = thumbnailsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, the inflater uses it to build LayoutParams for the root from its
    // layout attributes. Passing false keeps inflate returning the root rather than parent.
    View root = inflater.inflate(R.layout.activity_gift_product_detail, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; with attachToParent true and parent null, addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftProductDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id still in "id".
    int id;
    // Example: addButton and backButton are found but backToShopButton is not. The block then
    // exits with id equal to R.id.backToShopButton, and the later ids, from bottomButtonRow on,
    // are never searched.
    missingId: {
      id = R.id.addButton;
      LinearLayout addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backToShopButton;
      LinearLayout backToShopButton = ViewBindings.findChildViewById(rootView, id);
      if (backToShopButton == null) {
        break missingId;
      }

      id = R.id.bottomButtonRow;
      LinearLayout bottomButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonRow == null) {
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

      id = R.id.checkoutButton;
      LinearLayout checkoutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.heroImage;
      ViewPager2 heroImage = ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      id = R.id.mrpText;
      TextView mrpText = ViewBindings.findChildViewById(rootView, id);
      if (mrpText == null) {
        break missingId;
      }

      id = R.id.outOfStockText;
      TextView outOfStockText = ViewBindings.findChildViewById(rootView, id);
      if (outOfStockText == null) {
        break missingId;
      }

      id = R.id.priceSection;
      LinearLayout priceSection = ViewBindings.findChildViewById(rootView, id);
      if (priceSection == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.productTitleText;
      TextView productTitleText = ViewBindings.findChildViewById(rootView, id);
      if (productTitleText == null) {
        break missingId;
      }

      id = R.id.qtyMinusButton;
      TextView qtyMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (qtyMinusButton == null) {
        break missingId;
      }

      id = R.id.qtyOrAddBarrier;
      // The result is assigned to Barrier, so a non-Barrier view under this id throws
      // ClassCastException here rather than reaching the null check.
      Barrier qtyOrAddBarrier = ViewBindings.findChildViewById(rootView, id);
      if (qtyOrAddBarrier == null) {
        break missingId;
      }

      id = R.id.qtyPlusButton;
      TextView qtyPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (qtyPlusButton == null) {
        break missingId;
      }

      id = R.id.qtyRow;
      LinearLayout qtyRow = ViewBindings.findChildViewById(rootView, id);
      if (qtyRow == null) {
        break missingId;
      }

      id = R.id.qtyText;
      TextView qtyText = ViewBindings.findChildViewById(rootView, id);
      if (qtyText == null) {
        break missingId;
      }

      id = R.id.thumbnailsRecyclerView;
      RecyclerView thumbnailsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailsRecyclerView == null) {
        break missingId;
      }

      // All twenty-one children are non-null at this point; the ConstraintLayout cast of the root
      // is the last check.
      return new ActivityGiftProductDetailBinding((ConstraintLayout) rootView, addButton, backButton,
          backToShopButton, bottomButtonRow, cartBadge, cartButton, checkoutButton, descriptionLabel,
          descriptionText, heroImage, mrpText, outOfStockText, priceSection, priceText,
          productTitleText, qtyMinusButton, qtyOrAddBarrier, qtyPlusButton, qtyRow, qtyText,
          thumbnailsRecyclerView);
    }
    // getResourceName turns the failing int id back into its full resource name, of the form
    // package:id/entry. The message then names the view, for example qtyText, instead of showing a
    // raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
