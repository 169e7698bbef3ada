/*
 * Binds the sixteen views of the activity_edit_address layout to typed fields. Several text inputs
 * and their TextInputLayout views are bound as separate fields. inflate builds
 * R.layout.activity_edit_address and passes its root to bind. bind resolves each id in field order
 * and either returns a binding with every field non-null or throws, naming the first missing id.
 * Callers reach the root through getRoot and the children through the public final fields.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityEditAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound separately from addressLine1Layout. The binding records no parent-child link between the
   * two; it only holds each view found under its own id.
   */
  @NonNull
  public final TextInputEditText addressLine1Input;

  @NonNull
  public final TextInputLayout addressLine1Layout;

  @NonNull
  public final ImageView backButton;

  /**
   * cityInput, labelInput and stateInput are AutoCompleteTextView rather than TextInputEditText,
   * so they accept an adapter for suggestions. The layout must declare a view of that class or a
   * subclass under each id.
   */
  @NonNull
  public final AutoCompleteTextView cityInput;

  @NonNull
  public final TextInputLayout cityLayout;

  /**
   * deleteAddressButton and saveButton are LinearLayouts, not Button widgets, so any click
   * handling depends on listeners set on the container; the binding itself attaches none.
   */
  @NonNull
  public final LinearLayout deleteAddressButton;

  @NonNull
  public final AutoCompleteTextView labelInput;

  @NonNull
  public final TextInputLayout labelLayout;

  @NonNull
  public final TextInputEditText landmarkInput;

  @NonNull
  public final TextInputEditText pincodeInput;

  @NonNull
  public final TextInputLayout pincodeLayout;

  /**
   * pincodeStatusSpinner and pincodeStatusText are required like every other view, so the layout
   * must contain both even if only one is shown at a time.
   */
  @NonNull
  public final ProgressBar pincodeStatusSpinner;

  @NonNull
  public final TextView pincodeStatusText;

  @NonNull
  public final LinearLayout saveButton;

  @NonNull
  public final AutoCompleteTextView stateInput;

  @NonNull
  public final TextInputLayout stateLayout;

  /**
   * Private and called only from bind. Five parameters are TextInputLayout and three are
   * TextInputEditText, so arguments are matched purely by position and a swap inside either group
   * would still compile.
   */
  private ActivityEditAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText addressLine1Input,
      @NonNull TextInputLayout addressLine1Layout, @NonNull ImageView backButton,
      @NonNull AutoCompleteTextView cityInput, @NonNull TextInputLayout cityLayout,
      @NonNull LinearLayout deleteAddressButton, @NonNull AutoCompleteTextView labelInput,
      @NonNull TextInputLayout labelLayout, @NonNull TextInputEditText landmarkInput,
      @NonNull TextInputEditText pincodeInput, @NonNull TextInputLayout pincodeLayout,
      @NonNull ProgressBar pincodeStatusSpinner, @NonNull TextView pincodeStatusText,
      @NonNull LinearLayout saveButton, @NonNull AutoCompleteTextView stateInput,
      @NonNull TextInputLayout stateLayout) {
    this.rootView = rootView;
    this.addressLine1Input = addressLine1Input;
    this.addressLine1Layout = addressLine1Layout;
    this.backButton = backButton;
    this.cityInput = cityInput;
    this.cityLayout = cityLayout;
    this.deleteAddressButton = deleteAddressButton;
    this.labelInput = labelInput;
    this.labelLayout = labelLayout;
    this.landmarkInput = landmarkInput;
    this.pincodeInput = pincodeInput;
    this.pincodeLayout = pincodeLayout;
    this.pincodeStatusSpinner = pincodeStatusSpinner;
    this.pincodeStatusText = pincodeStatusText;
    this.saveButton = saveButton;
    this.stateInput = stateInput;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the layout root itself, with the parent
    // used only for layout params. The following addView requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_edit_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditAddressBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.addressLine1Input;
      // Each lookup searches the descendants of rootView and casts by assignment, so a view of the
      // wrong class under the id throws ClassCastException instead of reaching the break.
      TextInputEditText addressLine1Input = ViewBindings.findChildViewById(rootView, id);
      if (addressLine1Input == null) {
        break missingId;
      }

      id = R.id.addressLine1Layout;
      TextInputLayout addressLine1Layout = ViewBindings.findChildViewById(rootView, id);
      if (addressLine1Layout == null) {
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

      id = R.id.cityLayout;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.deleteAddressButton;
      LinearLayout deleteAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAddressButton == null) {
        break missingId;
      }

      id = R.id.labelInput;
      AutoCompleteTextView labelInput = ViewBindings.findChildViewById(rootView, id);
      if (labelInput == null) {
        break missingId;
      }

      id = R.id.labelLayout;
      TextInputLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.landmarkInput;
      TextInputEditText landmarkInput = ViewBindings.findChildViewById(rootView, id);
      if (landmarkInput == null) {
        break missingId;
      }

      id = R.id.pincodeInput;
      TextInputEditText pincodeInput = ViewBindings.findChildViewById(rootView, id);
      if (pincodeInput == null) {
        break missingId;
      }

      id = R.id.pincodeLayout;
      TextInputLayout pincodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (pincodeLayout == null) {
        break missingId;
      }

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

      id = R.id.saveButton;
      LinearLayout saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.stateInput;
      AutoCompleteTextView stateInput = ViewBindings.findChildViewById(rootView, id);
      if (stateInput == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      TextInputLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The cast makes a non-ConstraintLayout root
      // fail here, after every child was already found.
      return new ActivityEditAddressBinding((ConstraintLayout) rootView, addressLine1Input,
          addressLine1Layout, backButton, cityInput, cityLayout, deleteAddressButton, labelInput,
          labelLayout, landmarkInput, pincodeInput, pincodeLayout, pincodeStatusSpinner,
          pincodeStatusText, saveButton, stateInput, stateLayout);
    }
    // With pincodeLayout and saveButton both missing, the checks break at pincodeLayout first, id
    // keeps R.id.pincodeLayout, and getResourceName renders it as package:id/pincodeLayout for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
