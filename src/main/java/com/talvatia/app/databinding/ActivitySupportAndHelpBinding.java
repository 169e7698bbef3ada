/*
 * Binds thirteen child views of the activity_support_and_help layout, plus its ConstraintLayout
 * root, to final public fields. Callers either inflate the layout through one of the two inflate
 * overloads, both of which end in bind, or pass an already inflated root straight to bind. bind
 * checks each ID in a fixed order and throws a NullPointerException naming the first absent one,
 * so every field of a returned instance is non-null.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;

public final class ActivitySupportAndHelpBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it with its ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Typed as plain View, so it can be shown, hidden or restyled through the View API, but any
   * subclass-specific calls need a cast.
   */
  @NonNull
  public final View myRequestsBadge;

  @NonNull
  public final LinearLayout myRequestsRow;

  @NonNull
  public final LinearLayout supportEmailRow;

  @NonNull
  public final TextView supportEmailText;

  @NonNull
  public final LinearLayout supportFormCard;

  /**
   * Both input fields are EditText, so their current text is read through getText; the binding
   * keeps no copy of what was typed.
   */
  @NonNull
  public final EditText supportMessageInput;

  /**
   * A TextView rather than a Button, so click handling is attached through the TextView API.
   */
  @NonNull
  public final TextView supportSendButton;

  @NonNull
  public final EditText supportSubjectInput;

  @NonNull
  public final LinearLayout supportWhatsappRow;

  @NonNull
  public final TextView supportWhatsappText;

  /**
   * The androidx Toolbar; the layout must use that class under this ID, or the implicit cast in
   * bind fails.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarDivider;

  /**
   * Private, so every instance comes from bind after all thirteen lookups have succeeded.
   */
  private ActivitySupportAndHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull View myRequestsBadge,
      @NonNull LinearLayout myRequestsRow, @NonNull LinearLayout supportEmailRow,
      @NonNull TextView supportEmailText, @NonNull LinearLayout supportFormCard,
      @NonNull EditText supportMessageInput, @NonNull TextView supportSendButton,
      @NonNull EditText supportSubjectInput, @NonNull LinearLayout supportWhatsappRow,
      @NonNull TextView supportWhatsappText, @NonNull Toolbar toolbar,
      @NonNull View toolbarDivider) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.myRequestsBadge = myRequestsBadge;
    this.myRequestsRow = myRequestsRow;
    this.supportEmailRow = supportEmailRow;
    this.supportEmailText = supportEmailText;
    this.supportFormCard = supportFormCard;
    this.supportMessageInput = supportMessageInput;
    this.supportSendButton = supportSendButton;
    this.supportSubjectInput = supportSubjectInput;
    this.supportWhatsappRow = supportWhatsappRow;
    this.supportWhatsappText = supportWhatsappText;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportAndHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root's layout_ attributes are not resolved
    // against any parent and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportAndHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for building layout parameters; if attachToParent is true, parent must
    // be non-null, or the addView call below throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_support_and_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportAndHelpBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported after the block.
    int id;
    // Each break leaves this block before the return, so control falls to the throw with id still
    // holding the ID that was not found.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Lookups stop at the first miss, so if both myRequestsBadge and toolbar are absent, only
      // myRequestsBadge is reported.
      id = R.id.myRequestsBadge;
      View myRequestsBadge = ViewBindings.findChildViewById(rootView, id);
      if (myRequestsBadge == null) {
        break missingId;
      }

      id = R.id.myRequestsRow;
      LinearLayout myRequestsRow = ViewBindings.findChildViewById(rootView, id);
      if (myRequestsRow == null) {
        break missingId;
      }

      id = R.id.supportEmailRow;
      LinearLayout supportEmailRow = ViewBindings.findChildViewById(rootView, id);
      if (supportEmailRow == null) {
        break missingId;
      }

      id = R.id.supportEmailText;
      TextView supportEmailText = ViewBindings.findChildViewById(rootView, id);
      if (supportEmailText == null) {
        break missingId;
      }

      id = R.id.supportFormCard;
      LinearLayout supportFormCard = ViewBindings.findChildViewById(rootView, id);
      if (supportFormCard == null) {
        break missingId;
      }

      id = R.id.supportMessageInput;
      EditText supportMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (supportMessageInput == null) {
        break missingId;
      }

      id = R.id.supportSendButton;
      TextView supportSendButton = ViewBindings.findChildViewById(rootView, id);
      if (supportSendButton == null) {
        break missingId;
      }

      id = R.id.supportSubjectInput;
      EditText supportSubjectInput = ViewBindings.findChildViewById(rootView, id);
      if (supportSubjectInput == null) {
        break missingId;
      }

      id = R.id.supportWhatsappRow;
      LinearLayout supportWhatsappRow = ViewBindings.findChildViewById(rootView, id);
      if (supportWhatsappRow == null) {
        break missingId;
      }

      id = R.id.supportWhatsappText;
      TextView supportWhatsappText = ViewBindings.findChildViewById(rootView, id);
      if (supportWhatsappText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarDivider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new ActivitySupportAndHelpBinding((ConstraintLayout) rootView, backButton,
          myRequestsBadge, myRequestsRow, supportEmailRow, supportEmailText, supportFormCard,
          supportMessageInput, supportSendButton, supportSubjectInput, supportWhatsappRow,
          supportWhatsappText, toolbar, toolbarDivider);
    }
    // For example, if supportSendButton is absent, the seven lookups before it succeed and the
    // message names the package followed by :id/supportSendButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
