/*
 * Wraps the view tree inflated from the fragment_messages layout and exposes its eleven required
 * child views as typed final fields. One of those fields, shimmerContainer, holds a nested
 * LayoutShimmerListBinding rather than a raw view. Both inflate overloads end in bind, which can
 * also be called on an existing root. bind looks up each child by id and throws if any is absent,
 * so a constructed binding never holds a null field. The root must be a FrameLayout, because bind
 * casts it to one.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.HeartFloatView;

public final class FragmentMessagesBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView conversationsRecyclerView;

  @NonNull
  public final LinearLayout messagesEmptyContainer;

  @NonNull
  public final TextView messagesEmptyCreditsChip;

  @NonNull
  public final HeartFloatView messagesEmptyIllustration;

  @NonNull
  public final TextView messagesEmptySubtitle;

  @NonNull
  public final TextView messagesEmptyText;

  @NonNull
  public final TextView messagesFilterAll;

  @NonNull
  public final FrameLayout messagesFilterFrame;

  @NonNull
  public final TextView messagesFilterUnread;

  @NonNull
  public final TextView messagesFilterWaiting;

  /**
   * Holds a binding object, not a view; the shimmer list's own views are reached through that
   * binding's fields.
   */
  @NonNull
  public final LayoutShimmerListBinding shimmerContainer;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the constructor
   * itself checks nothing.
   */
  private FragmentMessagesBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView conversationsRecyclerView,
      @NonNull LinearLayout messagesEmptyContainer, @NonNull TextView messagesEmptyCreditsChip,
      @NonNull HeartFloatView messagesEmptyIllustration,
      @NonNull TextView messagesEmptySubtitle, @NonNull TextView messagesEmptyText,
      @NonNull TextView messagesFilterAll, @NonNull FrameLayout messagesFilterFrame,
      @NonNull TextView messagesFilterUnread, @NonNull TextView messagesFilterWaiting,
      @NonNull LayoutShimmerListBinding shimmerContainer) {
    this.rootView = rootView;
    this.conversationsRecyclerView = conversationsRecyclerView;
    this.messagesEmptyContainer = messagesEmptyContainer;
    this.messagesEmptyCreditsChip = messagesEmptyCreditsChip;
    this.messagesEmptyIllustration = messagesEmptyIllustration;
    this.messagesEmptySubtitle = messagesEmptySubtitle;
    this.messagesEmptyText = messagesEmptyText;
    this.messagesFilterAll = messagesFilterAll;
    this.messagesFilterFrame = messagesFilterFrame;
    this.messagesFilterUnread = messagesFilterUnread;
    this.messagesFilterWaiting = messagesFilterWaiting;
    this.shimmerContainer = shimmerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without layout params from any container and
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent so its layout params apply, but always passes false for attaching. That
    // way inflate returns the layout's own root, which bind then casts, instead of returning the
    // parent.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    // With attachToParent true the parent must be non-null, since a null parent makes the addView
    // call below throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id in id before searching, so a break leaves id naming the missing
    // view. The block's last statement returns, so the code after it runs only on a break.
    missingId: {
      id = R.id.conversationsRecyclerView;
      // Lookups run in field order and stop at the first null. If both conversationsRecyclerView
      // and messagesEmptyText were missing, only conversationsRecyclerView would be reported.
      RecyclerView conversationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (conversationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.messagesEmptyContainer;
      LinearLayout messagesEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (messagesEmptyContainer == null) {
        break missingId;
      }

      id = R.id.messagesEmptyCreditsChip;
      TextView messagesEmptyCreditsChip = ViewBindings.findChildViewById(rootView, id);
      if (messagesEmptyCreditsChip == null) {
        break missingId;
      }

      id = R.id.messagesEmptyIllustration;
      HeartFloatView messagesEmptyIllustration = ViewBindings.findChildViewById(rootView, id);
      if (messagesEmptyIllustration == null) {
        break missingId;
      }

      id = R.id.messagesEmptySubtitle;
      TextView messagesEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (messagesEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.messagesEmptyText;
      TextView messagesEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (messagesEmptyText == null) {
        break missingId;
      }

      id = R.id.messagesFilterAll;
      TextView messagesFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (messagesFilterAll == null) {
        break missingId;
      }

      id = R.id.messagesFilterFrame;
      FrameLayout messagesFilterFrame = ViewBindings.findChildViewById(rootView, id);
      if (messagesFilterFrame == null) {
        break missingId;
      }

      id = R.id.messagesFilterUnread;
      TextView messagesFilterUnread = ViewBindings.findChildViewById(rootView, id);
      if (messagesFilterUnread == null) {
        break missingId;
      }

      id = R.id.messagesFilterWaiting;
      TextView messagesFilterWaiting = ViewBindings.findChildViewById(rootView, id);
      if (messagesFilterWaiting == null) {
        break missingId;
      }

      id = R.id.shimmerContainer;
      // Fetched as a plain View because it is handed to LayoutShimmerListBinding.bind below rather
      // than stored directly.
      View shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }
      // Runs only after the presence check above, so the nested bind always receives a non-null
      // view; anything it throws propagates out of this method unchanged.
      LayoutShimmerListBinding binding_shimmerContainer = LayoutShimmerListBinding.bind(shimmerContainer);

      // The cast throws ClassCastException if the layout's root element is not a FrameLayout.
      return new FragmentMessagesBinding((FrameLayout) rootView, conversationsRecyclerView,
          messagesEmptyContainer, messagesEmptyCreditsChip, messagesEmptyIllustration,
          messagesEmptySubtitle, messagesEmptyText, messagesFilterAll, messagesFilterFrame,
          messagesFilterUnread, messagesFilterWaiting, binding_shimmerContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, for example one ending in id/messagesEmptyText, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
