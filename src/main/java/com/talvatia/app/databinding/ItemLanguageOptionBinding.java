/*
 * Holds typed references to the views of the item_language_option layout: a check icon, a text
 * label and the row that contains them. The inflate overloads create the layout and pass its root
 * to bind. Bind finds the two children below the root and places them, with the root, in one
 * immutable object. If either child is absent, bind throws an exception naming its ID, so a caller
 * gets every view or none.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ItemLanguageOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView languageOptionCheck;

  @NonNull
  public final LinearLayout languageOptionRow;

  @NonNull
  public final TextView languageOptionText;

  private ItemLanguageOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView languageOptionCheck, @NonNull LinearLayout languageOptionRow,
      @NonNull TextView languageOptionText) {
    this.rootView = rootView;
    this.languageOptionCheck = languageOptionCheck;
    this.languageOptionRow = languageOptionRow;
    this.languageOptionText = languageOptionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed in, but attach is always false, so the inflater sizes the root with the
    // parent's layout params without adding it. Attachment, when asked for, happens once, just
    // below. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_language_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageOptionBinding bind(@NonNull View rootView) {
    int id;
    // The ID about to be searched for is stored in id before each lookup. A break therefore leaves
    // id naming the view that was not found, and the code after the block reports that ID.
    missingId: {
      id = R.id.languageOptionCheck;
      ImageView languageOptionCheck = ViewBindings.findChildViewById(rootView, id);
      if (languageOptionCheck == null) {
        break missingId;
      }

      // The row is the root view itself, so it is cast rather than looked up among the children.
      // languageOptionRow and getRoot() return the same object.
      LinearLayout languageOptionRow = (LinearLayout) rootView;

      id = R.id.languageOptionText;
      TextView languageOptionText = ViewBindings.findChildViewById(rootView, id);
      if (languageOptionText == null) {
        break missingId;
      }

      return new ItemLanguageOptionBinding((LinearLayout) rootView, languageOptionCheck,
          languageOptionRow, languageOptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
