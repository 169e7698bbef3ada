/*
 * Wraps the item_dropdown_option_location layout, whose entire tree is one TextView. bind
 * therefore only checks for null and casts; there are no child views to find.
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

public final class ItemDropdownOptionLocationBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemDropdownOptionLocationBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDropdownOptionLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attachment, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDropdownOptionLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the TextView itself; a true flag then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.item_dropdown_option_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDropdownOptionLocationBinding bind(@NonNull View rootView) {
    // A null root fails immediately with a NullPointerException naming the parameter, before the
    // cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemDropdownOptionLocationBinding((TextView) rootView);
  }
}
