/*
 * Binds the address-required dialog: a FrameLayout root with a LinearLayout card, a LinearLayout
 * call-to-action, a dismiss control and privacy text. Both inflate overloads produce the views and
 * pass the root to bind. bind resolves the four children in order and builds the binding only
 * after every one is found, throwing on the first absent id. Each public field of a returned
 * instance is therefore non-null.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class DialogAddressRequiredBinding implements ViewBinding {
  /**
   * FrameLayout root, kept private and returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout addressRequiredCard;

  /**
   * The call-to-action is typed as LinearLayout, so the view with this id must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout addressRequiredCta;

  @NonNull
  public final TextView addressRequiredDismiss;

  @NonNull
  public final TextView addressRequiredPrivacyText;

  /**
   * Private, so instances come only from bind after its four checks.
   */
  private DialogAddressRequiredBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout addressRequiredCard, @NonNull LinearLayout addressRequiredCta,
      @NonNull TextView addressRequiredDismiss, @NonNull TextView addressRequiredPrivacyText) {
    this.rootView = rootView;
    this.addressRequiredCard = addressRequiredCard;
    this.addressRequiredCta = addressRequiredCta;
    this.addressRequiredDismiss = addressRequiredDismiss;
    this.addressRequiredPrivacyText = addressRequiredPrivacyText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddressRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddressRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A non-null parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.dialog_address_required, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; a null one throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddressRequiredBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // The card is checked first. A layout missing both the card and the dismiss control reports
    // addressRequiredCard.
    missingId: {
      id = R.id.addressRequiredCard;
      LinearLayout addressRequiredCard = ViewBindings.findChildViewById(rootView, id);
      if (addressRequiredCard == null) {
        break missingId;
      }

      id = R.id.addressRequiredCta;
      LinearLayout addressRequiredCta = ViewBindings.findChildViewById(rootView, id);
      if (addressRequiredCta == null) {
        break missingId;
      }

      id = R.id.addressRequiredDismiss;
      TextView addressRequiredDismiss = ViewBindings.findChildViewById(rootView, id);
      if (addressRequiredDismiss == null) {
        break missingId;
      }

      id = R.id.addressRequiredPrivacyText;
      TextView addressRequiredPrivacyText = ViewBindings.findChildViewById(rootView, id);
      if (addressRequiredPrivacyText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all four children
      // were found.
      return new DialogAddressRequiredBinding((FrameLayout) rootView, addressRequiredCard,
          addressRequiredCta, addressRequiredDismiss, addressRequiredPrivacyText);
    }
    // id holds the failing lookup, for example "com.talvatia.app:id/addressRequiredCta".
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as NullPointerException carrying the resource name of the first missing
    // child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
