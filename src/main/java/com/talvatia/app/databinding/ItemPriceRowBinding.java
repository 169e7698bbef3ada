/*
 * Binds one label-and-value price row to typed view fields. inflate builds it from the
 * item_price_row layout, optionally attaches it, and passes the root to bind. bind finds both
 * TextViews by id in order and builds the binding only when both exist; otherwise it throws,
 * naming the first missing id.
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
 * Price row: label + value.
 */
public final class ItemPriceRowBinding implements ViewBinding {
  /**
   * Row root, exposed by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView priceRowLabel;

  @NonNull
  public final TextView priceRowValue;

  private ItemPriceRowBinding(@NonNull LinearLayout rootView, @NonNull TextView priceRowLabel,
      @NonNull TextView priceRowValue) {
    this.rootView = rootView;
    this.priceRowLabel = priceRowLabel;
    this.priceRowValue = priceRowValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the row is returned detached.
   */
  @NonNull
  public static ItemPriceRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPriceRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the row root is returned; a given parent only sets
    // layout params.
    View root = inflater.inflate(R.layout.item_price_row, parent, false);
    // A true flag needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPriceRowBinding bind(@NonNull View rootView) {
    // Holds the last id looked up, which the error path turns into a resource name.
    int id;
    missingId: {
      id = R.id.priceRowLabel;
      // Null when no descendant of rootView has this id; the root itself is not checked.
      TextView priceRowLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceRowLabel == null) {
        break missingId;
      }

      id = R.id.priceRowValue;
      TextView priceRowValue = ViewBindings.findChildViewById(rootView, id);
      if (priceRowValue == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemPriceRowBinding((LinearLayout) rootView, priceRowLabel, priceRowValue);
    }
    // If the label exists but the value does not, id holds R.id.priceRowValue and the message ends
    // with a name of the form package:id/priceRowValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
