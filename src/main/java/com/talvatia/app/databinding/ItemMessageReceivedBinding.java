/*
 * Gives typed access to the views of the item_message_received layout: the message body text, an
 * image, a time text and the sender's circular avatar. Both inflate overloads create the layout
 * and delegate to bind. Bind finds the four views below the root and builds the object only if all
 * are present. Otherwise it throws a NullPointerException with the first missing view's resource
 * name.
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
import com.google.android.material.imageview.ShapeableImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemMessageReceivedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageBodyText;

  @NonNull
  public final ShapeableImageView messageImage;

  @NonNull
  public final TextView messageTimeText;

  @NonNull
  public final CircleImageView senderAvatar;

  private ItemMessageReceivedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageBodyText, @NonNull ShapeableImageView messageImage,
      @NonNull TextView messageTimeText, @NonNull CircleImageView senderAvatar) {
    this.rootView = rootView;
    this.messageBodyText = messageBodyText;
    this.messageImage = messageImage;
    this.messageTimeText = messageTimeText;
    this.senderAvatar = senderAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the single addView below decides attachment. The parent
    // still gives the root its layout params, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageReceivedBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run body, image, time, avatar, and id is updated before each one. The message
    // therefore names the first absent view in that order; later views are not checked.
    missingId: {
      id = R.id.messageBodyText;
      TextView messageBodyText = ViewBindings.findChildViewById(rootView, id);
      if (messageBodyText == null) {
        break missingId;
      }

      id = R.id.messageImage;
      // The image is a Material Components ShapeableImageView and is as required as the text
      // views. Bind fails if the layout lacks it, whatever a given message contains.
      ShapeableImageView messageImage = ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      id = R.id.messageTimeText;
      TextView messageTimeText = ViewBindings.findChildViewById(rootView, id);
      if (messageTimeText == null) {
        break missingId;
      }

      id = R.id.senderAvatar;
      CircleImageView senderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (senderAvatar == null) {
        break missingId;
      }

      // Reached only when all four views were found. The LinearLayout cast requires the layout's
      // root to be that class.
      return new ItemMessageReceivedBinding((LinearLayout) rootView, messageBodyText, messageImage,
          messageTimeText, senderAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
