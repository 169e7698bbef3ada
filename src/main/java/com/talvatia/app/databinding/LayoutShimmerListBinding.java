/*
 * Gives typed access to the layout_shimmer_list layout, which consists of a ShimmerFrameLayout at
 * its root. bind performs no id searches: it reuses the root as shimmerContainer, so a call on
 * shimmerContainer affects the same view that getRoot returns.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvatia.app.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class LayoutShimmerListBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  private LayoutShimmerListBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout shimmerContainer) {
    this.rootView = rootView;
    this.shimmerContainer = shimmerContainer;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShimmerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the root is added with
   * parent.addView after inflating.
   */
  @NonNull
  public static LayoutShimmerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_shimmer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShimmerListBinding bind(@NonNull View rootView) {
    // Annotations alone do not stop a null argument, so this check turns it into an immediate
    // NullPointerException labelled rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ShimmerFrameLayout shimmerContainer = (ShimmerFrameLayout) rootView;

    return new LayoutShimmerListBinding((ShimmerFrameLayout) rootView, shimmerContainer);
  }
}
