/*
 * Wraps the dialog_premium layout so callers reach its seven named children through typed final
 * fields instead of repeated lookups. Either inflate overload builds the view tree and passes its
 * root to bind. bind resolves every child by id and then calls the private constructor, so a
 * binding exists only once every child has been found. Callers show getRoot() and then fill or
 * toggle the children through the public fields.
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
import com.talvatia.app.util.GradientArcLoadingView;
import com.talvatia.app.util.MaxHeightScrollView;

public final class DialogPremiumBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout premiumCard;

  @NonNull
  public final ImageView premiumCloseButton;

  @NonNull
  public final GradientArcLoadingView premiumLoadingSpinner;

  @NonNull
  public final LinearLayout premiumPlansContainer;

  @NonNull
  public final MaxHeightScrollView premiumScrollView;

  @NonNull
  public final TextView premiumSubtitleText;

  @NonNull
  public final TextView premiumTitleText;

  private DialogPremiumBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout premiumCard,
      @NonNull ImageView premiumCloseButton,
      @NonNull GradientArcLoadingView premiumLoadingSpinner,
      @NonNull LinearLayout premiumPlansContainer, @NonNull MaxHeightScrollView premiumScrollView,
      @NonNull TextView premiumSubtitleText, @NonNull TextView premiumTitleText) {
    this.rootView = rootView;
    this.premiumCard = premiumCard;
    this.premiumCloseButton = premiumCloseButton;
    this.premiumLoadingSpinner = premiumLoadingSpinner;
    this.premiumPlansContainer = premiumPlansContainer;
    this.premiumScrollView = premiumScrollView;
    this.premiumSubtitleText = premiumSubtitleText;
    this.premiumTitleText = premiumTitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root, so the root's own
    // width and height attributes have no effect until some container assigns params while adding
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent supply the root's layout params, and it makes the
    // inflater return the layout root rather than the parent, so bind always receives the layout's
    // own root.
    View root = inflater.inflate(R.layout.dialog_premium, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPremiumBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // A failed lookup breaks out of this block, skipping the constructor call and landing on the
    // throw below with id still holding the id that was just looked up.
    missingId: {
      id = R.id.premiumCard;
      LinearLayout premiumCard = ViewBindings.findChildViewById(rootView, id);
      if (premiumCard == null) {
        break missingId;
      }

      id = R.id.premiumCloseButton;
      ImageView premiumCloseButton = ViewBindings.findChildViewById(rootView, id);
      // Example: if premiumCard is found but premiumCloseButton is not, the break here leaves id
      // equal to R.id.premiumCloseButton, and only that name appears in the message, even if later
      // views are also absent.
      if (premiumCloseButton == null) {
        break missingId;
      }

      id = R.id.premiumLoadingSpinner;
      GradientArcLoadingView premiumLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (premiumLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.premiumPlansContainer;
      LinearLayout premiumPlansContainer = ViewBindings.findChildViewById(rootView, id);
      if (premiumPlansContainer == null) {
        break missingId;
      }

      id = R.id.premiumScrollView;
      MaxHeightScrollView premiumScrollView = ViewBindings.findChildViewById(rootView, id);
      if (premiumScrollView == null) {
        break missingId;
      }

      id = R.id.premiumSubtitleText;
      TextView premiumSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (premiumSubtitleText == null) {
        break missingId;
      }

      id = R.id.premiumTitleText;
      TextView premiumTitleText = ViewBindings.findChildViewById(rootView, id);
      if (premiumTitleText == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast requires the root to be a
      // FrameLayout, and any other root type throws ClassCastException instead of the missing-view
      // error.
      return new DialogPremiumBinding((FrameLayout) rootView, premiumCard, premiumCloseButton,
          premiumLoadingSpinner, premiumPlansContainer, premiumScrollView, premiumSubtitleText,
          premiumTitleText);
    }
    // Turns the numeric id into its full resource name for the message, for example
    // "com.talvatia.app:id/premiumTitleText".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, so code that wants to catch a layout mismatch here
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
