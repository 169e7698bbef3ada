/*
 * Binds the activity_recover_email layout, whose root is a RelativeLayout, and exposes backButton,
 * the phoneInput EditText and sendCodeButton as final fields. inflate builds the tree and passes
 * its root to bind. bind resolves the three ids in that order and throws a NullPointerException
 * naming the first one missing.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityRecoverEmailBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the layout's root must be that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final TextView sendCodeButton;

  private ActivityRecoverEmailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull EditText phoneInput,
      @NonNull TextView sendCodeButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.phoneInput = phoneInput;
    this.sendCodeButton = sendCodeButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecoverEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecoverEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the addView below does any attaching.
    View root = inflater.inflate(R.layout.activity_recover_email, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecoverEmailBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null the break leaves the throw below
    // with that view's id.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.sendCodeButton;
      TextView sendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeButton == null) {
        break missingId;
      }

      // Reached only when all three views were found.
      return new ActivityRecoverEmailBinding((RelativeLayout) rootView, backButton, phoneInput,
          sendCodeButton);
    }
    // For example, if phoneInput is absent, the message names phoneInput's resource, since
    // backButton passed before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
