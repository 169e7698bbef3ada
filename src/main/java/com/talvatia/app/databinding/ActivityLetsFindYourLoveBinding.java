/*
 * Binds a layout holding a toolbar, an image, four text views, a back button and a nested
 * ConstraintLayout overlay. inflate builds R.layout.activity_lets_find_your_love, and bind
 * resolves the eight child views in order. The binding is built only if every one of them is
 * present. Fields are final, so each binding stays tied to the view tree it was built from.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityLetsFindYourLoveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allDoneText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView findLoveImage;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final TextView letsGoButton;

  @NonNull
  public final TextView profileReadyText;

  /**
   * A second ConstraintLayout inside the root; bind finds it by id, so it is a different object
   * from the one getRoot returns.
   */
  @NonNull
  public final ConstraintLayout progressOverlay;

  /**
   * This is the androidx.appcompat Toolbar class, not the platform one; a platform Toolbar under
   * this id makes bind throw ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind passes the views in the same order it looked them up.
   */
  private ActivityLetsFindYourLoveBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allDoneText, @NonNull ImageView backButton,
      @NonNull ImageView findLoveImage, @NonNull TextView headlineText,
      @NonNull TextView letsGoButton, @NonNull TextView profileReadyText,
      @NonNull ConstraintLayout progressOverlay, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.allDoneText = allDoneText;
    this.backButton = backButton;
    this.findLoveImage = findLoveImage;
    this.headlineText = headlineText;
    this.letsGoButton = letsGoButton;
    this.profileReadyText = profileReadyText;
    this.progressOverlay = progressOverlay;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLetsFindYourLoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches by hand if asked, so the returned root is always
   * the layout's own root. A null parent with attachToParent true throws at addView.
   */
  @NonNull
  public static ActivityLetsFindYourLoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lets_find_your_love, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only below rootView, and rootView must itself be a ConstraintLayout for the final
   * cast.
   */
  @NonNull
  public static ActivityLetsFindYourLoveBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its id for the error below.
    int id;
    missingId: {
      id = R.id.allDoneText;
      TextView allDoneText = ViewBindings.findChildViewById(rootView, id);
      if (allDoneText == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.findLoveImage;
      ImageView findLoveImage = ViewBindings.findChildViewById(rootView, id);
      if (findLoveImage == null) {
        break missingId;
      }

      id = R.id.headlineText;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.letsGoButton;
      TextView letsGoButton = ViewBindings.findChildViewById(rootView, id);
      if (letsGoButton == null) {
        break missingId;
      }

      id = R.id.profileReadyText;
      TextView profileReadyText = ViewBindings.findChildViewById(rootView, id);
      if (profileReadyText == null) {
        break missingId;
      }

      // Expects a ConstraintLayout; a view of another class under this id throws
      // ClassCastException at this assignment rather than being treated as missing.
      id = R.id.progressOverlay;
      ConstraintLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eight lookups found views; the root cast can still throw if rootView
      // is not a ConstraintLayout.
      return new ActivityLetsFindYourLoveBinding((ConstraintLayout) rootView, allDoneText,
          backButton, findLoveImage, headlineText, letsGoButton, profileReadyText, progressOverlay,
          toolbar);
    }
    // Names the first absent id in lookup order, e.g. com.talvatia.app:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
