/*
 * Binds the plan card layout to typed view fields. inflate builds the view tree from the item_plan
 * layout, adds it to a parent if asked, and passes the root to bind. bind looks up each of the
 * seven required children by id and only then builds the immutable binding, so a missing view or a
 * root that is not a FrameLayout throws before any binding exists.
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
 * One plan card: name, duration, price, perks, a buy button and a
 * "Most Popular" badge.
 */
public final class ItemPlanBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot with its concrete FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buyPlanButton;

  @NonNull
  public final TextView mostPopularBadge;

  @NonNull
  public final LinearLayout perksContainer;

  @NonNull
  public final LinearLayout planContentPanel;

  @NonNull
  public final TextView planDurationText;

  @NonNull
  public final TextView planNameText;

  @NonNull
  public final TextView planPriceText;

  private ItemPlanBinding(@NonNull FrameLayout rootView, @NonNull Button buyPlanButton,
      @NonNull TextView mostPopularBadge, @NonNull LinearLayout perksContainer,
      @NonNull LinearLayout planContentPanel, @NonNull TextView planDurationText,
      @NonNull TextView planNameText, @NonNull TextView planPriceText) {
    this.rootView = rootView;
    this.buyPlanButton = buyPlanButton;
    this.mostPopularBadge = mostPopularBadge;
    this.perksContainer = perksContainer;
    this.planContentPanel = planContentPanel;
    this.planDurationText = planDurationText;
    this.planNameText = planNameText;
    this.planPriceText = planPriceText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static ItemPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so that it only uses parent to build layout params and returns the
    // layout's own root rather than the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_plan, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the first view found
    // missing in lookup order.
    int id;
    missingId: {
      id = R.id.buyPlanButton;
      // findChildViewById searches only the descendants of rootView, not rootView itself, and
      // returns null when none has the id.
      Button buyPlanButton = ViewBindings.findChildViewById(rootView, id);
      if (buyPlanButton == null) {
        break missingId;
      }

      id = R.id.mostPopularBadge;
      TextView mostPopularBadge = ViewBindings.findChildViewById(rootView, id);
      if (mostPopularBadge == null) {
        break missingId;
      }

      id = R.id.perksContainer;
      LinearLayout perksContainer = ViewBindings.findChildViewById(rootView, id);
      if (perksContainer == null) {
        break missingId;
      }

      id = R.id.planContentPanel;
      LinearLayout planContentPanel = ViewBindings.findChildViewById(rootView, id);
      if (planContentPanel == null) {
        break missingId;
      }

      id = R.id.planDurationText;
      TextView planDurationText = ViewBindings.findChildViewById(rootView, id);
      if (planDurationText == null) {
        break missingId;
      }

      id = R.id.planNameText;
      TextView planNameText = ViewBindings.findChildViewById(rootView, id);
      if (planNameText == null) {
        break missingId;
      }

      id = R.id.planPriceText;
      TextView planPriceText = ViewBindings.findChildViewById(rootView, id);
      if (planPriceText == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast requires the layout root to be a
      // FrameLayout.
      return new ItemPlanBinding((FrameLayout) rootView, buyPlanButton, mostPopularBadge,
          perksContainer, planContentPanel, planDurationText, planNameText, planPriceText);
    }
    // For example, if planContentPanel is absent, id still holds R.id.planContentPanel and the
    // message ends with a name of the form package:id/planContentPanel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
