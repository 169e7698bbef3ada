/*
 * Binds the child views of the activity_specify_gender layout to typed, final public fields, so
 * callers reach them without repeated findViewById calls. Both inflate overloads create the layout
 * and then pass the root to bind; a caller that already holds an inflated root can call bind
 * directly. bind looks up twenty-nine child IDs in a fixed order and throws at the first one that
 * is absent, so an instance exists only when every field is non-null. The root must be a
 * ConstraintLayout, and all references are set once in the private constructor and never change.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.ui.widget.PeekMonkeyView;
import com.talvatia.app.util.GenderFloatView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class ActivitySpecifyGenderBinding implements ViewBinding {
  /**
   * The layout's top view is kept private and handed out through getRoot, whose ConstraintLayout
   * return type narrows the ViewBinding signature so callers get the concrete type without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout cardsGroup;

  @NonNull
  public final NestedScrollView cardsScroll;

  /**
   * The man and woman options each have a MaterialCardView field plus badge, check and icon views,
   * while the non-binary option further down is bound only through its badge, check and icon
   * views, with no card field of its own.
   */
  @NonNull
  public final MaterialCardView genderMan;

  @NonNull
  public final FrameLayout genderManBadge;

  @NonNull
  public final FrameLayout genderManCheck;

  @NonNull
  public final ImageView genderManIcon;

  @NonNull
  public final MaterialCardView genderMore;

  @NonNull
  public final LinearLayout genderMoreBody;

  @NonNull
  public final ImageView genderMoreChevron;

  @NonNull
  public final FlexboxLayout genderMoreGrid;

  @NonNull
  public final LinearLayout genderMoreHeader;

  @NonNull
  public final TextView genderMoreSubtitle;

  @NonNull
  public final TextView genderMoreTitle;

  @NonNull
  public final GenderFloatView genderMotifHeader;

  /**
   * With no card field for this option, code that works on the non-binary option can only reach it
   * through these three views or their parents.
   */
  @NonNull
  public final FrameLayout genderNonBinaryBadge;

  @NonNull
  public final FrameLayout genderNonBinaryCheck;

  @NonNull
  public final ImageView genderNonBinaryIcon;

  @NonNull
  public final MaterialCardView genderWoman;

  @NonNull
  public final FrameLayout genderWomanBadge;

  @NonNull
  public final FrameLayout genderWomanCheck;

  @NonNull
  public final ImageView genderWomanIcon;

  @NonNull
  public final TextView headlineText;

  /**
   * Typed as TextView rather than Button, so click listeners and text changes go through the
   * TextView API.
   */
  @NonNull
  public final TextView nextButton;

  @NonNull
  public final MaterialCardView showGenderCard;

  @NonNull
  public final PeekMonkeyView showGenderFace;

  @NonNull
  public final TextView showGenderSubtitle;

  @NonNull
  public final MaterialSwitch showGenderSwitch;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null;
   * the constructor does no checks of its own and only stores the references.
   */
  private ActivitySpecifyGenderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout cardsGroup,
      @NonNull NestedScrollView cardsScroll, @NonNull MaterialCardView genderMan,
      @NonNull FrameLayout genderManBadge, @NonNull FrameLayout genderManCheck,
      @NonNull ImageView genderManIcon, @NonNull MaterialCardView genderMore,
      @NonNull LinearLayout genderMoreBody, @NonNull ImageView genderMoreChevron,
      @NonNull FlexboxLayout genderMoreGrid, @NonNull LinearLayout genderMoreHeader,
      @NonNull TextView genderMoreSubtitle, @NonNull TextView genderMoreTitle,
      @NonNull GenderFloatView genderMotifHeader, @NonNull FrameLayout genderNonBinaryBadge,
      @NonNull FrameLayout genderNonBinaryCheck, @NonNull ImageView genderNonBinaryIcon,
      @NonNull MaterialCardView genderWoman, @NonNull FrameLayout genderWomanBadge,
      @NonNull FrameLayout genderWomanCheck, @NonNull ImageView genderWomanIcon,
      @NonNull TextView headlineText, @NonNull TextView nextButton,
      @NonNull MaterialCardView showGenderCard, @NonNull PeekMonkeyView showGenderFace,
      @NonNull TextView showGenderSubtitle, @NonNull MaterialSwitch showGenderSwitch,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cardsGroup = cardsGroup;
    this.cardsScroll = cardsScroll;
    this.genderMan = genderMan;
    this.genderManBadge = genderManBadge;
    this.genderManCheck = genderManCheck;
    this.genderManIcon = genderManIcon;
    this.genderMore = genderMore;
    this.genderMoreBody = genderMoreBody;
    this.genderMoreChevron = genderMoreChevron;
    this.genderMoreGrid = genderMoreGrid;
    this.genderMoreHeader = genderMoreHeader;
    this.genderMoreSubtitle = genderMoreSubtitle;
    this.genderMoreTitle = genderMoreTitle;
    this.genderMotifHeader = genderMotifHeader;
    this.genderNonBinaryBadge = genderNonBinaryBadge;
    this.genderNonBinaryCheck = genderNonBinaryCheck;
    this.genderNonBinaryIcon = genderNonBinaryIcon;
    this.genderWoman = genderWoman;
    this.genderWomanBadge = genderWomanBadge;
    this.genderWomanCheck = genderWomanCheck;
    this.genderWomanIcon = genderWomanIcon;
    this.headlineText = headlineText;
    this.nextButton = nextButton;
    this.showGenderCard = showGenderCard;
    this.showGenderFace = showGenderFace;
    this.showGenderSubtitle = showGenderSubtitle;
    this.showGenderSwitch = showGenderSwitch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build layout parameters from, so the root's
   * layout_ attributes are ignored and the result stays detached until the caller adds it
   * somewhere, for example through getRoot.
   */
  @NonNull
  public static ActivitySpecifyGenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpecifyGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters that match
    // the parent's type while leaving attachment to the step below; attachToParent true with a
    // null parent reaches parent.addView and fails with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_specify_gender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout that lacks any bound ID fails at inflation time
    // rather than later, when a field is first used.
    return bind(root);
  }

  @NonNull
  public static ActivitySpecifyGenderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported after the block.
    int id;
    // The labeled block gives every failed lookup a single exit: each break skips the return at
    // the end of the block and lands on the throw below, with id still holding the ID whose lookup
    // came back null.
    missingId: {
      id = R.id.backButton;
      // Lookups run in this fixed order and stop at the first miss, so only the first absent view
      // is reported even when several are missing.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cardsGroup;
      LinearLayout cardsGroup = ViewBindings.findChildViewById(rootView, id);
      if (cardsGroup == null) {
        break missingId;
      }

      id = R.id.cardsScroll;
      NestedScrollView cardsScroll = ViewBindings.findChildViewById(rootView, id);
      if (cardsScroll == null) {
        break missingId;
      }

      id = R.id.genderMan;
      // findChildViewById is generic in its return type, so the cast to MaterialCardView happens
      // at this assignment; a view with this ID but of another class throws ClassCastException
      // here instead of returning null.
      MaterialCardView genderMan = ViewBindings.findChildViewById(rootView, id);
      if (genderMan == null) {
        break missingId;
      }

      id = R.id.genderManBadge;
      FrameLayout genderManBadge = ViewBindings.findChildViewById(rootView, id);
      if (genderManBadge == null) {
        break missingId;
      }

      id = R.id.genderManCheck;
      FrameLayout genderManCheck = ViewBindings.findChildViewById(rootView, id);
      if (genderManCheck == null) {
        break missingId;
      }

      id = R.id.genderManIcon;
      ImageView genderManIcon = ViewBindings.findChildViewById(rootView, id);
      if (genderManIcon == null) {
        break missingId;
      }

      id = R.id.genderMore;
      MaterialCardView genderMore = ViewBindings.findChildViewById(rootView, id);
      if (genderMore == null) {
        break missingId;
      }

      id = R.id.genderMoreBody;
      LinearLayout genderMoreBody = ViewBindings.findChildViewById(rootView, id);
      if (genderMoreBody == null) {
        break missingId;
      }

      id = R.id.genderMoreChevron;
      ImageView genderMoreChevron = ViewBindings.findChildViewById(rootView, id);
      if (genderMoreChevron == null) {
        break missingId;
      }

      id = R.id.genderMoreGrid;
      FlexboxLayout genderMoreGrid = ViewBindings.findChildViewById(rootView, id);
      if (genderMoreGrid == null) {
        break missingId;
      }

      id = R.id.genderMoreHeader;
      LinearLayout genderMoreHeader = ViewBindings.findChildViewById(rootView, id);
      if (genderMoreHeader == null) {
        break missingId;
      }

      id = R.id.genderMoreSubtitle;
      TextView genderMoreSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (genderMoreSubtitle == null) {
        break missingId;
      }

      id = R.id.genderMoreTitle;
      TextView genderMoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (genderMoreTitle == null) {
        break missingId;
      }

      id = R.id.genderMotifHeader;
      // GenderFloatView must be the exact class, or a subclass, used for this ID in the layout, or
      // the implicit cast at this assignment fails.
      GenderFloatView genderMotifHeader = ViewBindings.findChildViewById(rootView, id);
      if (genderMotifHeader == null) {
        break missingId;
      }

      id = R.id.genderNonBinaryBadge;
      FrameLayout genderNonBinaryBadge = ViewBindings.findChildViewById(rootView, id);
      if (genderNonBinaryBadge == null) {
        break missingId;
      }

      id = R.id.genderNonBinaryCheck;
      FrameLayout genderNonBinaryCheck = ViewBindings.findChildViewById(rootView, id);
      if (genderNonBinaryCheck == null) {
        break missingId;
      }

      id = R.id.genderNonBinaryIcon;
      ImageView genderNonBinaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (genderNonBinaryIcon == null) {
        break missingId;
      }

      id = R.id.genderWoman;
      MaterialCardView genderWoman = ViewBindings.findChildViewById(rootView, id);
      if (genderWoman == null) {
        break missingId;
      }

      id = R.id.genderWomanBadge;
      FrameLayout genderWomanBadge = ViewBindings.findChildViewById(rootView, id);
      if (genderWomanBadge == null) {
        break missingId;
      }

      id = R.id.genderWomanCheck;
      FrameLayout genderWomanCheck = ViewBindings.findChildViewById(rootView, id);
      if (genderWomanCheck == null) {
        break missingId;
      }

      id = R.id.genderWomanIcon;
      ImageView genderWomanIcon = ViewBindings.findChildViewById(rootView, id);
      if (genderWomanIcon == null) {
        break missingId;
      }

      id = R.id.headlineText;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.showGenderCard;
      MaterialCardView showGenderCard = ViewBindings.findChildViewById(rootView, id);
      if (showGenderCard == null) {
        break missingId;
      }

      id = R.id.showGenderFace;
      PeekMonkeyView showGenderFace = ViewBindings.findChildViewById(rootView, id);
      if (showGenderFace == null) {
        break missingId;
      }

      id = R.id.showGenderSubtitle;
      TextView showGenderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (showGenderSubtitle == null) {
        break missingId;
      }

      id = R.id.showGenderSwitch;
      MaterialSwitch showGenderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showGenderSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The type is the androidx Toolbar, not android.widget.Toolbar, so the layout element for
      // this ID must be the androidx class for the cast to succeed.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all twenty-nine lookups succeeded. The cast of rootView is checked only
      // here and throws ClassCastException if the layout's top element is not a ConstraintLayout.
      return new ActivitySpecifyGenderBinding((ConstraintLayout) rootView, backButton, cardsGroup,
          cardsScroll, genderMan, genderManBadge, genderManCheck, genderManIcon, genderMore,
          genderMoreBody, genderMoreChevron, genderMoreGrid, genderMoreHeader, genderMoreSubtitle,
          genderMoreTitle, genderMotifHeader, genderNonBinaryBadge, genderNonBinaryCheck,
          genderNonBinaryIcon, genderWoman, genderWomanBadge, genderWomanCheck, genderWomanIcon,
          headlineText, nextButton, showGenderCard, showGenderFace, showGenderSubtitle,
          showGenderSwitch, toolbar);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name. For example, if
    // genderMoreGrid is absent, the ten lookups before it succeed, id is left at
    // R.id.genderMoreGrid, and the message ends in the package name followed by :id/genderMoreGrid
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no partially built binding is ever returned, so no caller sees a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
