/*
 * Binds one price cell of the gold grid to typed view fields. inflate builds the tree from the
 * item_plan_gold_grid_cell layout, optionally attaches it, and passes the root to bind. bind looks
 * up four TextViews by id and uses the root LinearLayout itself as the content panel. The result
 * is that goldCellContent and getRoot return the same view.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

/**
 * Single price cell of the "Gold" grid: badge, duration, price and per-day
 * price. The root layout doubles as the cell's content panel.
 */
public final class ItemPlanGoldGridCellBinding implements ViewBinding {
  /**
   * Same object as goldCellContent when built through bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView goldCellBadgeText;

  /**
   * Aliases the root, so changes made through it, such as to background or padding, apply to the
   * whole cell.
   */
  @NonNull
  public final LinearLayout goldCellContent;

  @NonNull
  public final TextView goldCellDurationText;

  @NonNull
  public final TextView goldCellPerDayText;

  @NonNull
  public final TextView goldCellPriceText;

  private ItemPlanGoldGridCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView goldCellBadgeText, @NonNull LinearLayout goldCellContent,
      @NonNull TextView goldCellDurationText, @NonNull TextView goldCellPerDayText,
      @NonNull TextView goldCellPriceText) {
    this.rootView = rootView;
    this.goldCellBadgeText = goldCellBadgeText;
    this.goldCellContent = goldCellContent;
    this.goldCellDurationText = goldCellDurationText;
    this.goldCellPerDayText = goldCellPerDayText;
    this.goldCellPriceText = goldCellPriceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, leaving the cell detached.
   */
  @NonNull
  public static ItemPlanGoldGridCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanGoldGridCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the cell root; a given parent only shapes its layout params.
    View root = inflater.inflate(R.layout.item_plan_gold_grid_cell, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanGoldGridCellBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found.
    int id;
    missingId: {
      id = R.id.goldCellBadgeText;
      TextView goldCellBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (goldCellBadgeText == null) {
        break missingId;
      }

      // The content panel is the root itself; it is cast rather than searched, because
      // findChildViewById only looks below rootView and would not match the root's own id.
      LinearLayout goldCellContent = (LinearLayout) rootView;

      id = R.id.goldCellDurationText;
      TextView goldCellDurationText = ViewBindings.findChildViewById(rootView, id);
      if (goldCellDurationText == null) {
        break missingId;
      }

      id = R.id.goldCellPerDayText;
      // A null here means no descendant of rootView has this id.
      TextView goldCellPerDayText = ViewBindings.findChildViewById(rootView, id);
      if (goldCellPerDayText == null) {
        break missingId;
      }

      id = R.id.goldCellPriceText;
      TextView goldCellPriceText = ViewBindings.findChildViewById(rootView, id);
      if (goldCellPriceText == null) {
        break missingId;
      }

      // The root appears twice, once as the binding root and once as the content panel.
      return new ItemPlanGoldGridCellBinding((LinearLayout) rootView, goldCellBadgeText,
          goldCellContent, goldCellDurationText, goldCellPerDayText, goldCellPriceText);
    }
    // For example, a cell lacking goldCellPerDayText fails after the badge and duration lookups
    // and reports a name of the form package:id/goldCellPerDayText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
