/*
 * Binds the item_new_like_person layout, whose root is a MaterialCardView, to public final fields
 * for its sixteen named child views. Both inflate overloads inflate the layout without attaching
 * it, add it to the given parent only when asked, and pass the root to bind. bind resolves the
 * sixteen IDs one after another and calls the private constructor only once every one is found, so
 * no field of a returned binding is null. If any lookup fails, the ID left in id is turned into
 * its resource name and thrown as a NullPointerException.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemNewLikePersonBinding implements ViewBinding {
  /**
   * Private, and exposed through getRoot with MaterialCardView as the return type, so callers get
   * card methods without casting.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final LinearLayout dislikeActionGroup;

  @NonNull
  public final ImageView expandPhotoIcon;

  @NonNull
  public final LinearLayout likeActionGroup;

  @NonNull
  public final TextView likeBackLabel;

  @NonNull
  public final TextView lockedBadge;

  @NonNull
  public final TextView newTag;

  @NonNull
  public final ImageView personActionIcon;

  @NonNull
  public final CircleImageView personAvatar;

  @NonNull
  public final ImageView personDislikeIcon;

  @NonNull
  public final LinearLayout personLocationRow;

  @NonNull
  public final TextView personLocationText;

  @NonNull
  public final TextView personNameText;

  @NonNull
  public final TextView personSubtitleText;

  @NonNull
  public final LinearLayout profileClickArea;

  @NonNull
  public final TextView unlockPill;

  /**
   * Stores the references exactly as bind found them. Because the fields are final, a binding
   * always refers to the same views for as long as it exists.
   */
  private ItemNewLikePersonBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout avatarFrame, @NonNull LinearLayout dislikeActionGroup,
      @NonNull ImageView expandPhotoIcon, @NonNull LinearLayout likeActionGroup,
      @NonNull TextView likeBackLabel, @NonNull TextView lockedBadge, @NonNull TextView newTag,
      @NonNull ImageView personActionIcon, @NonNull CircleImageView personAvatar,
      @NonNull ImageView personDislikeIcon, @NonNull LinearLayout personLocationRow,
      @NonNull TextView personLocationText, @NonNull TextView personNameText,
      @NonNull TextView personSubtitleText, @NonNull LinearLayout profileClickArea,
      @NonNull TextView unlockPill) {
    this.rootView = rootView;
    this.avatarFrame = avatarFrame;
    this.dislikeActionGroup = dislikeActionGroup;
    this.expandPhotoIcon = expandPhotoIcon;
    this.likeActionGroup = likeActionGroup;
    this.likeBackLabel = likeBackLabel;
    this.lockedBadge = lockedBadge;
    this.newTag = newTag;
    this.personActionIcon = personActionIcon;
    this.personAvatar = personAvatar;
    this.personDislikeIcon = personDislikeIcon;
    this.personLocationRow = personLocationRow;
    this.personLocationText = personLocationText;
    this.personNameText = personNameText;
    this.personSubtitleText = personSubtitleText;
    this.profileClickArea = profileClickArea;
    this.unlockPill = unlockPill;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewLikePersonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching means the caller must add the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewLikePersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the card root even when a parent is
    // given. In that case the parent only supplies the LayoutParams for the root.
    View root = inflater.inflate(R.layout.item_new_like_person, parent, false);
    // A true flag with a null parent fails at addView. bind runs after the view has been added, so
    // a missing child is reported only once the root is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewLikePersonBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one ends the search.
    int id;
    // Breaking out of this labelled block skips the return and lands on the error path, with id
    // naming the lookup that failed. The IDs are checked in the order written, so a layout lacking
    // both newTag and unlockPill reports newTag.
    missingId: {
      id = R.id.avatarFrame;
      // A null result here means no view with this ID was found under rootView, which ends the
      // search at once.
      FrameLayout avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.dislikeActionGroup;
      LinearLayout dislikeActionGroup = ViewBindings.findChildViewById(rootView, id);
      if (dislikeActionGroup == null) {
        break missingId;
      }

      id = R.id.expandPhotoIcon;
      ImageView expandPhotoIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandPhotoIcon == null) {
        break missingId;
      }

      id = R.id.likeActionGroup;
      LinearLayout likeActionGroup = ViewBindings.findChildViewById(rootView, id);
      if (likeActionGroup == null) {
        break missingId;
      }

      id = R.id.likeBackLabel;
      TextView likeBackLabel = ViewBindings.findChildViewById(rootView, id);
      if (likeBackLabel == null) {
        break missingId;
      }

      id = R.id.lockedBadge;
      TextView lockedBadge = ViewBindings.findChildViewById(rootView, id);
      if (lockedBadge == null) {
        break missingId;
      }

      id = R.id.newTag;
      TextView newTag = ViewBindings.findChildViewById(rootView, id);
      if (newTag == null) {
        break missingId;
      }

      id = R.id.personActionIcon;
      ImageView personActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (personActionIcon == null) {
        break missingId;
      }

      id = R.id.personAvatar;
      // The declared type is CircleImageView. A view with this ID but another class fails the
      // implicit cast with ClassCastException rather than giving null.
      CircleImageView personAvatar = ViewBindings.findChildViewById(rootView, id);
      if (personAvatar == null) {
        break missingId;
      }

      id = R.id.personDislikeIcon;
      ImageView personDislikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (personDislikeIcon == null) {
        break missingId;
      }

      id = R.id.personLocationRow;
      LinearLayout personLocationRow = ViewBindings.findChildViewById(rootView, id);
      if (personLocationRow == null) {
        break missingId;
      }

      id = R.id.personLocationText;
      TextView personLocationText = ViewBindings.findChildViewById(rootView, id);
      if (personLocationText == null) {
        break missingId;
      }

      id = R.id.personNameText;
      TextView personNameText = ViewBindings.findChildViewById(rootView, id);
      if (personNameText == null) {
        break missingId;
      }

      id = R.id.personSubtitleText;
      TextView personSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (personSubtitleText == null) {
        break missingId;
      }

      id = R.id.profileClickArea;
      LinearLayout profileClickArea = ViewBindings.findChildViewById(rootView, id);
      if (profileClickArea == null) {
        break missingId;
      }

      id = R.id.unlockPill;
      TextView unlockPill = ViewBindings.findChildViewById(rootView, id);
      if (unlockPill == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The root must be a MaterialCardView,
      // otherwise this cast throws ClassCastException after the children have been found.
      return new ItemNewLikePersonBinding((MaterialCardView) rootView, avatarFrame,
          dislikeActionGroup, expandPhotoIcon, likeActionGroup, likeBackLabel, lockedBadge, newTag,
          personActionIcon, personAvatar, personDislikeIcon, personLocationRow, personLocationText,
          personNameText, personSubtitleText, profileClickArea, unlockPill);
    }
    // Resource names have the form package:type/entry, e.g. "com.talvatia.app:id/unlockPill" when the
    // last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a binding with an absent view. The message is the
    // fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
