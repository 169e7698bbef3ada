/*
 * Binds the gift photo gallery layout, whose root is a FrameLayout, to three required typed
 * fields: a back button image, a count text and a ViewPager2. inflate builds the tree and calls
 * bind. bind looks up the three ids in order and either constructs the binding or throws, naming
 * the first missing id.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.talvatia.app.R;

public final class ActivityGiftPhotoGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView galleryCountText;

  @NonNull
  public final ViewPager2 galleryPager;

  private ActivityGiftPhotoGalleryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView galleryCountText,
      @NonNull ViewPager2 galleryPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.galleryCountText = galleryCountText;
    this.galleryPager = galleryPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftPhotoGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftPhotoGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the root itself for bind; attachment to a non-null parent
    // happens on the next lines instead.
    View root = inflater.inflate(R.layout.activity_gift_photo_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftPhotoGalleryBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id still in "id".
    int id;
    // Lookups run in the order backButton, galleryCountText, galleryPager. If backButton and
    // galleryPager are both absent, only backButton is named in the exception.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.galleryCountText;
      TextView galleryCountText = ViewBindings.findChildViewById(rootView, id);
      if (galleryCountText == null) {
        break missingId;
      }

      id = R.id.galleryPager;
      ViewPager2 galleryPager = ViewBindings.findChildViewById(rootView, id);
      if (galleryPager == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all three children are found, and it throws
      // ClassCastException for any other root type.
      return new ActivityGiftPhotoGalleryBinding((FrameLayout) rootView, backButton,
          galleryCountText, galleryPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
