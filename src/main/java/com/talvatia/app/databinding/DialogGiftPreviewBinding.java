/*
 * Exposes the fifteen child views of the dialog_gift_preview layout as typed, final fields under a
 * FrameLayout root. That covers a glow view, five sparkle images, the card, and its close button,
 * image, frame and text views. Each inflate overload inflates the layout and delegates to bind,
 * and bind may also be called on a tree inflated elsewhere. bind resolves the ids one by one in
 * field order and constructs the object only when all fifteen are found, so no field is ever null
 * on a returned instance. The first id that fails ends binding with a NullPointerException naming
 * it.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class DialogGiftPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed only as View, so a caller can use just the base View API on it unless it casts.
   */
  @NonNull
  public final View genieGlow;

  /**
   * The five sparkles are separate fields with separate ids and no array or list, so code that
   * handles them as a group must name each one.
   */
  @NonNull
  public final ImageView genieSparkle1;

  @NonNull
  public final ImageView genieSparkle2;

  @NonNull
  public final ImageView genieSparkle3;

  @NonNull
  public final ImageView genieSparkle4;

  @NonNull
  public final ImageView genieSparkle5;

  @NonNull
  public final ConstraintLayout giftPreviewCard;

  @NonNull
  public final ImageView giftPreviewCloseButton;

  @NonNull
  public final TextView giftPreviewDescription;

  @NonNull
  public final ImageView giftPreviewImage;

  @NonNull
  public final FrameLayout giftPreviewImageFrame;

  @NonNull
  public final TextView giftPreviewMessage;

  @NonNull
  public final TextView giftPreviewName;

  @NonNull
  public final TextView giftPreviewPhotoCount;

  @NonNull
  public final TextView giftPreviewSenderLine;

  /**
   * Private; bind calls it only after all fifteen lookups succeed, so it assigns without checking.
   */
  private DialogGiftPreviewBinding(@NonNull FrameLayout rootView, @NonNull View genieGlow,
      @NonNull ImageView genieSparkle1, @NonNull ImageView genieSparkle2,
      @NonNull ImageView genieSparkle3, @NonNull ImageView genieSparkle4,
      @NonNull ImageView genieSparkle5, @NonNull ConstraintLayout giftPreviewCard,
      @NonNull ImageView giftPreviewCloseButton, @NonNull TextView giftPreviewDescription,
      @NonNull ImageView giftPreviewImage, @NonNull FrameLayout giftPreviewImageFrame,
      @NonNull TextView giftPreviewMessage, @NonNull TextView giftPreviewName,
      @NonNull TextView giftPreviewPhotoCount, @NonNull TextView giftPreviewSenderLine) {
    this.rootView = rootView;
    this.genieGlow = genieGlow;
    this.genieSparkle1 = genieSparkle1;
    this.genieSparkle2 = genieSparkle2;
    this.genieSparkle3 = genieSparkle3;
    this.genieSparkle4 = genieSparkle4;
    this.genieSparkle5 = genieSparkle5;
    this.giftPreviewCard = giftPreviewCard;
    this.giftPreviewCloseButton = giftPreviewCloseButton;
    this.giftPreviewDescription = giftPreviewDescription;
    this.giftPreviewImage = giftPreviewImage;
    this.giftPreviewImageFrame = giftPreviewImageFrame;
    this.giftPreviewMessage = giftPreviewMessage;
    this.giftPreviewName = giftPreviewName;
    this.giftPreviewPhotoCount = giftPreviewPhotoCount;
    this.giftPreviewSenderLine = giftPreviewSenderLine;
  }

  /**
   * Returns the layout root typed as FrameLayout, the same object bind cast from its argument.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach, so the caller must place getRoot() into a container
   * itself.
   */
  @NonNull
  public static DialogGiftPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGiftPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attach false so inflate returns the layout root, not the parent, which bind needs;
    // parent is passed only so the root gets matching layout parameters.
    View root = inflater.inflate(R.layout.dialog_gift_preview, parent, false);
    // Callers that set this to true must supply a parent, because addView is invoked on it without
    // a null check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGiftPreviewBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.genieGlow;
      View genieGlow = ViewBindings.findChildViewById(rootView, id);
      if (genieGlow == null) {
        break missingId;
      }

      // Each generic lookup casts to the declared type, so a view under this id that is not an
      // ImageView throws ClassCastException here instead of breaking out.
      id = R.id.genieSparkle1;
      ImageView genieSparkle1 = ViewBindings.findChildViewById(rootView, id);
      if (genieSparkle1 == null) {
        break missingId;
      }

      id = R.id.genieSparkle2;
      ImageView genieSparkle2 = ViewBindings.findChildViewById(rootView, id);
      if (genieSparkle2 == null) {
        break missingId;
      }

      id = R.id.genieSparkle3;
      ImageView genieSparkle3 = ViewBindings.findChildViewById(rootView, id);
      if (genieSparkle3 == null) {
        break missingId;
      }

      id = R.id.genieSparkle4;
      ImageView genieSparkle4 = ViewBindings.findChildViewById(rootView, id);
      if (genieSparkle4 == null) {
        break missingId;
      }

      id = R.id.genieSparkle5;
      ImageView genieSparkle5 = ViewBindings.findChildViewById(rootView, id);
      if (genieSparkle5 == null) {
        break missingId;
      }

      id = R.id.giftPreviewCard;
      ConstraintLayout giftPreviewCard = ViewBindings.findChildViewById(rootView, id);
      if (giftPreviewCard == null) {
        break missingId;
      }

      id = R.id.giftPreviewCloseButton;
      ImageView giftPreviewCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (giftPreviewCloseButton == null) {
        break missingId;
      }

      id = R.id.giftPreviewDescription;
      TextView giftPreviewDescription = ViewBindings.findChildViewById(rootView, id);
      if (giftPreviewDescription == null) {
        break missingId;
      }

      id = R.id.giftPreviewImage;
      ImageView giftPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (giftPreviewImage == null) {
        break missingId;
      }

      // giftPreviewImageFrame and giftPreviewImage have separate ids and are looked up
      // independently, so each must be present in the layout.
      id = R.id.giftPreviewImageFrame;
      FrameLayout giftPreviewImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (giftPreviewImageFrame == null) {
        break missingId;
      }

      id = R.id.giftPreviewMessage;
      TextView giftPreviewMessage = ViewBindings.findChildViewById(rootView, id);
      if (giftPreviewMessage == null) {
        break missingId;
      }

      id = R.id.giftPreviewName;
      TextView giftPreviewName = ViewBindings.findChildViewById(rootView, id);
      if (giftPreviewName == null) {
        break missingId;
      }

      id = R.id.giftPreviewPhotoCount;
      TextView giftPreviewPhotoCount = ViewBindings.findChildViewById(rootView, id);
      if (giftPreviewPhotoCount == null) {
        break missingId;
      }

      id = R.id.giftPreviewSenderLine;
      TextView giftPreviewSenderLine = ViewBindings.findChildViewById(rootView, id);
      if (giftPreviewSenderLine == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout, or ClassCastException is thrown in place
      // of the missing-view error.
      return new DialogGiftPreviewBinding((FrameLayout) rootView, genieGlow, genieSparkle1,
          genieSparkle2, genieSparkle3, genieSparkle4, genieSparkle5, giftPreviewCard,
          giftPreviewCloseButton, giftPreviewDescription, giftPreviewImage, giftPreviewImageFrame,
          giftPreviewMessage, giftPreviewName, giftPreviewPhotoCount, giftPreviewSenderLine);
    }
    // Yields a full resource name such as "com.talvatia.app:id/genieSparkle3", which is appended to
    // the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Checking follows field order, so a layout lacking both genieSparkle3 and giftPreviewName
    // reports only genieSparkle3, and the later gap shows up only on the next attempt after that
    // one is restored.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
