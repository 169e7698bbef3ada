/*
 * Binds the views of activity_visitors to typed fields. inflate builds the layout without
 * attaching it and passes the root to bind, which finds seven required children by id in order and
 * throws naming the first missing one. With all seven found, the root is cast to ConstraintLayout
 * and handed, with the views, to the private constructor, which only stores them in final fields.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.talvatia.app.R;
import com.talvatia.app.util.GradientArcLoadingView;

/**
 * Non-null views of activity_visitors: the visitor list, its empty state, the locked notice and the loader.
 */
public final class ActivityVisitorsBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final TextView lockedText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialButton unlockButton;

  /**
   * Typed as the app's GradientArcLoadingView, so the layout must use that class under this id or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GradientArcLoadingView visitorsLoading;

  @NonNull
  public final RecyclerView visitorsRecyclerView;

  /**
   * Private: a binding exists only once bind has found every view.
   */
  private ActivityVisitorsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView emptyStateText,
      @NonNull TextView lockedText, @NonNull TextView titleText,
      @NonNull MaterialButton unlockButton, @NonNull GradientArcLoadingView visitorsLoading,
      @NonNull RecyclerView visitorsRecyclerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyStateText = emptyStateText;
    this.lockedText = lockedText;
    this.titleText = titleText;
    this.unlockButton = unlockButton;
    this.visitorsLoading = visitorsLoading;
    this.visitorsRecyclerView = visitorsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVisitorsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the inflated root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVisitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so the inflater returns this layout's root; a given parent only
    // supplies its layout params.
    View root = inflater.inflate(R.layout.activity_visitors, parent, false);
    // Requires a non-null parent when true; bind runs either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVisitorsBinding bind(@NonNull View rootView) {
    // Each break leaves id on the view that was not found, which the message below names.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyStateText;
      TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = R.id.lockedText;
      TextView lockedText = ViewBindings.findChildViewById(rootView, id);
      if (lockedText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Example: a layout without unlockButton passes the four lookups above, breaks here with id
      // at R.id.unlockButton, and never checks visitorsLoading or visitorsRecyclerView.
      id = R.id.unlockButton;
      MaterialButton unlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      id = R.id.visitorsLoading;
      GradientArcLoadingView visitorsLoading = ViewBindings.findChildViewById(rootView, id);
      if (visitorsLoading == null) {
        break missingId;
      }

      id = R.id.visitorsRecyclerView;
      RecyclerView visitorsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (visitorsRecyclerView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; a root of another type throws
      // ClassCastException here, after the missing-view checks.
      return new ActivityVisitorsBinding((ConstraintLayout) rootView, backButton, emptyStateText,
          lockedText, titleText, unlockButton, visitorsLoading, visitorsRecyclerView);
    }
    // getResourceName gives the full package:id/entry name so the message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
