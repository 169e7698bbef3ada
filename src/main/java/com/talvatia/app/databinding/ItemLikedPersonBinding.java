/*
 * Binds the item_liked_person layout to typed fields: an avatar frame, a circular avatar image, an
 * action icon, a name text and a subtitle text. Both inflate overloads end in bind, which finds
 * the five views below the given root. Bind passes them to the private constructor only when all
 * are present, otherwise it throws with the resource name of the first missing ID. Every field is
 * final and non-null once the object exists.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemLikedPersonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final ImageView personActionIcon;

  @NonNull
  public final CircleImageView personAvatar;

  @NonNull
  public final TextView personNameText;

  @NonNull
  public final TextView personSubtitleText;

  private ItemLikedPersonBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout avatarFrame,
      @NonNull ImageView personActionIcon, @NonNull CircleImageView personAvatar,
      @NonNull TextView personNameText, @NonNull TextView personSubtitleText) {
    this.rootView = rootView;
    this.avatarFrame = avatarFrame;
    this.personActionIcon = personActionIcon;
    this.personAvatar = personAvatar;
    this.personNameText = personNameText;
    this.personSubtitleText = personSubtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLikedPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLikedPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false, so the root is added to the
    // parent at most once, by addView below. Callers passing true must also pass a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_liked_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLikedPersonBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in a fixed order: frame, action icon, avatar, name, subtitle. Because
    // id is set before each one, a break reports the first view absent in that order, even if
    // later ones are also missing.
    missingId: {
      id = R.id.avatarFrame;
      FrameLayout avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.personActionIcon;
      ImageView personActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (personActionIcon == null) {
        break missingId;
      }

      id = R.id.personAvatar;
      // The generic lookup casts to CircleImageView when assigning. If the layout puts a different
      // view class at this ID, the result is a ClassCastException rather than the missing-ID
      // exception below.
      CircleImageView personAvatar = ViewBindings.findChildViewById(rootView, id);
      if (personAvatar == null) {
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

      return new ItemLikedPersonBinding((LinearLayout) rootView, avatarFrame, personActionIcon,
          personAvatar, personNameText, personSubtitleText);
    }
    // getResourceName turns the numeric ID into its full package:type/entry form. For example,
    // when the name lookup fails, the message ends in id/personNameText rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
