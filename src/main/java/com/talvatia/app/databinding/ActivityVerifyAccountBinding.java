/*
 * Binds the activity_verify_account layout, whose root is a ScrollView, to typed fields for its
 * twelve required children. inflate builds the tree and passes the root to bind, which looks each
 * child up by id. bind then either constructs the binding or throws, naming the first absent
 * child, so a returned binding never holds a null field.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityVerifyAccountBinding implements ViewBinding {
  /**
   * Private root that getRoot exposes as ScrollView, a type ensured only by the cast in bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView phoneErrorText;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final LinearLayout phoneRow;

  /**
   * sendOtpButton is a FrameLayout rather than a Button, and sendOtpLabel and sendOtpSpinner are
   * separate fields that callers update on their own.
   */
  @NonNull
  public final FrameLayout sendOtpButton;

  @NonNull
  public final TextView sendOtpLabel;

  @NonNull
  public final ProgressBar sendOtpSpinner;

  @NonNull
  public final TextView termsConsentText;

  @NonNull
  public final FrameLayout verifyBadge;

  @NonNull
  public final TextView verifyBody;

  @NonNull
  public final TextView verifySubtitle;

  @NonNull
  public final TextView verifyTitle;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private ActivityVerifyAccountBinding(@NonNull ScrollView rootView, @NonNull ImageView backButton,
      @NonNull TextView phoneErrorText, @NonNull EditText phoneInput, @NonNull LinearLayout phoneRow,
      @NonNull FrameLayout sendOtpButton, @NonNull TextView sendOtpLabel,
      @NonNull ProgressBar sendOtpSpinner, @NonNull TextView termsConsentText,
      @NonNull FrameLayout verifyBadge, @NonNull TextView verifyBody,
      @NonNull TextView verifySubtitle, @NonNull TextView verifyTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.phoneErrorText = phoneErrorText;
    this.phoneInput = phoneInput;
    this.phoneRow = phoneRow;
    this.sendOtpButton = sendOtpButton;
    this.sendOtpLabel = sendOtpLabel;
    this.sendOtpSpinner = sendOtpSpinner;
    this.termsConsentText = termsConsentText;
    this.verifyBadge = verifyBadge;
    this.verifyBody = verifyBody;
    this.verifySubtitle = verifySubtitle;
    this.verifyTitle = verifyTitle;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so scrolling methods need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since it is dereferenced to add the root.
   */
  @NonNull
  public static ActivityVerifyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root itself; a non-null parent
    // still supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.activity_verify_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child throws with the root already in parent.
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a ScrollView, or at assignment if a found child
   * has another type, such as a view under phoneInput that is not an EditText.
   */
  @NonNull
  public static ActivityVerifyAccountBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.phoneErrorText;
      TextView phoneErrorText = ViewBindings.findChildViewById(rootView, id);
      if (phoneErrorText == null) {
        break missingId;
      }

      // Lookups run in field order, so if phoneInput and verifyTitle were both absent only
      // phoneInput would be reported.
      id = R.id.phoneInput;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.phoneRow;
      LinearLayout phoneRow = ViewBindings.findChildViewById(rootView, id);
      if (phoneRow == null) {
        break missingId;
      }

      id = R.id.sendOtpButton;
      FrameLayout sendOtpButton = ViewBindings.findChildViewById(rootView, id);
      if (sendOtpButton == null) {
        break missingId;
      }

      id = R.id.sendOtpLabel;
      TextView sendOtpLabel = ViewBindings.findChildViewById(rootView, id);
      if (sendOtpLabel == null) {
        break missingId;
      }

      id = R.id.sendOtpSpinner;
      ProgressBar sendOtpSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sendOtpSpinner == null) {
        break missingId;
      }

      id = R.id.termsConsentText;
      TextView termsConsentText = ViewBindings.findChildViewById(rootView, id);
      if (termsConsentText == null) {
        break missingId;
      }

      id = R.id.verifyBadge;
      FrameLayout verifyBadge = ViewBindings.findChildViewById(rootView, id);
      if (verifyBadge == null) {
        break missingId;
      }

      id = R.id.verifyBody;
      TextView verifyBody = ViewBindings.findChildViewById(rootView, id);
      if (verifyBody == null) {
        break missingId;
      }

      id = R.id.verifySubtitle;
      TextView verifySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (verifySubtitle == null) {
        break missingId;
      }

      id = R.id.verifyTitle;
      TextView verifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (verifyTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the arguments are positional and follow the
      // constructor's parameter order.
      return new ActivityVerifyAccountBinding((ScrollView) rootView, backButton, phoneErrorText,
          phoneInput, phoneRow, sendOtpButton, sendOtpLabel, sendOtpSpinner, termsConsentText,
          verifyBadge, verifyBody, verifySubtitle, verifyTitle);
    }
    // id still holds the failing id here, and getResourceName turns it into a package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
