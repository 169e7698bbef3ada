/*
 * Binds the gold plan card layout to typed view fields. inflate builds the tree from the
 * item_plan_gold_grid layout, optionally attaches it, and passes the root to bind. bind finds the
 * choose button, perks container, rows container and title by id, and builds the binding around
 * the LinearLayout root only if all four are present.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

/**
 * "Gold" plan card: title, a container for the pricing grid rows, perks and a
 * choose button.
 */
public final class ItemPlanGoldGridBinding implements ViewBinding {
  /**
   * Root of the card, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button goldGridChooseButton;

  @NonNull
  public final LinearLayout goldGridPerksContainer;

  /**
   * Container that other code can reach through this binding to add the grid's rows.
   */
  @NonNull
  public final LinearLayout goldGridRowsContainer;

  @NonNull
  public final TextView goldGridTitleText;

  private ItemPlanGoldGridBinding(@NonNull LinearLayout rootView,
      @NonNull Button goldGridChooseButton, @NonNull LinearLayout goldGridPerksContainer,
      @NonNull LinearLayout goldGridRowsContainer, @NonNull TextView goldGridTitleText) {
    this.rootView = rootView;
    this.goldGridChooseButton = goldGridChooseButton;
    this.goldGridPerksContainer = goldGridPerksContainer;
    this.goldGridRowsContainer = goldGridRowsContainer;
    this.goldGridTitleText = goldGridTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the card comes back detached.
   */
  @NonNull
  public static ItemPlanGoldGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanGoldGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; with a parent it only derives layout params, and the
    // return value stays the card's root.
    View root = inflater.inflate(R.layout.item_plan_gold_grid, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanGoldGridBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, so the error after a break names the first missing view.
    int id;
    missingId: {
      id = R.id.goldGridChooseButton;
      // Searches the descendants of rootView; a null result means the id is absent below the root.
      Button goldGridChooseButton = ViewBindings.findChildViewById(rootView, id);
      if (goldGridChooseButton == null) {
        break missingId;
      }

      id = R.id.goldGridPerksContainer;
      LinearLayout goldGridPerksContainer = ViewBindings.findChildViewById(rootView, id);
      if (goldGridPerksContainer == null) {
        break missingId;
      }

      id = R.id.goldGridRowsContainer;
      LinearLayout goldGridRowsContainer = ViewBindings.findChildViewById(rootView, id);
      if (goldGridRowsContainer == null) {
        break missingId;
      }

      id = R.id.goldGridTitleText;
      TextView goldGridTitleText = ViewBindings.findChildViewById(rootView, id);
      if (goldGridTitleText == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout, or it throws ClassCastException.
      return new ItemPlanGoldGridBinding((LinearLayout) rootView, goldGridChooseButton,
          goldGridPerksContainer, goldGridRowsContainer, goldGridTitleText);
    }
    // For example, a layout without goldGridTitleText passes the first three lookups and fails
    // here with a name of the form package:id/goldGridTitleText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
