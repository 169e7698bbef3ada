/*
 * Binds the personality screen layout to typed fields. inflate builds the tree from
 * R.layout.activity_personality and hands its root to bind. bind looks up nine child views by id
 * in a fixed order and throws naming the first one it cannot find. The three LinearLayout
 * containers each sit beside a TextView toggle field. Every field is final and set once, so
 * callers can rely on all nine views being present on any instance they receive from inflate or
 * bind.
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

public final class ActivityPersonalityBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot. bind casts the incoming view to ConstraintLayout after
   * all lookups pass, so another root class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Held as LinearLayout, so the view under this id must be a LinearLayout; a different class
   * makes the assignment in bind throw ClassCastException. The same holds for personalityContainer
   * and smokingContainer.
   */
  @NonNull
  public final LinearLayout drinkingContainer;

  @NonNull
  public final TextView drinkingMoreToggle;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final LinearLayout personalityContainer;

  @NonNull
  public final TextView personalityMoreToggle;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final LinearLayout smokingContainer;

  @NonNull
  public final TextView smokingMoreToggle;

  private ActivityPersonalityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout drinkingContainer,
      @NonNull TextView drinkingMoreToggle, @NonNull TextView nextButton,
      @NonNull LinearLayout personalityContainer, @NonNull TextView personalityMoreToggle,
      @NonNull TextView skipButton, @NonNull LinearLayout smokingContainer,
      @NonNull TextView smokingMoreToggle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.drinkingContainer = drinkingContainer;
    this.drinkingMoreToggle = drinkingMoreToggle;
    this.nextButton = nextButton;
    this.personalityContainer = personalityContainer;
    this.personalityMoreToggle = personalityMoreToggle;
    this.skipButton = skipButton;
    this.smokingContainer = smokingContainer;
    this.smokingMoreToggle = smokingMoreToggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is not attached and receives no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout's root rather than the parent.
    // The parent, when present, only supplies layout params, and attaching is done next.
    View root = inflater.inflate(R.layout.activity_personality, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null result leaves the block with id set to that lookup, so the order of the lookups
    // decides which view the error names. If nextButton and smokingMoreToggle were both missing,
    // bind stops at nextButton, the fourth lookup, and never reaches smokingMoreToggle.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.drinkingContainer;
      LinearLayout drinkingContainer = ViewBindings.findChildViewById(rootView, id);
      if (drinkingContainer == null) {
        break missingId;
      }

      id = R.id.drinkingMoreToggle;
      TextView drinkingMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (drinkingMoreToggle == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.personalityContainer;
      LinearLayout personalityContainer = ViewBindings.findChildViewById(rootView, id);
      if (personalityContainer == null) {
        break missingId;
      }

      id = R.id.personalityMoreToggle;
      TextView personalityMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (personalityMoreToggle == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.smokingContainer;
      LinearLayout smokingContainer = ViewBindings.findChildViewById(rootView, id);
      if (smokingContainer == null) {
        break missingId;
      }

      id = R.id.smokingMoreToggle;
      TextView smokingMoreToggle = ViewBindings.findChildViewById(rootView, id);
      if (smokingMoreToggle == null) {
        break missingId;
      }

      return new ActivityPersonalityBinding((ConstraintLayout) rootView, backButton,
          drinkingContainer, drinkingMoreToggle, nextButton, personalityContainer,
          personalityMoreToggle, skipButton, smokingContainer, smokingMoreToggle);
    }
    // Reached only by a break. getResourceName expands the failed id into package:type/name form,
    // and the NullPointerException carries that text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
