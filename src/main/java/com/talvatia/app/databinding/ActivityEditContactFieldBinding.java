/*
 * Binds the views of the contact-field editor layout to typed fields in one pass. inflate creates
 * the layout and hands its root to bind, which looks up each required child by id and builds the
 * binding only when all five are found. A binding is therefore complete or not made at all, and
 * the first absent view ends the lookup with a NullPointerException naming its id.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvatia.app.R;

/**
 * Non-null views of activity_edit_contact_field, the one-field phone or email editor.
 */
public final class ActivityEditContactFieldBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as ConstraintLayout, the same object bind cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextInputEditText fieldInput;

  @NonNull
  public final TextInputLayout fieldInputLayout;

  @NonNull
  public final TextView fieldTitleText;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * Private, so bind is the only way in, and it passes only views it has already checked for null.
   */
  private ActivityEditContactFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextInputEditText fieldInput,
      @NonNull TextInputLayout fieldInputLayout, @NonNull TextView fieldTitleText,
      @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fieldInput = fieldInput;
    this.fieldInputLayout = fieldInputLayout;
    this.fieldTitleText = fieldTitleText;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditContactFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no parent produces layout params for the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditContactFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_contact_field, parent, false);
    // A true attachToParent needs a non-null parent. The view is added only after inflation, so
    // either way the result is the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditContactFieldBinding bind(@NonNull View rootView) {
    // Each break leaves id on the view that was not found, which the message below names.
    int id;
    missingId: {
      // Lookups follow alphabetical id order. If fieldInput and saveButton are both absent, only
      // fieldInput is reported, because the block is left at its first null.
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fieldInput;
      TextInputEditText fieldInput = ViewBindings.findChildViewById(rootView, id);
      if (fieldInput == null) {
        break missingId;
      }

      id = R.id.fieldInputLayout;
      TextInputLayout fieldInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldInputLayout == null) {
        break missingId;
      }

      id = R.id.fieldTitleText;
      TextView fieldTitleText = ViewBindings.findChildViewById(rootView, id);
      if (fieldTitleText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root and runs only after all five lookups pass.
      return new ActivityEditContactFieldBinding((ConstraintLayout) rootView, backButton,
          fieldInput, fieldInputLayout, fieldTitleText, saveButton);
    }
    // getResourceName gives the full package:type/entry form, for example ending in id/saveButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
