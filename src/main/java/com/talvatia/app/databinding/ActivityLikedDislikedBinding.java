/*
 * Binds the views of activity_liked_disliked to typed fields. inflate creates the layout detached
 * and hands its root to bind, which finds ten required children by id in a fixed order and stops
 * at the first one missing. Only when all ten are found is the root cast to ConstraintLayout and a
 * binding built, so a missing view is reported before a wrong root type. Fields are final and set
 * once by the private constructor.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talvatia.app.R;

/**
 * Non-null views of activity_liked_disliked: the tab slider, the list and its empty state.
 */
public final class ActivityLikedDislikedBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as ConstraintLayout, the type bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView dislikeTabLabel;

  /**
   * The layout must use LottieAnimationView or a subclass for this id, or bind throws
   * ClassCastException when assigning the lookup result.
   */
  @NonNull
  public final LottieAnimationView emptyStateAnimation;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final TextView likeTabLabel;

  @NonNull
  public final RecyclerView peopleRecyclerView;

  @NonNull
  public final TextView savedTabLabel;

  @NonNull
  public final FrameLayout sliderContainer;

  /**
   * Typed as plain View, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View sliderThumb;

  @NonNull
  public final TextView titleText;

  /**
   * Private: instances exist only through bind, with every argument already checked non-null.
   */
  private ActivityLikedDislikedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView dislikeTabLabel,
      @NonNull LottieAnimationView emptyStateAnimation, @NonNull TextView emptyStateText,
      @NonNull TextView likeTabLabel, @NonNull RecyclerView peopleRecyclerView,
      @NonNull TextView savedTabLabel, @NonNull FrameLayout sliderContainer,
      @NonNull View sliderThumb, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.dislikeTabLabel = dislikeTabLabel;
    this.emptyStateAnimation = emptyStateAnimation;
    this.emptyStateText = emptyStateText;
    this.likeTabLabel = likeTabLabel;
    this.peopleRecyclerView = peopleRecyclerView;
    this.savedTabLabel = savedTabLabel;
    this.sliderContainer = sliderContainer;
    this.sliderThumb = sliderThumb;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLikedDislikedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root keeps no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLikedDislikedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false, so the returned view is this layout's root; a given
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_liked_disliked, parent, false);
    // attachToParent true requires a non-null parent; bind runs whether or not the root was added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLikedDislikedBinding bind(@NonNull View rootView) {
    // Each break leaves id on the view that was not found, which the message below names.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Example: without dislikeTabLabel only backButton has been found, the break leaves id at
      // R.id.dislikeTabLabel, and the eight ids below are skipped.
      id = R.id.dislikeTabLabel;
      TextView dislikeTabLabel = ViewBindings.findChildViewById(rootView, id);
      if (dislikeTabLabel == null) {
        break missingId;
      }

      id = R.id.emptyStateAnimation;
      LottieAnimationView emptyStateAnimation = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateAnimation == null) {
        break missingId;
      }

      id = R.id.emptyStateText;
      TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = R.id.likeTabLabel;
      TextView likeTabLabel = ViewBindings.findChildViewById(rootView, id);
      if (likeTabLabel == null) {
        break missingId;
      }

      id = R.id.peopleRecyclerView;
      RecyclerView peopleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (peopleRecyclerView == null) {
        break missingId;
      }

      id = R.id.savedTabLabel;
      TextView savedTabLabel = ViewBindings.findChildViewById(rootView, id);
      if (savedTabLabel == null) {
        break missingId;
      }

      id = R.id.sliderContainer;
      FrameLayout sliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (sliderContainer == null) {
        break missingId;
      }

      id = R.id.sliderThumb;
      View sliderThumb = ViewBindings.findChildViewById(rootView, id);
      if (sliderThumb == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all ten lookups pass; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ActivityLikedDislikedBinding((ConstraintLayout) rootView, backButton,
          dislikeTabLabel, emptyStateAnimation, emptyStateText, likeTabLabel, peopleRecyclerView,
          savedTabLabel, sliderContainer, sliderThumb, titleText);
    }
    // The int id becomes its full resource name, such as one ending in id/dislikeTabLabel for the
    // case above.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a layout without a required view fails at bind time
    // instead of at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
