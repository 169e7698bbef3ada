/*
 * Binds the duration chip layout, whose root is itself the chip's TextView. Because bind needs no
 * id lookup, it only checks for null and casts the root, and the binding exposes that single view
 * both as getRoot and as durationChipText.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvatia.app.R;

/**
 * Duration chip; the root TextView is the chip's label.
 */
public final class ItemPlanDurationChipBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView durationChipText;

  /**
   * Both arguments are the same TextView instance when built through bind.
   */
  private ItemPlanDurationChipBinding(@NonNull TextView rootView,
      @NonNull TextView durationChipText) {
    this.rootView = rootView;
    this.durationChipText = durationChipText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanDurationChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanDurationChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the chip itself; parent, if given, only provides
    // layout params.
    View root = inflater.inflate(R.layout.item_plan_duration_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanDurationChipBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a TextView; no child is searched.
    TextView durationChipText = (TextView) rootView;

    return new ItemPlanDurationChipBinding((TextView) rootView, durationChipText);
  }
}
