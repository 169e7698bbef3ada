/*
 * Binds the activity_upload_photo layout to typed fields, so callers reach its views without
 * repeated lookups. Either inflate overload builds the view tree from that layout and hands its
 * root to bind. bind finds thirty-three required children by id below the root and passes them,
 * with the root cast to FrameLayout, to the private constructor. If any child is absent, bind
 * throws before an instance exists, so every field of a returned binding is set. Instances hold
 * only these final references and need no call order beyond being created.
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
import com.talvatia.app.ui.widget.TipCharacterView;
import com.google.android.material.card.MaterialCardView;

/**
 * Instances are created only by bind and never change after construction; each public field is a
 * direct reference to a view in the bound tree.
 */
public final class ActivityUploadPhotoBinding implements ViewBinding {
  /**
   * The layout's root, kept private and handed out only through getRoot; its FrameLayout type
   * comes from the cast in bind, not from a check.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView nextButton;

  /**
   * First of six add-icon fields numbered 1 to 6; the binding keeps no array or list of them, so
   * code that loops over the slots must build its own collection from the numbered fields.
   */
  @NonNull
  public final ImageView photoAddIcon1;

  @NonNull
  public final ImageView photoAddIcon2;

  @NonNull
  public final ImageView photoAddIcon3;

  @NonNull
  public final ImageView photoAddIcon4;

  @NonNull
  public final ImageView photoAddIcon5;

  @NonNull
  public final ImageView photoAddIcon6;

  /**
   * The delete icons are typed FrameLayout, not ImageView, so image calls cannot be made on them
   * directly and this binding exposes no child views inside them.
   */
  @NonNull
  public final FrameLayout photoDeleteIcon1;

  @NonNull
  public final FrameLayout photoDeleteIcon2;

  @NonNull
  public final FrameLayout photoDeleteIcon3;

  @NonNull
  public final FrameLayout photoDeleteIcon4;

  @NonNull
  public final FrameLayout photoDeleteIcon5;

  @NonNull
  public final FrameLayout photoDeleteIcon6;

  @NonNull
  public final ImageView photoImage1;

  @NonNull
  public final ImageView photoImage2;

  @NonNull
  public final ImageView photoImage3;

  @NonNull
  public final ImageView photoImage4;

  @NonNull
  public final ImageView photoImage5;

  @NonNull
  public final ImageView photoImage6;

  /**
   * The slot fields are MaterialCardView, so card properties such as stroke and corner radius can
   * be set on them without a cast.
   */
  @NonNull
  public final MaterialCardView photoSlot1;

  @NonNull
  public final MaterialCardView photoSlot2;

  @NonNull
  public final MaterialCardView photoSlot3;

  @NonNull
  public final MaterialCardView photoSlot4;

  @NonNull
  public final MaterialCardView photoSlot5;

  @NonNull
  public final MaterialCardView photoSlot6;

  @NonNull
  public final TextView photoSubtitle;

  /**
   * photoTipIcon1 and photoTipIcon3 are TipCharacterView while photoTipIcon2 between them is a
   * TextView, so the three tip icons share no common type narrower than View.
   */
  @NonNull
  public final TipCharacterView photoTipIcon1;

  @NonNull
  public final TextView photoTipIcon2;

  @NonNull
  public final TipCharacterView photoTipIcon3;

  /**
   * Declared as plain View, so only View methods such as visibility, alpha or animation are
   * reachable without a cast.
   */
  @NonNull
  public final View photoTipSunGlow;

  @NonNull
  public final TextView previewCardButton;

  /**
   * Required like every other child, so a layout variant without a progressOverlay id makes bind
   * throw.
   */
  @NonNull
  public final ConstraintLayout progressOverlay;

