/*
 * Binds the gifts screen layout, a tab strip, a ViewPager2 and three count badges, to typed
 * fields. inflate builds the tree from R.layout.fragment_gifts and passes its root to bind. bind
 * finds the five child views by id and throws if any is absent; otherwise it hands them, with the
 * root, to the private constructor.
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

public final class FragmentGiftsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView acceptedBadge;

  @NonNull
  public final TabLayout giftTabs;

  @NonNull
  public final ViewPager2 giftViewPager;

  @NonNull
  public final TextView rejectedBadge;

  @NonNull
  public final TextView requestsBadge;

  private FragmentGiftsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView acceptedBadge,
      @NonNull TabLayout giftTabs, @NonNull ViewPager2 giftViewPager,
      @NonNull TextView rejectedBadge, @NonNull TextView requestsBadge) {
    this.rootView = rootView;
    this.acceptedBadge = acceptedBadge;
    this.giftTabs = giftTabs;
    this.giftViewPager = giftViewPager;
    this.rejectedBadge = rejectedBadge;
    this.requestsBadge = requestsBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root's layout params are left unresolved
    // until someone adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but not attaching lets the inflater produce matching layout params
    // while the attach stays under this method's control.
    View root = inflater.inflate(R.layout.fragment_gifts, parent, false);
    // A true attachToParent requires a non-null parent, since addView is invoked on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.acceptedBadge;
      TextView acceptedBadge = ViewBindings.findChildViewById(rootView, id);
      if (acceptedBadge == null) {
        break missingId;
      }

      id = R.id.giftTabs;
      TabLayout giftTabs = ViewBindings.findChildViewById(rootView, id);
      if (giftTabs == null) {
        break missingId;
      }

      id = R.id.giftViewPager;
      ViewPager2 giftViewPager = ViewBindings.findChildViewById(rootView, id);
      if (giftViewPager == null) {
        break missingId;
      }

      id = R.id.rejectedBadge;
      TextView rejectedBadge = ViewBindings.findChildViewById(rootView, id);
      if (rejectedBadge == null) {
        break missingId;
      }

      id = R.id.requestsBadge;
      TextView requestsBadge = ViewBindings.findChildViewById(rootView, id);
      if (requestsBadge == null) {
        break missingId;
      }

      // Casting here means a layout whose root is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-view exception.
      return new FragmentGiftsBinding((ConstraintLayout) rootView, acceptedBadge, giftTabs,
          giftViewPager, rejectedBadge, requestsBadge);
    }
    // id holds the lookup that broke out, so a missing giftTabs produces a message naming
    // id/giftTabs in full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
