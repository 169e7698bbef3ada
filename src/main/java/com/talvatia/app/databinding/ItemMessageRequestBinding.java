/*
 * Binds the item_message_request layout, whose root is a MaterialCardView, to typed public fields
 * for its ten named child views. Callers either use one of the two inflate methods, both of which
 * end in bind, or pass an already inflated view straight to bind. bind looks up every child by ID
 * and calls the private constructor only when all ten are found, so a returned binding never holds
 * a null field. If a child is absent, bind throws a NullPointerException naming that ID instead of
 * returning a partly filled binding.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemMessageRequestBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the declared return type to
   * MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final MaterialButton declineButton;

  @NonNull
  public final LinearLayout profileClickArea;

  @NonNull
  public final LinearLayout requestActions;

  @NonNull
  public final CircleImageView requestAvatar;

  @NonNull
  public final LinearLayout requestClickArea;

  @NonNull
  public final TextView requestLabelText;

  @NonNull
  public final TextView requestNameText;

  @NonNull
  public final TextView requestPreviewText;

  /**
   * The constructor is private, so bind is the only way to build an instance, and it runs only
   * after every view has been found.
   */
  private ItemMessageRequestBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton acceptButton, @NonNull FrameLayout avatarFrame,
      @NonNull MaterialButton declineButton, @NonNull LinearLayout profileClickArea,
      @NonNull LinearLayout requestActions, @NonNull CircleImageView requestAvatar,
      @NonNull LinearLayout requestClickArea, @NonNull TextView requestLabelText,
      @NonNull TextView requestNameText, @NonNull TextView requestPreviewText) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.avatarFrame = avatarFrame;
    this.declineButton = declineButton;
    this.profileClickArea = profileClickArea;
    this.requestActions = requestActions;
    this.requestAvatar = requestAvatar;
    this.requestClickArea = requestClickArea;
    this.requestLabelText = requestLabelText;
    this.requestNameText = requestNameText;
    this.requestPreviewText = requestPreviewText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no LayoutParams from a container, and the caller has
    // to attach it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so that inflate returns the layout root itself, which is what
    // bind expects. A non-null parent is used here only to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.item_message_request, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageRequestBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one ends the search.
    int id;
    // A failed lookup breaks out of this labelled block with id still holding that lookup's ID, so
    // the return is skipped. For example, if both declineButton and requestAvatar are absent, the
    // search stops at declineButton and only that one is reported.
    missingId: {
      id = R.id.acceptButton;
      // The result is cast to the variable's type. A view that has this ID but a different class
      // therefore throws ClassCastException rather than giving null.
      MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.avatarFrame;
      FrameLayout avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.declineButton;
      MaterialButton declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.profileClickArea;
      LinearLayout profileClickArea = ViewBindings.findChildViewById(rootView, id);
      if (profileClickArea == null) {
        break missingId;
      }

      id = R.id.requestActions;
      LinearLayout requestActions = ViewBindings.findChildViewById(rootView, id);
      if (requestActions == null) {
        break missingId;
      }

      id = R.id.requestAvatar;
      CircleImageView requestAvatar = ViewBindings.findChildViewById(rootView, id);
      if (requestAvatar == null) {
        break missingId;
      }

      id = R.id.requestClickArea;
      LinearLayout requestClickArea = ViewBindings.findChildViewById(rootView, id);
      if (requestClickArea == null) {
        break missingId;
      }

      id = R.id.requestLabelText;
      TextView requestLabelText = ViewBindings.findChildViewById(rootView, id);
      if (requestLabelText == null) {
        break missingId;
      }

      id = R.id.requestNameText;
      TextView requestNameText = ViewBindings.findChildViewById(rootView, id);
      if (requestNameText == null) {
        break missingId;
      }

      id = R.id.requestPreviewText;
      TextView requestPreviewText = ViewBindings.findChildViewById(rootView, id);
      if (requestPreviewText == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The cast requires the root itself to be a
      // MaterialCardView, and it is checked only after the children.
      return new ItemMessageRequestBinding((MaterialCardView) rootView, acceptButton, avatarFrame,
          declineButton, profileClickArea, requestActions, requestAvatar, requestClickArea,
          requestLabelText, requestNameText, requestPreviewText);
    }
    // Converts the numeric ID left by the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
