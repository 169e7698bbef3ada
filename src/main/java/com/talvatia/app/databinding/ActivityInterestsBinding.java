/*
 * Binds a layout with hobby and pet option containers, their toggle texts, and back, next and skip
 * controls. inflate builds R.layout.activity_interests, then bind resolves all seven child views
 * in a fixed order and passes them to the private constructor. A missing id, or a root that is not
 * a ConstraintLayout, means no binding is returned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityInterestsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as the ConstraintLayout that bind cast from its argument.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout hobbiesContainer;

  @NonNull
  public final TextView hobbiesMoreToggle;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final LinearLayout petsContainer;

  @NonNull
  public final TextView petsMoreToggle;

  @NonNull
  public final TextView skipButton;

  /**
   * Private; it is reached only from bind, once every lookup has returned a non-null view.
   */
  private ActivityInterestsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout hobbiesContainer,
      @NonNull TextView hobbiesMoreToggle, @NonNull TextView nextButton,
      @NonNull LinearLayout petsContainer, @NonNull TextView petsMoreToggle,
      @NonNull TextView skipButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.hobbiesContainer = hobbiesContainer;
    this.hobbiesMoreToggle = hobbiesMoreToggle;
    this.nextButton = nextButton;
    this.petsContainer = petsContainer;
    this.petsMoreToggle = petsMoreToggle;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attaching, so the root gets no
   * layout params from a parent.
   */
  @NonNull
  public static ActivityInterestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the root is added to parent before bind runs, so a failing bind
   * leaves the root already added; a null parent throws at addView.
   */
  @NonNull
  public static ActivityInterestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_interests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only the views beneath rootView; the final cast needs rootView itself to be a
   * ConstraintLayout.
   */
  @NonNull
  public static ActivityInterestsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its id for the error below.
    int id;
    missingId: {
      // Checks stop at the first null; for example, with hobbiesContainer missing, the lookups for
      // the five views after it never run.
      id = R.id.backButton;
      // The lookup's generic result is cast here, so a view under this id that is not an ImageView
      // throws ClassCastException instead of being reported as missing.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.hobbiesContainer;
      LinearLayout hobbiesContainer = ViewBindings.findChildViewById(rootView, id);
      if (hobbiesContainer == null) {
        break missingId;
      }

      id = R.id.hobbiesMoreToggle;
      TextView hobbiesMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (hobbiesMoreToggle == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.petsContainer;
      LinearLayout petsContainer = ViewBindings.findChildViewById(rootView, id);
      if (petsContainer == null) {
        break missingId;
      }

      id = R.id.petsMoreToggle;
      TextView petsMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (petsMoreToggle == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // All seven views were found by this point; only the ConstraintLayout cast of the root can
      // still fail.
      return new ActivityInterestsBinding((ConstraintLayout) rootView, backButton, hobbiesContainer,
          hobbiesMoreToggle, nextButton, petsContainer, petsMoreToggle, skipButton);
    }
    // Only the first missing view is reported, e.g. com.talvatia.app:id/petsContainer when that
    // container is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
