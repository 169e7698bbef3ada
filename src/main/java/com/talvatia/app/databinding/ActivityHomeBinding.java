/*
 * Binds the home screen layout, giving typed access to its bottom navigation bar, a plain View,
 * four badge TextViews and a fragment container. inflate builds R.layout.activity_home and passes
 * the root to bind. bind looks up all seven child views in turn and calls the private constructor
 * only after every lookup succeeds. Any missing id aborts the whole binding, so a half-filled
 * instance is never returned.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed to the MeowBottomNavigation library class, so in bind a view under this id of any other
   * class throws ClassCastException.
   */
  @NonNull
  public final MeowBottomNavigation bottomNav;

  @NonNull
  public final View bottomNavTouchBlocker;

  @NonNull
  public final TextView discoverNavBadge;

  @NonNull
  public final TextView giftsNavBadge;

  @NonNull
  public final FragmentContainerView homeNavHost;

  @NonNull
  public final TextView matchesNavBadge;

  @NonNull
  public final TextView profileNavBadge;

  /**
   * Private; bind is its only caller and has already checked every argument for null.
   */
  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MeowBottomNavigation bottomNav, @NonNull View bottomNavTouchBlocker,
      @NonNull TextView discoverNavBadge, @NonNull TextView giftsNavBadge,
      @NonNull FragmentContainerView homeNavHost, @NonNull TextView matchesNavBadge,
      @NonNull TextView profileNavBadge) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.bottomNavTouchBlocker = bottomNavTouchBlocker;
    this.discoverNavBadge = discoverNavBadge;
    this.giftsNavBadge = giftsNavBadge;
    this.homeNavHost = homeNavHost;
    this.matchesNavBadge = matchesNavBadge;
    this.profileNavBadge = profileNavBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the returned root is the layout's own ConstraintLayout and not
   * the parent. With attachToParent true, a null parent throws at addView.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns only after all seven lookups succeed and the root casts to ConstraintLayout. Otherwise
   * it throws, NullPointerException for an absent view or ClassCastException for a view of the
   * wrong type.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its id for the error below.
    int id;
    missingId: {
      // The lookup order runs from bottomNav to profileNavBadge; if both giftsNavBadge and
      // profileNavBadge are absent, the error names giftsNavBadge because its check comes first.
      id = R.id.bottomNav;
      MeowBottomNavigation bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.bottomNavTouchBlocker;
      View bottomNavTouchBlocker = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavTouchBlocker == null) {
        break missingId;
      }

      id = R.id.discoverNavBadge;
      TextView discoverNavBadge = ViewBindings.findChildViewById(rootView, id);
      if (discoverNavBadge == null) {
        break missingId;
      }

      id = R.id.giftsNavBadge;
      TextView giftsNavBadge = ViewBindings.findChildViewById(rootView, id);
      if (giftsNavBadge == null) {
        break missingId;
      }

      id = R.id.homeNavHost;
      FragmentContainerView homeNavHost = ViewBindings.findChildViewById(rootView, id);
      if (homeNavHost == null) {
        break missingId;
      }

      id = R.id.matchesNavBadge;
      TextView matchesNavBadge = ViewBindings.findChildViewById(rootView, id);
      if (matchesNavBadge == null) {
        break missingId;
      }

      id = R.id.profileNavBadge;
      TextView profileNavBadge = ViewBindings.findChildViewById(rootView, id);
      if (profileNavBadge == null) {
        break missingId;
      }

      // Reached only when every one of the seven lookups returned a view.
      return new ActivityHomeBinding((ConstraintLayout) rootView, bottomNav,
          bottomNavTouchBlocker, discoverNavBadge, giftsNavBadge, homeNavHost, matchesNavBadge,
          profileNavBadge);
    }
    // The message names the first absent view, e.g. com.talvatia.app:id/homeNavHost.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
