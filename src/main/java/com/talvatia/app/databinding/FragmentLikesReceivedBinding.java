/*
 * Binds the received-likes screen layout to typed fields. Its root is a SwipeRefreshLayout
 * wrapping a list, an empty-state group, a hint banner and a loading overlay. inflate builds the
 * tree from R.layout.fragment_likes_received and passes the root to bind. bind resolves eight
 * children by id and reuses the root itself as the swipe-refresh field. Any missing child aborts
 * construction with an exception naming it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class FragmentLikesReceivedBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView likesEmptyActionButton;

  @NonNull
  public final LinearLayout likesEmptyContainer;

  @NonNull
  public final TextView likesEmptySubtitle;

  @NonNull
  public final TextView likesEmptyText;

  @NonNull
  public final LinearLayout likesHintBanner;

  @NonNull
  public final ImageView likesHintHeart;

  @NonNull
  public final RecyclerView likesRecyclerView;

  @NonNull
  public final SwipeRefreshLayout likesSwipeRefresh;

  @NonNull
  public final FrameLayout loadingOverlay;

  private FragmentLikesReceivedBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView likesEmptyActionButton, @NonNull LinearLayout likesEmptyContainer,
      @NonNull TextView likesEmptySubtitle, @NonNull TextView likesEmptyText,
      @NonNull LinearLayout likesHintBanner, @NonNull ImageView likesHintHeart,
      @NonNull RecyclerView likesRecyclerView, @NonNull SwipeRefreshLayout likesSwipeRefresh,
      @NonNull FrameLayout loadingOverlay) {
    this.rootView = rootView;
    this.likesEmptyActionButton = likesEmptyActionButton;
    this.likesEmptyContainer = likesEmptyContainer;
    this.likesEmptySubtitle = likesEmptySubtitle;
    this.likesEmptyText = likesEmptyText;
    this.likesHintBanner = likesHintBanner;
    this.likesHintHeart = likesHintHeart;
    this.likesRecyclerView = likesRecyclerView;
    this.likesSwipeRefresh = likesSwipeRefresh;
    this.loadingOverlay = loadingOverlay;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLikesReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach; the root's layout params stay unresolved until it is
    // placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLikesReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives layout params suited to the parent and defers the
    // addView to the check below.
    View root = inflater.inflate(R.layout.fragment_likes_received, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLikesReceivedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.likesEmptyActionButton;
      TextView likesEmptyActionButton = ViewBindings.findChildViewById(rootView, id);
      if (likesEmptyActionButton == null) {
        break missingId;
      }

      id = R.id.likesEmptyContainer;
      LinearLayout likesEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (likesEmptyContainer == null) {
        break missingId;
      }

      id = R.id.likesEmptySubtitle;
      TextView likesEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (likesEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.likesEmptyText;
      TextView likesEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (likesEmptyText == null) {
        break missingId;
      }

      id = R.id.likesHintBanner;
      LinearLayout likesHintBanner = ViewBindings.findChildViewById(rootView, id);
      if (likesHintBanner == null) {
        break missingId;
      }

      id = R.id.likesHintHeart;
      ImageView likesHintHeart = ViewBindings.findChildViewById(rootView, id);
      if (likesHintHeart == null) {
        break missingId;
      }

      id = R.id.likesRecyclerView;
      RecyclerView likesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (likesRecyclerView == null) {
        break missingId;
      }

      // The swipe-refresh field is the root itself, so it is taken by cast and not looked up. This
      // step can never break out of the block, so id still holds the likesRecyclerView lookup
      // until the next assignment.
      SwipeRefreshLayout likesSwipeRefresh = (SwipeRefreshLayout) rootView;

      // The lookup order puts loadingOverlay last, so it is reported only when every earlier view
      // was found.
      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      // The same cast as the swipe-refresh step; a root that is not a SwipeRefreshLayout would
      // already have thrown ClassCastException there.
      return new FragmentLikesReceivedBinding((SwipeRefreshLayout) rootView, likesEmptyActionButton,
          likesEmptyContainer, likesEmptySubtitle, likesEmptyText, likesHintBanner, likesHintHeart,
          likesRecyclerView, likesSwipeRefresh, loadingOverlay);
    }
    // Only breaks reach this line, so id names the failing lookup; for a missing likesHintHeart
    // the message ends in id/likesHintHeart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
