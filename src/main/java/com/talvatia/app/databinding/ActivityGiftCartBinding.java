/*
 * Binds the gift cart screen's nine views: the cart list, its empty state, and the bottom bar with
 * count, subtotal and send button. inflate builds the tree and hands the root to bind, which
 * checks each id in alphabetical order and only then creates the binding. A missing view ends with
 * a NullPointerException naming the first one absent, so no partly filled binding exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talvatia.app.R;

/**
 * Holds the views of activity_gift_cart.xml. Every field is non-null because bind throws before
 * construction if any view is absent.
 */
public final class ActivityGiftCartBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as the ConstraintLayout that bind cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final RecyclerView cartRecyclerView;

  /**
   * emptyStateAnimation is a Lottie view. The view with its id must be a LottieAnimationView, or
   * the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView emptyStateAnimation;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final TextView itemCountText;

  @NonNull
  public final TextView sendGiftButton;

  @NonNull
  public final TextView subtotalText;

  /**
   * Private, so only bind constructs it, after all nine lookups succeed.
   */
  private ActivityGiftCartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout bottomBar,
      @NonNull RecyclerView cartRecyclerView, @NonNull LottieAnimationView emptyStateAnimation,
      @NonNull LinearLayout emptyStateContainer, @NonNull TextView emptyStateText,
      @NonNull TextView itemCountText, @NonNull TextView sendGiftButton,
      @NonNull TextView subtotalText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomBar = bottomBar;
    this.cartRecyclerView = cartRecyclerView;
    this.emptyStateAnimation = emptyStateAnimation;
    this.emptyStateContainer = emptyStateContainer;
    this.emptyStateText = emptyStateText;
    this.itemCountText = itemCountText;
    this.sendGiftButton = sendGiftButton;
    this.subtotalText = subtotalText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftCartBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflated root as the return value; attaching happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_gift_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftCartBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // If backButton and subtotalText are both absent, the message names backButton, because it
      // is looked up first and nothing after it runs.
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.cartRecyclerView;
      // Each lookup goes through the descendants of rootView, so a view with a matching id deep in
      // the tree still counts. If an id repeats, the first match wins.
      RecyclerView cartRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cartRecyclerView == null) {
        break missingId;
      }

      id = R.id.emptyStateAnimation;
      LottieAnimationView emptyStateAnimation = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateAnimation == null) {
        break missingId;
      }

      id = R.id.emptyStateContainer;
      LinearLayout emptyStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContainer == null) {
        break missingId;
      }

      id = R.id.emptyStateText;
      TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = R.id.itemCountText;
      TextView itemCountText = ViewBindings.findChildViewById(rootView, id);
      if (itemCountText == null) {
        break missingId;
      }

      id = R.id.sendGiftButton;
      TextView sendGiftButton = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftButton == null) {
        break missingId;
      }

      id = R.id.subtotalText;
      TextView subtotalText = ViewBindings.findChildViewById(rootView, id);
      if (subtotalText == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a wrong root type throws ClassCastException only
      // when every view was present.
      return new ActivityGiftCartBinding((ConstraintLayout) rootView, backButton, bottomBar,
          cartRecyclerView, emptyStateAnimation, emptyStateContainer, emptyStateText,
          itemCountText, sendGiftButton, subtotalText);
    }
    // getResourceName returns the full package:type/entry form of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
