/*
 * Binds the photo-source bottom sheet, which has a title, a cancel control and two LinearLayout
 * rows for camera and gallery. inflate produces the hierarchy from its layout resource and
 * delegates to bind. bind checks the four children in a fixed order and builds the binding only
 * when all are present. Otherwise it throws with the name of the first absent id.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class BottomSheetPhotoSourceBinding implements ViewBinding {
  /**
   * Held privately. Callers reach the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView photoSourceCancelButton;

  @NonNull
  public final TextView photoSourceTitle;

  /**
   * Typed as LinearLayout, so the view with this id must be a LinearLayout or binding fails with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout sourceCameraRow;

  @NonNull
  public final LinearLayout sourceGalleryRow;

  /**
   * Reached only from bind, after all four lookups have returned non-null.
   */
  private BottomSheetPhotoSourceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView photoSourceCancelButton, @NonNull TextView photoSourceTitle,
      @NonNull LinearLayout sourceCameraRow, @NonNull LinearLayout sourceGalleryRow) {
    this.rootView = rootView;
    this.photoSourceCancelButton = photoSourceCancelButton;
    this.photoSourceTitle = photoSourceTitle;
    this.sourceCameraRow = sourceCameraRow;
    this.sourceGalleryRow = sourceGalleryRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPhotoSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPhotoSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. When true, addView attaches the root and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_photo_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPhotoSourceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Order of checks: cancel button, title, camera row, gallery row. An absent title is reported
    // even if the gallery row is also absent.
    missingId: {
      id = R.id.photoSourceCancelButton;
      TextView photoSourceCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (photoSourceCancelButton == null) {
        break missingId;
      }

      id = R.id.photoSourceTitle;
      TextView photoSourceTitle = ViewBindings.findChildViewById(rootView, id);
      if (photoSourceTitle == null) {
        break missingId;
      }

      id = R.id.sourceCameraRow;
      LinearLayout sourceCameraRow = ViewBindings.findChildViewById(rootView, id);
      if (sourceCameraRow == null) {
        break missingId;
      }

      id = R.id.sourceGalleryRow;
      LinearLayout sourceGalleryRow = ViewBindings.findChildViewById(rootView, id);
      if (sourceGalleryRow == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new BottomSheetPhotoSourceBinding((ConstraintLayout) rootView, photoSourceCancelButton,
          photoSourceTitle, sourceCameraRow, sourceGalleryRow);
    }
    // The break always follows the assignment of the id it tests, so id here is the lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The name comes from the failing id, for example "com.talvatia.app:id/sourceCameraRow".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
