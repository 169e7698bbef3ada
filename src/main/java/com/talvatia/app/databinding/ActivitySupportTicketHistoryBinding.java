/*
 * Holds typed references to the views of the support ticket history screen, taken once from the
 * activity_support_ticket_history layout. Callers get an instance from inflate, which builds the
 * view tree and hands its root to bind, or they call bind on a tree they already have. bind finds
 * each required child by id in a fixed order and builds the object only when every lookup
 * succeeds. After that, getRoot and the public final fields give the same views without any
 * further lookups.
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

public final class ActivitySupportTicketHistoryBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, whose ConstraintLayout return type narrows the View
   * that ViewBinding declares.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView emptyStateIcon;

  @NonNull
  public final TextView emptyStateSubtext;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final RecyclerView ticketRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarDivider;

  private ActivitySupportTicketHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView emptyStateIcon,
      @NonNull TextView emptyStateSubtext, @NonNull TextView emptyStateText,
      @NonNull RecyclerView ticketRecyclerView, @NonNull Toolbar toolbar,
      @NonNull View toolbarDivider) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyStateIcon = emptyStateIcon;
    this.emptyStateSubtext = emptyStateSubtext;
    this.emptyStateText = emptyStateText;
    this.ticketRecyclerView = ticketRecyclerView;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportTicketHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportTicketHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params for the
    // root. Attaching is then done by addView, and only when asked. With attachToParent true the
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_support_ticket_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportTicketHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block to the throw below, and id still holds the id
    // that failed. The message therefore names the first missing view in this order. For example,
    // if backButton is found but emptyStateIcon is not, id is R.id.emptyStateIcon.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when rootView is not a ViewGroup.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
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

      id = R.id.ticketRecyclerView;
      RecyclerView ticketRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ticketRecyclerView == null) {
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

      return new ActivitySupportTicketHistoryBinding((ConstraintLayout) rootView, backButton,
          emptyStateIcon, emptyStateSubtext, emptyStateText, ticketRecyclerView, toolbar,
          toolbarDivider);
    }
    // getResourceName returns the full name, for example "com.talvatia.app:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
