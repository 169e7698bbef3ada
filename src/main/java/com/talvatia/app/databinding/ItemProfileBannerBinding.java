/*
 * Holds typed references to the views of the item_profile_banner layout, so callers reach them
 * without looking up ids themselves. The inflate overloads build the view tree from that layout,
 * add it to the parent if asked, and hand the root to bind. bind looks up each required child by
 * id and builds the instance only if every one is present. If a view is missing, it throws a
 * NullPointerException naming that view's resource. The root passed in is treated as a
 * FrameLayout, so the layout's top-level element must be one.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemProfileBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bannerActionText;

  @NonNull
  public final Button bannerButton;

  @NonNull
  public final ImageView bannerIcon;

  @NonNull
  public final MaterialCardView bannerIconPlate;

  @NonNull
  public final TextView bannerPriceText;

  @NonNull
  public final ConstraintLayout bannerRoot;

  @NonNull
  public final View bannerShine;

  @NonNull
  public final TextView bannerSubtitle;

  @NonNull
  public final LinearLayout bannerTextColumn;

  @NonNull
  public final TextView bannerTitle;

  /**
   * Private so that bind is the only way in, which means every field has passed a null check
   * before it is stored.
   */
  private ItemProfileBannerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView bannerActionText, @NonNull Button bannerButton,
      @NonNull ImageView bannerIcon, @NonNull MaterialCardView bannerIconPlate,
      @NonNull TextView bannerPriceText, @NonNull ConstraintLayout bannerRoot,
      @NonNull View bannerShine, @NonNull TextView bannerSubtitle,
      @NonNull LinearLayout bannerTextColumn, @NonNull TextView bannerTitle) {
    this.rootView = rootView;
    this.bannerActionText = bannerActionText;
    this.bannerButton = bannerButton;
    this.bannerIcon = bannerIcon;
    this.bannerIconPlate = bannerIconPlate;
    this.bannerPriceText = bannerPriceText;
    this.bannerRoot = bannerRoot;
    this.bannerShine = bannerShine;
    this.bannerSubtitle = bannerSubtitle;
    this.bannerTextColumn = bannerTextColumn;
    this.bannerTitle = bannerTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's layout_ attributes are not applied; use the three-argument form when the parent is
    // known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve the root's layout parameters and is never attached here;
    // attaching happens just below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_profile_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileBannerBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A break from any check below jumps past the return to the error path, with id still holding
    // the id that failed.
    missingId: {
      id = R.id.bannerActionText;
      TextView bannerActionText = ViewBindings.findChildViewById(rootView, id);
      if (bannerActionText == null) {
        break missingId;
      }

      id = R.id.bannerButton;
      Button bannerButton = ViewBindings.findChildViewById(rootView, id);
      if (bannerButton == null) {
        break missingId;
      }

      id = R.id.bannerIcon;
      ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (bannerIcon == null) {
        break missingId;
      }

      id = R.id.bannerIconPlate;
      MaterialCardView bannerIconPlate = ViewBindings.findChildViewById(rootView, id);
      if (bannerIconPlate == null) {
        break missingId;
      }

      id = R.id.bannerPriceText;
      TextView bannerPriceText = ViewBindings.findChildViewById(rootView, id);
      if (bannerPriceText == null) {
        break missingId;
      }

      id = R.id.bannerRoot;
      // bannerRoot is looked up as a child, so it is a different view from the FrameLayout root.
      ConstraintLayout bannerRoot = ViewBindings.findChildViewById(rootView, id);
      if (bannerRoot == null) {
        break missingId;
      }

      id = R.id.bannerShine;
      View bannerShine = ViewBindings.findChildViewById(rootView, id);
      if (bannerShine == null) {
        break missingId;
      }

      id = R.id.bannerSubtitle;
      TextView bannerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (bannerSubtitle == null) {
        break missingId;
      }

      id = R.id.bannerTextColumn;
      LinearLayout bannerTextColumn = ViewBindings.findChildViewById(rootView, id);
      if (bannerTextColumn == null) {
        break missingId;
      }

      id = R.id.bannerTitle;
      TextView bannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (bannerTitle == null) {
        break missingId;
      }

      // The cast assumes bind got the layout's FrameLayout root; any other view type fails here
      // with a ClassCastException.
      return new ItemProfileBannerBinding((FrameLayout) rootView, bannerActionText, bannerButton,
          bannerIcon, bannerIconPlate, bannerPriceText, bannerRoot, bannerShine, bannerSubtitle,
          bannerTextColumn, bannerTitle);
    }
    // Turns the numeric id into its resource name, such as a package:id/bannerTitle string, so the
    // message shows which view the layout lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
