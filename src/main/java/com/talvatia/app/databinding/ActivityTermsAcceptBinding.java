/*
 * Binds the views of the terms acceptance screen, from the activity_terms_accept layout, into one
 * object of public final fields. inflate builds the tree and passes its root to bind. bind finds
 * each of the eight child views by id, in field order, and either returns a fully filled instance
 * or throws. The private constructor is reached only from bind, so every instance has all of its
 * fields set.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityTermsAcceptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Typed as TextView, so the view the layout gives this id must be a TextView or a subclass, or
   * the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final TextView termsAcceptButton;

  @NonNull
  public final FrameLayout termsBadge;

  @NonNull
  public final TextView termsDeclineButton;

  /**
   * A LinearLayout container, so callers can add or read child rows through it. bind checks only
   * that it exists, not what it holds.
   */
  @NonNull
  public final LinearLayout termsPoints;

  @NonNull
  public final TextView termsReadFullLink;

  @NonNull
  public final TextView termsSubtitle;

  @NonNull
  public final TextView termsTitle;

  private ActivityTermsAcceptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView termsAcceptButton,
      @NonNull FrameLayout termsBadge, @NonNull TextView termsDeclineButton,
      @NonNull LinearLayout termsPoints, @NonNull TextView termsReadFullLink,
      @NonNull TextView termsSubtitle, @NonNull TextView termsTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.termsAcceptButton = termsAcceptButton;
    this.termsBadge = termsBadge;
    this.termsDeclineButton = termsDeclineButton;
    this.termsPoints = termsPoints;
    this.termsReadFullLink = termsReadFullLink;
    this.termsSubtitle = termsSubtitle;
    this.termsTitle = termsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsAcceptBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root carries no parent layout params and stays detached
    // until the caller sets it as content or adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsAcceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. The root is added to it afterwards
    // only if attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.activity_terms_accept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsAcceptBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup skip the constructor call and reach the throw with
    // id still set to the view that was not found. For example, a layout without termsPoints fails
    // after the four earlier views are found, with id equal to R.id.termsPoints.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.termsAcceptButton;
      TextView termsAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (termsAcceptButton == null) {
        break missingId;
      }

      id = R.id.termsBadge;
      FrameLayout termsBadge = ViewBindings.findChildViewById(rootView, id);
      if (termsBadge == null) {
        break missingId;
      }

      id = R.id.termsDeclineButton;
      TextView termsDeclineButton = ViewBindings.findChildViewById(rootView, id);
      if (termsDeclineButton == null) {
        break missingId;
      }

      id = R.id.termsPoints;
      LinearLayout termsPoints = ViewBindings.findChildViewById(rootView, id);
      if (termsPoints == null) {
        break missingId;
      }

      id = R.id.termsReadFullLink;
      TextView termsReadFullLink = ViewBindings.findChildViewById(rootView, id);
      if (termsReadFullLink == null) {
        break missingId;
      }

      id = R.id.termsSubtitle;
      TextView termsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (termsSubtitle == null) {
        break missingId;
      }

      id = R.id.termsTitle;
      TextView termsTitle = ViewBindings.findChildViewById(rootView, id);
      if (termsTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all the child lookups have passed.
      return new ActivityTermsAcceptBinding((ConstraintLayout) rootView, backButton,
          termsAcceptButton, termsBadge, termsDeclineButton, termsPoints, termsReadFullLink,
          termsSubtitle, termsTitle);
    }
    // Turns the numeric id into a name like "com.talvatia.app:id/termsTitle" for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
