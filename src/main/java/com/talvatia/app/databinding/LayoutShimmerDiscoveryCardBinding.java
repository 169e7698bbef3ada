/*
 * Wraps the layout_shimmer_discovery_card layout, whose root is itself the ShimmerFrameLayout.
 * inflate creates the tree and bind wraps the root without any child lookups, so both stored
 * references point to the same object.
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

public final class LayoutShimmerDiscoveryCardBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout discoveryShimmer;

  /**
   * rootView and discoveryShimmer receive the same instance from bind, so getRoot and the field
   * are interchangeable.
   */
  private LayoutShimmerDiscoveryCardBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout discoveryShimmer) {
    this.rootView = rootView;
    this.discoveryShimmer = discoveryShimmer;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShimmerDiscoveryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShimmerDiscoveryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_shimmer_discovery_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShimmerDiscoveryCardBinding bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail with a message naming rootView, since the
    // @NonNull annotation is not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any other view type.
    ShimmerFrameLayout discoveryShimmer = (ShimmerFrameLayout) rootView;

    return new LayoutShimmerDiscoveryCardBinding((ShimmerFrameLayout) rootView, discoveryShimmer);
  }
}
