/*
 * Gives typed access to the six required child views of the activity_photo_viewer layout, among
 * them a zoomable PhotoView and the app's GradientArcLoadingView. The inflate overloads build the
 * tree and hand its root to bind. bind resolves each id in turn and either returns a binding with
 * all six fields set or throws a NullPointerException naming the first missing view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.GradientArcLoadingView;
import com.github.chrisbanes.photoview.PhotoView;

public final class ActivityPhotoViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout changePhotoButton;

  @NonNull
  public final TextView changePhotoButtonLabel;

  @NonNull
  public final FrameLayout deletePhotoButton;

  /**
   * Declared as PhotoView, so bind's assignment for fullPhotoImage fails with a ClassCastException
   * if the layout places a plain ImageView under that id.
   */
  @NonNull
  public final PhotoView fullPhotoImage;

  @NonNull
  public final GradientArcLoadingView photoLoadingSpinner;

  private ActivityPhotoViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout changePhotoButton,
      @NonNull TextView changePhotoButtonLabel, @NonNull FrameLayout deletePhotoButton,
      @NonNull PhotoView fullPhotoImage, @NonNull GradientArcLoadingView photoLoadingSpinner) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.changePhotoButton = changePhotoButton;
    this.changePhotoButtonLabel = changePhotoButtonLabel;
    this.deletePhotoButton = deletePhotoButton;
    this.fullPhotoImage = fullPhotoImage;
    this.photoLoadingSpinner = photoLoadingSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params and stays detached until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, is used only to build layout params; attaching happens through the
    // addView below.
    View root = inflater.inflate(R.layout.activity_photo_viewer, parent, false);
    // Requires a non-null parent when true, otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoViewerBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup records its id first, so a break leaves id pointing at the view that was not
    // found.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.changePhotoButton;
      LinearLayout changePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (changePhotoButton == null) {
        break missingId;
      }

      id = R.id.changePhotoButtonLabel;
      TextView changePhotoButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (changePhotoButtonLabel == null) {
        break missingId;
      }

      id = R.id.deletePhotoButton;
      FrameLayout deletePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (deletePhotoButton == null) {
        break missingId;
      }

      id = R.id.fullPhotoImage;
      PhotoView fullPhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (fullPhotoImage == null) {
        break missingId;
      }

      // The last of six checks; if both fullPhotoImage and photoLoadingSpinner were absent, only
      // fullPhotoImage, checked earlier, would be named.
      id = R.id.photoLoadingSpinner;
      GradientArcLoadingView photoLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (photoLoadingSpinner == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ActivityPhotoViewerBinding((ConstraintLayout) rootView, backButton,
          changePhotoButton, changePhotoButtonLabel, deletePhotoButton, fullPhotoImage,
          photoLoadingSpinner);
    }
    // getResourceName turns the numeric id into a package:type/name string; it throws
    // Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
