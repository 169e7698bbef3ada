/*
 * Binds the OTP verification layout, whose root is a RelativeLayout. inflate builds the tree from
 * R.layout.activity_otp_verification and passes it to bind. bind resolves five child views by id
 * in order, among them a PinView entry field, and throws naming the first id it cannot find. Each
 * field is final and set once, so an existing binding always holds all five views.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;
import com.talvatia.app.R;

public final class ActivityOtpVerificationBinding implements ViewBinding {
  /**
   * Typed RelativeLayout because bind casts the root to that class; a root of any other class
   * fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * The field uses the third-party PinView class, so the view under this id must be a PinView or
   * the assignment in bind fails.
   */
  @NonNull
  public final PinView otpInput;

  @NonNull
  public final TextView otpInstructionText;

  @NonNull
  public final TextView resendButton;

  @NonNull
  public final TextView verifyButton;

  /**
   * Only bind reaches this, after all five lookups returned non-null.
   */
  private ActivityOtpVerificationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull PinView otpInput,
      @NonNull TextView otpInstructionText, @NonNull TextView resendButton,
      @NonNull TextView verifyButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.otpInput = otpInput;
    this.otpInstructionText = otpInstructionText;
    this.resendButton = resendButton;
    this.verifyButton = verifyButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtpVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtpVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is the layout's root, not the parent;
    // attaching, if wanted, is done below.
    View root = inflater.inflate(R.layout.activity_otp_verification, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtpVerificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id naming that view, so if otpInput and verifyButton were both
    // missing, the message would name otpInput.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.otpInput;
      PinView otpInput = ViewBindings.findChildViewById(rootView, id);
      if (otpInput == null) {
        break missingId;
      }

      id = R.id.otpInstructionText;
      TextView otpInstructionText = ViewBindings.findChildViewById(rootView, id);
      if (otpInstructionText == null) {
        break missingId;
      }

      id = R.id.resendButton;
      TextView resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.verifyButton;
      TextView verifyButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      return new ActivityOtpVerificationBinding((RelativeLayout) rootView, backButton, otpInput,
          otpInstructionText, resendButton, verifyButton);
    }
    // Only reached through a break; the resource name of the failed id becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
