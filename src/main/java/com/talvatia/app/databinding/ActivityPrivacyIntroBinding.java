/*
 * Binds the six required views of the activity_privacy_intro layout to final fields: acceptButton,
 * backButton, the badge frame, the points container, and the title and subtitle texts. Callers get
 * an instance from inflate, which builds the tree from the layout, or from bind on a root they
 * already have. bind throws a NullPointerException naming the first absent view.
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

public final class ActivityPrivacyIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView, so the layout's acceptButton may be a TextView or a subclass such as
   * Button; any other view type fails at bind's assignment with a ClassCastException.
   */
  @NonNull
  public final TextView acceptButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout privacyBadge;

  /**
   * Only the container is bound; any items inside it have no field here and must be reached
   * through this LinearLayout.
   */
  @NonNull
  public final LinearLayout privacyPoints;

  @NonNull
  public final TextView privacySubtitle;

  @NonNull
  public final TextView privacyTitle;

  private ActivityPrivacyIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView acceptButton, @NonNull ImageView backButton,
      @NonNull FrameLayout privacyBadge, @NonNull LinearLayout privacyPoints,
      @NonNull TextView privacySubtitle, @NonNull TextView privacyTitle) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.backButton = backButton;
    this.privacyBadge = privacyBadge;
    this.privacyPoints = privacyPoints;
    this.privacySubtitle = privacySubtitle;
    this.privacyTitle = privacyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root's own layout_ attributes are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy_intro, parent, false);
    // parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyIntroBinding bind(@NonNull View rootView) {
    int id;
    // Any break below skips the constructor call and reaches the throw with id set to the view
    // that was not found.
    missingId: {
      id = R.id.acceptButton;
      TextView acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.privacyBadge;
      FrameLayout privacyBadge = ViewBindings.findChildViewById(rootView, id);
      if (privacyBadge == null) {
        break missingId;
      }

      id = R.id.privacyPoints;
      LinearLayout privacyPoints = ViewBindings.findChildViewById(rootView, id);
      if (privacyPoints == null) {
        break missingId;
      }

      id = R.id.privacySubtitle;
      TextView privacySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (privacySubtitle == null) {
        break missingId;
      }

      id = R.id.privacyTitle;
      TextView privacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups returned views; the cast requires a ConstraintLayout
      // root.
      return new ActivityPrivacyIntroBinding((ConstraintLayout) rootView, acceptButton, backButton,
          privacyBadge, privacyPoints, privacySubtitle, privacyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
