/*
 * Binds the missing-address dialog, which has a FrameLayout root, a ConstraintLayout card, icon,
 * title and message text, a MaterialButton for the no choice and a TextView for the yes choice.
 * inflate builds the hierarchy and hands its root to bind. bind resolves the six children by id in
 * a fixed order. The constructor runs only once all six are found, so a returned binding never
 * holds a null view. A layout missing any of them throws before the caller gets a binding.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.button.MaterialButton;

public final class DialogAddressMissingBinding implements ViewBinding {
  /**
   * Private FrameLayout root exposed through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The card is itself a child looked up by id. Its own type must be ConstraintLayout, separate
   * from the FrameLayout root.
   */
  @NonNull
  public final ConstraintLayout addressDialogCard;

  @NonNull
  public final TextView addressDialogIcon;

  @NonNull
  public final TextView addressDialogMessage;

  /**
   * The no and yes controls differ in type, so the view under this id must be a MaterialButton
   * while the yes control only needs to be a TextView.
   */
  @NonNull
  public final MaterialButton addressDialogNoButton;

  @NonNull
  public final TextView addressDialogTitle;

  @NonNull
  public final TextView addressDialogYesButton;

  /**
   * Stores the six views bind has already checked.
   */
  private DialogAddressMissingBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout addressDialogCard, @NonNull TextView addressDialogIcon,
      @NonNull TextView addressDialogMessage, @NonNull MaterialButton addressDialogNoButton,
      @NonNull TextView addressDialogTitle, @NonNull TextView addressDialogYesButton) {
    this.rootView = rootView;
    this.addressDialogCard = addressDialogCard;
    this.addressDialogIcon = addressDialogIcon;
    this.addressDialogMessage = addressDialogMessage;
    this.addressDialogNoButton = addressDialogNoButton;
    this.addressDialogTitle = addressDialogTitle;
    this.addressDialogYesButton = addressDialogYesButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddressMissingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddressMissingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. A given parent only shapes layout params here.
    View root = inflater.inflate(R.layout.dialog_address_missing, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddressMissingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Checks go card, icon, message, no button, title, yes button. The first absent one in that
    // order is the one reported.
    missingId: {
      id = R.id.addressDialogCard;
      ConstraintLayout addressDialogCard = ViewBindings.findChildViewById(rootView, id);
      if (addressDialogCard == null) {
        break missingId;
      }

      id = R.id.addressDialogIcon;
      TextView addressDialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (addressDialogIcon == null) {
        break missingId;
      }

      id = R.id.addressDialogMessage;
      TextView addressDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (addressDialogMessage == null) {
        break missingId;
      }

      id = R.id.addressDialogNoButton;
      // If the view under this id is not a MaterialButton, the assignment throws
      // ClassCastException rather than reaching the missing-view path.
      MaterialButton addressDialogNoButton = ViewBindings.findChildViewById(rootView, id);
      if (addressDialogNoButton == null) {
        break missingId;
      }

      id = R.id.addressDialogTitle;
      TextView addressDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressDialogTitle == null) {
        break missingId;
      }

      id = R.id.addressDialogYesButton;
      TextView addressDialogYesButton = ViewBindings.findChildViewById(rootView, id);
      if (addressDialogYesButton == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException at this cast.
      return new DialogAddressMissingBinding((FrameLayout) rootView, addressDialogCard,
          addressDialogIcon, addressDialogMessage, addressDialogNoButton, addressDialogTitle,
          addressDialogYesButton);
    }
    // The break always follows the assignment of the id it tested, so id names the lookup that
    // came back null.
    String missingId = rootView.getResources().getResourceName(id);
    // The message looks like "Missing required view with ID:
    // com.talvatia.app:id/addressDialogYesButton".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
