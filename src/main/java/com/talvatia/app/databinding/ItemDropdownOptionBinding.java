/*
 * Wraps the item_dropdown_option layout, whose root is a single TextView, so the binding holds
 * only that root and does no child lookups.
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

public final class ItemDropdownOptionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemDropdownOptionBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDropdownOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the TextView detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDropdownOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_dropdown_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDropdownOptionBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected explicitly, with a message
    // that is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is anything other than a TextView.
    return new ItemDropdownOptionBinding((TextView) rootView);
  }
}
