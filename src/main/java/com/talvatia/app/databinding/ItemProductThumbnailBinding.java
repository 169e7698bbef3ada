/*
 * Binds the product thumbnail card, a MaterialCardView holding one ImageView. inflate builds it
 * from the item_product_thumbnail layout, optionally attaches it, and passes the root to bind.
 * bind finds the image by id and throws at once if it is absent.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Product thumbnail card holding a single image.
 */
public final class ItemProductThumbnailBinding implements ViewBinding {
  /**
   * Card root, returned by getRoot as a MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView thumbnailImage;

  private ItemProductThumbnailBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach, so the card comes back detached.
   */
  @NonNull
  public static ItemProductThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the card itself; parent, if given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.item_product_thumbnail, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductThumbnailBinding bind(@NonNull View rootView) {
    int id = R.id.thumbnailImage;
    // Searches only the descendants of the card and returns null if none has this id.
    ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
    if (thumbnailImage == null) {
      // The message ends with a name of the form package:id/thumbnailImage.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if the layout root is not a MaterialCardView.
    return new ItemProductThumbnailBinding((MaterialCardView) rootView, thumbnailImage);
  }
}
