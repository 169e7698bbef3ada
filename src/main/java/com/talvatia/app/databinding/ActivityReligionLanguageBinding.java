/*
 * Binds the views of the activity_religion_language layout to typed final fields. inflate builds
 * the layout and calls bind, and bind can also run on a tree inflated elsewhere. Seven ids are
 * looked up in order; the first one missing aborts with a NullPointerException naming it, and
 * otherwise every view goes to the private constructor.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityReligionLanguageBinding implements ViewBinding {
  /**
   * Set from the view bind receives, cast to ConstraintLayout; any other root type throws a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout languageContainer;

  @NonNull
  public final TextView languageMoreToggle;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final LinearLayout religionContainer;

  @NonNull
  public final TextView religionMoreToggle;

  @NonNull
  public final TextView skipButton;

  /**
   * Private, so an instance exists only after bind has found all seven views.
   */
  private ActivityReligionLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout languageContainer,
      @NonNull TextView languageMoreToggle, @NonNull TextView nextButton,
      @NonNull LinearLayout religionContainer, @NonNull TextView religionMoreToggle,
      @NonNull TextView skipButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.languageContainer = languageContainer;
    this.languageMoreToggle = languageMoreToggle;
    this.nextButton = nextButton;
    this.religionContainer = religionContainer;
    this.religionMoreToggle = religionMoreToggle;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReligionLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReligionLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root, even when parent supplies its
    // layout params.
    View root = inflater.inflate(R.layout.activity_religion_language, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReligionLanguageBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be named.
    int id;
    // A failed lookup breaks out of this block, skipping the return and leaving id set to the view
    // that was not found.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.languageContainer;
      LinearLayout languageContainer = ViewBindings.findChildViewById(rootView, id);
      if (languageContainer == null) {
        break missingId;
      }

      id = R.id.languageMoreToggle;
      TextView languageMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (languageMoreToggle == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.religionContainer;
      LinearLayout religionContainer = ViewBindings.findChildViewById(rootView, id);
      if (religionContainer == null) {
        break missingId;
      }

      id = R.id.religionMoreToggle;
      TextView religionMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (religionMoreToggle == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Reached only when none of the seven lookups returned null.
      return new ActivityReligionLanguageBinding((ConstraintLayout) rootView, backButton,
          languageContainer, languageMoreToggle, nextButton, religionContainer, religionMoreToggle,
          skipButton);
    }
    // The name has the form "com.talvatia.app:id/skipButton".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