  private ActivityUploadPhotoBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView nextButton, @NonNull ImageView photoAddIcon1,
      @NonNull ImageView photoAddIcon2, @NonNull ImageView photoAddIcon3,
      @NonNull ImageView photoAddIcon4, @NonNull ImageView photoAddIcon5,
      @NonNull ImageView photoAddIcon6, @NonNull FrameLayout photoDeleteIcon1,
      @NonNull FrameLayout photoDeleteIcon2, @NonNull FrameLayout photoDeleteIcon3,
      @NonNull FrameLayout photoDeleteIcon4, @NonNull FrameLayout photoDeleteIcon5,
      @NonNull FrameLayout photoDeleteIcon6, @NonNull ImageView photoImage1,
      @NonNull ImageView photoImage2, @NonNull ImageView photoImage3, @NonNull ImageView photoImage4,
      @NonNull ImageView photoImage5, @NonNull ImageView photoImage6,
      @NonNull MaterialCardView photoSlot1, @NonNull MaterialCardView photoSlot2,
      @NonNull MaterialCardView photoSlot3, @NonNull MaterialCardView photoSlot4,
      @NonNull MaterialCardView photoSlot5, @NonNull MaterialCardView photoSlot6,
      @NonNull TextView photoSubtitle, @NonNull TipCharacterView photoTipIcon1,
      @NonNull TextView photoTipIcon2, @NonNull TipCharacterView photoTipIcon3,
      @NonNull View photoTipSunGlow, @NonNull TextView previewCardButton,
      @NonNull ConstraintLayout progressOverlay) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.photoAddIcon1 = photoAddIcon1;
    this.photoAddIcon2 = photoAddIcon2;
    this.photoAddIcon3 = photoAddIcon3;
    this.photoAddIcon4 = photoAddIcon4;
    this.photoAddIcon5 = photoAddIcon5;
    this.photoAddIcon6 = photoAddIcon6;
    this.photoDeleteIcon1 = photoDeleteIcon1;
    this.photoDeleteIcon2 = photoDeleteIcon2;
    this.photoDeleteIcon3 = photoDeleteIcon3;
    this.photoDeleteIcon4 = photoDeleteIcon4;
    this.photoDeleteIcon5 = photoDeleteIcon5;
    this.photoDeleteIcon6 = photoDeleteIcon6;
    this.photoImage1 = photoImage1;
    this.photoImage2 = photoImage2;
    this.photoImage3 = photoImage3;
    this.photoImage4 = photoImage4;
    this.photoImage5 = photoImage5;
    this.photoImage6 = photoImage6;
    this.photoSlot1 = photoSlot1;
    this.photoSlot2 = photoSlot2;
    this.photoSlot3 = photoSlot3;
    this.photoSlot4 = photoSlot4;
    this.photoSlot5 = photoSlot5;
    this.photoSlot6 = photoSlot6;
    this.photoSubtitle = photoSubtitle;
    this.photoTipIcon1 = photoTipIcon1;
    this.photoTipIcon2 = photoTipIcon2;
    this.photoTipIcon3 = photoTipIcon3;
    this.photoTipSunGlow = photoTipSunGlow;
    this.previewCardButton = previewCardButton;
    this.progressOverlay = progressOverlay;
  }

  /**
   * Returns the root with its concrete FrameLayout type, narrowing the View return type declared
   * by ViewBinding, so callers can use FrameLayout methods on it without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attaching, so the root's
   * layout_ attributes are not turned into layout params by any parent.
   */
  @NonNull
  public static ActivityUploadPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is dereferenced to add the
   * root; when false, parent may be null.
   */
  @NonNull
  public static ActivityUploadPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout's own root rather
    // than parent, while a non-null parent still supplies layout params for that root; attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.activity_upload_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a child is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the layout's ids, whether inflated here or elsewhere; the
   * root itself must be a FrameLayout or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static ActivityUploadPhotoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the id that failed; a
      // view that exists under this id but is not an ImageView fails the assignment with
      // ClassCastException rather than reaching the missing-view message.
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.photoAddIcon1;
      ImageView photoAddIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon1 == null) {
        break missingId;
      }

      id = R.id.photoAddIcon2;
      ImageView photoAddIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon2 == null) {
        break missingId;
      }

      // Lookups run in field order, so with photoAddIcon3 and photoSlot2 both absent the block
      // stops at photoAddIcon3 and only that id is reported.
      id = R.id.photoAddIcon3;
      ImageView photoAddIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon3 == null) {
        break missingId;
      }

      id = R.id.photoAddIcon4;
      ImageView photoAddIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon4 == null) {
        break missingId;
      }

      id = R.id.photoAddIcon5;
      ImageView photoAddIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon5 == null) {
        break missingId;
      }

      id = R.id.photoAddIcon6;
      ImageView photoAddIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon6 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon1;
      FrameLayout photoDeleteIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon1 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon2;
      FrameLayout photoDeleteIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon2 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon3;
      FrameLayout photoDeleteIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon3 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon4;
      FrameLayout photoDeleteIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon4 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon5;
      FrameLayout photoDeleteIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon5 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon6;
      FrameLayout photoDeleteIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon6 == null) {
        break missingId;
      }

      id = R.id.photoImage1;
      ImageView photoImage1 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage1 == null) {
        break missingId;
      }

      id = R.id.photoImage2;
      ImageView photoImage2 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage2 == null) {
        break missingId;
      }

      id = R.id.photoImage3;
      ImageView photoImage3 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage3 == null) {
        break missingId;
      }

      id = R.id.photoImage4;
      ImageView photoImage4 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage4 == null) {
        break missingId;
      }

      id = R.id.photoImage5;
      ImageView photoImage5 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage5 == null) {
        break missingId;
      }

      id = R.id.photoImage6;
      ImageView photoImage6 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage6 == null) {
        break missingId;
      }

      id = R.id.photoSlot1;
      MaterialCardView photoSlot1 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot1 == null) {
        break missingId;
      }

      id = R.id.photoSlot2;
      MaterialCardView photoSlot2 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot2 == null) {
        break missingId;
      }

      id = R.id.photoSlot3;
      MaterialCardView photoSlot3 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot3 == null) {
        break missingId;
      }

      id = R.id.photoSlot4;
      MaterialCardView photoSlot4 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot4 == null) {
        break missingId;
      }

      id = R.id.photoSlot5;
      MaterialCardView photoSlot5 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot5 == null) {
        break missingId;
      }

      id = R.id.photoSlot6;
      MaterialCardView photoSlot6 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot6 == null) {
        break missingId;
      }

      id = R.id.photoSubtitle;
      TextView photoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (photoSubtitle == null) {
        break missingId;
      }

      id = R.id.photoTipIcon1;
      TipCharacterView photoTipIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (photoTipIcon1 == null) {
        break missingId;
      }

      id = R.id.photoTipIcon2;
      TextView photoTipIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (photoTipIcon2 == null) {
        break missingId;
      }

      id = R.id.photoTipIcon3;
      TipCharacterView photoTipIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (photoTipIcon3 == null) {
        break missingId;
      }

      id = R.id.photoTipSunGlow;
      View photoTipSunGlow = ViewBindings.findChildViewById(rootView, id);
      if (photoTipSunGlow == null) {
        break missingId;
      }

      id = R.id.previewCardButton;
      TextView previewCardButton = ViewBindings.findChildViewById(rootView, id);
      if (previewCardButton == null) {
        break missingId;
      }

      id = R.id.progressOverlay;
      ConstraintLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups succeed; the arguments are positional and
      // follow the constructor's parameter order, so changing either order requires changing the
      // other.
      return new ActivityUploadPhotoBinding((FrameLayout) rootView, backButton, nextButton,
          photoAddIcon1, photoAddIcon2, photoAddIcon3, photoAddIcon4, photoAddIcon5, photoAddIcon6,
          photoDeleteIcon1, photoDeleteIcon2, photoDeleteIcon3, photoDeleteIcon4, photoDeleteIcon5,
          photoDeleteIcon6, photoImage1, photoImage2, photoImage3, photoImage4, photoImage5,
          photoImage6, photoSlot1, photoSlot2, photoSlot3, photoSlot4, photoSlot5, photoSlot6,
          photoSubtitle, photoTipIcon1, photoTipIcon2, photoTipIcon3, photoTipSunGlow,
          previewCardButton, progressOverlay);
    }
    // Reached only through a break, with id naming the first absent child; getResourceName yields
    // the full name in package:type/entry form, for example ending in id/photoAddIcon3.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported here at bind time, as a NullPointerException carrying its name,
    // rather than later as a null field dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
