/*
 * Holds typed references to the views of the account management screen layout, from the toolbar
 * down to the address, membership and fingerprint rows. inflate builds the activity_manage_account
 * layout and passes its root to bind; bind can also be called on an existing tree. bind checks
 * each required view in a fixed order, stops at the first one that is absent and throws a
 * NullPointerException naming it, so a binding exists only when every field can be set. The fields
 * are final and non-null, so an instance always points into the single tree it was bound to.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.GradientSwitch;

public final class ActivityManageAccountBinding implements ViewBinding {
  /**
   * Top of the bound tree, exposed through getRoot; bind casts the incoming root to
   * ConstraintLayout, so a root of any other class cannot produce a binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountType;

  @NonNull
  public final LinearLayout accountTypeRow;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView addressEdit;

  @NonNull
  public final TextView addressHelperText;

  @NonNull
  public final TextView addressIncompleteTag;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout blockedUsersRow;

  @NonNull
  public final TextView boostCountdownText;

  @NonNull
  public final TextView boostExtraText;

  @NonNull
  public final TextView boostLabel;

  @NonNull
  public final TextView boostLabelText;

  @NonNull
  public final LinearLayout boostRow;

  @NonNull
  public final TextView email;

  @NonNull
  public final LinearLayout fingerprintRow;

  @NonNull
  public final TextView fingerprintSubtitle;

  /**
   * Typed as the project's GradientSwitch, so the view under this id must be of that class or a
   * subclass, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final GradientSwitch fingerprintSwitch;

  @NonNull
  public final TextView mailEdit;

  @NonNull
  public final LinearLayout membershipSection;

  @NonNull
  public final TextView messageCredits;

  @NonNull
  public final LinearLayout messageCreditsRow;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView phoneEdit;

  /**
   * This is the androidx.appcompat Toolbar, so a platform android.widget.Toolbar under this id
   * would fail the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Declared as a plain View, so any view class under this id is accepted and bind checks only
   * that it exists.
   */
  @NonNull
  public final View toolbarDivider;

  /**
   * Private, so only bind creates instances, after all twenty-five views have been found. Fifteen
   * parameters are TextViews and six are LinearLayouts, so swapping two of the same type in bind's
   * call still compiles but wires each field to the wrong view; keep both lists in the same order.
   */
  private ActivityManageAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountType, @NonNull LinearLayout accountTypeRow, @NonNull TextView address,
      @NonNull TextView addressEdit, @NonNull TextView addressHelperText,
      @NonNull TextView addressIncompleteTag, @NonNull ImageView backButton,
      @NonNull LinearLayout blockedUsersRow, @NonNull TextView boostCountdownText,
      @NonNull TextView boostExtraText, @NonNull TextView boostLabel,
      @NonNull TextView boostLabelText, @NonNull LinearLayout boostRow, @NonNull TextView email,
      @NonNull LinearLayout fingerprintRow, @NonNull TextView fingerprintSubtitle,
      @NonNull GradientSwitch fingerprintSwitch, @NonNull TextView mailEdit,
      @NonNull LinearLayout membershipSection, @NonNull TextView messageCredits,
      @NonNull LinearLayout messageCreditsRow, @NonNull TextView phone,
      @NonNull TextView phoneEdit, @NonNull Toolbar toolbar, @NonNull View toolbarDivider) {
    this.rootView = rootView;
    this.accountType = accountType;
    this.accountTypeRow = accountTypeRow;
    this.address = address;
    this.addressEdit = addressEdit;
    this.addressHelperText = addressHelperText;
    this.addressIncompleteTag = addressIncompleteTag;
    this.backButton = backButton;
    this.blockedUsersRow = blockedUsersRow;
    this.boostCountdownText = boostCountdownText;
    this.boostExtraText = boostExtraText;
    this.boostLabel = boostLabel;
    this.boostLabelText = boostLabelText;
    this.boostRow = boostRow;
    this.email = email;
    this.fingerprintRow = fingerprintRow;
    this.fingerprintSubtitle = fingerprintSubtitle;
    this.fingerprintSwitch = fingerprintSwitch;
    this.mailEdit = mailEdit;
    this.membershipSection = membershipSection;
    this.messageCredits = messageCredits;
    this.messageCreditsRow = messageCreditsRow;
    this.phone = phone;
    this.phoneEdit = phoneEdit;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Gives back the exact view bind received, the ancestor of every field's view.
    return rootView;
  }

  @NonNull
  public static ActivityManageAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters cannot be derived from a container and the view
    // is left detached.
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is needed whenever attachToParent is true, because addView is called on it
   * without a check; otherwise the parent only informs layout parameters.
   */
  @NonNull
  public static ActivityManageAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root; with true it would
    // return the parent, and bind would look for the children under the wrong view.
    View root = inflater.inflate(R.layout.activity_manage_account, parent, false);
    if (attachToParent) {
      // Appends the new root as the parent's last child, keeping the layout parameters made during
      // inflation.
      parent.addView(root);
    }
    // Any missing required id makes this call throw, so the caller never receives a partly bound
    // object.
    return bind(root);
  }

  /**
   * rootView should be the layout's ConstraintLayout root; findChildViewById searches only its
   * descendants, and the cast happens after all lookups pass.
   */
  @NonNull
  public static ActivityManageAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step sets id first, so a break leaves id naming the view that failed. Order matters for
    // reporting: if both accountType and toolbar are absent, only accountType is named, because it
    // is checked first.
    missingId: {
      id = R.id.accountType;
      // The generic lookup is cast at this assignment, so a view of the wrong class under this id
      // throws ClassCastException rather than following the missing-id path.
      TextView accountType = ViewBindings.findChildViewById(rootView, id);
      if (accountType == null) {
        break missingId;
      }

      id = R.id.accountTypeRow;
      LinearLayout accountTypeRow = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeRow == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.addressEdit;
      TextView addressEdit = ViewBindings.findChildViewById(rootView, id);
      if (addressEdit == null) {
        break missingId;
      }

      id = R.id.addressHelperText;
      TextView addressHelperText = ViewBindings.findChildViewById(rootView, id);
      if (addressHelperText == null) {
        break missingId;
      }

      id = R.id.addressIncompleteTag;
      TextView addressIncompleteTag = ViewBindings.findChildViewById(rootView, id);
      if (addressIncompleteTag == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.blockedUsersRow;
      LinearLayout blockedUsersRow = ViewBindings.findChildViewById(rootView, id);
      if (blockedUsersRow == null) {
        break missingId;
      }

      id = R.id.boostCountdownText;
      TextView boostCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (boostCountdownText == null) {
        break missingId;
      }

      id = R.id.boostExtraText;
      TextView boostExtraText = ViewBindings.findChildViewById(rootView, id);
      if (boostExtraText == null) {
        break missingId;
      }

      id = R.id.boostLabel;
      TextView boostLabel = ViewBindings.findChildViewById(rootView, id);
      if (boostLabel == null) {
        break missingId;
      }

      id = R.id.boostLabelText;
      TextView boostLabelText = ViewBindings.findChildViewById(rootView, id);
      if (boostLabelText == null) {
        break missingId;
      }

      id = R.id.boostRow;
      LinearLayout boostRow = ViewBindings.findChildViewById(rootView, id);
      if (boostRow == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.fingerprintRow;
      LinearLayout fingerprintRow = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintRow == null) {
        break missingId;
      }

      id = R.id.fingerprintSubtitle;
      TextView fingerprintSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintSubtitle == null) {
        break missingId;
      }

      id = R.id.fingerprintSwitch;
      GradientSwitch fingerprintSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintSwitch == null) {
        break missingId;
      }

      id = R.id.mailEdit;
      TextView mailEdit = ViewBindings.findChildViewById(rootView, id);
      if (mailEdit == null) {
        break missingId;
      }

      id = R.id.membershipSection;
      LinearLayout membershipSection = ViewBindings.findChildViewById(rootView, id);
      if (membershipSection == null) {
        break missingId;
      }

      id = R.id.messageCredits;
      TextView messageCredits = ViewBindings.findChildViewById(rootView, id);
      if (messageCredits == null) {
        break missingId;
      }

      id = R.id.messageCreditsRow;
      LinearLayout messageCreditsRow = ViewBindings.findChildViewById(rootView, id);
      if (messageCreditsRow == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phoneEdit;
      TextView phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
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

      // Reached only when all twenty-five lookups returned views; the cast to ConstraintLayout is
      // the last check that can fail.
      return new ActivityManageAccountBinding((ConstraintLayout) rootView, accountType,
          accountTypeRow, address, addressEdit, addressHelperText, addressIncompleteTag, backButton,
          blockedUsersRow, boostCountdownText, boostExtraText, boostLabel, boostLabelText, boostRow,
          email, fingerprintRow, fingerprintSubtitle, fingerprintSwitch, mailEdit, membershipSection,
          messageCredits, messageCreditsRow, phone, phoneEdit, toolbar, toolbarDivider);
    }
    // Only a break reaches here, with id set to the missing view; getResourceName yields
    // package:type/entry form, so a missing toolbar gives a message ending in :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked exception needs no throws clause in inflate or bind, so a layout mismatch
    // surfaces as a crash when the binding is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
