/*
 * Holds typed references to the seven views of the dialog_common_items layout under its outer
 * FrameLayout. inflate builds the layout and passes its root to bind. bind checks each id in a
 * fixed order and either returns a binding with every field set or throws, naming the first id it
 * could not find.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class DialogCommonItemsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout commonDialogCard;

  /**
   * Only this container is bound. Views added to it at runtime get no fields here and must be
   * reached through it.
   */
  @NonNull
  public final LinearLayout commonDialogCategories;

  @NonNull
  public final TextView commonDialogCloseButton;

  @NonNull
  public final View commonDialogGlow;

  /**
   * Typed as TextView rather than ImageView, so ImageView methods are not available on it.
   */
  @NonNull
  public final TextView commonDialogIcon;

  /**
   * A NestedScrollView from androidx.core, exposed so callers can scroll or reset the list
   * position directly.
   */
  @NonNull
  public final NestedScrollView commonDialogScroll;

  @NonNull
  public final TextView commonDialogTitle;

  /**
   * Private, so every instance comes from bind and holds only views that bind confirmed to be
   * non-null.
   */
  private DialogCommonItemsBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout commonDialogCard, @NonNull LinearLayout commonDialogCategories,
      @NonNull TextView commonDialogCloseButton, @NonNull View commonDialogGlow,
      @NonNull TextView commonDialogIcon, @NonNull NestedScrollView commonDialogScroll,
      @NonNull TextView commonDialogTitle) {
    this.rootView = rootView;
    this.commonDialogCard = commonDialogCard;
    this.commonDialogCategories = commonDialogCategories;
    this.commonDialogCloseButton = commonDialogCloseButton;
    this.commonDialogGlow = commonDialogGlow;
    this.commonDialogIcon = commonDialogIcon;
    this.commonDialogScroll = commonDialogScroll;
    this.commonDialogTitle = commonDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller must add getRoot to a container or dialog
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching happens afterwards with addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_common_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonItemsBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Example: with commonDialogCard and commonDialogCategories present but
    // commonDialogCloseButton missing, id stops at R.id.commonDialogCloseButton and the four later
    // lookups never run.
    missingId: {
      id = R.id.commonDialogCard;
      ConstraintLayout commonDialogCard = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogCard == null) {
        break missingId;
      }

      id = R.id.commonDialogCategories;
      LinearLayout commonDialogCategories = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogCategories == null) {
        break missingId;
      }

      id = R.id.commonDialogCloseButton;
      TextView commonDialogCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogCloseButton == null) {
        break missingId;
      }

      id = R.id.commonDialogGlow;
      View commonDialogGlow = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogGlow == null) {
        break missingId;
      }

      id = R.id.commonDialogIcon;
      TextView commonDialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogIcon == null) {
        break missingId;
      }

      id = R.id.commonDialogScroll;
      NestedScrollView commonDialogScroll = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogScroll == null) {
        break missingId;
      }

      id = R.id.commonDialogTitle;
      TextView commonDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout and throws ClassCastException otherwise,
      // after all seven lookups succeeded.
      return new DialogCommonItemsBinding((FrameLayout) rootView, commonDialogCard,
          commonDialogCategories, commonDialogCloseButton, commonDialogGlow, commonDialogIcon,
          commonDialogScroll, commonDialogTitle);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
