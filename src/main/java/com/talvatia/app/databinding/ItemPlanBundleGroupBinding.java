/*
 * Binds the bundle plan card layout to typed view fields. inflate builds the tree from the
 * item_plan_bundle_group layout, optionally attaches it, and hands the root to bind. bind resolves
 * seven required children by id in a fixed order, stopping at the first missing one, and wraps
 * them with the FrameLayout root. The duration chips row and perks container are plain
 * LinearLayouts exposed so that other code can reach them through this binding.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

/**
 * "Bundle" plan card: name, price, duration chips row, perks, a choose button
 * and a "Most Popular" badge.
 */
public final class ItemPlanBundleGroupBinding implements ViewBinding {
  /**
   * Root of the inflated tree; getRoot returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button bundleGroupChooseButton;

  @NonNull
  public final LinearLayout bundleGroupContentPanel;

  @NonNull
  public final LinearLayout bundleGroupDurationChipsRow;

  @NonNull
  public final TextView bundleGroupMostPopularBadge;

  @NonNull
  public final TextView bundleGroupNameText;

  @NonNull
  public final LinearLayout bundleGroupPerksContainer;

  @NonNull
  public final TextView bundleGroupPriceText;

  private ItemPlanBundleGroupBinding(@NonNull FrameLayout rootView,
      @NonNull Button bundleGroupChooseButton, @NonNull LinearLayout bundleGroupContentPanel,
      @NonNull LinearLayout bundleGroupDurationChipsRow,
      @NonNull TextView bundleGroupMostPopularBadge, @NonNull TextView bundleGroupNameText,
      @NonNull LinearLayout bundleGroupPerksContainer, @NonNull TextView bundleGroupPriceText) {
    this.rootView = rootView;
    this.bundleGroupChooseButton = bundleGroupChooseButton;
    this.bundleGroupContentPanel = bundleGroupContentPanel;
    this.bundleGroupDurationChipsRow = bundleGroupDurationChipsRow;
    this.bundleGroupMostPopularBadge = bundleGroupMostPopularBadge;
    this.bundleGroupNameText = bundleGroupNameText;
    this.bundleGroupPerksContainer = bundleGroupPerksContainer;
    this.bundleGroupPriceText = bundleGroupPriceText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attach, so the root starts detached and
   * without container layout params.
   */
  @NonNull
  public static ItemPlanBundleGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanBundleGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the return value is the layout root; parent, when
    // present, only supplies layout params.
    View root = inflater.inflate(R.layout.item_plan_bundle_group, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanBundleGroupBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up; the labeled block exits with it still set when a
    // lookup fails.
    int id;
    missingId: {
      id = R.id.bundleGroupChooseButton;
      // Returns null when no descendant of rootView carries this id; rootView itself is not
      // matched.
      Button bundleGroupChooseButton = ViewBindings.findChildViewById(rootView, id);
      if (bundleGroupChooseButton == null) {
        break missingId;
      }

      id = R.id.bundleGroupContentPanel;
      LinearLayout bundleGroupContentPanel = ViewBindings.findChildViewById(rootView, id);
      if (bundleGroupContentPanel == null) {
        break missingId;
      }

      id = R.id.bundleGroupDurationChipsRow;
      // Found the same way as the other children; a layout without this row fails here, after the
      // button and content panel were already found.
      LinearLayout bundleGroupDurationChipsRow = ViewBindings.findChildViewById(rootView, id);
      if (bundleGroupDurationChipsRow == null) {
        break missingId;
      }

      id = R.id.bundleGroupMostPopularBadge;
      TextView bundleGroupMostPopularBadge = ViewBindings.findChildViewById(rootView, id);
      if (bundleGroupMostPopularBadge == null) {
        break missingId;
      }

      id = R.id.bundleGroupNameText;
      TextView bundleGroupNameText = ViewBindings.findChildViewById(rootView, id);
      if (bundleGroupNameText == null) {
        break missingId;
      }

      id = R.id.bundleGroupPerksContainer;
      LinearLayout bundleGroupPerksContainer = ViewBindings.findChildViewById(rootView, id);
      if (bundleGroupPerksContainer == null) {
        break missingId;
      }

      id = R.id.bundleGroupPriceText;
      TextView bundleGroupPriceText = ViewBindings.findChildViewById(rootView, id);
      if (bundleGroupPriceText == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the cast throws ClassCastException if the
      // layout root is not a FrameLayout.
      return new ItemPlanBundleGroupBinding((FrameLayout) rootView, bundleGroupChooseButton,
          bundleGroupContentPanel, bundleGroupDurationChipsRow, bundleGroupMostPopularBadge,
          bundleGroupNameText, bundleGroupPerksContainer, bundleGroupPriceText);
    }
    // If, say, only bundleGroupPriceText is missing, the six earlier lookups pass and the message
    // carries a name of the form package:id/bundleGroupPriceText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
