/*
 * Binds the add-trait dialog. Under a FrameLayout root it has a Material card with count, emoji,
 * title and subtitle text, a text input, and add and cancel controls. inflate creates the views
 * and passes the root to bind. bind checks eight children in order and returns a binding only if
 * all exist, otherwise it throws naming the first absent id. Every public field of a returned
 * instance is non-null and comes from the one inflated hierarchy.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogAddTraitBinding implements ViewBinding {
  /**
   * The FrameLayout root, reachable only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Needs a MaterialCardView under this id; a plain CardView or any other type fails the
   * assignment in bind.
   */
  @NonNull
  public final MaterialCardView addOwnCard;

  @NonNull
  public final TextView addOwnCount;

  @NonNull
  public final TextView addOwnEmoji;

  @NonNull
  public final TextView addOwnSubtitle;

  @NonNull
  public final TextView addOwnTitle;

  @NonNull
  public final TextView addTraitButton;

  @NonNull
  public final TextView cancelButton;

  /**
   * Needs a TextInputEditText. A plain EditText under this id throws ClassCastException when bind
   * assigns it.
   */
  @NonNull
  public final TextInputEditText traitInput;

  /**
   * Private, so every instance comes from bind with eight verified views.
   */
  private DialogAddTraitBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView addOwnCard,
      @NonNull TextView addOwnCount, @NonNull TextView addOwnEmoji,
      @NonNull TextView addOwnSubtitle, @NonNull TextView addOwnTitle,
      @NonNull TextView addTraitButton, @NonNull TextView cancelButton,
      @NonNull TextInputEditText traitInput) {
    this.rootView = rootView;
    this.addOwnCard = addOwnCard;
    this.addOwnCount = addOwnCount;
    this.addOwnEmoji = addOwnEmoji;
    this.addOwnSubtitle = addOwnSubtitle;
    this.addOwnTitle = addOwnTitle;
    this.addTraitButton = addTraitButton;
    this.cancelButton = cancelButton;
    this.traitInput = traitInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddTraitBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddTraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout params. Attaching,
    // when requested, is done explicitly below.
    View root = inflater.inflate(R.layout.dialog_add_trait, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddTraitBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // The four addOwn views are checked before the controls and input. If addOwnTitle and
    // traitInput are both absent, addOwnTitle is reported.
    missingId: {
      id = R.id.addOwnCard;
      MaterialCardView addOwnCard = ViewBindings.findChildViewById(rootView, id);
      if (addOwnCard == null) {
        break missingId;
      }

      id = R.id.addOwnCount;
      TextView addOwnCount = ViewBindings.findChildViewById(rootView, id);
      if (addOwnCount == null) {
        break missingId;
      }

      id = R.id.addOwnEmoji;
      TextView addOwnEmoji = ViewBindings.findChildViewById(rootView, id);
      if (addOwnEmoji == null) {
        break missingId;
      }

      id = R.id.addOwnSubtitle;
      TextView addOwnSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (addOwnSubtitle == null) {
        break missingId;
      }

      id = R.id.addOwnTitle;
      TextView addOwnTitle = ViewBindings.findChildViewById(rootView, id);
      if (addOwnTitle == null) {
        break missingId;
      }

      id = R.id.addTraitButton;
      TextView addTraitButton = ViewBindings.findChildViewById(rootView, id);
      if (addTraitButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.traitInput;
      // The last of the eight checks. Reaching the constructor means all eight views were found.
      TextInputEditText traitInput = ViewBindings.findChildViewById(rootView, id);
      if (traitInput == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; another root type throws ClassCastException.
      return new DialogAddTraitBinding((FrameLayout) rootView, addOwnCard, addOwnCount, addOwnEmoji,
          addOwnSubtitle, addOwnTitle, addTraitButton, cancelButton, traitInput);
    }
    // id here is always the last one assigned, which is the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports failure as NullPointerException with text such as "Missing required view with ID:
    // com.talvatia.app:id/traitInput".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
