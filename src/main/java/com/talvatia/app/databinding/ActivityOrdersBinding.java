/*
 * Binds the orders screen layout to typed fields. inflate builds the tree from
 * R.layout.activity_orders and passes its root to bind. bind resolves twenty-two child views by id
 * in a fixed order and wraps the included shimmer layout in its own LayoutShimmerListBinding. If
 * any lookup returns null, bind throws and names that id, so a constructed binding holds a found
 * view for every lookup. Fields are final and assigned once in the private constructor, and
 * instances come only from inflate or bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talvatia.app.R;

public final class ActivityOrdersBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. bind casts the incoming view to ConstraintLayout only after
   * every lookup passes, so a root of another class fails at that cast with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LottieAnimationView emptyStateAnimation;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView ordersFilterActive;

  @NonNull
  public final TextView ordersFilterAll;

  @NonNull
  public final TextView ordersFilterClosed;

  @NonNull
  public final TextView ordersFilterDelivered;

  @NonNull
  public final TextView ordersFilterEmptyText;

  @NonNull
  public final FrameLayout ordersFilterFrame;

  /**
   * Declared as plain View, so a view of any class with this id satisfies bind. The typed fields,
   * by contrast, fail with ClassCastException at their local assignment in bind if the view found
   * under their id has a different class.
   */
  @NonNull
  public final View ordersFilterIndicator;

  @NonNull
  public final FrameLayout ordersHeroCard;

  @NonNull
  public final TextView ordersHeroCount;

  @NonNull
  public final TextView ordersHeroEmoji;

  @NonNull
  public final TextView ordersHeroLine;

  @NonNull
  public final RecyclerView ordersRecyclerView;

  @NonNull
  public final TextView ordersStatDelivered;

  @NonNull
  public final TextView ordersStatOnWay;

  @NonNull
  public final TextView ordersStatSpent;

  @NonNull
  public final LinearLayout ordersTopArea;

  /**
   * Holds a nested binding rather than a view. bind finds the include's root under this id and
   * hands it to LayoutShimmerListBinding.bind, so views inside the include are reached through
   * this object, not as fields of this class.
   */
  @NonNull
  public final LayoutShimmerListBinding shimmerContainer;

  private ActivityOrdersBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull LottieAnimationView emptyStateAnimation,
      @NonNull LinearLayout emptyStateContainer, @NonNull TextView emptyStateText,
      @NonNull LinearLayout header, @NonNull TextView ordersFilterActive,
      @NonNull TextView ordersFilterAll, @NonNull TextView ordersFilterClosed,
      @NonNull TextView ordersFilterDelivered, @NonNull TextView ordersFilterEmptyText,
      @NonNull FrameLayout ordersFilterFrame, @NonNull View ordersFilterIndicator,
      @NonNull FrameLayout ordersHeroCard, @NonNull TextView ordersHeroCount,
      @NonNull TextView ordersHeroEmoji, @NonNull TextView ordersHeroLine,
      @NonNull RecyclerView ordersRecyclerView, @NonNull TextView ordersStatDelivered,
      @NonNull TextView ordersStatOnWay, @NonNull TextView ordersStatSpent,
      @NonNull LinearLayout ordersTopArea, @NonNull LayoutShimmerListBinding shimmerContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyStateAnimation = emptyStateAnimation;
    this.emptyStateContainer = emptyStateContainer;
    this.emptyStateText = emptyStateText;
    this.header = header;
    this.ordersFilterActive = ordersFilterActive;
    this.ordersFilterAll = ordersFilterAll;
    this.ordersFilterClosed = ordersFilterClosed;
    this.ordersFilterDelivered = ordersFilterDelivered;
    this.ordersFilterEmptyText = ordersFilterEmptyText;
    this.ordersFilterFrame = ordersFilterFrame;
    this.ordersFilterIndicator = ordersFilterIndicator;
    this.ordersHeroCard = ordersHeroCard;
    this.ordersHeroCount = ordersHeroCount;
    this.ordersHeroEmoji = ordersHeroEmoji;
    this.ordersHeroLine = ordersHeroLine;
    this.ordersRecyclerView = ordersRecyclerView;
    this.ordersStatDelivered = ordersStatDelivered;
    this.ordersStatOnWay = ordersStatOnWay;
    this.ordersStatSpent = ordersStatSpent;
    this.ordersTopArea = ordersTopArea;
    this.shimmerContainer = shimmerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, which makes inflate return the layout's root instead of the
    // parent. A given parent only supplies layout params, and attaching happens on the next line.
    View root = inflater.inflate(R.layout.activity_orders, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrdersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each null result breaks out with id still set to the failing lookup, so the lookup order
    // decides which view is reported. If ordersHeroCount and ordersStatSpent were both missing,
    // the break happens at ordersHeroCount, which comes first, and the message names
    // ordersHeroCount; ordersStatSpent is never looked up.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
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

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ordersFilterActive;
      TextView ordersFilterActive = ViewBindings.findChildViewById(rootView, id);
      if (ordersFilterActive == null) {
        break missingId;
      }

      id = R.id.ordersFilterAll;
      TextView ordersFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (ordersFilterAll == null) {
        break missingId;
      }

      id = R.id.ordersFilterClosed;
      TextView ordersFilterClosed = ViewBindings.findChildViewById(rootView, id);
      if (ordersFilterClosed == null) {
        break missingId;
      }

      id = R.id.ordersFilterDelivered;
      TextView ordersFilterDelivered = ViewBindings.findChildViewById(rootView, id);
      if (ordersFilterDelivered == null) {
        break missingId;
      }

      id = R.id.ordersFilterEmptyText;
      TextView ordersFilterEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (ordersFilterEmptyText == null) {
        break missingId;
      }

      id = R.id.ordersFilterFrame;
      FrameLayout ordersFilterFrame = ViewBindings.findChildViewById(rootView, id);
      if (ordersFilterFrame == null) {
        break missingId;
      }

      id = R.id.ordersFilterIndicator;
      View ordersFilterIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ordersFilterIndicator == null) {
        break missingId;
      }

      id = R.id.ordersHeroCard;
      FrameLayout ordersHeroCard = ViewBindings.findChildViewById(rootView, id);
      if (ordersHeroCard == null) {
        break missingId;
      }

      id = R.id.ordersHeroCount;
      TextView ordersHeroCount = ViewBindings.findChildViewById(rootView, id);
      if (ordersHeroCount == null) {
        break missingId;
      }

      id = R.id.ordersHeroEmoji;
      TextView ordersHeroEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ordersHeroEmoji == null) {
        break missingId;
      }

      id = R.id.ordersHeroLine;
      TextView ordersHeroLine = ViewBindings.findChildViewById(rootView, id);
      if (ordersHeroLine == null) {
        break missingId;
      }

      id = R.id.ordersRecyclerView;
      RecyclerView ordersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ordersRecyclerView == null) {
        break missingId;
      }

      id = R.id.ordersStatDelivered;
      TextView ordersStatDelivered = ViewBindings.findChildViewById(rootView, id);
      if (ordersStatDelivered == null) {
        break missingId;
      }

      id = R.id.ordersStatOnWay;
      TextView ordersStatOnWay = ViewBindings.findChildViewById(rootView, id);
      if (ordersStatOnWay == null) {
        break missingId;
      }

      id = R.id.ordersStatSpent;
      TextView ordersStatSpent = ViewBindings.findChildViewById(rootView, id);
      if (ordersStatSpent == null) {
        break missingId;
      }

      id = R.id.ordersTopArea;
      LinearLayout ordersTopArea = ViewBindings.findChildViewById(rootView, id);
      if (ordersTopArea == null) {
        break missingId;
      }

      // The include is found as a plain View first, so a missing include is reported under this id
      // in the same way as any other missing view.
      id = R.id.shimmerContainer;
      View shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }
      // Runs only after the include's root was found, so the nested binding is created last,
      // immediately before the outer binding.
      LayoutShimmerListBinding binding_shimmerContainer = LayoutShimmerListBinding.bind(shimmerContainer);

      // The cast requires the inflated root to be a ConstraintLayout.
      return new ActivityOrdersBinding((ConstraintLayout) rootView, backButton, emptyStateAnimation,
          emptyStateContainer, emptyStateText, header, ordersFilterActive, ordersFilterAll,
          ordersFilterClosed, ordersFilterDelivered, ordersFilterEmptyText, ordersFilterFrame,
          ordersFilterIndicator, ordersHeroCard, ordersHeroCount, ordersHeroEmoji, ordersHeroLine,
          ordersRecyclerView, ordersStatDelivered, ordersStatOnWay, ordersStatSpent, ordersTopArea,
          binding_shimmerContainer);
    }
    // Reached only through a break. id still holds the first failed lookup, and getResourceName
    // gives its package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
