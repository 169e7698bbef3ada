/*
 * Binds the FAQ screen layout. inflate produces the root and passes it to bind, which looks up the
 * back button, the body text and the GradientArcLoadingView in that order and returns a binding
 * only when all are present. The first absent view stops binding with a NullPointerException
 * naming its resource id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.GradientArcLoadingView;

/**
 * Non-null views of activity_faq, set only through bind after every lookup succeeds.
 */
public final class ActivityFaqBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, so callers can use it without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView faqBody;

  @NonNull
  public final GradientArcLoadingView faqLoading;

  private ActivityFaqBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView faqBody, @NonNull GradientArcLoadingView faqLoading) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.faqBody = faqBody;
    this.faqLoading = faqLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps root as the layout root. With attachToParent true, the parent
    // must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaqBinding bind(@NonNull View rootView) {
    // Each break leaves id on the view that was not found, which the message below names.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.faqBody;
      TextView faqBody = ViewBindings.findChildViewById(rootView, id);
      if (faqBody == null) {
        break missingId;
      }

      id = R.id.faqLoading;
      GradientArcLoadingView faqLoading = ViewBindings.findChildViewById(rootView, id);
      if (faqLoading == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and runs only after faqLoading is found.
      return new ActivityFaqBinding((ConstraintLayout) rootView, backButton, faqBody, faqLoading);
    }
    // The name is resolved through the resources of the root view's own context.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
