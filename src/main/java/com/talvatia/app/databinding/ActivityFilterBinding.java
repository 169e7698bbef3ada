/*
 * Ties the activity_filter layout to typed Java references: inflate builds the view tree, bind
 * finds 64 child views by id, and the private constructor stores them with the root in final
 * fields. Callers get a binding either from inflate or, for a tree already inflated elsewhere,
 * straight from bind. bind fails fast: the first id it cannot find stops the lookups and raises a
 * NullPointerException naming that resource. After construction nothing is looked up again, so the
 * fields keep pointing at the same view objects for as long as the binding is used.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.GradientRangeSlider;
import com.talvatia.app.util.GradientSlider;
import com.talvatia.app.util.GradientSwitch;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

/**
 * Implements ViewBinding so that getRoot can be used wherever a generic binding is expected, for
 * example when setting the content view. Instances are immutable holders: every field is final and
 * is set only in the private constructor, which bind alone calls after all of its lookups succeed.
 */
public final class ActivityFilterBinding implements ViewBinding {
  /**
   * The top-level view of the inflated layout, kept private and reached through getRoot. bind
   * casts the view it receives to ConstraintLayout, so the layout's outermost element must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the project's GradientSwitch. findChildViewById returns whatever view carries the id
   * and the assignment in bind casts it to this type, so the view class in the layout must match
   * or bind throws ClassCastException.
   */
  @NonNull
  public final GradientSwitch activeOnlySwitch;

  @NonNull
  public final LinearLayout advanceFiltersGroup;

  @NonNull
  public final MaterialCardView ageCard;

  @NonNull
  public final TextView ageMaxValue;

  @NonNull
  public final TextView ageMinValue;

  @NonNull
  public final TextView ageRangeText;

  /**
   * The same type rule applies to both range sliders, ageSlider here and heightSlider below: the
   * views under these ids must be GradientRangeSlider instances, not the single-value
   * GradientSlider used for distanceSlider.
   */
  @NonNull
  public final GradientRangeSlider ageSlider;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final LinearLayout backButton;

  @NonNull
  public final TextView backgroundSectionPill;

  @NonNull
  public final LinearLayout basicFiltersGroup;

  @NonNull
  public final TextView bodyTypeField;

  /**
   * Rows and their text fields come in pairs, such as bodyTypeFieldRow with bodyTypeField. bind
   * looks up each of the two by its own id, so each needs its own id in the layout, and either one
   * missing stops the whole bind.
   */
  @NonNull
  public final LinearLayout bodyTypeFieldRow;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final MaterialCardView distanceCard;

  @NonNull
  public final GradientSlider distanceSlider;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView distanceValue;

  @NonNull
  public final TextView drinkingHabitField;

  @NonNull
  public final LinearLayout drinkingHabitFieldRow;

  @NonNull
  public final TextView educationField;

  @NonNull
  public final LinearLayout educationFieldRow;

  @NonNull
  public final TextView educationLabel;

  @NonNull
  public final GradientSwitch extraAgeRangeSwitch;

  @NonNull
  public final GradientSwitch extraDistanceSwitch;

  @NonNull
  public final LinearLayout filterFooter;

  @NonNull
  public final TextView filterHeaderTitle;

  @NonNull
  public final LinearLayout filterScrollContent;

  /**
   * Declared as the androidx NestedScrollView, not the platform ScrollView, so the layout must use
   * that class under this id for the cast in bind to succeed.
   */
  @NonNull
  public final NestedScrollView filterScrollView;

  @NonNull
  public final LinearLayout filterSummaryRow;

  /**
   * A platform HorizontalScrollView, separate from the vertical filterScrollView above; the two
   * are distinct views with distinct ids and are looked up independently.
   */
  @NonNull
  public final HorizontalScrollView filterSummaryScroll;

  /**
   * The Material TabLayout found under filterTabs; it comes from the Material components library
   * together with the MaterialCardView fields.
   */
  @NonNull
  public final TabLayout filterTabs;

