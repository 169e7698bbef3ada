/*
 * Binds the section header layout, whose root is itself the header TextView. bind performs no id
 * lookup: it rejects a null root, casts it, and exposes the same view both as getRoot and as
 * sectionHeaderText.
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
 * Plan section header; the root TextView is the header text.
 */
public final class ItemPlanSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sectionHeaderText;

  /**
   * Both arguments are the same TextView instance when built through bind.
   */
  private ItemPlanSectionHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView sectionHeaderText) {
    this.rootView = rootView;
    this.sectionHeaderText = sectionHeaderText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the header view itself, and parent is used only for layout
    // params.
    View root = inflater.inflate(R.layout.item_plan_section_header, parent, false);
    // A null parent here fails at addView, so attaching needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanSectionHeaderBinding bind(@NonNull View rootView) {
    // Null is rejected with a NullPointerException naming rootView before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a TextView.
    TextView sectionHeaderText = (TextView) rootView;

    return new ItemPlanSectionHeaderBinding((TextView) rootView, sectionHeaderText);
  }
}
