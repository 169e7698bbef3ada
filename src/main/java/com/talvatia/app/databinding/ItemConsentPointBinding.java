/*
 * Binds the item_consent_point layout, a LinearLayout root with three required TextViews. Both
 * inflate overloads inflate the layout and pass its root to bind. bind looks up each TextView by
 * id and either constructs the binding or throws with the first absent id.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ItemConsentPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView consentPointBody;

  @NonNull
  public final TextView consentPointEmoji;

  @NonNull
  public final TextView consentPointTitle;

  /**
   * Instances are created only from bind, so all three text fields are known to be non-null.
   */
  private ItemConsentPointBinding(@NonNull LinearLayout rootView,
      @NonNull TextView consentPointBody, @NonNull TextView consentPointEmoji,
      @NonNull TextView consentPointTitle) {
    this.rootView = rootView;
    this.consentPointBody = consentPointBody;
    this.consentPointEmoji = consentPointEmoji;
    this.consentPointTitle = consentPointTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConsentPointBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent and therefore no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConsentPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the LinearLayout root; attaching is done by hand
    // when the flag is set, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_consent_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConsentPointBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The id is set before each search, so a break exits with id pointing at the first missing
    // TextView.
    missingId: {
      id = R.id.consentPointBody;
      TextView consentPointBody = ViewBindings.findChildViewById(rootView, id);
      if (consentPointBody == null) {
        break missingId;
      }

      id = R.id.consentPointEmoji;
      TextView consentPointEmoji = ViewBindings.findChildViewById(rootView, id);
      if (consentPointEmoji == null) {
        break missingId;
      }

      id = R.id.consentPointTitle;
      TextView consentPointTitle = ViewBindings.findChildViewById(rootView, id);
      if (consentPointTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ItemConsentPointBinding((LinearLayout) rootView, consentPointBody,
          consentPointEmoji, consentPointTitle);
    }
    // The error message carries the resource name of the id, such as one ending in
    // id/consentPointTitle, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
