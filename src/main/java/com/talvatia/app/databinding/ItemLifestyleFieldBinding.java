/*
 * Gives typed access to the three views of the item_lifestyle_field layout: an icon, a label text
 * and a value text. Inflating passes the new root to bind, which finds the views in a fixed order
 * and stores them with the root in final fields. If any view is absent, bind throws a
 * NullPointerException carrying that view's resource name, so no partly filled binding is ever
 * returned.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ItemLifestyleFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fieldIcon;

  @NonNull
  public final TextView fieldLabel;

  @NonNull
  public final TextView fieldValue;

  private ItemLifestyleFieldBinding(@NonNull LinearLayout rootView, @NonNull ImageView fieldIcon,
      @NonNull TextView fieldLabel, @NonNull TextView fieldValue) {
    this.rootView = rootView;
    this.fieldIcon = fieldIcon;
    this.fieldLabel = fieldLabel;
    this.fieldValue = fieldValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLifestyleFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLifestyleFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root the parent's layout params
    // without adding it. The explicit addView below then attaches it once, only when asked. A true
    // attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.item_lifestyle_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLifestyleFieldBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order icon, label, value, and id is updated before each one. If both
    // label and value are absent, the message names only fieldLabel, because that is the first
    // lookup to fail.
    missingId: {
      id = R.id.fieldIcon;
      ImageView fieldIcon = ViewBindings.findChildViewById(rootView, id);
      if (fieldIcon == null) {
        break missingId;
      }

      id = R.id.fieldLabel;
      TextView fieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (fieldLabel == null) {
        break missingId;
      }

      id = R.id.fieldValue;
      TextView fieldValue = ViewBindings.findChildViewById(rootView, id);
      if (fieldValue == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException, even after all three children were found.
      return new ItemLifestyleFieldBinding((LinearLayout) rootView, fieldIcon, fieldLabel,
          fieldValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
