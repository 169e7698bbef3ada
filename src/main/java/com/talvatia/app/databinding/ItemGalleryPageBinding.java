/*
 * Gives typed access to the item_gallery_page layout: a FrameLayout root holding one PhotoView
 * found by id. Both inflate overloads pass the inflated tree to bind. bind looks up the child and
 * throws, naming the missing id, if it is absent. Otherwise it builds an instance whose two fields
 * are final.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ItemGalleryPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView galleryImage;

  private ItemGalleryPageBinding(@NonNull FrameLayout rootView, @NonNull PhotoView galleryImage) {
    this.rootView = rootView;
    this.galleryImage = galleryImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's LayoutParams, while false stops it from
    // attaching; the next line does the attaching instead. If attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_gallery_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryPageBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // With a single lookup, id is assigned only on the failure branch, and the label keeps the
    // same throw path as the larger bindings.
    missingId: {
      PhotoView galleryImage = ViewBindings.findChildViewById(rootView, R.id.galleryImage);
      if (galleryImage == null) {
        id = R.id.galleryImage;
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new ItemGalleryPageBinding((FrameLayout) rootView, galleryImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
