/*
 * Binds the views of the activity_lifestyle layout to typed fields. inflate builds the layout and
 * passes its root to bind, which looks up each required child by id and either returns a binding
 * holding all of them or throws naming the first one absent. bind also works on a root inflated
 * elsewhere from this layout. Every field is final and set once by the private constructor, so a
 * binding never holds a partial set of views.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.ui.widget.HeightRulerView;

/**
 * activity_lifestyle must have a FrameLayout root; the cast in bind depends on it.
 */
public final class ActivityLifestyleBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; the FrameLayout type lets callers use the root without a
   * cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout bodyTypeContainer;

  @NonNull
  public final TextView bodyTypeMoreToggle;

  @NonNull
  public final ImageView heightPerson;

  /**
   * The lookup result is assigned to this custom type, so a view of another class under this id
   * throws ClassCastException in bind.
   */
  @NonNull
  public final HeightRulerView heightRuler;

  @NonNull
  public final TextView heightSummaryText;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final TextView skipButton;

  /**
   * Private, so a binding comes only from bind, after all eight views were found.
   */
  private ActivityLifestyleBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
      @NonNull LinearLayout bodyTypeContainer, @NonNull TextView bodyTypeMoreToggle,
      @NonNull ImageView heightPerson, @NonNull HeightRulerView heightRuler,
      @NonNull TextView heightSummaryText, @NonNull TextView nextButton,
      @NonNull TextView skipButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bodyTypeContainer = bodyTypeContainer;
    this.bodyTypeMoreToggle = bodyTypeMoreToggle;
    this.heightPerson = heightPerson;
    this.heightRuler = heightRuler;
    this.heightSummaryText = heightSummaryText;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLifestyleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLifestyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. A given parent only shapes
    // layout params.
    View root = inflater.inflate(R.layout.activity_lifestyle, parent, false);
    // Passing true needs a non-null parent; the root is added only after inflation and is bound
    // either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLifestyleBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so it still holds the last id tried once a break leaves
    // the block.
    int id;
    // Lookups in a fixed order; the first null breaks out and the throw below reports that id.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bodyTypeContainer;
      LinearLayout bodyTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (bodyTypeContainer == null) {
        break missingId;
      }

      id = R.id.bodyTypeMoreToggle;
      TextView bodyTypeMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (bodyTypeMoreToggle == null) {
        break missingId;
      }

      id = R.id.heightPerson;
      ImageView heightPerson = ViewBindings.findChildViewById(rootView, id);
      if (heightPerson == null) {
        break missingId;
      }

      id = R.id.heightRuler;
      // Example: if the layout lacked heightRuler, the four lookups above succeed, this one
      // returns null and the break leaves id at R.id.heightRuler; the three ids below are never
      // checked, so only the first gap is reported.
      HeightRulerView heightRuler = ViewBindings.findChildViewById(rootView, id);
      if (heightRuler == null) {
        break missingId;
      }

      id = R.id.heightSummaryText;
      TextView heightSummaryText = ViewBindings.findChildViewById(rootView, id);
      if (heightSummaryText == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here.
      return new ActivityLifestyleBinding((FrameLayout) rootView, backButton, bodyTypeContainer,
          bodyTypeMoreToggle, heightPerson, heightRuler, heightSummaryText, nextButton, skipButton);
    }
    // getResourceName turns the int into the full package:id/entry name, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
