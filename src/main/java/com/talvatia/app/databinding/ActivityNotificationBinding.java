/*
 * Binds the notification screen layout to typed view fields. inflate builds the view tree from
 * R.layout.activity_notification and passes its root to bind. bind looks up seven child views by
 * id in a fixed order, then either builds the binding or throws with the name of the first missing
 * id. Every field is final and set once by the private constructor, and callers can get an
 * instance only through inflate or bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talvatia.app.R;

public final class ActivityNotificationBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. bind casts the passed view to ConstraintLayout, so a
   * root of any other class fails with ClassCastException once all seven lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LottieAnimationView emptyStateAnimation;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final FrameLayout notificationFilterFrame;

  @NonNull
  public final RecyclerView notificationRecyclerView;

  @NonNull
  public final TextView readAllButton;

  private ActivityNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LottieAnimationView emptyStateAnimation,
      @NonNull TextView emptyStateText, @NonNull LinearLayout header,
      @NonNull FrameLayout notificationFilterFrame, @NonNull RecyclerView notificationRecyclerView,
      @NonNull TextView readAllButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyStateAnimation = emptyStateAnimation;
    this.emptyStateText = emptyStateText;
    this.header = header;
    this.notificationFilterFrame = notificationFilterFrame;
    this.notificationRecyclerView = notificationRecyclerView;
    this.readAllButton = readAllButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root rather than the
    // parent. A given parent only supplies layout params, and attaching is done below.
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null result breaks out with id still holding the failed lookup, so only the first missing
    // view is reported. If header and readAllButton were both absent, the lookups stop at header
    // and the message names header.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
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

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.notificationFilterFrame;
      FrameLayout notificationFilterFrame = ViewBindings.findChildViewById(rootView, id);
      if (notificationFilterFrame == null) {
        break missingId;
      }

      id = R.id.notificationRecyclerView;
      RecyclerView notificationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecyclerView == null) {
        break missingId;
      }

      id = R.id.readAllButton;
      TextView readAllButton = ViewBindings.findChildViewById(rootView, id);
      if (readAllButton == null) {
        break missingId;
      }

      return new ActivityNotificationBinding((ConstraintLayout) rootView, backButton,
          emptyStateAnimation, emptyStateText, header, notificationFilterFrame,
          notificationRecyclerView, readAllButton);
    }
    // Reached only by a break. getResourceName turns the numeric id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
