/*
 * Binds the activity_profile_setup layout, whose root is a FrameLayout, and exposes three required
 * children: backButton, the firstNameInput EditText and nextButton. inflate builds the tree and
 * calls bind. bind looks up the three ids in that order and throws a NullPointerException with the
 * resource name of the first one it cannot find.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityProfileSetupBinding implements ViewBinding {
  /**
   * A FrameLayout here, so bind casts the root to FrameLayout, and a layout with another root type
   * fails at that cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final EditText firstNameInput;

  /**
   * A TextView rather than a Button, so any TextView subclass in the layout satisfies the
   * assignment in bind.
   */
  @NonNull
  public final TextView nextButton;

  private ActivityProfileSetupBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton, @NonNull EditText firstNameInput,
      @NonNull TextView nextButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.firstNameInput = firstNameInput;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; attaching is done by the addView below when
    // requested.
    View root = inflater.inflate(R.layout.activity_profile_setup, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileSetupBinding bind(@NonNull View rootView) {
    int id;
    // Each break lands after the block with id holding the missing view's id; only a full pass
    // reaches the return.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.firstNameInput;
      EditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // Runs only once all three lookups succeeded.
      return new ActivityProfileSetupBinding((FrameLayout) rootView, backButton, firstNameInput,
          nextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
