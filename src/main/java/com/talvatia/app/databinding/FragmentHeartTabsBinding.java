/*
 * Binds the heart tabs layout, a TabLayout, a ViewPager2 and three badge TextViews, to typed
 * fields. inflate builds the tree from R.layout.fragment_heart_tabs and passes the root to bind.
 * bind resolves each child by id in turn and builds an instance only when all five exist. If any
 * is absent, it throws an exception naming the first id it could not find.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.talvatia.app.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentHeartTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout heartTabs;

  @NonNull
  public final ViewPager2 heartViewPager;

  @NonNull
  public final TextView likesBadge;

  @NonNull
  public final TextView matchesBadge;

  @NonNull
  public final TextView messagesBadge;

  private FragmentHeartTabsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout heartTabs, @NonNull ViewPager2 heartViewPager,
      @NonNull TextView likesBadge, @NonNull TextView matchesBadge,
      @NonNull TextView messagesBadge) {
    this.rootView = rootView;
    this.heartTabs = heartTabs;
    this.heartViewPager = heartViewPager;
    this.likesBadge = likesBadge;
    this.matchesBadge = matchesBadge;
    this.messagesBadge = messagesBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHeartTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the layout params written on the layout's root element are not
    // applied to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHeartTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attach false yields layout params fitted to the parent while leaving
    // the addView decision to the flag below.
    View root = inflater.inflate(R.layout.fragment_heart_tabs, parent, false);
    // parent must not be null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHeartTabsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.heartTabs;
      TabLayout heartTabs = ViewBindings.findChildViewById(rootView, id);
      if (heartTabs == null) {
        break missingId;
      }

      id = R.id.heartViewPager;
      ViewPager2 heartViewPager = ViewBindings.findChildViewById(rootView, id);
      if (heartViewPager == null) {
        break missingId;
      }

      id = R.id.likesBadge;
      TextView likesBadge = ViewBindings.findChildViewById(rootView, id);
      if (likesBadge == null) {
        break missingId;
      }

      id = R.id.matchesBadge;
      TextView matchesBadge = ViewBindings.findChildViewById(rootView, id);
      if (matchesBadge == null) {
        break missingId;
      }

      id = R.id.messagesBadge;
      TextView messagesBadge = ViewBindings.findChildViewById(rootView, id);
      if (messagesBadge == null) {
        break missingId;
      }

      // Succeeds only when the root is a ConstraintLayout; any other root type throws
      // ClassCastException at this cast.
      return new FragmentHeartTabsBinding((ConstraintLayout) rootView, heartTabs, heartViewPager,
          likesBadge, matchesBadge, messagesBadge);
    }
    // The id left by the break is turned into its full resource name, so a missing likesBadge
    // produces a message naming id/likesBadge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
