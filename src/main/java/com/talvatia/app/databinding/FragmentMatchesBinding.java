/*
 * Binds the matches screen layout to typed fields. A SwipeRefreshLayout root holds a list, an
 * empty-state group with an illustration and an action button, and an included shimmer
 * placeholder. inflate builds the tree from R.layout.fragment_matches and passes the root to bind.
 * bind resolves seven children by id, reuses the root as the swipe-refresh field, and wraps the
 * included layout in its own LayoutShimmerListBinding. Any missing child aborts with an exception
 * naming its id.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.HeartFloatView;

public final class FragmentMatchesBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView matchesEmptyActionButton;

  @NonNull
  public final LinearLayout matchesEmptyContainer;

  @NonNull
  public final HeartFloatView matchesEmptyIllustration;

  @NonNull
  public final TextView matchesEmptySubtitle;

  @NonNull
  public final TextView matchesEmptyText;

  @NonNull
  public final RecyclerView matchesRecyclerView;

  @NonNull
  public final SwipeRefreshLayout matchesSwipeRefresh;

  @NonNull
  public final LayoutShimmerListBinding shimmerContainer;

  private FragmentMatchesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView matchesEmptyActionButton, @NonNull LinearLayout matchesEmptyContainer,
      @NonNull HeartFloatView matchesEmptyIllustration, @NonNull TextView matchesEmptySubtitle,
      @NonNull TextView matchesEmptyText, @NonNull RecyclerView matchesRecyclerView,
      @NonNull SwipeRefreshLayout matchesSwipeRefresh,
      @NonNull LayoutShimmerListBinding shimmerContainer) {
    this.rootView = rootView;
    this.matchesEmptyActionButton = matchesEmptyActionButton;
    this.matchesEmptyContainer = matchesEmptyContainer;
    this.matchesEmptyIllustration = matchesEmptyIllustration;
    this.matchesEmptySubtitle = matchesEmptySubtitle;
    this.matchesEmptyText = matchesEmptyText;
    this.matchesRecyclerView = matchesRecyclerView;
    this.matchesSwipeRefresh = matchesSwipeRefresh;
    this.shimmerContainer = shimmerContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatchesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root's layout params stay unresolved until it is placed
    // in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatchesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater fit layout params to the parent
    // and leaves the add to the flag check.
    View root = inflater.inflate(R.layout.fragment_matches, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatchesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.matchesEmptyActionButton;
      TextView matchesEmptyActionButton = ViewBindings.findChildViewById(rootView, id);
      if (matchesEmptyActionButton == null) {
        break missingId;
      }

      id = R.id.matchesEmptyContainer;
      LinearLayout matchesEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (matchesEmptyContainer == null) {
        break missingId;
      }

      id = R.id.matchesEmptyIllustration;
      HeartFloatView matchesEmptyIllustration = ViewBindings.findChildViewById(rootView, id);
      if (matchesEmptyIllustration == null) {
        break missingId;
      }

      id = R.id.matchesEmptySubtitle;
      TextView matchesEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (matchesEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.matchesEmptyText;
      TextView matchesEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (matchesEmptyText == null) {
        break missingId;
      }

      id = R.id.matchesRecyclerView;
      RecyclerView matchesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (matchesRecyclerView == null) {
        break missingId;
      }

      // Taken by casting the root, not by lookup, because the swipe-refresh view is the root
      // itself. This step cannot break out of the block.
      SwipeRefreshLayout matchesSwipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.shimmerContainer;
      // Fetched as a plain View because typed access to the included layout comes from the nested
      // binding built just after.
      View shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }
      // The nested bind resolves the shimmer layout's own children, so failures inside the
      // included layout arise from this call, not from the checks above.
      LayoutShimmerListBinding binding_shimmerContainer = LayoutShimmerListBinding.bind(shimmerContainer);

      return new FragmentMatchesBinding((SwipeRefreshLayout) rootView, matchesEmptyActionButton,
          matchesEmptyContainer, matchesEmptyIllustration, matchesEmptySubtitle, matchesEmptyText,
          matchesRecyclerView, matchesSwipeRefresh, binding_shimmerContainer);
    }
    // id holds the lookup that broke out, so a missing matchesRecyclerView yields a message ending
    // in id/matchesRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
