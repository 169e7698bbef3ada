/*
 * Wraps the activity_blocked_users layout, exposing its seven views as typed fields: the toolbar
 * and its divider, the list of blocked users, and the empty-state icon and texts. A binding is
 * made by inflating the layout or by passing an existing root to bind, which resolves every view
 * before constructing the object. Callers read the public fields directly.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityBlockedUsersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView blockedUsersRecyclerView;

  @NonNull
  public final ImageView emptyStateIcon;

  @NonNull
  public final TextView emptyStateSubtext;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarDivider;

  /**
   * Only bind calls this, once every reference has been resolved.
   */
  private ActivityBlockedUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull RecyclerView blockedUsersRecyclerView,
      @NonNull ImageView emptyStateIcon, @NonNull TextView emptyStateSubtext,
      @NonNull TextView emptyStateText, @NonNull Toolbar toolbar, @NonNull View toolbarDivider) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.blockedUsersRecyclerView = blockedUsersRecyclerView;
    this.emptyStateIcon = emptyStateIcon;
    this.emptyStateSubtext = emptyStateSubtext;
    this.emptyStateText = emptyStateText;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlockedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlockedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag stops the inflater from adding the root to the parent. When it is set,
    // inflate returns the parent instead of the layout root, and bind would then look for the
    // views in the wrong tree.
    View root = inflater.inflate(R.layout.activity_blocked_users, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlockedUsersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run top to bottom, and the first null one exits this block with id naming that view.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.blockedUsersRecyclerView;
      RecyclerView blockedUsersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (blockedUsersRecyclerView == null) {
        break missingId;
      }

      id = R.id.emptyStateIcon;
      ImageView emptyStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateIcon == null) {
        break missingId;
      }

      id = R.id.emptyStateSubtext;
      TextView emptyStateSubtext = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateSubtext == null) {
        break missingId;
      }

      id = R.id.emptyStateText;
      TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarDivider;
      // toolbarDivider is typed as a plain View, so any view class with this id satisfies the
      // lookup.
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws even though every child
      // was found.
      return new ActivityBlockedUsersBinding((ConstraintLayout) rootView, backButton,
          blockedUsersRecyclerView, emptyStateIcon, emptyStateSubtext, emptyStateText, toolbar,
          toolbarDivider);
    }
    // Runs only after a break, and reports the resource name of the first view that could not be
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
