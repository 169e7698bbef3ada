/*
 * Binds the views of activity_location to typed fields, including the Material city text field and
 * its input layout as two separate lookups. inflate creates the layout and passes its root to
 * bind, which checks seven required children by id, stops at the first missing one and throws
 * naming it. Only a complete set reaches the private constructor, whose fields are final and never
 * reassigned.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * activity_location must have a FrameLayout root; the cast in bind depends on it.
 */
public final class ActivityLocationBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a FrameLayout, matching the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * cityInput and cityInputLayout are looked up by their own ids, so the layout needs both;
   * finding the layout does not supply the text view.
   */
  @NonNull
  public final MaterialAutoCompleteTextView cityInput;

  @NonNull
  public final TextInputLayout cityInputLayout;

  @NonNull
  public final TextView nextButton;

  /**
   * Typed as LinearLayout, so the view under this id must be one.
   */
  @NonNull
  public final LinearLayout useLocationButton;

  @NonNull
  public final ProgressBar useLocationProgress;

  @NonNull
  public final TextView useLocationText;

  /**
   * Private, so every instance comes from bind with all seven views non-null.
   */
  private ActivityLocationBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
      @NonNull MaterialAutoCompleteTextView cityInput, @NonNull TextInputLayout cityInputLayout,
      @NonNull TextView nextButton, @NonNull LinearLayout useLocationButton,
      @NonNull ProgressBar useLocationProgress, @NonNull TextView useLocationText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cityInput = cityInput;
    this.cityInputLayout = cityInputLayout;
    this.nextButton = nextButton;
    this.useLocationButton = useLocationButton;
    this.useLocationProgress = useLocationProgress;
    this.useLocationText = useLocationText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, giving a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. A given parent only shapes
    // layout params.
    View root = inflater.inflate(R.layout.activity_location, parent, false);
    // Requires a non-null parent when true; the root is added before bind, and bind does not
    // depend on whether it was.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationBinding bind(@NonNull View rootView) {
    // Kept outside the labelled block so the throw after it can read the id a break left behind.
    int id;
    // Lookups in a fixed order; the first null breaks out and the throw below reports that id.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cityInput;
      MaterialAutoCompleteTextView cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = R.id.cityInputLayout;
      TextInputLayout cityInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityInputLayout == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.useLocationButton;
      LinearLayout useLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (useLocationButton == null) {
        break missingId;
      }

      // Example: if useLocationProgress were absent, the five lookups above succeed, this returns
      // null and id stays R.id.useLocationProgress; useLocationText is then never looked up.
      id = R.id.useLocationProgress;
      ProgressBar useLocationProgress = ViewBindings.findChildViewById(rootView, id);
      if (useLocationProgress == null) {
        break missingId;
      }

      id = R.id.useLocationText;
      TextView useLocationText = ViewBindings.findChildViewById(rootView, id);
      if (useLocationText == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here.
      return new ActivityLocationBinding((FrameLayout) rootView, backButton, cityInput,
          cityInputLayout, nextButton, useLocationButton, useLocationProgress, useLocationText);
    }
    // Converts the int id into its package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
