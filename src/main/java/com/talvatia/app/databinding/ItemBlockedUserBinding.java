/*
 * Wraps the view tree of the item_blocked_user layout, whose root is a MaterialCardView, and
 * exposes six required child views as non-null final fields. Both inflate overloads funnel into
 * bind. bind looks up each child by id in a fixed order and throws on the first one missing, so a
 * returned binding always has every field set.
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
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemBlockedUserBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final CircleImageView blockedUserAvatar;

  @NonNull
  public final TextView blockedUserHandle;

  @NonNull
  public final TextView blockedUserName;

  @NonNull
  public final LinearLayout profileClickArea;

  @NonNull
  public final TextView unblockButton;

  /**
   * Reachable only from bind, which passes views it has already checked for null.
   */
  private ItemBlockedUserBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout avatarFrame, @NonNull CircleImageView blockedUserAvatar,
      @NonNull TextView blockedUserHandle, @NonNull TextView blockedUserName,
      @NonNull LinearLayout profileClickArea, @NonNull TextView unblockButton) {
    this.rootView = rootView;
    this.avatarFrame = avatarFrame;
    this.blockedUserAvatar = blockedUserAvatar;
    this.blockedUserHandle = blockedUserHandle;
    this.blockedUserName = blockedUserName;
    this.profileClickArea = profileClickArea;
    this.unblockButton = unblockButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card is inflated detached and without layout params derived from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied for layout params but attach is false, so the returned view is the
    // card itself; attaching, when requested, happens explicitly next.
    View root = inflater.inflate(R.layout.item_blocked_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated card whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ItemBlockedUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step records its id before the lookup. A break exits with id still holding that value,
    // which the code after the block turns into the error message.
    missingId: {
      id = R.id.avatarFrame;
      FrameLayout avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.blockedUserAvatar;
      CircleImageView blockedUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (blockedUserAvatar == null) {
        break missingId;
      }

      id = R.id.blockedUserHandle;
      TextView blockedUserHandle = ViewBindings.findChildViewById(rootView, id);
      if (blockedUserHandle == null) {
        break missingId;
      }

      id = R.id.blockedUserName;
      TextView blockedUserName = ViewBindings.findChildViewById(rootView, id);
      if (blockedUserName == null) {
        break missingId;
      }

      id = R.id.profileClickArea;
      LinearLayout profileClickArea = ViewBindings.findChildViewById(rootView, id);
      if (profileClickArea == null) {
        break missingId;
      }

      id = R.id.unblockButton;
      TextView unblockButton = ViewBindings.findChildViewById(rootView, id);
      if (unblockButton == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's top element is not a
      // MaterialCardView.
      return new ItemBlockedUserBinding((MaterialCardView) rootView, avatarFrame,
          blockedUserAvatar, blockedUserHandle, blockedUserName, profileClickArea, unblockButton);
    }
    // Only a missing view gets here. For example, if unblockButton is absent, the five earlier
    // lookups succeed, id is R.id.unblockButton, and the message ends with that id's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