  @NonNull
  public final TextView genderMenRow;

  @NonNull
  public final TextView genderNonBinaryRow;

  @NonNull
  public final TextView genderWomenRow;

  @NonNull
  public final GradientSwitch hasAddressOnlySwitch;

  @NonNull
  public final ImageView headerBackButton;

  @NonNull
  public final TextView heightMaxValue;

  @NonNull
  public final TextView heightMinValue;

  @NonNull
  public final TextView heightRangeText;

  @NonNull
  public final TextView heightSectionPill;

  @NonNull
  public final GradientRangeSlider heightSlider;

  @NonNull
  public final TextView incomeRangeField;

  @NonNull
  public final LinearLayout incomeRangeFieldRow;

  @NonNull
  public final TextView lifestyleSectionPill;

  @NonNull
  public final TextView lookingForField;

  @NonNull
  public final LinearLayout lookingForFieldRow;

  @NonNull
  public final TextView lookingSectionPill;

  @NonNull
  public final TextView maritalStatusField;

  @NonNull
  public final LinearLayout maritalStatusFieldRow;

  @NonNull
  public final TextView matchCountText;

  @NonNull
  public final LinearLayout openToEveryoneRow;

  @NonNull
  public final GradientSwitch openToEveryoneSwitch;

  @NonNull
  public final TextView petsField;

  @NonNull
  public final LinearLayout petsFieldRow;

  @NonNull
  public final TextView religionField;

  @NonNull
  public final LinearLayout religionFieldRow;

  @NonNull
  public final TextView resetFilterButton;

  @NonNull
  public final TextView smokingHabitField;

  @NonNull
  public final LinearLayout smokingHabitFieldRow;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView verificationSectionPill;

  @NonNull
  public final GradientSwitch verifiedOnlySwitch;

  /**
   * Last field in alphabetical order and also the last lookup in bind, so it is found only after
   * the other 63 child views have been found.
   */
  @NonNull
  public final MaterialCardView whoCard;

