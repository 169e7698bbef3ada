/*
 * Wraps the inflated manage-photos layout in an object that holds typed references to its views,
 * so callers read fields instead of looking views up by id. Callers start with one of the inflate
 * methods, which inflate the layout resource and pass the root to bind, or they call bind directly
 * on a view tree they already have. bind looks up every required id under the root in a fixed
 * order. It then either builds the binding through the private constructor or throws an exception
 * naming the first id it could not find. After that the object never changes: every field is final
 * and set once.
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
import com.google.android.material.card.MaterialCardView;

/**
 * Implements ViewBinding so getRoot exposes the top view; an instance exists only if bind found
 * all thirty-three child views, so none of the public fields is null.
 */
public final class ActivityManagePhotosBinding implements ViewBinding {
  /**
   * Root of the layout, cast to FrameLayout in bind; getRoot returns it, and it is the view added
   * to the parent when attachToParent is true.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * The photo fields come in five groups of six, numbered 1 to 6; the shared digit is the only
   * link between, say, photoAddIcon2 and photoSlot2, because the binding sets up no relation
   * between them.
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
   * These are typed as FrameLayout, so if the layout put one of these ids on a view of another
   * class, the assignment in bind would fail with a ClassCastException rather than the
   * missing-view error.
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
  public final FrameLayout photoDragHandle1;

  @NonNull
  public final FrameLayout photoDragHandle2;

  @NonNull
  public final FrameLayout photoDragHandle3;

  @NonNull
  public final FrameLayout photoDragHandle4;

  @NonNull
  public final FrameLayout photoDragHandle5;

  @NonNull
  public final FrameLayout photoDragHandle6;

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

  /**
   * Required like every other field, so a layout without a view carrying this id fails in bind
   * instead of producing a binding with a null overlay.
   */
  @NonNull
  public final ConstraintLayout progressOverlay;

  @NonNull
  public final TextView saveButton;

  /**
   * Private so that instances come only from bind, which null-checks each argument first; the
   * parameters follow the same order as the fields and as the lookups in bind.
   */
  private ActivityManagePhotosBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView photoAddIcon1, @NonNull ImageView photoAddIcon2,
      @NonNull ImageView photoAddIcon3, @NonNull ImageView photoAddIcon4,
      @NonNull ImageView photoAddIcon5, @NonNull ImageView photoAddIcon6,
      @NonNull FrameLayout photoDeleteIcon1, @NonNull FrameLayout photoDeleteIcon2,
      @NonNull FrameLayout photoDeleteIcon3, @NonNull FrameLayout photoDeleteIcon4,
      @NonNull FrameLayout photoDeleteIcon5, @NonNull FrameLayout photoDeleteIcon6,
      @NonNull FrameLayout photoDragHandle1, @NonNull FrameLayout photoDragHandle2,
      @NonNull FrameLayout photoDragHandle3, @NonNull FrameLayout photoDragHandle4,
      @NonNull FrameLayout photoDragHandle5, @NonNull FrameLayout photoDragHandle6,
      @NonNull ImageView photoImage1, @NonNull ImageView photoImage2, @NonNull ImageView photoImage3,
      @NonNull ImageView photoImage4, @NonNull ImageView photoImage5,
      @NonNull ImageView photoImage6, @NonNull MaterialCardView photoSlot1,
      @NonNull MaterialCardView photoSlot2, @NonNull MaterialCardView photoSlot3,
      @NonNull MaterialCardView photoSlot4, @NonNull MaterialCardView photoSlot5,
      @NonNull MaterialCardView photoSlot6, @NonNull ConstraintLayout progressOverlay,
      @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.backButton = backButton;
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
    this.photoDragHandle1 = photoDragHandle1;
    this.photoDragHandle2 = photoDragHandle2;
    this.photoDragHandle3 = photoDragHandle3;
    this.photoDragHandle4 = photoDragHandle4;
    this.photoDragHandle5 = photoDragHandle5;
    this.photoDragHandle6 = photoDragHandle6;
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
    this.progressOverlay = progressOverlay;
    this.saveButton = saveButton;
  }

  /**
   * Returns the same root view on every call; the binding never replaces it.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a root with no parent: nothing is added to any view group, and the inflater has
   * no parent from which to build layout params for the root.
   */
  @NonNull
  public static ActivityManagePhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManagePhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attachment is wanted, so the inflater returns the
    // layout's own root rather than the parent; a non-null parent still lets the inflater create
    // layout params for the root from the parent's type.
    View root = inflater.inflate(R.layout.activity_manage_photos, parent, false);
    // Attachment is done here by hand, which is why a parent must be given whenever attachToParent
    // is true; with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind then finds the child views under the newly inflated root, so a layout that lacks any
    // required id fails here with the NullPointerException thrown by bind.
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the required ids, but the root itself must be a FrameLayout,
   * because the final constructor call casts it.
   */
  @NonNull
  public static ActivityManagePhotosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup leave early while id still holds the id that
    // failed; control reaches the return inside the block only if all lookups succeed.
    missingId: {
      // Lookups run in the same order as the fields, and id is reassigned before each one, which
      // lets the error message name the exact view that was not found.
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // For example, if the layout lacked photoAddIcon3, the lookups for backButton, photoAddIcon1
      // and photoAddIcon2 would succeed, id would then be set to R.id.photoAddIcon3, the null
      // check would break out, and the exception would name that id; later ids are never checked.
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

      id = R.id.photoDragHandle1;
      FrameLayout photoDragHandle1 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle1 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle2;
      FrameLayout photoDragHandle2 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle2 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle3;
      FrameLayout photoDragHandle3 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle3 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle4;
      FrameLayout photoDragHandle4 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle4 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle5;
      FrameLayout photoDragHandle5 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle5 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle6;
      FrameLayout photoDragHandle6 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle6 == null) {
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

      id = R.id.progressOverlay;
      ConstraintLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      // Last lookup: only after this check passes can the constructor below run.
      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups returned non-null views; the cast still fails
      // with a ClassCastException if the root is not a FrameLayout, even though every child was
      // found.
      return new ActivityManagePhotosBinding((FrameLayout) rootView, backButton, photoAddIcon1,
          photoAddIcon2, photoAddIcon3, photoAddIcon4, photoAddIcon5, photoAddIcon6,
          photoDeleteIcon1, photoDeleteIcon2, photoDeleteIcon3, photoDeleteIcon4, photoDeleteIcon5,
          photoDeleteIcon6, photoDragHandle1, photoDragHandle2, photoDragHandle3, photoDragHandle4,
          photoDragHandle5, photoDragHandle6, photoImage1, photoImage2, photoImage3, photoImage4,
          photoImage5, photoImage6, photoSlot1, photoSlot2, photoSlot3, photoSlot4, photoSlot5,
          photoSlot6, progressOverlay, saveButton);
    }
    // Reached only through a break, so id is the first required id that was not found;
    // getResourceName turns it into a readable package:type/entry name ending in, for example,
    // id/saveButton.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying that name, so code that wants to
    // handle a layout missing a view has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
