/*
 * Wraps the language-picker bottom sheet: a list of options plus close, done, title and subtitle
 * views under a ConstraintLayout root. Inflating and binding follow one path: inflate builds the
 * views, then bind resolves all five children by id before any instance exists. A returned binding
 * therefore never holds a null child. A layout that lacks any of these ids fails at bind time
 * rather than later, when a field is used.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class BottomSheetLanguagePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView languageOptionsRecyclerView;

  @NonNull
  public final ImageView languagePickerCloseButton;

  @NonNull
  public final TextView languagePickerDoneButton;

  @NonNull
  public final TextView languagePickerSubtitleText;

  @NonNull
  public final TextView languagePickerTitleText;

  /**
   * This constructor only stores its arguments. All null checking has already happened in bind.
   */
  private BottomSheetLanguagePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView languageOptionsRecyclerView,
      @NonNull ImageView languagePickerCloseButton, @NonNull TextView languagePickerDoneButton,
      @NonNull TextView languagePickerSubtitleText, @NonNull TextView languagePickerTitleText) {
    this.rootView = rootView;
    this.languageOptionsRecyclerView = languageOptionsRecyclerView;
    this.languagePickerCloseButton = languagePickerCloseButton;
    this.languagePickerDoneButton = languagePickerDoneButton;
    this.languagePickerSubtitleText = languagePickerSubtitleText;
    this.languagePickerTitleText = languagePickerTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLanguagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload is the same as calling the three-argument form with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLanguagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still lets a non-null parent shape the root's layout params.
    // Attaching is then done by hand, only when asked.
    View root = inflater.inflate(R.layout.bottom_sheet_language_picker, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLanguagePickerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The list is checked first. In a layout missing both the list and the close button, the
      // error names languageOptionsRecyclerView.
      id = R.id.languageOptionsRecyclerView;
      RecyclerView languageOptionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (languageOptionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.languagePickerCloseButton;
      // Worked case: if only the done button is missing, this lookup and the first one succeed.
      // The next check breaks with id set to languagePickerDoneButton, and the message ends with
      // that name.
      ImageView languagePickerCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (languagePickerCloseButton == null) {
        break missingId;
      }

      id = R.id.languagePickerDoneButton;
      TextView languagePickerDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (languagePickerDoneButton == null) {
        break missingId;
      }

      id = R.id.languagePickerSubtitleText;
      TextView languagePickerSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (languagePickerSubtitleText == null) {
        break missingId;
      }

      id = R.id.languagePickerTitleText;
      TextView languagePickerTitleText = ViewBindings.findChildViewById(rootView, id);
      if (languagePickerTitleText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here instead of the
      // missing-view error.
      return new BottomSheetLanguagePickerBinding((ConstraintLayout) rootView,
          languageOptionsRecyclerView, languagePickerCloseButton, languagePickerDoneButton,
          languagePickerSubtitleText, languagePickerTitleText);
    }
    // An id unknown to the root's Resources makes getResourceName throw
    // Resources.NotFoundException before the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
