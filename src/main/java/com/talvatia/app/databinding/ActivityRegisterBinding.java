/*
 * Binds the views of the activity_register layout to typed final fields, so callers can use them
 * without their own lookups. Callers get an instance from one of the inflate overloads, which
 * inflate the layout and pass the new root to bind, or they call bind directly on a tree that
 * already holds the layout. bind looks up each required id in a fixed order and stops at the first
 * one that is absent, throwing a NullPointerException that names it. When every view is found,
 * bind hands them all to the private constructor, which only stores the references.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * The top view of the layout. bind casts whatever view it receives to ScrollView, so a root of
   * any other type fails with a ClassCastException before construction.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field is final and refers to a view found under the root, so once bind returns,
   * callers never need a null check.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView confirmPasswordErrorText;

  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final ImageView confirmPasswordToggle;

  @NonNull
  public final TextView emailErrorText;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final LinearLayout facebookLoginButton;

  @NonNull
  public final LinearLayout googleLoginButton;

  @NonNull
  public final CheckBox marketingCheckBox;

  @NonNull
  public final TextView mobileErrorText;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final FlexboxLayout passwordRulesRow;

  @NonNull
  public final ImageView passwordToggle;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final TextView ruleDigit;

  @NonNull
  public final TextView ruleLength;

  @NonNull
  public final TextView ruleLower;

  @NonNull
  public final TextView ruleSymbol;

  @NonNull
  public final TextView ruleUpper;

  @NonNull
  public final TextView socialTermsConsentText;

  /**
   * Private, so bind is the only way to build an instance, and only after every lookup has
   * succeeded; the constructor stores the references as given and checks nothing itself.
   */
  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull ImageView backButton,
      @NonNull TextView confirmPasswordErrorText, @NonNull TextInputEditText confirmPasswordInput,
      @NonNull ImageView confirmPasswordToggle, @NonNull TextView emailErrorText,
      @NonNull TextInputEditText emailInput, @NonNull LinearLayout facebookLoginButton,
      @NonNull LinearLayout googleLoginButton, @NonNull CheckBox marketingCheckBox,
      @NonNull TextView mobileErrorText, @NonNull TextInputEditText passwordInput,
      @NonNull FlexboxLayout passwordRulesRow, @NonNull ImageView passwordToggle,
      @NonNull TextInputEditText phoneInput, @NonNull Button registerButton,
      @NonNull TextView ruleDigit, @NonNull TextView ruleLength, @NonNull TextView ruleLower,
      @NonNull TextView ruleSymbol, @NonNull TextView ruleUpper,
      @NonNull TextView socialTermsConsentText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.confirmPasswordErrorText = confirmPasswordErrorText;
    this.confirmPasswordInput = confirmPasswordInput;
    this.confirmPasswordToggle = confirmPasswordToggle;
    this.emailErrorText = emailErrorText;
    this.emailInput = emailInput;
    this.facebookLoginButton = facebookLoginButton;
    this.googleLoginButton = googleLoginButton;
    this.marketingCheckBox = marketingCheckBox;
    this.mobileErrorText = mobileErrorText;
    this.passwordInput = passwordInput;
    this.passwordRulesRow = passwordRulesRow;
    this.passwordToggle = passwordToggle;
    this.phoneInput = phoneInput;
    this.registerButton = registerButton;
    this.ruleDigit = ruleDigit;
    this.ruleLength = ruleLength;
    this.ruleLower = ruleLower;
    this.ruleSymbol = ruleSymbol;
    this.ruleUpper = ruleUpper;
    this.socialTermsConsentText = socialTermsConsentText;
  }

  /**
   * Returns the same ScrollView on every call, typed narrower than View so callers can use it
   * without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always passed as false. The inflater still uses parent to create the root's
   * layout params, but it returns the root itself rather than parent. When attachToParent is true,
   * parent must be non-null, or parent.addView throws a NullPointerException.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // Attaching by hand here keeps the returned root equal to the layout's own top view, which
    // bind needs for its cast; inflating with attachToRoot true would return parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be named.
    int id;
    // A labelled block used as a forward jump. Each failed lookup breaks past the return, so
    // leaving the block by falling out always means the view with the current id was not found.
    missingId: {
      id = R.id.backButton;
      // findChildViewById returns null when no view under rootView has this id. Its type argument
      // is inferred from the variable, so a view of another class under the same id fails here
      // with a ClassCastException rather than a null.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.confirmPasswordErrorText;
      TextView confirmPasswordErrorText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordErrorText == null) {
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

      id = R.id.emailErrorText;
      TextView emailErrorText = ViewBindings.findChildViewById(rootView, id);
      if (emailErrorText == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.facebookLoginButton;
      LinearLayout facebookLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = R.id.googleLoginButton;
      LinearLayout googleLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (googleLoginButton == null) {
        break missingId;
      }

      id = R.id.marketingCheckBox;
      CheckBox marketingCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (marketingCheckBox == null) {
        break missingId;
      }

      id = R.id.mobileErrorText;
      TextView mobileErrorText = ViewBindings.findChildViewById(rootView, id);
      if (mobileErrorText == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordRulesRow;
      FlexboxLayout passwordRulesRow = ViewBindings.findChildViewById(rootView, id);
      if (passwordRulesRow == null) {
        break missingId;
      }

      id = R.id.passwordToggle;
      ImageView passwordToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggle == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.ruleDigit;
      TextView ruleDigit = ViewBindings.findChildViewById(rootView, id);
      if (ruleDigit == null) {
        break missingId;
      }

      id = R.id.ruleLength;
      TextView ruleLength = ViewBindings.findChildViewById(rootView, id);
      if (ruleLength == null) {
        break missingId;
      }

      id = R.id.ruleLower;
      TextView ruleLower = ViewBindings.findChildViewById(rootView, id);
      if (ruleLower == null) {
        break missingId;
      }

      id = R.id.ruleSymbol;
      TextView ruleSymbol = ViewBindings.findChildViewById(rootView, id);
      if (ruleSymbol == null) {
        break missingId;
      }

      id = R.id.ruleUpper;
      TextView ruleUpper = ViewBindings.findChildViewById(rootView, id);
      if (ruleUpper == null) {
        break missingId;
      }

      id = R.id.socialTermsConsentText;
      TextView socialTermsConsentText = ViewBindings.findChildViewById(rootView, id);
      if (socialTermsConsentText == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeeded. The arguments must follow the constructor's
      // parameter order; two views of the same type, such as two TextViews, could be swapped
      // without a compile error.
      return new ActivityRegisterBinding((ScrollView) rootView, backButton, confirmPasswordErrorText,
          confirmPasswordInput, confirmPasswordToggle, emailErrorText, emailInput, facebookLoginButton,
          googleLoginButton, marketingCheckBox, mobileErrorText, passwordInput, passwordRulesRow,
          passwordToggle, phoneInput, registerButton, ruleDigit, ruleLength, ruleLower, ruleSymbol,
          ruleUpper, socialTermsConsentText);
    }
    // getResourceName gives "package:type/entry", e.g. "com.talvatia.app:id/backButton", so the
    // message reads "Missing required view with ID: com.talvatia.app:id/backButton".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported. For example, if both phoneInput and
    // registerButton are absent, the message names phoneInput, because it is checked first. The
    // local missingId does not clash with the label of the same name, since Java keeps labels
    // apart from variables.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
