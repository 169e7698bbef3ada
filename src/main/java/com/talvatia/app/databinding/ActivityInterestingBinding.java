/*
 * Binds a form layout with two text inputs, two option containers with their toggle texts, and
 * back, next and skip controls. inflate builds R.layout.activity_interesting and hands the root to
 * bind. bind resolves the nine child views in a fixed order before calling the private
 * constructor. Callers get either a fully populated binding or an exception, never a partial
 * result.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityInterestingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The EditText fields reference the live widgets, so reading their text gives what is typed at
   * that moment, not a snapshot taken at bind time.
   */
  @NonNull
  public final EditText ambitionInput;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout educationContainer;

  @NonNull
  public final TextView educationMoreToggle;

  @NonNull
  public final LinearLayout incomeContainer;

  @NonNull
  public final TextView incomeMoreToggle;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final EditText occupationInput;

  @NonNull
  public final TextView skipButton;

  /**
   * Private; only bind builds instances, after it has confirmed that each of the nine views is
   * present.
   */
  private ActivityInterestingBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText ambitionInput, @NonNull ImageView backButton,
      @NonNull LinearLayout educationContainer, @NonNull TextView educationMoreToggle,
      @NonNull LinearLayout incomeContainer, @NonNull TextView incomeMoreToggle,
      @NonNull TextView nextButton, @NonNull EditText occupationInput,
      @NonNull TextView skipButton) {
    this.rootView = rootView;
    this.ambitionInput = ambitionInput;
    this.backButton = backButton;
    this.educationContainer = educationContainer;
    this.educationMoreToggle = educationMoreToggle;
    this.incomeContainer = incomeContainer;
    this.incomeMoreToggle = incomeMoreToggle;
    this.nextButton = nextButton;
    this.occupationInput = occupationInput;
    this.skipButton = skipButton;
  }

  /**
   * Gives back the ConstraintLayout that bind cast from its argument, the same object on every
   * call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterestingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets attachToRoot false so it returns the layout root itself; a given parent only
   * supplies layout params until addView runs. A true flag with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static ActivityInterestingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_interesting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root from any source; only views beneath the root are searched, never the root
   * itself.
   */
  @NonNull
  public static ActivityInterestingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its id for the error below.
    int id;
    missingId: {
      id = R.id.ambitionInput;
      // The generic lookup result is cast at this assignment, so a view under this id that is not
      // an EditText throws ClassCastException here.
      EditText ambitionInput = ViewBindings.findChildViewById(rootView, id);
      if (ambitionInput == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.educationContainer;
      LinearLayout educationContainer = ViewBindings.findChildViewById(rootView, id);
      if (educationContainer == null) {
        break missingId;
      }

      id = R.id.educationMoreToggle;
      TextView educationMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (educationMoreToggle == null) {
        break missingId;
      }

      id = R.id.incomeContainer;
      LinearLayout incomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomeContainer == null) {
        break missingId;
      }

      id = R.id.incomeMoreToggle;
      TextView incomeMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (incomeMoreToggle == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // Lookups follow a fixed alphabetical order, so occupationInput is checked after nextButton.
      // If both occupationInput and skipButton are missing, occupationInput is the one named.
      id = R.id.occupationInput;
      EditText occupationInput = ViewBindings.findChildViewById(rootView, id);
      if (occupationInput == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if rootView is not a ConstraintLayout, even when
      // all nine children were found.
      return new ActivityInterestingBinding((ConstraintLayout) rootView, ambitionInput, backButton,
          educationContainer, educationMoreToggle, incomeContainer, incomeMoreToggle, nextButton,
          occupationInput, skipButton);
    }
    // The error carries the full resource name, e.g. com.talvatia.app:id/ambitionInput.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
