/*
 * Binds the activity_welcome layout, resolving its two views, createAccountButton and
 * loginLinkButton, by id under a RelativeLayout root. Both inflate overloads pass through bind,
 * which throws naming the first missing id and otherwise returns a binding whose references are
 * fixed.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView createAccountButton;

  @NonNull
  public final LinearLayout loginLinkButton;

  private ActivityWelcomeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView createAccountButton, @NonNull LinearLayout loginLinkButton) {
    this.rootView = rootView;
    this.createAccountButton = createAccountButton;
    this.loginLinkButton = loginLinkButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the layout root comes back for bind; any attaching to parent
    // happens by hand just below.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so breaking out leaves it on the missing view's id; for
    // example, a missing loginLinkButton breaks after createAccountButton resolved, and the
    // message names loginLinkButton.
    missingId: {
      id = R.id.createAccountButton;
      TextView createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.loginLinkButton;
      LinearLayout loginLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (loginLinkButton == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a RelativeLayout.
      return new ActivityWelcomeBinding((RelativeLayout) rootView, createAccountButton,
          loginLinkButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
