/*
 * Binds the activity_verify_email_recovery layout, rooted in a RelativeLayout, to typed fields for
 * its thirteen required children, including a PinView under otpInput. inflate builds the tree and
 * hands the root to bind, which finds each child by id. bind then either constructs the binding or
 * throws, naming the first absent child, so no field of a returned binding is null.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;
import com.talvatia.app.R;

public final class ActivityVerifyEmailRecoveryBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as RelativeLayout; the type rests on the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final FrameLayout iconBadge;

  @NonNull
  public final TextView iconBadgeText;

  @NonNull
  public final TextView instructionText;

  /**
   * Typed as PinView from the com.chaos.view library, so its API is reachable without a cast; a
   * view of another type under this id makes bind throw ClassCastException.
   */
  @NonNull
  public final PinView otpInput;

  @NonNull
  public final TextView resendButton;

  /**
   * resultGroup and verifyGroup are both bound as LinearLayout and both required, so bind succeeds
   * whatever either one's visibility is; this binding sets no visibility itself.
   */
  @NonNull
  public final LinearLayout resultGroup;

  @NonNull
  public final TextView resultNoteText;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView verifyButton;

  @NonNull
  public final LinearLayout verifyGroup;

  /**
   * Private; bind is the only caller, so each argument has already been checked for null.
   */
  private ActivityVerifyEmailRecoveryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView doneButton,
      @NonNull FrameLayout iconBadge, @NonNull TextView iconBadgeText,
      @NonNull TextView instructionText, @NonNull PinView otpInput,
      @NonNull TextView resendButton, @NonNull LinearLayout resultGroup,
      @NonNull TextView resultNoteText, @NonNull TextView resultText,
      @NonNull TextView titleText, @NonNull TextView verifyButton,
      @NonNull LinearLayout verifyGroup) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.doneButton = doneButton;
    this.iconBadge = iconBadge;
    this.iconBadgeText = iconBadgeText;
    this.instructionText = instructionText;
    this.otpInput = otpInput;
    this.resendButton = resendButton;
    this.resultGroup = resultGroup;
    this.resultNoteText = resultNoteText;
    this.resultText = resultText;
    this.titleText = titleText;
    this.verifyButton = verifyButton;
    this.verifyGroup = verifyGroup;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyEmailRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since it is dereferenced to add the root.
   */
  @NonNull
  public static ActivityVerifyEmailRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than parent, which
    // is what bind expects; parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_verify_email_recovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child throws with the root already added to parent.
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a RelativeLayout, or at assignment if a found
   * child has a type other than its field's.
   */
  @NonNull
  public static ActivityVerifyEmailRecoveryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    missingId: {
      // id is updated before each lookup so a break leaves it naming the child not found; with
      // otpInput and verifyGroup both absent, only otpInput is reported, because lookups run in
      // field order.
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.doneButton;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.iconBadge;
      FrameLayout iconBadge = ViewBindings.findChildViewById(rootView, id);
      if (iconBadge == null) {
        break missingId;
      }

      id = R.id.iconBadgeText;
      TextView iconBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (iconBadgeText == null) {
        break missingId;
      }

      id = R.id.instructionText;
      TextView instructionText = ViewBindings.findChildViewById(rootView, id);
      if (instructionText == null) {
        break missingId;
      }

      id = R.id.otpInput;
      PinView otpInput = ViewBindings.findChildViewById(rootView, id);
      if (otpInput == null) {
        break missingId;
      }

      id = R.id.resendButton;
      TextView resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.resultGroup;
      LinearLayout resultGroup = ViewBindings.findChildViewById(rootView, id);
      if (resultGroup == null) {
        break missingId;
      }

      id = R.id.resultNoteText;
      TextView resultNoteText = ViewBindings.findChildViewById(rootView, id);
      if (resultNoteText == null) {
        break missingId;
      }

      id = R.id.resultText;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.verifyButton;
      TextView verifyButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      id = R.id.verifyGroup;
      LinearLayout verifyGroup = ViewBindings.findChildViewById(rootView, id);
      if (verifyGroup == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the arguments are positional and match
      // the constructor's parameter order.
      return new ActivityVerifyEmailRecoveryBinding((RelativeLayout) rootView, backButton,
          doneButton, iconBadge, iconBadgeText, instructionText, otpInput, resendButton,
          resultGroup, resultNoteText, resultText, titleText, verifyButton, verifyGroup);
    }
    // getResourceName expands id into package:type/entry form, for example ending in id/otpInput,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
