/*
 * Holds typed references to the views of the login screen layout, so callers reach them without
 * their own lookups. A caller gets an instance from inflate, which builds the activity_login
 * layout and hands its root to bind, or from bind directly on a view tree that already exists.
 * bind looks up each required child by id in a fixed order and stops at the first one that is
 * absent, throwing a NullPointerException that names it. Only when all are found does it call the
 * private constructor, so every field is final, non-null and tied to that one tree.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;
import com.talvatia.app.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Top of the bound tree, private and reached only through getRoot; bind casts the view it was
   * given to ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is assigned once, from a lookup that bind has already checked for null,
   * which is why all of them can be declared non-null.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView changeIdentifierText;

  @NonNull
  public final LinearLayout facebookLoginButton;

  @NonNull
  public final LinearLayout fingerprintLoginButton;

  @NonNull
  public final TextView forgetPasswordText;

  @NonNull
  public final TextView forgotEmailText;

  @NonNull
  public final LinearLayout googleLoginButton;

  @NonNull
  public final TextView identifierErrorText;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final PinView loginOtpInput;

  @NonNull
  public final TextView loginOtpResend;

  @NonNull
  public final TextView loginSubtitleText;

  @NonNull
  public final TextView loginTitleText;

  @NonNull
  public final LinearLayout loginWithOtpText;

  @NonNull
  public final LinearLayout otpFieldWrapper;

  @NonNull
  public final TextView otpSentText;

  @NonNull
  public final TextView passwordErrorText;

  @NonNull
  public final FrameLayout passwordFieldWrapper;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final ImageView passwordToggle;

  @NonNull
  public final LinearLayout signUpPromptButton;

  @NonNull
  public final TextView socialTermsConsentText;

  @NonNull
  public final EditText userNameInput;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The list has ten TextViews and six LinearLayouts, so the argument order in bind must match it
   * exactly: swapping two views of the same type still compiles but wires each field to the
   * other's view.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView changeIdentifierText, @NonNull LinearLayout facebookLoginButton,
      @NonNull LinearLayout fingerprintLoginButton, @NonNull TextView forgetPasswordText,
      @NonNull TextView forgotEmailText, @NonNull LinearLayout googleLoginButton,
      @NonNull TextView identifierErrorText, @NonNull Button loginButton,
      @NonNull PinView loginOtpInput, @NonNull TextView loginOtpResend,
      @NonNull TextView loginSubtitleText, @NonNull TextView loginTitleText,
      @NonNull LinearLayout loginWithOtpText, @NonNull LinearLayout otpFieldWrapper,
      @NonNull TextView otpSentText, @NonNull TextView passwordErrorText,
      @NonNull FrameLayout passwordFieldWrapper, @NonNull TextInputEditText passwordInput,
      @NonNull ImageView passwordToggle, @NonNull LinearLayout signUpPromptButton,
      @NonNull TextView socialTermsConsentText, @NonNull EditText userNameInput) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.changeIdentifierText = changeIdentifierText;
    this.facebookLoginButton = facebookLoginButton;
    this.fingerprintLoginButton = fingerprintLoginButton;
    this.forgetPasswordText = forgetPasswordText;
    this.forgotEmailText = forgotEmailText;
    this.googleLoginButton = googleLoginButton;
    this.identifierErrorText = identifierErrorText;
    this.loginButton = loginButton;
    this.loginOtpInput = loginOtpInput;
    this.loginOtpResend = loginOtpResend;
    this.loginSubtitleText = loginSubtitleText;
    this.loginTitleText = loginTitleText;
    this.loginWithOtpText = loginWithOtpText;
    this.otpFieldWrapper = otpFieldWrapper;
    this.otpSentText = otpSentText;
    this.passwordErrorText = passwordErrorText;
    this.passwordFieldWrapper = passwordFieldWrapper;
    this.passwordInput = passwordInput;
    this.passwordToggle = passwordToggle;
    this.signUpPromptButton = signUpPromptButton;
    this.socialTermsConsentText = socialTermsConsentText;
    this.userNameInput = userNameInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, the top of the tree the fields point into.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater no container to derive the root's layout parameters from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only supplies layout parameters during inflation, and attaching
   * happens separately below. A true attachToParent needs a non-null parent, because addView is
   * called on it directly.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the returned view is the layout root itself; with
    // attach true the inflater would return the parent, and bind would search from the wrong view.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Appends the root after the parent's existing children, keeping the layout parameters made
      // during inflation.
      parent.addView(root);
    }
    // A layout that lacks any required id fails here, at creation, rather than at first use of a
    // field.
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout: a root of another type passes every lookup and then fails
   * the cast below with ClassCastException. ViewBindings.findChildViewById searches the views
   * below rootView, not rootView itself.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Setting id before each lookup lets the code after the block name the failing view, since a
    // break leaves id at the last id tried. Views are checked in the listed order, so when several
    // are missing only the first is reported; if backButton and userNameInput are both absent, the
    // error names backButton.
    missingId: {
      id = R.id.backButton;
      // The lookup is generic, so a view with this id but of another class throws
      // ClassCastException at this assignment instead of reaching the missing-id path.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.changeIdentifierText;
      TextView changeIdentifierText = ViewBindings.findChildViewById(rootView, id);
      if (changeIdentifierText == null) {
        break missingId;
      }

      id = R.id.facebookLoginButton;
      LinearLayout facebookLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = R.id.fingerprintLoginButton;
      LinearLayout fingerprintLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintLoginButton == null) {
        break missingId;
      }

      id = R.id.forgetPasswordText;
      TextView forgetPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordText == null) {
        break missingId;
      }

      id = R.id.forgotEmailText;
      TextView forgotEmailText = ViewBindings.findChildViewById(rootView, id);
      if (forgotEmailText == null) {
        break missingId;
      }

      id = R.id.googleLoginButton;
      LinearLayout googleLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (googleLoginButton == null) {
        break missingId;
      }

      id = R.id.identifierErrorText;
      TextView identifierErrorText = ViewBindings.findChildViewById(rootView, id);
      if (identifierErrorText == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginOtpInput;
      PinView loginOtpInput = ViewBindings.findChildViewById(rootView, id);
      if (loginOtpInput == null) {
        break missingId;
      }

      id = R.id.loginOtpResend;
      TextView loginOtpResend = ViewBindings.findChildViewById(rootView, id);
      if (loginOtpResend == null) {
        break missingId;
      }

      id = R.id.loginSubtitleText;
      TextView loginSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (loginSubtitleText == null) {
        break missingId;
      }

      id = R.id.loginTitleText;
      TextView loginTitleText = ViewBindings.findChildViewById(rootView, id);
      if (loginTitleText == null) {
        break missingId;
      }

      id = R.id.loginWithOtpText;
      LinearLayout loginWithOtpText = ViewBindings.findChildViewById(rootView, id);
      if (loginWithOtpText == null) {
        break missingId;
      }

      id = R.id.otpFieldWrapper;
      LinearLayout otpFieldWrapper = ViewBindings.findChildViewById(rootView, id);
      if (otpFieldWrapper == null) {
        break missingId;
      }

      id = R.id.otpSentText;
      TextView otpSentText = ViewBindings.findChildViewById(rootView, id);
      if (otpSentText == null) {
        break missingId;
      }

      id = R.id.passwordErrorText;
      TextView passwordErrorText = ViewBindings.findChildViewById(rootView, id);
      if (passwordErrorText == null) {
        break missingId;
      }

      id = R.id.passwordFieldWrapper;
      FrameLayout passwordFieldWrapper = ViewBindings.findChildViewById(rootView, id);
      if (passwordFieldWrapper == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordToggle;
      ImageView passwordToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggle == null) {
        break missingId;
      }

      id = R.id.signUpPromptButton;
      LinearLayout signUpPromptButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpPromptButton == null) {
        break missingId;
      }

      id = R.id.socialTermsConsentText;
      TextView socialTermsConsentText = ViewBindings.findChildViewById(rootView, id);
      if (socialTermsConsentText == null) {
        break missingId;
      }

      id = R.id.userNameInput;
      EditText userNameInput = ViewBindings.findChildViewById(rootView, id);
      if (userNameInput == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; the arguments follow the
      // constructor's parameter order.
      return new ActivityLoginBinding((ConstraintLayout) rootView, backButton, changeIdentifierText,
          facebookLoginButton, fingerprintLoginButton, forgetPasswordText, forgotEmailText,
          googleLoginButton, identifierErrorText, loginButton, loginOtpInput, loginOtpResend,
          loginSubtitleText, loginTitleText, loginWithOtpText, otpFieldWrapper, otpSentText,
          passwordErrorText, passwordFieldWrapper, passwordInput, passwordToggle,
          signUpPromptButton, socialTermsConsentText, userNameInput);
    }
    // Reached only through a break, with id holding the missing view's id; getResourceName turns
    // it into package:type/entry form, so a missing password field gives a message ending in
    // :id/passwordInput.
    String missingId = rootView.getResources().getResourceName(id);
    // Being unchecked, the exception needs no throws clause in inflate or bind, and a layout
    // mismatch shows up as a crash when the binding is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
