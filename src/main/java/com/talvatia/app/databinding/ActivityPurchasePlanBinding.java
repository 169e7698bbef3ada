/*
 * Wraps the activity_purchase_plan layout, whose root view is itself the RecyclerView, so
 * plansRecyclerView and getRoot refer to the same object. bind does no id lookups; it only checks
 * for null and casts.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvatia.app.R;

public final class ActivityPurchasePlanBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView plansRecyclerView;

  private ActivityPurchasePlanBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView plansRecyclerView) {
    this.rootView = rootView;
    this.plansRecyclerView = plansRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchasePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchasePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_purchase_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchasePlanBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null argument at runtime, so this check fails early with the
    // parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is anything other than a RecyclerView, for
    // example a container wrapping the list.
    RecyclerView plansRecyclerView = (RecyclerView) rootView;

    // Both constructor arguments are the same object.
    return new ActivityPurchasePlanBinding((RecyclerView) rootView, plansRecyclerView);
  }
}
