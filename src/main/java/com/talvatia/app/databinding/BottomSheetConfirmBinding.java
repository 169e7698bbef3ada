/*
 * Binds the confirmation bottom-sheet layout to typed references for its root and five child
 * views. Both inflate overloads create the hierarchy and pass its root to bind. bind looks up each
 * child by id and throws on the first one it cannot find. Only after every lookup succeeds does it
 * call the private constructor, so each public field of a returned instance points at a view
 * inside that single hierarchy.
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

public final class BottomSheetConfirmBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy. It is kept private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirmCancelButton;

  @NonNull
  public final ImageView confirmIcon;

  @NonNull
  public final FrameLayout confirmIconFrame;

  @NonNull
  public final TextView confirmMessageText;

  @NonNull
  public final TextView confirmYesButton;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind has already
   * confirmed that every argument is non-null.
   */
  private BottomSheetConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView confirmCancelButton, @NonNull ImageView confirmIcon,
      @NonNull FrameLayout confirmIconFrame, @NonNull TextView confirmMessageText,
      @NonNull TextView confirmYesButton) {
    this.rootView = rootView;
    this.confirmCancelButton = confirmCancelButton;
    this.confirmIcon = confirmIcon;
    this.confirmIconFrame = confirmIconFrame;
    this.confirmMessageText = confirmMessageText;
    this.confirmYesButton = confirmYesButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false. The parent only supplies layout params, and the addView
    // below does any attaching. Passing true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.bottom_sheet_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the fields are the same whether or not the root was
    // added to a parent.
    return bind(root);
  }

  @NonNull
  public static BottomSheetConfirmBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Checks run in alphabetical id order. If confirmIcon and confirmYesButton are both absent,
    // the message names confirmIcon because it is checked first.
    missingId: {
      id = R.id.confirmCancelButton;
      TextView confirmCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmCancelButton == null) {
        break missingId;
      }

      id = R.id.confirmIcon;
      ImageView confirmIcon = ViewBindings.findChildViewById(rootView, id);
      if (confirmIcon == null) {
        break missingId;
      }

      id = R.id.confirmIconFrame;
      FrameLayout confirmIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (confirmIconFrame == null) {
        break missingId;
      }

      id = R.id.confirmMessageText;
      TextView confirmMessageText = ViewBindings.findChildViewById(rootView, id);
      if (confirmMessageText == null) {
        break missingId;
      }

      id = R.id.confirmYesButton;
      TextView confirmYesButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmYesButton == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, even though every child was found.
      return new BottomSheetConfirmBinding((ConstraintLayout) rootView, confirmCancelButton,
          confirmIcon, confirmIconFrame, confirmMessageText, confirmYesButton);
    }
    // id still holds the failing lookup's value, because each break comes right after that id is
    // assigned.
    String missingId = rootView.getResources().getResourceName(id);
    // The message looks like "Missing required view with ID: com.talvatia.app:id/confirmIcon".
    // Callers must catch NullPointerException, not a resource exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
