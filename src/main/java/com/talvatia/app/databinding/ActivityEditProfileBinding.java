/*
 * Connects the profile editor layout to typed fields. inflate builds the view tree and hands its
 * root to bind, which finds the bio input, display-name input and save button by id. It builds the
 * binding only when all three exist; otherwise it throws a NullPointerException that names the
 * first one missing.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.talvatia.app.R;

/**
 * Non-null views of activity_edit_profile: the name and bio inputs and the save button.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText bioInput;

  @NonNull
  public final TextInputEditText displayNameInput;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * Only bind calls this, after each view has been found.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText bioInput, @NonNull TextInputEditText displayNameInput,
      @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.bioInput = bioInput;
    this.displayNameInput = displayNameInput;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so root is the layout's own root view, which bind requires;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    // A true attachToParent with a null parent is not allowed here, since addView is called on
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Each break leaves id on the view that was not found, which the message below names.
    int id;
    missingId: {
      // bioInput is checked first, so if it and saveButton are both missing, the message names
      // bioInput.
      id = R.id.bioInput;
      TextInputEditText bioInput = ViewBindings.findChildViewById(rootView, id);
      if (bioInput == null) {
        break missingId;
      }

      id = R.id.displayNameInput;
      TextInputEditText displayNameInput = ViewBindings.findChildViewById(rootView, id);
      if (displayNameInput == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, matching getRoot's return type. This cast is reached only
      // when all three views were found.
      return new ActivityEditProfileBinding((LinearLayout) rootView, bioInput, displayNameInput,
          saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
