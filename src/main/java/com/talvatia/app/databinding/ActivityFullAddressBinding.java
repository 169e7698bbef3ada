/*
 * Gives the address form screen typed access to its thirteen views. inflate creates the layout and
 * calls bind, which checks each id in turn and constructs the binding only when every one
 * resolves. The fields then stay fixed for the binding's life, so a screen can read inputs such as
 * the pincode, city and state without null checks. The first id that resolves to nothing halts
 * bind with a NullPointerException naming it.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * activity_full_address must have a FrameLayout root; the cast in bind depends on it.
 */
public final class ActivityFullAddressBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as FrameLayout, the same view that bind cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputEditText addressLine1Input;

  @NonNull
  public final TextView addressProgressChip;

  @NonNull
  public final ImageView backButton;

  /**
   * Both city and state are AutoCompleteTextView fields. If that id belongs to a view of another
   * type in the layout, the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AutoCompleteTextView cityInput;

  /**
   * deliveryHeroCard is typed MaterialCardView, so the layout's view with this id must be one.
   */
  @NonNull
  public final MaterialCardView deliveryHeroCard;

  @NonNull
  public final TextInputEditText landmarkInput;

  /**
   * nextButton and skipButton are plain TextViews, and this binding sets no click behaviour on
   * them.
   */
  @NonNull
  public final TextView nextButton;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputEditText pincodeInput;

  /**
   * pincodeStatusSpinner and pincodeStatusText are separate views, and bind requires both, so a
   * layout that drops either fails to bind.
   */
  @NonNull
  public final ProgressBar pincodeStatusSpinner;

  @NonNull
  public final TextView pincodeStatusText;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final AutoCompleteTextView stateInput;

  /**
   * Private: only bind builds it, passing the thirteen views in the same order as the fields.
   */
  private ActivityFullAddressBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText addressLine1Input, @NonNull TextView addressProgressChip,
      @NonNull ImageView backButton, @NonNull AutoCompleteTextView cityInput,
      @NonNull MaterialCardView deliveryHeroCard, @NonNull TextInputEditText landmarkInput,
      @NonNull TextView nextButton, @NonNull TextInputEditText phoneInput,
      @NonNull TextInputEditText pincodeInput, @NonNull ProgressBar pincodeStatusSpinner,
      @NonNull TextView pincodeStatusText, @NonNull TextView skipButton,
      @NonNull AutoCompleteTextView stateInput) {
    this.rootView = rootView;
    this.addressLine1Input = addressLine1Input;
    this.addressProgressChip = addressProgressChip;
    this.backButton = backButton;
    this.cityInput = cityInput;
    this.deliveryHeroCard = deliveryHeroCard;
    this.landmarkInput = landmarkInput;
    this.nextButton = nextButton;
    this.phoneInput = phoneInput;
    this.pincodeInput = pincodeInput;
    this.pincodeStatusSpinner = pincodeStatusSpinner;
    this.pincodeStatusText = pincodeStatusText;
    this.skipButton = skipButton;
    this.stateInput = stateInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. A given parent only shapes
    // layout params.
    View root = inflater.inflate(R.layout.activity_full_address, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullAddressBinding bind(@NonNull View rootView) {
    int id;
    // Lookups in a fixed order; the first null breaks out and the throw below reports that id.
    missingId: {
      // Lookups run in alphabetical id order. If both cityInput and stateInput are absent, the
      // message names cityInput, and the views after the first gap are never looked up.
      id = R.id.addressLine1Input;
      TextInputEditText addressLine1Input = ViewBindings.findChildViewById(rootView, id);
      if (addressLine1Input == null) {
        break missingId;
      }

      id = R.id.addressProgressChip;
      TextView addressProgressChip = ViewBindings.findChildViewById(rootView, id);
      if (addressProgressChip == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cityInput;
      AutoCompleteTextView cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = R.id.deliveryHeroCard;
      MaterialCardView deliveryHeroCard = ViewBindings.findChildViewById(rootView, id);
      if (deliveryHeroCard == null) {
        break missingId;
      }

      id = R.id.landmarkInput;
      TextInputEditText landmarkInput = ViewBindings.findChildViewById(rootView, id);
      if (landmarkInput == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.pincodeInput;
      TextInputEditText pincodeInput = ViewBindings.findChildViewById(rootView, id);
      if (pincodeInput == null) {
        break missingId;
      }

      // Each lookup searches the descendants of rootView, not rootView itself.
      id = R.id.pincodeStatusSpinner;
      ProgressBar pincodeStatusSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pincodeStatusSpinner == null) {
        break missingId;
      }

      id = R.id.pincodeStatusText;
      TextView pincodeStatusText = ViewBindings.findChildViewById(rootView, id);
      if (pincodeStatusText == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.stateInput;
      AutoCompleteTextView stateInput = ViewBindings.findChildViewById(rootView, id);
      if (stateInput == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here.
      return new ActivityFullAddressBinding((FrameLayout) rootView, addressLine1Input,
          addressProgressChip, backButton, cityInput, deliveryHeroCard, landmarkInput, nextButton,
          phoneInput, pincodeInput, pincodeStatusSpinner, pincodeStatusText, skipButton,
          stateInput);
    }
    // The text holds the full resource name, for example ending in id/stateInput when that lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
