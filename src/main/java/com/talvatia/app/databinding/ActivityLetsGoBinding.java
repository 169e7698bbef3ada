package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

/**
 * activity_lets_go must have a FrameLayout root; the cast in bind depends on it.
 */
public final class ActivityLetsGoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView letsGoButton;

  private ActivityLetsGoBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView letsGoButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.letsGoButton = letsGoButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLetsGoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLetsGoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. A given parent only shapes
    // layout params.
    View root = inflater.inflate(R.layout.activity_lets_go, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLetsGoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups in a fixed order; the first null breaks out and the throw below reports that id.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.letsGoButton;
      TextView letsGoButton = ViewBindings.findChildViewById(rootView, id);
      if (letsGoButton == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here.
      return new ActivityLetsGoBinding((FrameLayout) rootView, backButton, letsGoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
