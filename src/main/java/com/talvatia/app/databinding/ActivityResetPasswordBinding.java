/*
 * Binds the views of the activity_reset_password layout to typed final fields, including a PinView
 * input from the com.chaos.view package. The inflate overloads inflate the layout and pass its
 * root to bind, which looks up thirteen ids in a fixed order. If any id is missing, bind stops at
 * the first absent view and throws a NullPointerException naming it. Otherwise every view reaches
 * the private constructor, and callers read them through the public fields and getRoot.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;
import com.talvatia.app.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityResetPasswordBinding implements ViewBinding {
  /**
   * bind casts the view it is given to ScrollView, so a layout whose top view is of another type
   * fails with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ProgressBar codeCheckingSpinner;

  @NonNull
  public final TextView codeVerifiedRow;

  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final ImageView confirmPasswordToggle;

  @NonNull
  public final TextInputEditText newPasswordInput;

  @NonNull
  public final ImageView newPasswordToggle;

  /**
   * Typed as PinView, so the view under this id must be that class or a subclass; a different
   * widget with the same id fails with a ClassCastException in bind.
   */
  @NonNull
  public final PinView otpInput;

  @NonNull
  public final LinearLayout passwordStep;

  @NonNull
  public final TextView resendButton;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final TextView resetInstructionText;

  @NonNull
  public final TextView resetTitleText;

  /**
   * Only bind calls this constructor, once all thirteen lookups are non-null; it stores the
   * references and does nothing more.
   */
  private ActivityResetPasswordBinding(@NonNull ScrollView rootView, @NonNull ImageView backButton,
      @NonNull ProgressBar codeCheckingSpinner, @NonNull TextView codeVerifiedRow,
      @NonNull TextInputEditText confirmPasswordInput, @NonNull ImageView confirmPasswordToggle,
      @NonNull TextInputEditText newPasswordInput, @NonNull ImageView newPasswordToggle,
      @NonNull PinView otpInput, @NonNull LinearLayout passwordStep, @NonNull TextView resendButton,
      @NonNull Button resetButton, @NonNull TextView resetInstructionText,
      @NonNull TextView resetTitleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.codeCheckingSpinner = codeCheckingSpinner;
    this.codeVerifiedRow = codeVerifiedRow;
    this.confirmPasswordInput = confirmPasswordInput;
    this.confirmPasswordToggle = confirmPasswordToggle;
    this.newPasswordInput = newPasswordInput;
    this.newPasswordToggle = newPasswordToggle;
    this.otpInput = otpInput;
    this.passwordStep = passwordStep;
    this.resendButton = resendButton;
    this.resetButton = resetButton;
    this.resetInstructionText = resetInstructionText;
    this.resetTitleText = resetTitleText;
  }

  /**
   * Returns the stored ScrollView on every call.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the layout's own root. A non-null parent
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_reset_password, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException. The view is added before bind runs, so a missing id throws only after
    // the view has joined parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetPasswordBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be named.
    int id;
    // Each null lookup breaks out of this block and skips the constructor call below; id then
    // still holds the id that failed.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.codeCheckingSpinner;
      ProgressBar codeCheckingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (codeCheckingSpinner == null) {
        break missingId;
      }

      id = R.id.codeVerifiedRow;
      TextView codeVerifiedRow = ViewBindings.findChildViewById(rootView, id);
      if (codeVerifiedRow == null) {
        break missingId;
      }

      id = R.id.confirmPasswordInput;
      TextInputEditText confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
        break missingId;
      }

      id = R.id.confirmPasswordToggle;
      ImageView confirmPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordToggle == null) {
        break missingId;
      }

      id = R.id.newPasswordInput;
      TextInputEditText newPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordInput == null) {
        break missingId;
      }

      id = R.id.newPasswordToggle;
      ImageView newPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordToggle == null) {
        break missingId;
      }

      id = R.id.otpInput;
      // findChildViewById infers PinView from the variable's type, so the cast happens here as the
      // value is assigned.
      PinView otpInput = ViewBindings.findChildViewById(rootView, id);
      if (otpInput == null) {
        break missingId;
      }

      id = R.id.passwordStep;
      LinearLayout passwordStep = ViewBindings.findChildViewById(rootView, id);
      if (passwordStep == null) {
        break missingId;
      }

      id = R.id.resendButton;
      TextView resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.resetButton;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.resetInstructionText;
      TextView resetInstructionText = ViewBindings.findChildViewById(rootView, id);
      if (resetInstructionText == null) {
        break missingId;
      }

      id = R.id.resetTitleText;
      TextView resetTitleText = ViewBindings.findChildViewById(rootView, id);
      if (resetTitleText == null) {
        break missingId;
      }

      // Reached only after all thirteen views were found. The constructor has several TextView and
      // ImageView parameters in a row, so the argument order must match the parameter order
      // exactly.
      return new ActivityResetPasswordBinding((ScrollView) rootView, backButton, codeCheckingSpinner,
          codeVerifiedRow, confirmPasswordInput, confirmPasswordToggle, newPasswordInput,
          newPasswordToggle, otpInput, passwordStep, resendButton, resetButton,
          resetInstructionText, resetTitleText);
    }
    // The message ends with e.g. "com.talvatia.app:id/otpInput", the full resource name of the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // With several views absent, only the earliest in lookup order is reported; missing both
    // otpInput and resetButton names otpInput.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
