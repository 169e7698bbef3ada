/*
 * Binds one item_visitor row to typed fields. inflate creates the row unattached and passes its
 * root to bind, which finds five required children by id and throws naming the first absent one;
 * otherwise it casts the root to LinearLayout and builds the binding.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Non-null views of item_visitor: one visitor row with avatar, name, visit line, new dot and delete.
 */
public final class ItemVisitorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as CircleImageView, so the layout must use that class under this id or bind throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final CircleImageView visitorAvatar;

  @NonNull
  public final ImageView visitorDeleteButton;

  @NonNull
  public final TextView visitorMetaText;

  @NonNull
  public final TextView visitorNameText;

  /**
   * Typed as plain View, so any view class works under this id.
   */
  @NonNull
  public final View visitorNewDot;

  private ItemVisitorBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView visitorAvatar, @NonNull ImageView visitorDeleteButton,
      @NonNull TextView visitorMetaText, @NonNull TextView visitorNameText,
      @NonNull View visitorNewDot) {
    this.rootView = rootView;
    this.visitorAvatar = visitorAvatar;
    this.visitorDeleteButton = visitorDeleteButton;
    this.visitorMetaText = visitorMetaText;
    this.visitorNameText = visitorNameText;
    this.visitorNewDot = visitorNewDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVisitorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the row as the returned view; passing the parent still
    // applies its layout params to the row.
    View root = inflater.inflate(R.layout.item_visitor, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVisitorBinding bind(@NonNull View rootView) {
    // Each break leaves id on the view that was not found, which the message below names.
    int id;
    missingId: {
      id = R.id.visitorAvatar;
      CircleImageView visitorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (visitorAvatar == null) {
        break missingId;
      }

      id = R.id.visitorDeleteButton;
      ImageView visitorDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (visitorDeleteButton == null) {
        break missingId;
      }

      id = R.id.visitorMetaText;
      TextView visitorMetaText = ViewBindings.findChildViewById(rootView, id);
      if (visitorMetaText == null) {
        break missingId;
      }

      // Example: without visitorNameText the three lookups above succeed, id stays
      // R.id.visitorNameText, and visitorNewDot is never checked.
      id = R.id.visitorNameText;
      TextView visitorNameText = ViewBindings.findChildViewById(rootView, id);
      if (visitorNameText == null) {
        break missingId;
      }

      id = R.id.visitorNewDot;
      View visitorNewDot = ViewBindings.findChildViewById(rootView, id);
      if (visitorNewDot == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, only after all five
      // views were found.
      return new ItemVisitorBinding((LinearLayout) rootView, visitorAvatar, visitorDeleteButton,
          visitorMetaText, visitorNameText, visitorNewDot);
    }
    // Converts the int id to its package:id/entry name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
