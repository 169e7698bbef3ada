/*
 * Wraps the activity_about_you layout so callers get its nine views as typed fields instead of
 * looking each one up by id. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up the views in a fixed order and throws as soon as one is absent, so only a complete
 * set reaches the private constructor. Every field is final and set once, and getRoot returns the
 * same root view that bind received.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityAboutYouBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextInputEditText bioInput;

  @NonNull
  public final TextView charCounterText;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final LinearLayout promptContainer;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final TextView surpriseButton;

  @NonNull
  public final LinearLayout templateContainer;

  @NonNull
  public final HorizontalScrollView templateScroll;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; no argument is
   * checked again here.
   */
  private ActivityAboutYouBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull TextInputEditText bioInput, @NonNull TextView charCounterText,
      @NonNull TextView nextButton, @NonNull LinearLayout promptContainer,
      @NonNull TextView skipButton, @NonNull TextView surpriseButton,
      @NonNull LinearLayout templateContainer, @NonNull HorizontalScrollView templateScroll) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bioInput = bioInput;
    this.charCounterText = charCounterText;
    this.nextButton = nextButton;
    this.promptContainer = promptContainer;
    this.skipButton = skipButton;
    this.surpriseButton = surpriseButton;
    this.templateContainer = templateContainer;
    this.templateScroll = templateScroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutYouBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutYouBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the check below, so bind gets the layout root itself rather than the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_about_you, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutYouBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A missing view breaks out of this block with id still naming that view. Views are checked in
    // the order written, so the first absent one is reported and later ones are never looked up.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bioInput;
      TextInputEditText bioInput = ViewBindings.findChildViewById(rootView, id);
      if (bioInput == null) {
        break missingId;
      }

      id = R.id.charCounterText;
      TextView charCounterText = ViewBindings.findChildViewById(rootView, id);
      if (charCounterText == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.promptContainer;
      LinearLayout promptContainer = ViewBindings.findChildViewById(rootView, id);
      if (promptContainer == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.surpriseButton;
      TextView surpriseButton = ViewBindings.findChildViewById(rootView, id);
      if (surpriseButton == null) {
        break missingId;
      }

      id = R.id.templateContainer;
      LinearLayout templateContainer = ViewBindings.findChildViewById(rootView, id);
      if (templateContainer == null) {
        break missingId;
      }

      id = R.id.templateScroll;
      HorizontalScrollView templateScroll = ViewBindings.findChildViewById(rootView, id);
      if (templateScroll == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view. The cast assumes the layout root is a
      // ConstraintLayout; any other root type fails here with ClassCastException instead of the
      // missing-view error.
      return new ActivityAboutYouBinding((ConstraintLayout) rootView, backButton, bioInput,
          charCounterText, nextButton, promptContainer, skipButton, surpriseButton,
          templateContainer, templateScroll);
    }
    // Only reachable through a break, so id is the resource whose lookup returned null, and
    // getResourceName turns it into a readable name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
