/*
 * Holds fixed references to the views of the activity_verify_profile layout so a screen can reach
 * them without repeated lookups. Both inflate methods end in bind, and a caller holding an already
 * inflated root may call bind directly. bind resolves seventeen child views by id in a fixed order
 * and constructs the binding only when every one is found; otherwise it throws, naming the first
 * id that could not be resolved. Each reference is final and assigned once in the private
 * constructor, so a binding never points at a different view later.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.StatusBadgeView;
import com.google.android.material.card.MaterialCardView;

public final class ActivityVerifyProfileBinding implements ViewBinding {
  /**
   * The layout root stays private and is exposed through getRoot, whose return type is narrowed to
   * ConstraintLayout so callers can use it without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView cameraCard;

  @NonNull
  public final LinearLayout captureGroup;

  @NonNull
  public final TextView confirmButton;

  /**
   * Typed as the app's own StatusBadgeView, so the view in the layout under this id must be of
   * that class for the assignment in bind to succeed.
   */
  @NonNull
  public final StatusBadgeView doneBadge;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final LinearLayout doneGroup;

  @NonNull
  public final FrameLayout heroCard;

  @NonNull
  public final MaterialCardView photoCard;

  @NonNull
  public final LinearLayout previewActions;

  @NonNull
  public final LinearLayout previewGroup;

  @NonNull
  public final ConstraintLayout progressOverlay;

  @NonNull
  public final TextView retryButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageView selfiePreview;

  @NonNull
  public final LinearLayout toolbar;

  /**
   * Private so that only bind can create an instance, and bind calls it only after all lookups
   * returned non-null views, which keeps every field non-null.
   */
  private ActivityVerifyProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout bottomBar,
      @NonNull TextView cameraCard, @NonNull LinearLayout captureGroup,
      @NonNull TextView confirmButton, @NonNull StatusBadgeView doneBadge,
      @NonNull TextView doneButton, @NonNull LinearLayout doneGroup,
      @NonNull FrameLayout heroCard, @NonNull MaterialCardView photoCard,
      @NonNull LinearLayout previewActions, @NonNull LinearLayout previewGroup,
      @NonNull ConstraintLayout progressOverlay, @NonNull TextView retryButton,
      @NonNull NestedScrollView scrollView, @NonNull ImageView selfiePreview,
      @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomBar = bottomBar;
    this.cameraCard = cameraCard;
    this.captureGroup = captureGroup;
    this.confirmButton = confirmButton;
    this.doneBadge = doneBadge;
    this.doneButton = doneButton;
    this.doneGroup = doneGroup;
    this.heroCard = heroCard;
    this.photoCard = photoCard;
    this.previewActions = previewActions;
    this.previewGroup = previewGroup;
    this.progressOverlay = progressOverlay;
    this.retryButton = retryButton;
    this.scrollView = scrollView;
    this.selfiePreview = selfiePreview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent; a non-null parent only supplies layout params here. Attaching is done by hand below,
    // which keeps bind receiving the root in both cases.
    View root = inflater.inflate(R.layout.activity_verify_profile, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id into id before searching, so a break leaves id holding the first id
    // that was not found and control drops to the throw after the block. Example: if the layout
    // lacked cameraCard, backButton and bottomBar resolve, id becomes R.id.cameraCard, its check
    // breaks, and the message names that resource.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.cameraCard;
      TextView cameraCard = ViewBindings.findChildViewById(rootView, id);
      if (cameraCard == null) {
        break missingId;
      }

      id = R.id.captureGroup;
      LinearLayout captureGroup = ViewBindings.findChildViewById(rootView, id);
      if (captureGroup == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.doneBadge;
      StatusBadgeView doneBadge = ViewBindings.findChildViewById(rootView, id);
      if (doneBadge == null) {
        break missingId;
      }

      id = R.id.doneButton;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.doneGroup;
      LinearLayout doneGroup = ViewBindings.findChildViewById(rootView, id);
      if (doneGroup == null) {
        break missingId;
      }

      id = R.id.heroCard;
      FrameLayout heroCard = ViewBindings.findChildViewById(rootView, id);
      if (heroCard == null) {
        break missingId;
      }

      id = R.id.photoCard;
      MaterialCardView photoCard = ViewBindings.findChildViewById(rootView, id);
      if (photoCard == null) {
        break missingId;
      }

      id = R.id.previewActions;
      LinearLayout previewActions = ViewBindings.findChildViewById(rootView, id);
      if (previewActions == null) {
        break missingId;
      }

      id = R.id.previewGroup;
      LinearLayout previewGroup = ViewBindings.findChildViewById(rootView, id);
      if (previewGroup == null) {
        break missingId;
      }

      id = R.id.progressOverlay;
      ConstraintLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.retryButton;
      TextView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.selfiePreview;
      ImageView selfiePreview = ViewBindings.findChildViewById(rootView, id);
      if (selfiePreview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast requires the root passed in to
      // be a ConstraintLayout, and any other root type throws ClassCastException here.
      return new ActivityVerifyProfileBinding((ConstraintLayout) rootView, backButton, bottomBar,
          cameraCard, captureGroup, confirmButton, doneBadge, doneButton, doneGroup, heroCard,
          photoCard, previewActions, previewGroup, progressOverlay, retryButton, scrollView,
          selfiePreview, toolbar);
    }
    // getResourceName turns the numeric id into its full resource name, so the failure names the
    // missing view in readable form instead of as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
