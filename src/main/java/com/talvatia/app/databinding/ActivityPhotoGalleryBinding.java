/*
 * Holds typed references to the views of the activity_photo_gallery layout so callers need no
 * findViewById lookups. Either inflate overload builds the view tree from that layout and passes
 * its root to bind. bind looks up each of the twelve required child views by id in a fixed order.
 * It then either returns an instance whose final fields never change, or throws a
 * NullPointerException naming the first view it could not find.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.talvatia.app.R;
import com.talvatia.app.ui.widget.SwipeDismissFrameLayout;

public final class ActivityPhotoGalleryBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind casts whatever root it receives to ConstraintLayout, so a
   * layout with another root type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView galleryBackdropA;

  @NonNull
  public final ImageView galleryBackdropB;

  @NonNull
  public final View galleryBackdropScrim;

  @NonNull
  public final SwipeDismissFrameLayout galleryDismissFrame;

  @NonNull
  public final ViewPager2 galleryPager;

  @NonNull
  public final HorizontalScrollView galleryThumbScroll;

  @NonNull
  public final LinearLayout galleryThumbStrip;

  @NonNull
  public final ImageView nextArrowButton;

  @NonNull
  public final TextView pageCounterText;

  @NonNull
  public final LinearLayout photoIndicatorRow;

  @NonNull
  public final ImageView prevArrowButton;

  /**
   * Private so instances come only from bind, which has null-checked every reference before
   * calling here.
   */
  private ActivityPhotoGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView galleryBackdropA,
      @NonNull ImageView galleryBackdropB, @NonNull View galleryBackdropScrim,
      @NonNull SwipeDismissFrameLayout galleryDismissFrame, @NonNull ViewPager2 galleryPager,
      @NonNull HorizontalScrollView galleryThumbScroll, @NonNull LinearLayout galleryThumbStrip,
      @NonNull ImageView nextArrowButton, @NonNull TextView pageCounterText,
      @NonNull LinearLayout photoIndicatorRow, @NonNull ImageView prevArrowButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.galleryBackdropA = galleryBackdropA;
    this.galleryBackdropB = galleryBackdropB;
    this.galleryBackdropScrim = galleryBackdropScrim;
    this.galleryDismissFrame = galleryDismissFrame;
    this.galleryPager = galleryPager;
    this.galleryThumbScroll = galleryThumbScroll;
    this.galleryThumbStrip = galleryThumbStrip;
    this.nextArrowButton = nextArrowButton;
    this.pageCounterText = pageCounterText;
    this.photoIndicatorRow = photoIndicatorRow;
    this.prevArrowButton = prevArrowButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's own layout_ attributes produce no layout params, and the
    // caller must attach the root somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so parent only supplies matching layout params for the root;
    // attaching is left to the addView below.
    View root = inflater.inflate(R.layout.activity_photo_gallery, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException; with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoGalleryBinding bind(@NonNull View rootView) {
    // Each step stores its id before the lookup, so after a break id still names the view that was
    // not found.
    int id;
    // Labelled block used as a forward jump: any break skips the constructor and lands on the
    // throw, so no partly filled binding is ever returned.
    missingId: {
      id = R.id.backButton;
      // The lookup order decides what is reported: if backButton and galleryPager are both
      // missing, only backButton is named.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.galleryBackdropA;
      ImageView galleryBackdropA = ViewBindings.findChildViewById(rootView, id);
      if (galleryBackdropA == null) {
        break missingId;
      }

      id = R.id.galleryBackdropB;
      ImageView galleryBackdropB = ViewBindings.findChildViewById(rootView, id);
      if (galleryBackdropB == null) {
        break missingId;
      }

      id = R.id.galleryBackdropScrim;
      View galleryBackdropScrim = ViewBindings.findChildViewById(rootView, id);
      if (galleryBackdropScrim == null) {
        break missingId;
      }

      id = R.id.galleryDismissFrame;
      SwipeDismissFrameLayout galleryDismissFrame = ViewBindings.findChildViewById(rootView, id);
      if (galleryDismissFrame == null) {
        break missingId;
      }

      id = R.id.galleryPager;
      ViewPager2 galleryPager = ViewBindings.findChildViewById(rootView, id);
      if (galleryPager == null) {
        break missingId;
      }

      id = R.id.galleryThumbScroll;
      HorizontalScrollView galleryThumbScroll = ViewBindings.findChildViewById(rootView, id);
      if (galleryThumbScroll == null) {
        break missingId;
      }

      id = R.id.galleryThumbStrip;
      LinearLayout galleryThumbStrip = ViewBindings.findChildViewById(rootView, id);
      if (galleryThumbStrip == null) {
        break missingId;
      }

      id = R.id.nextArrowButton;
      ImageView nextArrowButton = ViewBindings.findChildViewById(rootView, id);
      if (nextArrowButton == null) {
        break missingId;
      }

      id = R.id.pageCounterText;
      TextView pageCounterText = ViewBindings.findChildViewById(rootView, id);
      if (pageCounterText == null) {
        break missingId;
      }

      id = R.id.photoIndicatorRow;
      LinearLayout photoIndicatorRow = ViewBindings.findChildViewById(rootView, id);
      if (photoIndicatorRow == null) {
        break missingId;
      }

      id = R.id.prevArrowButton;
      ImageView prevArrowButton = ViewBindings.findChildViewById(rootView, id);
      if (prevArrowButton == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new ActivityPhotoGalleryBinding((ConstraintLayout) rootView, backButton,
          galleryBackdropA, galleryBackdropB, galleryBackdropScrim, galleryDismissFrame,
          galleryPager, galleryThumbScroll, galleryThumbStrip, nextArrowButton, pageCounterText,
          photoIndicatorRow, prevArrowButton);
    }
    // Turns the numeric id into its resource name, such as "com.talvatia.app:id/galleryPager", so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without galleryPager makes bind fail at that sixth lookup, after the
    // first five views were found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