  /**
   * Private so that a binding can only come from bind, which guarantees none of the arguments is
   * null. The parameters follow the field order, so a new view reference has to be added at the
   * same position in the parameter list, in the assignments below and in the argument list of the
   * call in bind.
   */
  private ActivityFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull GradientSwitch activeOnlySwitch, @NonNull LinearLayout advanceFiltersGroup,
      @NonNull MaterialCardView ageCard, @NonNull TextView ageMaxValue,
      @NonNull TextView ageMinValue, @NonNull TextView ageRangeText,
      @NonNull GradientRangeSlider ageSlider, @NonNull TextView applyButton,
      @NonNull LinearLayout backButton, @NonNull TextView backgroundSectionPill,
      @NonNull LinearLayout basicFiltersGroup, @NonNull TextView bodyTypeField,
      @NonNull LinearLayout bodyTypeFieldRow, @NonNull LinearLayout buttonLayout,
      @NonNull MaterialCardView distanceCard, @NonNull GradientSlider distanceSlider,
      @NonNull TextView distanceText, @NonNull TextView distanceValue,
      @NonNull TextView drinkingHabitField, @NonNull LinearLayout drinkingHabitFieldRow,
      @NonNull TextView educationField, @NonNull LinearLayout educationFieldRow,
      @NonNull TextView educationLabel, @NonNull GradientSwitch extraAgeRangeSwitch,
      @NonNull GradientSwitch extraDistanceSwitch, @NonNull LinearLayout filterFooter,
      @NonNull TextView filterHeaderTitle, @NonNull LinearLayout filterScrollContent,
      @NonNull NestedScrollView filterScrollView, @NonNull LinearLayout filterSummaryRow,
      @NonNull HorizontalScrollView filterSummaryScroll, @NonNull TabLayout filterTabs,
      @NonNull TextView genderMenRow, @NonNull TextView genderNonBinaryRow,
      @NonNull TextView genderWomenRow, @NonNull GradientSwitch hasAddressOnlySwitch,
      @NonNull ImageView headerBackButton, @NonNull TextView heightMaxValue,
      @NonNull TextView heightMinValue, @NonNull TextView heightRangeText,
      @NonNull TextView heightSectionPill, @NonNull GradientRangeSlider heightSlider,
      @NonNull TextView incomeRangeField, @NonNull LinearLayout incomeRangeFieldRow,
      @NonNull TextView lifestyleSectionPill, @NonNull TextView lookingForField,
      @NonNull LinearLayout lookingForFieldRow, @NonNull TextView lookingSectionPill,
      @NonNull TextView maritalStatusField, @NonNull LinearLayout maritalStatusFieldRow,
      @NonNull TextView matchCountText, @NonNull LinearLayout openToEveryoneRow,
      @NonNull GradientSwitch openToEveryoneSwitch, @NonNull TextView petsField,
      @NonNull LinearLayout petsFieldRow, @NonNull TextView religionField,
      @NonNull LinearLayout religionFieldRow, @NonNull TextView resetFilterButton,
      @NonNull TextView smokingHabitField, @NonNull LinearLayout smokingHabitFieldRow,
      @NonNull LinearLayout toolbar, @NonNull TextView verificationSectionPill,
      @NonNull GradientSwitch verifiedOnlySwitch, @NonNull MaterialCardView whoCard) {
    // Pure assignments with no checks; the non-null guarantee comes from bind, which returns
    // before reaching the constructor if any lookup gives null.
    this.rootView = rootView;
    this.activeOnlySwitch = activeOnlySwitch;
    this.advanceFiltersGroup = advanceFiltersGroup;
    this.ageCard = ageCard;
    this.ageMaxValue = ageMaxValue;
    this.ageMinValue = ageMinValue;
    this.ageRangeText = ageRangeText;
    this.ageSlider = ageSlider;
    this.applyButton = applyButton;
    this.backButton = backButton;
    this.backgroundSectionPill = backgroundSectionPill;
    this.basicFiltersGroup = basicFiltersGroup;
    this.bodyTypeField = bodyTypeField;
    this.bodyTypeFieldRow = bodyTypeFieldRow;
    this.buttonLayout = buttonLayout;
    this.distanceCard = distanceCard;
    this.distanceSlider = distanceSlider;
    this.distanceText = distanceText;
    this.distanceValue = distanceValue;
    this.drinkingHabitField = drinkingHabitField;
    this.drinkingHabitFieldRow = drinkingHabitFieldRow;
    this.educationField = educationField;
    this.educationFieldRow = educationFieldRow;
    this.educationLabel = educationLabel;
    this.extraAgeRangeSwitch = extraAgeRangeSwitch;
    this.extraDistanceSwitch = extraDistanceSwitch;
    this.filterFooter = filterFooter;
    this.filterHeaderTitle = filterHeaderTitle;
    this.filterScrollContent = filterScrollContent;
    this.filterScrollView = filterScrollView;
    this.filterSummaryRow = filterSummaryRow;
    this.filterSummaryScroll = filterSummaryScroll;
    this.filterTabs = filterTabs;
    this.genderMenRow = genderMenRow;
    this.genderNonBinaryRow = genderNonBinaryRow;
    this.genderWomenRow = genderWomenRow;
    this.hasAddressOnlySwitch = hasAddressOnlySwitch;
    this.headerBackButton = headerBackButton;
    this.heightMaxValue = heightMaxValue;
    this.heightMinValue = heightMinValue;
    this.heightRangeText = heightRangeText;
    this.heightSectionPill = heightSectionPill;
    this.heightSlider = heightSlider;
    this.incomeRangeField = incomeRangeField;
    this.incomeRangeFieldRow = incomeRangeFieldRow;
    this.lifestyleSectionPill = lifestyleSectionPill;
    this.lookingForField = lookingForField;
    this.lookingForFieldRow = lookingForFieldRow;
    this.lookingSectionPill = lookingSectionPill;
    this.maritalStatusField = maritalStatusField;
    this.maritalStatusFieldRow = maritalStatusFieldRow;
    this.matchCountText = matchCountText;
    this.openToEveryoneRow = openToEveryoneRow;
    this.openToEveryoneSwitch = openToEveryoneSwitch;
    this.petsField = petsField;
    this.petsFieldRow = petsFieldRow;
    this.religionField = religionField;
    this.religionFieldRow = religionFieldRow;
    this.resetFilterButton = resetFilterButton;
    this.smokingHabitField = smokingHabitField;
    this.smokingHabitFieldRow = smokingHabitFieldRow;
    this.toolbar = toolbar;
    this.verificationSectionPill = verificationSectionPill;
    this.verifiedOnlySwitch = verifiedOnlySwitch;
    this.whoCard = whoCard;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use the root as a
   * ConstraintLayout without casting it themselves.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view object every time; it is the root passed to bind, whether that came
    // from inflate or from the caller.
    return rootView;
  }

  /**
   * Convenience overload with no parent; the layout's root then has no parent to take layout
   * parameters from and is not added to any container.
   */
  @NonNull
  public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null with false keeps the precondition of the three-argument overload: with
    // attachToParent false the parent is never used, so no NullPointerException from addView can
    // occur.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_filter and binds it; parent may be null only when attachToParent is false,
   * because a true flag leads straight to parent.addView.
   */
  @NonNull
  public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, because LayoutInflater then
    // returns the new layout root rather than the parent. That root is what bind needs to cast to
    // ConstraintLayout. The parent is still passed so the root's layout parameters are built for
    // that container.
    View root = inflater.inflate(R.layout.activity_filter, parent, false);
    // Attaching is done by hand after inflation so that the value held in root stays the layout's
    // own top view whatever the flag says.
    if (attachToParent) {
      // Adds the root as the last child of parent; with attachToParent true and parent null this
      // call throws NullPointerException before any binding is made.
      parent.addView(root);
    }
    // The view is already in the parent, if requested, before bind runs, so a failing lookup
    // throws after the view has been attached.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the layout's ids, not just one from inflate, so it also
   * serves views inflated elsewhere. It runs the lookups in alphabetical order, returns a new
   * binding when every one succeeds and otherwise throws with the name of the first id that was
   * not found.
   */
  @NonNull
  public static ActivityFilterBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the error.
    int id;
    // Labelled block used as a single exit for failures: any null lookup breaks out to the code
    // after the block, and only the success path returns from inside it. This avoids 64 separate
    // throw statements while id still tells which lookup failed.
    missingId: {
      // Assigning id before each lookup is what lets the code after the block report the right
      // view; a lookup added without updating id first would be blamed on the previous id.
      id = R.id.activeOnlySwitch;
      // ViewBindings.findChildViewById searches the views beneath rootView for this id and returns
      // null when none matches; the generic return type is cast to the declared local type at this
      // assignment.
      GradientSwitch activeOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (activeOnlySwitch == null) {
        break missingId;
      }

      id = R.id.advanceFiltersGroup;
      LinearLayout advanceFiltersGroup = ViewBindings.findChildViewById(rootView, id);
      if (advanceFiltersGroup == null) {
        break missingId;
      }

      // Worked case: if the layout has activeOnlySwitch and advanceFiltersGroup but no ageCard,
      // the first two checks pass, this check breaks out with id holding R.id.ageCard, and the
      // error then names the ageCard resource.
      id = R.id.ageCard;
      MaterialCardView ageCard = ViewBindings.findChildViewById(rootView, id);
      if (ageCard == null) {
        break missingId;
      }

      id = R.id.ageMaxValue;
      TextView ageMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (ageMaxValue == null) {
        break missingId;
      }

      id = R.id.ageMinValue;
      TextView ageMinValue = ViewBindings.findChildViewById(rootView, id);
      if (ageMinValue == null) {
        break missingId;
      }

      id = R.id.ageRangeText;
      TextView ageRangeText = ViewBindings.findChildViewById(rootView, id);
      if (ageRangeText == null) {
        break missingId;
      }

      id = R.id.ageSlider;
      GradientRangeSlider ageSlider = ViewBindings.findChildViewById(rootView, id);
      if (ageSlider == null) {
        break missingId;
      }

      id = R.id.applyButton;
      TextView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      LinearLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backgroundSectionPill;
      TextView backgroundSectionPill = ViewBindings.findChildViewById(rootView, id);
      if (backgroundSectionPill == null) {
        break missingId;
      }

      id = R.id.basicFiltersGroup;
      LinearLayout basicFiltersGroup = ViewBindings.findChildViewById(rootView, id);
      if (basicFiltersGroup == null) {
        break missingId;
      }

      id = R.id.bodyTypeField;
      TextView bodyTypeField = ViewBindings.findChildViewById(rootView, id);
      if (bodyTypeField == null) {
        break missingId;
      }

      id = R.id.bodyTypeFieldRow;
      LinearLayout bodyTypeFieldRow = ViewBindings.findChildViewById(rootView, id);
      if (bodyTypeFieldRow == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.distanceCard;
      MaterialCardView distanceCard = ViewBindings.findChildViewById(rootView, id);
      if (distanceCard == null) {
        break missingId;
      }

      id = R.id.distanceSlider;
      GradientSlider distanceSlider = ViewBindings.findChildViewById(rootView, id);
      if (distanceSlider == null) {
        break missingId;
      }

      id = R.id.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.distanceValue;
      TextView distanceValue = ViewBindings.findChildViewById(rootView, id);
      if (distanceValue == null) {
        break missingId;
      }

      id = R.id.drinkingHabitField;
      TextView drinkingHabitField = ViewBindings.findChildViewById(rootView, id);
      if (drinkingHabitField == null) {
        break missingId;
      }

      id = R.id.drinkingHabitFieldRow;
      LinearLayout drinkingHabitFieldRow = ViewBindings.findChildViewById(rootView, id);
      if (drinkingHabitFieldRow == null) {
        break missingId;
      }

      id = R.id.educationField;
      TextView educationField = ViewBindings.findChildViewById(rootView, id);
      if (educationField == null) {
        break missingId;
      }

      id = R.id.educationFieldRow;
      LinearLayout educationFieldRow = ViewBindings.findChildViewById(rootView, id);
      if (educationFieldRow == null) {
        break missingId;
      }

      id = R.id.educationLabel;
      TextView educationLabel = ViewBindings.findChildViewById(rootView, id);
      if (educationLabel == null) {
        break missingId;
      }

      id = R.id.extraAgeRangeSwitch;
      GradientSwitch extraAgeRangeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (extraAgeRangeSwitch == null) {
        break missingId;
      }

      id = R.id.extraDistanceSwitch;
      GradientSwitch extraDistanceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (extraDistanceSwitch == null) {
        break missingId;
      }

      id = R.id.filterFooter;
      LinearLayout filterFooter = ViewBindings.findChildViewById(rootView, id);
      if (filterFooter == null) {
        break missingId;
      }

      id = R.id.filterHeaderTitle;
      TextView filterHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterHeaderTitle == null) {
        break missingId;
      }

      id = R.id.filterScrollContent;
      LinearLayout filterScrollContent = ViewBindings.findChildViewById(rootView, id);
      if (filterScrollContent == null) {
        break missingId;
      }

      // As with every lookup, a view with this id but of another class does not give null; it
      // throws ClassCastException here instead of reaching the missing-view error below.
      id = R.id.filterScrollView;
      NestedScrollView filterScrollView = ViewBindings.findChildViewById(rootView, id);
      if (filterScrollView == null) {
        break missingId;
      }

      id = R.id.filterSummaryRow;
      LinearLayout filterSummaryRow = ViewBindings.findChildViewById(rootView, id);
      if (filterSummaryRow == null) {
        break missingId;
      }

      id = R.id.filterSummaryScroll;
      HorizontalScrollView filterSummaryScroll = ViewBindings.findChildViewById(rootView, id);
      if (filterSummaryScroll == null) {
        break missingId;
      }

      // Looked up from the root like every other view, so it does not matter how deeply the tab
      // layout is nested in the layout's tree.
      id = R.id.filterTabs;
      TabLayout filterTabs = ViewBindings.findChildViewById(rootView, id);
      if (filterTabs == null) {
        break missingId;
      }

      id = R.id.genderMenRow;
      TextView genderMenRow = ViewBindings.findChildViewById(rootView, id);
      if (genderMenRow == null) {
        break missingId;
      }

      id = R.id.genderNonBinaryRow;
      TextView genderNonBinaryRow = ViewBindings.findChildViewById(rootView, id);
      if (genderNonBinaryRow == null) {
        break missingId;
      }

      id = R.id.genderWomenRow;
      TextView genderWomenRow = ViewBindings.findChildViewById(rootView, id);
      if (genderWomenRow == null) {
        break missingId;
      }

      id = R.id.hasAddressOnlySwitch;
      GradientSwitch hasAddressOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (hasAddressOnlySwitch == null) {
        break missingId;
      }

      id = R.id.headerBackButton;
      ImageView headerBackButton = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButton == null) {
        break missingId;
      }

      id = R.id.heightMaxValue;
      TextView heightMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (heightMaxValue == null) {
        break missingId;
      }

      id = R.id.heightMinValue;
      TextView heightMinValue = ViewBindings.findChildViewById(rootView, id);
      if (heightMinValue == null) {
        break missingId;
      }

      id = R.id.heightRangeText;
      TextView heightRangeText = ViewBindings.findChildViewById(rootView, id);
      if (heightRangeText == null) {
        break missingId;
      }

      id = R.id.heightSectionPill;
      TextView heightSectionPill = ViewBindings.findChildViewById(rootView, id);
      if (heightSectionPill == null) {
        break missingId;
      }

      id = R.id.heightSlider;
      GradientRangeSlider heightSlider = ViewBindings.findChildViewById(rootView, id);
      if (heightSlider == null) {
        break missingId;
      }

      id = R.id.incomeRangeField;
      TextView incomeRangeField = ViewBindings.findChildViewById(rootView, id);
      if (incomeRangeField == null) {
        break missingId;
      }

      id = R.id.incomeRangeFieldRow;
      LinearLayout incomeRangeFieldRow = ViewBindings.findChildViewById(rootView, id);
      if (incomeRangeFieldRow == null) {
        break missingId;
      }

      id = R.id.lifestyleSectionPill;
      TextView lifestyleSectionPill = ViewBindings.findChildViewById(rootView, id);
      if (lifestyleSectionPill == null) {
        break missingId;
      }

      id = R.id.lookingForField;
      TextView lookingForField = ViewBindings.findChildViewById(rootView, id);
      if (lookingForField == null) {
        break missingId;
      }

      id = R.id.lookingForFieldRow;
      LinearLayout lookingForFieldRow = ViewBindings.findChildViewById(rootView, id);
      if (lookingForFieldRow == null) {
        break missingId;
      }

      id = R.id.lookingSectionPill;
      TextView lookingSectionPill = ViewBindings.findChildViewById(rootView, id);
      if (lookingSectionPill == null) {
        break missingId;
      }

      id = R.id.maritalStatusField;
      TextView maritalStatusField = ViewBindings.findChildViewById(rootView, id);
      if (maritalStatusField == null) {
        break missingId;
      }

      id = R.id.maritalStatusFieldRow;
      LinearLayout maritalStatusFieldRow = ViewBindings.findChildViewById(rootView, id);
      if (maritalStatusFieldRow == null) {
        break missingId;
      }

      id = R.id.matchCountText;
      TextView matchCountText = ViewBindings.findChildViewById(rootView, id);
      if (matchCountText == null) {
        break missingId;
      }

      id = R.id.openToEveryoneRow;
      LinearLayout openToEveryoneRow = ViewBindings.findChildViewById(rootView, id);
      if (openToEveryoneRow == null) {
        break missingId;
      }

      id = R.id.openToEveryoneSwitch;
      GradientSwitch openToEveryoneSwitch = ViewBindings.findChildViewById(rootView, id);
      if (openToEveryoneSwitch == null) {
        break missingId;
      }

      id = R.id.petsField;
      TextView petsField = ViewBindings.findChildViewById(rootView, id);
      if (petsField == null) {
        break missingId;
      }

      id = R.id.petsFieldRow;
      LinearLayout petsFieldRow = ViewBindings.findChildViewById(rootView, id);
      if (petsFieldRow == null) {
        break missingId;
      }

      id = R.id.religionField;
      TextView religionField = ViewBindings.findChildViewById(rootView, id);
      if (religionField == null) {
        break missingId;
      }

      id = R.id.religionFieldRow;
      LinearLayout religionFieldRow = ViewBindings.findChildViewById(rootView, id);
      if (religionFieldRow == null) {
        break missingId;
      }

      id = R.id.resetFilterButton;
      TextView resetFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (resetFilterButton == null) {
        break missingId;
      }

      id = R.id.smokingHabitField;
      TextView smokingHabitField = ViewBindings.findChildViewById(rootView, id);
      if (smokingHabitField == null) {
        break missingId;
      }

      id = R.id.smokingHabitFieldRow;
      LinearLayout smokingHabitFieldRow = ViewBindings.findChildViewById(rootView, id);
      if (smokingHabitFieldRow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.verificationSectionPill;
      TextView verificationSectionPill = ViewBindings.findChildViewById(rootView, id);
      if (verificationSectionPill == null) {
        break missingId;
      }

      id = R.id.verifiedOnlySwitch;
      GradientSwitch verifiedOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (verifiedOnlySwitch == null) {
        break missingId;
      }

      // Last check; when it passes, every local is non-null and the constructor call below can
      // run.
      id = R.id.whoCard;
      MaterialCardView whoCard = ViewBindings.findChildViewById(rootView, id);
      if (whoCard == null) {
        break missingId;
      }

      // The cast of rootView happens only after all lookups succeed, so a root of the wrong class
      // gets past the missing-id checks and then fails here with ClassCastException.
      return new ActivityFilterBinding((ConstraintLayout) rootView, activeOnlySwitch,
          advanceFiltersGroup, ageCard, ageMaxValue, ageMinValue, ageRangeText, ageSlider,
          applyButton, backButton, backgroundSectionPill, basicFiltersGroup, bodyTypeField,
          bodyTypeFieldRow, buttonLayout, distanceCard, distanceSlider, distanceText, distanceValue,
          drinkingHabitField, drinkingHabitFieldRow, educationField, educationFieldRow,
          educationLabel, extraAgeRangeSwitch, extraDistanceSwitch, filterFooter, filterHeaderTitle,
          filterScrollContent, filterScrollView, filterSummaryRow, filterSummaryScroll, filterTabs,
          genderMenRow, genderNonBinaryRow, genderWomenRow, hasAddressOnlySwitch, headerBackButton,
          heightMaxValue, heightMinValue, heightRangeText, heightSectionPill, heightSlider,
          incomeRangeField, incomeRangeFieldRow, lifestyleSectionPill, lookingForField,
          lookingForFieldRow, lookingSectionPill, maritalStatusField, maritalStatusFieldRow,
          matchCountText, openToEveryoneRow, openToEveryoneSwitch, petsField, petsFieldRow,
          religionField, religionFieldRow, resetFilterButton, smokingHabitField,
          smokingHabitFieldRow, toolbar, verificationSectionPill, verifiedOnlySwitch, whoCard);
    }
    // Reached only through a break, when id holds the first id whose lookup returned null.
    // getResourceName turns it into a full name of the form package:id/entry, for example ending
    // in id/ageCard in the case traced above.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown, not a checked exception, so callers of bind and inflate need
    // no throws clause; the message joins a fixed prefix with the resource name so the failing
    // view can be found in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
