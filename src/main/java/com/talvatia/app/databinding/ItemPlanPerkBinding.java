/*
 * Binds one perk row to typed view fields. inflate builds it from the item_plan_perk layout,
 * optionally attaches it, and hands the root to bind. With only one child to find, bind checks it
 * directly and throws at once if it is missing.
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
 * Single perk row inside a plan card.
 */
public final class ItemPlanPerkBinding implements ViewBinding {
  /**
   * Row root, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView perkText;

  private ItemPlanPerkBinding(@NonNull LinearLayout rootView, @NonNull TextView perkText) {
    this.rootView = rootView;
    this.perkText = perkText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach, so the row is returned detached.
   */
  @NonNull
  public static ItemPlanPerkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanPerkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the return value is the row root, and parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.item_plan_perk, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanPerkBinding bind(@NonNull View rootView) {
    int id = R.id.perkText;
    // Searches only below the row root, returning null if no descendant has this id.
    TextView perkText = ViewBindings.findChildViewById(rootView, id);
    if (perkText == null) {
      // The message ends with a name of the form package:id/perkText.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new ItemPlanPerkBinding((LinearLayout) rootView, perkText);
  }
}
