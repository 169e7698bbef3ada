/*
 * Holds typed references to the views of the dialog_card_preview layout, whose outer view must be
 * a FrameLayout. The inflate overloads inflate that layout and pass its root to bind. bind looks
 * up nine child views by id in a fixed order and constructs the binding only if all of them are
 * found. Otherwise it throws with the name of the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;

public final class DialogCardPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout previewBars;

  /**
   * A MaterialCardView from the Material Components library, so card-specific styling calls are
   * available on it without a cast.
   */
  @NonNull
  public final MaterialCardView previewCard;

  @NonNull
  public final TextView previewCity;

  @NonNull
  public final TextView previewHint;

  @NonNull
  public final TextView previewName;

  @NonNull
  public final ImageView previewPhoto;

  @NonNull
  public final ImageView previewPhotoBack;

  /**
   * A LinearLayout found by id below the outer FrameLayout. It is a different view from the one
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout previewRoot;

  @NonNull
  public final View previewScrim;

  /**
   * Private, so only bind creates instances, and each final field is set once with a view already
   * checked for null.
   */
  private DialogCardPreviewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout previewBars,
      @NonNull MaterialCardView previewCard, @NonNull TextView previewCity,
      @NonNull TextView previewHint, @NonNull TextView previewName, @NonNull ImageView previewPhoto,
      @NonNull ImageView previewPhotoBack, @NonNull LinearLayout previewRoot,
      @NonNull View previewScrim) {
    this.rootView = rootView;
    this.previewBars = previewBars;
    this.previewCard = previewCard;
    this.previewCity = previewCity;
    this.previewHint = previewHint;
    this.previewName = previewName;
    this.previewPhoto = previewPhoto;
    this.previewPhotoBack = previewPhotoBack;
    this.previewRoot = previewRoot;
    this.previewScrim = previewScrim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCardPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's own layout attributes have no parent to build params
    // against, and the caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root to parent only on request, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_card_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCardPreviewBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Example: if only previewScrim is absent, the eight earlier lookups succeed, id ends as
    // R.id.previewScrim, and that name appears in the exception.
    missingId: {
      id = R.id.previewBars;
      LinearLayout previewBars = ViewBindings.findChildViewById(rootView, id);
      if (previewBars == null) {
        break missingId;
      }

      id = R.id.previewCard;
      MaterialCardView previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }

      id = R.id.previewCity;
      TextView previewCity = ViewBindings.findChildViewById(rootView, id);
      if (previewCity == null) {
        break missingId;
      }

      id = R.id.previewHint;
      TextView previewHint = ViewBindings.findChildViewById(rootView, id);
      if (previewHint == null) {
        break missingId;
      }

      id = R.id.previewName;
      TextView previewName = ViewBindings.findChildViewById(rootView, id);
      if (previewName == null) {
        break missingId;
      }

      id = R.id.previewPhoto;
      ImageView previewPhoto = ViewBindings.findChildViewById(rootView, id);
      if (previewPhoto == null) {
        break missingId;
      }

      id = R.id.previewPhotoBack;
      ImageView previewPhotoBack = ViewBindings.findChildViewById(rootView, id);
      if (previewPhotoBack == null) {
        break missingId;
      }

      id = R.id.previewRoot;
      LinearLayout previewRoot = ViewBindings.findChildViewById(rootView, id);
      if (previewRoot == null) {
        break missingId;
      }

      id = R.id.previewScrim;
      View previewScrim = ViewBindings.findChildViewById(rootView, id);
      if (previewScrim == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a FrameLayout, even
      // though every child was found.
      return new DialogCardPreviewBinding((FrameLayout) rootView, previewBars, previewCard,
          previewCity, previewHint, previewName, previewPhoto, previewPhotoBack, previewRoot,
          previewScrim);
    }
    // Resolves the numeric id to its resource name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
