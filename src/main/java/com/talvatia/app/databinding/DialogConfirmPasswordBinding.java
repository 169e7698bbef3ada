/*
 * Holds typed references to the eight views of the dialog_confirm_password layout, whose outer
 * view must be a ConstraintLayout. inflate builds the layout and hands its root to bind. bind
 * finds each view by id in a fixed order and throws on the first one it cannot find. The binding
 * only exposes the views: it reads no text, compares no inputs and attaches no listeners.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogConfirmPasswordBinding implements ViewBinding {
  /**
   * A ConstraintLayout here, so getRoot and the cast in bind use that type instead of FrameLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final MaterialCardView confirmPasswordCard;

  /**
   * A TextInputEditText from the Material Components library; the binding never reads or compares
   * its text with passwordReenterInput.
   */
  @NonNull
  public final TextInputEditText passwordConfirmInput;

  /**
   * Only the view is exposed. Nothing here attaches a click listener or changes how the input
   * displays its text.
   */
  @NonNull
  public final ImageView passwordConfirmToggle;

  /**
   * The binding never changes this view's visibility or text, so it shows whatever the layout
   * declares until a caller changes it.
   */
  @NonNull
  public final TextView passwordMismatchErrorText;

  @NonNull
  public final TextInputEditText passwordReenterInput;

  @NonNull
  public final ImageView passwordReenterToggle;

  /**
   * Private, so only bind builds instances, each holding views that bind already checked for null.
   */
  private DialogConfirmPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView confirmButton,
      @NonNull MaterialCardView confirmPasswordCard,
      @NonNull TextInputEditText passwordConfirmInput, @NonNull ImageView passwordConfirmToggle,
      @NonNull TextView passwordMismatchErrorText,
      @NonNull TextInputEditText passwordReenterInput, @NonNull ImageView passwordReenterToggle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.confirmPasswordCard = confirmPasswordCard;
    this.passwordConfirmInput = passwordConfirmInput;
    this.passwordConfirmToggle = passwordConfirmToggle;
    this.passwordMismatchErrorText = passwordMismatchErrorText;
    this.passwordReenterInput = passwordReenterInput;
    this.passwordReenterToggle = passwordReenterToggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, leaving the caller to place getRoot in a dialog or
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then attaches with addView only when asked, which needs a non-null
    // parent in that case.
    View root = inflater.inflate(R.layout.dialog_confirm_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmPasswordBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Example: if the first five lookups succeed but passwordMismatchErrorText is missing, id ends
    // as R.id.passwordMismatchErrorText and neither input-reenter lookup runs.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.confirmPasswordCard;
      MaterialCardView confirmPasswordCard = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordCard == null) {
        break missingId;
      }

      id = R.id.passwordConfirmInput;
      TextInputEditText passwordConfirmInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmInput == null) {
        break missingId;
      }

      id = R.id.passwordConfirmToggle;
      ImageView passwordConfirmToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmToggle == null) {
        break missingId;
      }

      id = R.id.passwordMismatchErrorText;
      TextView passwordMismatchErrorText = ViewBindings.findChildViewById(rootView, id);
      if (passwordMismatchErrorText == null) {
        break missingId;
      }

      id = R.id.passwordReenterInput;
      TextInputEditText passwordReenterInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordReenterInput == null) {
        break missingId;
      }

      id = R.id.passwordReenterToggle;
      ImageView passwordReenterToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordReenterToggle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when all eight
      // children were found.
      return new DialogConfirmPasswordBinding((ConstraintLayout) rootView, cancelButton,
          confirmButton, confirmPasswordCard, passwordConfirmInput, passwordConfirmToggle,
          passwordMismatchErrorText, passwordReenterInput, passwordReenterToggle);
    }
    // Resolves the id to its resource name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
