/*
 * Wraps the onboarding progress layout so callers get its three child views as typed fields
 * instead of looking each one up. Both inflate overloads build the layout and then pass its root
 * to bind. bind finds each child by ID and returns a binding that holds the root as a
 * LinearLayout.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ViewOnboardingProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View onboardingProgressFill;

  @NonNull
  public final TextView onboardingProgressLabel;

  @NonNull
  public final FrameLayout onboardingProgressTrackFrame;

  private ViewOnboardingProgressBinding(@NonNull LinearLayout rootView,
      @NonNull View onboardingProgressFill, @NonNull TextView onboardingProgressLabel,
      @NonNull FrameLayout onboardingProgressTrackFrame) {
    this.rootView = rootView;
    this.onboardingProgressFill = onboardingProgressFill;
    this.onboardingProgressLabel = onboardingProgressLabel;
    this.onboardingProgressTrackFrame = onboardingProgressTrackFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnboardingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnboardingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so bind gets the layout's
    // own root rather than the parent. When attachToParent is true, parent must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.view_onboarding_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnboardingProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching. A break out of this labeled block leaves id naming the
    // first child not found, checked in the order fill, label, track frame.
    missingId: {
      id = R.id.onboardingProgressFill;
      View onboardingProgressFill = ViewBindings.findChildViewById(rootView, id);
      if (onboardingProgressFill == null) {
        break missingId;
      }

      id = R.id.onboardingProgressLabel;
      TextView onboardingProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (onboardingProgressLabel == null) {
        break missingId;
      }

      id = R.id.onboardingProgressTrackFrame;
      FrameLayout onboardingProgressTrackFrame = ViewBindings.findChildViewById(rootView, id);
      if (onboardingProgressTrackFrame == null) {
        break missingId;
      }

      // The cast assumes the given root is a LinearLayout. Any other view type throws
      // ClassCastException.
      return new ViewOnboardingProgressBinding((LinearLayout) rootView, onboardingProgressFill,
          onboardingProgressLabel, onboardingProgressTrackFrame);
    }
    // The missing ID is turned into its resource name so the exception message shows which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
