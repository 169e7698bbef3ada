/*
 * Exposes the twelve views of the bottom_sheet_block_report layout, whose root is a
 * NestedScrollView, as final fields: the title, cancel and submit buttons, three option rows each
 * paired with a check image, and the reason label, card and text input. A caller either inflates
 * the layout, which always ends in bind, or passes an existing root to bind. bind looks the views
 * up by id in declared order and returns a binding only if all twelve exist, otherwise it throws
 * with the name of the first missing id. Since every field is assigned once in the private
 * constructor, a binding keeps pointing at the same views for its whole life.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.material.card.MaterialCardView;

public final class BottomSheetBlockReportBinding implements ViewBinding {
  /**
   * The root is not a public field; getRoot returns it already typed as NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView blockReportCancelButton;

  @NonNull
  public final TextView blockReportSubmitButton;

  @NonNull
  public final TextView blockReportTitle;

  @NonNull
  public final ImageView optionBlockCheck;

  @NonNull
  public final LinearLayout optionBlockRow;

  @NonNull
  public final ImageView optionBothCheck;

  @NonNull
  public final LinearLayout optionBothRow;

  @NonNull
  public final ImageView optionReportCheck;

  @NonNull
  public final LinearLayout optionReportRow;

  /**
   * Typed as EditText, so the view with this id in the layout must be an EditText or a subclass of
   * it.
   */
  @NonNull
  public final EditText reasonInput;

  @NonNull
  public final MaterialCardView reasonInputCard;

  @NonNull
  public final TextView reasonLabel;

  /**
   * Private so instances come only from bind, which guarantees each argument was found before this
   * runs.
   */
  private BottomSheetBlockReportBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView blockReportCancelButton, @NonNull TextView blockReportSubmitButton,
      @NonNull TextView blockReportTitle, @NonNull ImageView optionBlockCheck,
      @NonNull LinearLayout optionBlockRow, @NonNull ImageView optionBothCheck,
      @NonNull LinearLayout optionBothRow, @NonNull ImageView optionReportCheck,
      @NonNull LinearLayout optionReportRow, @NonNull EditText reasonInput,
      @NonNull MaterialCardView reasonInputCard, @NonNull TextView reasonLabel) {
    this.rootView = rootView;
    this.blockReportCancelButton = blockReportCancelButton;
    this.blockReportSubmitButton = blockReportSubmitButton;
    this.blockReportTitle = blockReportTitle;
    this.optionBlockCheck = optionBlockCheck;
    this.optionBlockRow = optionBlockRow;
    this.optionBothCheck = optionBothCheck;
    this.optionBothRow = optionBothRow;
    this.optionReportCheck = optionReportCheck;
    this.optionReportRow = optionReportRow;
    this.reasonInput = reasonInput;
    this.reasonInputCard = reasonInputCard;
    this.reasonLabel = reasonLabel;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBlockReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container layout params are applied
    // to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBlockReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent; a non-null
    // parent still supplies layout params. Attachment, if requested, happens separately below, so
    // bind always gets the root.
    View root = inflater.inflate(R.layout.bottom_sheet_block_report, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBlockReportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step records its id before the search, so the break carries the failing id to the
    // throw after the block. Example: if optionBothRow were absent, the six lookups before it
    // succeed, id becomes R.id.optionBothRow, and the exception names that resource.
    missingId: {
      id = R.id.blockReportCancelButton;
      TextView blockReportCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (blockReportCancelButton == null) {
        break missingId;
      }

      id = R.id.blockReportSubmitButton;
      TextView blockReportSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (blockReportSubmitButton == null) {
        break missingId;
      }

      id = R.id.blockReportTitle;
      TextView blockReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (blockReportTitle == null) {
        break missingId;
      }

      id = R.id.optionBlockCheck;
      ImageView optionBlockCheck = ViewBindings.findChildViewById(rootView, id);
      if (optionBlockCheck == null) {
        break missingId;
      }

      id = R.id.optionBlockRow;
      LinearLayout optionBlockRow = ViewBindings.findChildViewById(rootView, id);
      if (optionBlockRow == null) {
        break missingId;
      }

      id = R.id.optionBothCheck;
      ImageView optionBothCheck = ViewBindings.findChildViewById(rootView, id);
      if (optionBothCheck == null) {
        break missingId;
      }

      id = R.id.optionBothRow;
      LinearLayout optionBothRow = ViewBindings.findChildViewById(rootView, id);
      if (optionBothRow == null) {
        break missingId;
      }

      id = R.id.optionReportCheck;
      ImageView optionReportCheck = ViewBindings.findChildViewById(rootView, id);
      if (optionReportCheck == null) {
        break missingId;
      }

      id = R.id.optionReportRow;
      LinearLayout optionReportRow = ViewBindings.findChildViewById(rootView, id);
      if (optionReportRow == null) {
        break missingId;
      }

      id = R.id.reasonInput;
      EditText reasonInput = ViewBindings.findChildViewById(rootView, id);
      if (reasonInput == null) {
        break missingId;
      }

      id = R.id.reasonInputCard;
      MaterialCardView reasonInputCard = ViewBindings.findChildViewById(rootView, id);
      if (reasonInputCard == null) {
        break missingId;
      }

      id = R.id.reasonLabel;
      TextView reasonLabel = ViewBindings.findChildViewById(rootView, id);
      if (reasonLabel == null) {
        break missingId;
      }

      // Runs only once all twelve lookups returned views; the cast demands a NestedScrollView
      // root, and any other type throws ClassCastException here.
      return new BottomSheetBlockReportBinding((NestedScrollView) rootView, blockReportCancelButton,
          blockReportSubmitButton, blockReportTitle, optionBlockCheck, optionBlockRow,
          optionBothCheck, optionBothRow, optionReportCheck, optionReportRow, reasonInput,
          reasonInputCard, reasonLabel);
    }
    // Turns the numeric id into its resource name so the exception text says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
