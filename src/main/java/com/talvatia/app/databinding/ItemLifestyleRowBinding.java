/*
 * Wraps the item_lifestyle_row layout, whose binding holds no child views and exposes only its
 * LinearLayout root. Bind therefore does no lookups: it only checks the view it is given and casts
 * it.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvatia.app.R;

public final class ItemLifestyleRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemLifestyleRowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLifestyleRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLifestyleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_lifestyle_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLifestyleRowBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail on a bad root, and casting null does not throw.
    // Without this check, a null root would produce a binding whose getRoot() returns null. The
    // check makes it fail at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemLifestyleRowBinding((LinearLayout) rootView);
  }
}
