/*
 * Holds typed references to the views of the gift category screen, whose root is a
 * ConstraintLayout with a header and title, a back button, a flexbox of categories, an empty-state
 * text and a browse banner with its line of text. Callers get an instance from inflate, which
 * builds the layout and passes it to bind, or they call bind directly on a view tree that is
 * already inflated. bind looks up each required child by id and either returns a filled instance
 * or throws. As a result, no field of a returned object is null.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Instances are immutable and are only built through bind, after every lookup has succeeded.
 */
public final class ActivityGiftCategoryBinding implements ViewBinding {
  /**
   * The root stays private and is reached through getRoot, which the ViewBinding interface
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * A FlexboxLayout from the Google flexbox library, which wraps its children onto new lines when
   * a row runs out of space.
   */
  @NonNull
  public final FlexboxLayout categoriesFlexbox;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final LinearLayout giftBrowseBanner;

  @NonNull
  public final TextView giftBrowseLine;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView headerTitleText;

  private ActivityGiftCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull FlexboxLayout categoriesFlexbox,
      @NonNull TextView emptyStateText, @NonNull LinearLayout giftBrowseBanner,
      @NonNull TextView giftBrowseLine, @NonNull LinearLayout header,
      @NonNull TextView headerTitleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.categoriesFlexbox = categoriesFlexbox;
    this.emptyStateText = emptyStateText;
    this.giftBrowseBanner = giftBrowseBanner;
    this.giftBrowseLine = giftBrowseLine;
    this.header = header;
    this.headerTitleText = headerTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityGiftCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets parent supply layout params while the flag alone decides attachment;
    // passing true with a null parent makes the addView call below throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_gift_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so a missing view throws only once the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityGiftCategoryBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // Lookups run in the fixed order backButton, categoriesFlexbox, emptyStateText,
    // giftBrowseBanner, giftBrowseLine, header, headerTitleText, so if both emptyStateText and
    // header were absent, the message would name emptyStateText.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.categoriesFlexbox;
      FlexboxLayout categoriesFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (categoriesFlexbox == null) {
        break missingId;
      }

      id = R.id.emptyStateText;
      TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = R.id.giftBrowseBanner;
      LinearLayout giftBrowseBanner = ViewBindings.findChildViewById(rootView, id);
      if (giftBrowseBanner == null) {
        break missingId;
      }

      id = R.id.giftBrowseLine;
      TextView giftBrowseLine = ViewBindings.findChildViewById(rootView, id);
      if (giftBrowseLine == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headerTitleText;
      TextView headerTitleText = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a root of any other type throws
      // ClassCastException here rather than the missing-view error.
      return new ActivityGiftCategoryBinding((ConstraintLayout) rootView, backButton,
          categoriesFlexbox, emptyStateText, giftBrowseBanner, giftBrowseLine, header,
          headerTitleText);
    }
    // getResourceName gives the full package:type/entry name, so the message names the view
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
