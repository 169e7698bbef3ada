/*
 * Binds the item_conversation layout, a MaterialCardView root with a CircleImageView, a
 * LinearLayout and four TextViews, exposing each as a non-null field. Either inflate overload
 * inflates the layout and passes its root to bind. bind checks the six children in a fixed order
 * and throws on the first one missing, so construction succeeds only with all of them present.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemConversationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final CircleImageView conversationAvatar;

  @NonNull
  public final TextView conversationNameText;

  @NonNull
  public final LinearLayout conversationRow;

  @NonNull
  public final TextView lastMessageText;

  @NonNull
  public final TextView lastMessageTimeText;

  @NonNull
  public final TextView unreadBadge;

  /**
   * Private, so every instance has passed bind's checks.
   */
  private ItemConversationBinding(@NonNull MaterialCardView rootView,
      @NonNull CircleImageView conversationAvatar, @NonNull TextView conversationNameText,
      @NonNull LinearLayout conversationRow, @NonNull TextView lastMessageText,
      @NonNull TextView lastMessageTimeText, @NonNull TextView unreadBadge) {
    this.rootView = rootView;
    this.conversationAvatar = conversationAvatar;
    this.conversationNameText = conversationNameText;
    this.conversationRow = conversationRow;
    this.lastMessageText = lastMessageText;
    this.lastMessageTimeText = lastMessageTimeText;
    this.unreadBadge = unreadBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the card is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attach is false so the card itself comes back, and
    // it is added explicitly if requested.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first records its id, so after a break id holds the first missing view's id.
    missingId: {
      id = R.id.conversationAvatar;
      CircleImageView conversationAvatar = ViewBindings.findChildViewById(rootView, id);
      if (conversationAvatar == null) {
        break missingId;
      }

      id = R.id.conversationNameText;
      TextView conversationNameText = ViewBindings.findChildViewById(rootView, id);
      if (conversationNameText == null) {
        break missingId;
      }

      // conversationRow is looked up as a child of the card, so it is a separate view from the
      // root that getRoot returns.
      id = R.id.conversationRow;
      LinearLayout conversationRow = ViewBindings.findChildViewById(rootView, id);
      if (conversationRow == null) {
        break missingId;
      }

      id = R.id.lastMessageText;
      TextView lastMessageText = ViewBindings.findChildViewById(rootView, id);
      if (lastMessageText == null) {
        break missingId;
      }

      id = R.id.lastMessageTimeText;
      TextView lastMessageTimeText = ViewBindings.findChildViewById(rootView, id);
      if (lastMessageTimeText == null) {
        break missingId;
      }

      id = R.id.unreadBadge;
      TextView unreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadBadge == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's outer element is not a
      // MaterialCardView.
      return new ItemConversationBinding((MaterialCardView) rootView, conversationAvatar,
          conversationNameText, conversationRow, lastMessageText, lastMessageTimeText, unreadBadge);
    }
    // For example, if unreadBadge alone is missing, the five earlier lookups succeed and the
    // message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
