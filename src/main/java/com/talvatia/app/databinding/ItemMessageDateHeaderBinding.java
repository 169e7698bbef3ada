/*
 * Binds the item_message_date_header layout, whose FrameLayout root holds a single date header
 * text. Bind finds that text below the root and throws, naming its ID, if it is absent. The
 * inflate overloads only create the layout and call bind.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ItemMessageDateHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dateHeaderText;

  private ItemMessageDateHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dateHeaderText) {
    this.rootView = rootView;
    this.dateHeaderText = dateHeaderText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageDateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageDateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, since attach is fixed to false. The root is added
    // once, below, when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_date_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageDateHeaderBinding bind(@NonNull View rootView) {
    // With only one required child, no labeled block is needed. The ID is looked up directly and,
    // if absent, its resource name goes straight into the exception.
    TextView dateHeaderText = ViewBindings.findChildViewById(rootView, R.id.dateHeaderText);
    if (dateHeaderText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.dateHeaderText);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout, matching the type that getRoot() returns; any other root
    // class makes this cast throw.
    return new ItemMessageDateHeaderBinding((FrameLayout) rootView, dateHeaderText);
  }
}
