/*
 * Binds the item_message_sent layout, a LinearLayout root holding a body text, an image and a time
 * text, to typed fields. The inflate methods inflate the layout and hand its root to bind. bind
 * looks up the three children by ID and builds the binding only when all three are found;
 * otherwise it throws a NullPointerException naming the first ID that was not found.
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

public final class ItemMessageSentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageBodyText;

  @NonNull
  public final ShapeableImageView messageImage;

  @NonNull
  public final TextView messageTimeText;

  private ItemMessageSentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageBodyText, @NonNull ShapeableImageView messageImage,
      @NonNull TextView messageTimeText) {
    this.rootView = rootView;
    this.messageBodyText = messageBodyText;
    this.messageImage = messageImage;
    this.messageTimeText = messageTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false leaves the root unattached and without LayoutParams from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot set to false so that the returned view is the layout root, not
    // the parent. Attaching is done afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageSentBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one ends the search.
    int id;
    // The lookups run in the order body, image, time. If the image and the time text are both
    // absent, the exception names messageImage only.
    missingId: {
      id = R.id.messageBodyText;
      TextView messageBodyText = ViewBindings.findChildViewById(rootView, id);
      if (messageBodyText == null) {
        break missingId;
      }

      id = R.id.messageImage;
      // A view with this ID that is not a ShapeableImageView fails the implicit cast with
      // ClassCastException instead of reaching the null check.
      ShapeableImageView messageImage = ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      id = R.id.messageTimeText;
      TextView messageTimeText = ViewBindings.findChildViewById(rootView, id);
      if (messageTimeText == null) {
        break missingId;
      }

      // The root cast means bind accepts only a view whose root is a LinearLayout, such as one
      // produced by inflate.
      return new ItemMessageSentBinding((LinearLayout) rootView, messageBodyText, messageImage,
          messageTimeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
