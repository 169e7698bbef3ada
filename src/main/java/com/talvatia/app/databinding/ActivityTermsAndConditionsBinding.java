/*
 * Gives typed access to the views of the terms and conditions screen, built from the
 * activity_terms_and_conditions layout. inflate creates the tree and passes its root to bind. bind
 * finds the back button, body text, loading view, toolbar and divider by id, and throws if any of
 * them is absent. The resulting object keeps those five views and the root for as long as the
 * binding is held.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.GradientArcLoadingView;

public final class ActivityTermsAndConditionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView termsBody;

  /**
   * A GradientArcLoadingView from the app's util package. bind requires the layout's termsLoading
   * view to be that type or a subclass.
   */
  @NonNull
  public final GradientArcLoadingView termsLoading;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarDivider;

  private ActivityTermsAndConditionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView termsBody,
      @NonNull GradientArcLoadingView termsLoading, @NonNull Toolbar toolbar,
      @NonNull View toolbarDivider) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.termsBody = termsBody;
    this.termsLoading = termsLoading;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. Attaching is done separately below, and only a
    // non-null parent can take the root.
    View root = inflater.inflate(R.layout.activity_terms_and_conditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsAndConditionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and the first null leaves the block. A screen missing both
    // termsBody and toolbar therefore reports only termsBody.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.termsBody;
      TextView termsBody = ViewBindings.findChildViewById(rootView, id);
      if (termsBody == null) {
        break missingId;
      }

      id = R.id.termsLoading;
      GradientArcLoadingView termsLoading = ViewBindings.findChildViewById(rootView, id);
      if (termsLoading == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarDivider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      return new ActivityTermsAndConditionsBinding((ConstraintLayout) rootView, backButton, termsBody,
          termsLoading, toolbar, toolbarDivider);
    }
    // Resolves id, which holds the last lookup attempted, to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
