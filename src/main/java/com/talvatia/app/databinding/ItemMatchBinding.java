/*
 * Gives typed access to the twelve child views of the item_match layout, with the root kept behind
 * getRoot(). These cover the avatar with its frame and ring, the name, age, location and date
 * texts and their rows, a new tag, a chat button area and a profile click area. The inflate
 * overloads create the layout and delegate to bind. Bind looks up each ID in turn and builds the
 * object only when all twelve are present. Otherwise it throws a NullPointerException whose
 * message carries the resource name of the first missing ID.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemMatchBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot(), which is typed LinearLayout so callers
   * need no cast. Bind casts the view it is given to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final LinearLayout matchAgeRow;

  @NonNull
  public final TextView matchAgeText;

  @NonNull
  public final CircleImageView matchAvatar;

  @NonNull
  public final FrameLayout matchAvatarRing;

  @NonNull
  public final FrameLayout matchChatButton;

  @NonNull
  public final TextView matchDateText;

  @NonNull
  public final LinearLayout matchLocationRow;

  @NonNull
  public final TextView matchLocationText;

  @NonNull
  public final TextView matchNameText;

  @NonNull
  public final TextView newTag;

  @NonNull
  public final LinearLayout profileClickArea;

  private ItemMatchBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout avatarFrame,
      @NonNull LinearLayout matchAgeRow, @NonNull TextView matchAgeText,
      @NonNull CircleImageView matchAvatar, @NonNull FrameLayout matchAvatarRing,
      @NonNull FrameLayout matchChatButton, @NonNull TextView matchDateText,
      @NonNull LinearLayout matchLocationRow, @NonNull TextView matchLocationText,
      @NonNull TextView matchNameText, @NonNull TextView newTag,
      @NonNull LinearLayout profileClickArea) {
    this.rootView = rootView;
    this.avatarFrame = avatarFrame;
    this.matchAgeRow = matchAgeRow;
    this.matchAgeText = matchAgeText;
    this.matchAvatar = matchAvatar;
    this.matchAvatarRing = matchAvatarRing;
    this.matchChatButton = matchChatButton;
    this.matchDateText = matchDateText;
    this.matchLocationRow = matchLocationRow;
    this.matchLocationText = matchLocationText;
    this.matchNameText = matchNameText;
    this.newTag = newTag;
    this.profileClickArea = profileClickArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params because attach is forced to false here. The
    // addView below attaches the root once, when requested, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMatchBinding bind(@NonNull View rootView) {
    int id;
    // The twelve lookups run in the order written, which is alphabetical by ID name, and id is
    // reassigned before each one. The first absent view in that order is the one reported; views
    // after it are never searched for.
    missingId: {
      id = R.id.avatarFrame;
      FrameLayout avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.matchAgeRow;
      // The generic lookup takes LinearLayout from the variable type. A view of another class at
      // this ID throws ClassCastException here instead of taking the missing-ID path.
      LinearLayout matchAgeRow = ViewBindings.findChildViewById(rootView, id);
      if (matchAgeRow == null) {
        break missingId;
      }

      id = R.id.matchAgeText;
      TextView matchAgeText = ViewBindings.findChildViewById(rootView, id);
      if (matchAgeText == null) {
        break missingId;
      }

      id = R.id.matchAvatar;
      CircleImageView matchAvatar = ViewBindings.findChildViewById(rootView, id);
      if (matchAvatar == null) {
        break missingId;
      }

      id = R.id.matchAvatarRing;
      FrameLayout matchAvatarRing = ViewBindings.findChildViewById(rootView, id);
      if (matchAvatarRing == null) {
        break missingId;
      }

      id = R.id.matchChatButton;
      FrameLayout matchChatButton = ViewBindings.findChildViewById(rootView, id);
      if (matchChatButton == null) {
        break missingId;
      }

      id = R.id.matchDateText;
      TextView matchDateText = ViewBindings.findChildViewById(rootView, id);
      if (matchDateText == null) {
        break missingId;
      }

      id = R.id.matchLocationRow;
      LinearLayout matchLocationRow = ViewBindings.findChildViewById(rootView, id);
      if (matchLocationRow == null) {
        break missingId;
      }

      id = R.id.matchLocationText;
      TextView matchLocationText = ViewBindings.findChildViewById(rootView, id);
      if (matchLocationText == null) {
        break missingId;
      }

      id = R.id.matchNameText;
      TextView matchNameText = ViewBindings.findChildViewById(rootView, id);
      if (matchNameText == null) {
        break missingId;
      }

      id = R.id.newTag;
      TextView newTag = ViewBindings.findChildViewById(rootView, id);
      if (newTag == null) {
        break missingId;
      }

      id = R.id.profileClickArea;
      LinearLayout profileClickArea = ViewBindings.findChildViewById(rootView, id);
      if (profileClickArea == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view. The root cast requires the top element
      // of item_match to be a LinearLayout.
      return new ItemMatchBinding((LinearLayout) rootView, avatarFrame, matchAgeRow, matchAgeText,
          matchAvatar, matchAvatarRing, matchChatButton, matchDateText, matchLocationRow,
          matchLocationText, matchNameText, newTag, profileClickArea);
    }
    // If, say, newTag is absent, id still holds R.id.newTag when the block is left. The message
    // then reads "Missing required view with ID: " followed by a resource name ending in
    // id/newTag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
