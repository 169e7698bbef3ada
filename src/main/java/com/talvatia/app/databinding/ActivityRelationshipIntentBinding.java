/*
 * Binds the views of the activity_relationship_intent layout to typed final fields. The inflate
 * overloads inflate that layout and pass its root to bind, or a caller runs bind on an existing
 * tree. bind checks ten ids in a fixed order and either constructs the binding or throws a
 * NullPointerException naming the first id it could not find.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityRelationshipIntentBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so this field holds that same view; a root of
   * another type ends in a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout interestedInContainer;

  @NonNull
  public final TextView interestedInMoreToggle;

  @NonNull
  public final LinearLayout maritalStatusContainer;

  @NonNull
  public final TextView maritalStatusMoreToggle;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final LinearLayout relationshipContainer;

  @NonNull
  public final TextView relationshipMoreToggle;

  /**
   * A NestedScrollView found by id below the root, separate from rootView; getRoot never returns
   * it.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView skipButton;

  /**
   * Reachable only from bind, after every lookup has produced a non-null view.
   */
  private ActivityRelationshipIntentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout interestedInContainer,
      @NonNull TextView interestedInMoreToggle, @NonNull LinearLayout maritalStatusContainer,
      @NonNull TextView maritalStatusMoreToggle, @NonNull TextView nextButton,
      @NonNull LinearLayout relationshipContainer, @NonNull TextView relationshipMoreToggle,
      @NonNull NestedScrollView scrollView, @NonNull TextView skipButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.interestedInContainer = interestedInContainer;
    this.interestedInMoreToggle = interestedInMoreToggle;
    this.maritalStatusContainer = maritalStatusContainer;
    this.maritalStatusMoreToggle = maritalStatusMoreToggle;
    this.nextButton = nextButton;
    this.relationshipContainer = relationshipContainer;
    this.relationshipMoreToggle = relationshipMoreToggle;
    this.scrollView = scrollView;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRelationshipIntentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRelationshipIntentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when a parent is given, so the call returns the
    // layout's root rather than parent, and the cast in bind sees the right view.
    View root = inflater.inflate(R.layout.activity_relationship_intent, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRelationshipIntentBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be named.
    int id;
    // Any break jumps straight to the error path, with id still holding the lookup that failed.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.interestedInContainer;
      LinearLayout interestedInContainer = ViewBindings.findChildViewById(rootView, id);
      if (interestedInContainer == null) {
        break missingId;
      }

      id = R.id.interestedInMoreToggle;
      TextView interestedInMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (interestedInMoreToggle == null) {
        break missingId;
      }

      id = R.id.maritalStatusContainer;
      LinearLayout maritalStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (maritalStatusContainer == null) {
        break missingId;
      }

      id = R.id.maritalStatusMoreToggle;
      TextView maritalStatusMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (maritalStatusMoreToggle == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.relationshipContainer;
      LinearLayout relationshipContainer = ViewBindings.findChildViewById(rootView, id);
      if (relationshipContainer == null) {
        break missingId;
      }

      id = R.id.relationshipMoreToggle;
      TextView relationshipMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (relationshipMoreToggle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Runs only if all ten views were found. The constructor takes several same-typed TextView
      // and LinearLayout parameters, so their order must match.
      return new ActivityRelationshipIntentBinding((ConstraintLayout) rootView, backButton,
          interestedInContainer, interestedInMoreToggle, maritalStatusContainer,
          maritalStatusMoreToggle, nextButton, relationshipContainer, relationshipMoreToggle,
          scrollView, skipButton);
    }
    // The message ends with the full resource name, e.g. "com.talvatia.app:id/nextButton".
    String missingId = rootView.getResources().getResourceName(id);
    // When several views are absent, the earliest in lookup order is named; missing both
    // backButton and skipButton reports backButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
