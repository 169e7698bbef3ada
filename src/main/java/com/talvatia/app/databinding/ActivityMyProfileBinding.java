/*
 * Inflates the profile screen's layout and resolves its 54 named child views into typed final
 * fields, so screen code can reach each view directly instead of looking it up again. The inflate
 * overloads create the view tree from R.layout.activity_my_profile, optionally add it to a parent,
 * and pass the root to bind. bind looks up every ID under that root in a fixed order and builds
 * the binding only when all of them are found. If any ID has no match, no object is built and a
 * NullPointerException names the first missing ID. getRoot gives back the root layout that was
 * bound.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.ShineSweepView;
import com.talvatia.app.util.StatusBadgeView;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds one reference per view. The constructor is private, so the only way to get an instance is
 * through inflate or bind. All fields are final and set once, so a binding always refers to the
 * same view tree it was built from.
 */
public final class ActivityMyProfileBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot. bind casts the root to ConstraintLayout, so
   * the layout's top element must be that class or a subclass, or binding fails with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aboutTab;

  @NonNull
  public final TextView aboutTabLabel;

  @NonNull
  public final TextView aboutText;

  @NonNull
  public final MaterialCardView ageChip;

  @NonNull
  public final TextView ageText;

  /**
   * Typed as plain View, so any view class in the layout satisfies it, but callers get only View
   * methods without a cast.
   */
  @NonNull
  public final View avatarGlow;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final View banner;

  @NonNull
  public final ImageView bannerPhoto;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final MaterialCardView editButton;

  @NonNull
  public final MaterialCardView genderChip;

  @NonNull
  public final TextView genderValueText;

  @NonNull
  public final LinearLayout hobbiesSection;

  @NonNull
  public final TextView hobbiesText;

  @NonNull
  public final LinearLayout languageSection;

  @NonNull
  public final TextView languageText;

  @NonNull
  public final LinearLayout lifestyleFieldsContainer;

  @NonNull
  public final LinearLayout lifestyleTab;

  @NonNull
  public final TextView lifestyleTabLabel;

  @NonNull
  public final MaterialCardView locationChip;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final LinearLayout lookingForTab;

  @NonNull
  public final TextView lookingForTabLabel;

  @NonNull
  public final TextView lookingForText;

  @NonNull
  public final TextView nameAgeText;

  @NonNull
  public final MaterialCardView percentBubble;

  @NonNull
  public final LinearLayout percentPointer;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final LinearLayout personalitySection;

  @NonNull
  public final TextView personalityText;

  @NonNull
  public final LinearLayout petsSection;

  @NonNull
  public final TextView petsText;

  @NonNull
  public final LinearLayout preferenceSection;

  @NonNull
  public final TextView preferenceText;

  /**
   * The field type fixes what the layout must declare for this ID. A plain ImageView there passes
   * the null check in bind but fails the implicit cast at assignment.
   */
  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final MaterialCardView profileImageEditBadge;

  @NonNull
  public final FrameLayout profileTabFrame;

  @NonNull
  public final View profileTabIndicator;

  @NonNull
  public final LinearLayout profileTabLabelsRow;

  @NonNull
  public final MaterialCardView progressBg;

  @NonNull
  public final MaterialCardView progressFg;

  @NonNull
  public final LinearLayout relationshipSection;

  @NonNull
  public final TextView relationshipText;

  @NonNull
  public final FrameLayout tabContentContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout userInfoContainer;

  /**
   * Declared with the app's own StatusBadgeView type, so a different element class under this ID
   * causes a ClassCastException in bind rather than a null result.
   */
  @NonNull
  public final StatusBadgeView verifiedBadge;

  @NonNull
  public final FrameLayout verifiedChip;

  @NonNull
  public final ImageView verifiedIcon;

  @NonNull
  public final LinearLayout verifiedRow;

  @NonNull
  public final TextView verifiedStatusText;

  @NonNull
  public final ImageView verifyChevron;

  /**
   * Like verifiedBadge, this field uses an app-defined view type, and the layout element under
   * this ID must be that class or a subclass.
   */
  @NonNull
  public final ShineSweepView verifyShine;

  /**
   * Parameters follow the same order as the fields, and bind passes its locals in that order.
   * Adding a view means updating the field list, this signature, the assignments, the lookup in
   * bind and the argument list together. Nothing here checks for null; bind has already rejected
   * any missing view before calling.
   */
  private ActivityMyProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aboutTab, @NonNull TextView aboutTabLabel,
      @NonNull TextView aboutText, @NonNull MaterialCardView ageChip, @NonNull TextView ageText,
      @NonNull View avatarGlow, @NonNull ImageView backButton, @NonNull View banner,
      @NonNull ImageView bannerPhoto, @NonNull LinearLayout detailsContainer,
      @NonNull MaterialCardView editButton, @NonNull MaterialCardView genderChip,
      @NonNull TextView genderValueText, @NonNull LinearLayout hobbiesSection,
      @NonNull TextView hobbiesText, @NonNull LinearLayout languageSection,
      @NonNull TextView languageText, @NonNull LinearLayout lifestyleFieldsContainer,
      @NonNull LinearLayout lifestyleTab, @NonNull TextView lifestyleTabLabel,
      @NonNull MaterialCardView locationChip, @NonNull TextView locationText,
      @NonNull LinearLayout lookingForTab, @NonNull TextView lookingForTabLabel,
      @NonNull TextView lookingForText, @NonNull TextView nameAgeText,
      @NonNull MaterialCardView percentBubble, @NonNull LinearLayout percentPointer,
      @NonNull TextView percentText, @NonNull LinearLayout personalitySection,
      @NonNull TextView personalityText, @NonNull LinearLayout petsSection,
      @NonNull TextView petsText, @NonNull LinearLayout preferenceSection,
      @NonNull TextView preferenceText, @NonNull CircleImageView profileImage,
      @NonNull MaterialCardView profileImageEditBadge, @NonNull FrameLayout profileTabFrame,
      @NonNull View profileTabIndicator, @NonNull LinearLayout profileTabLabelsRow,
      @NonNull MaterialCardView progressBg, @NonNull MaterialCardView progressFg,
      @NonNull LinearLayout relationshipSection, @NonNull TextView relationshipText,
      @NonNull FrameLayout tabContentContainer, @NonNull Toolbar toolbar,
      @NonNull LinearLayout userInfoContainer, @NonNull StatusBadgeView verifiedBadge,
      @NonNull FrameLayout verifiedChip, @NonNull ImageView verifiedIcon,
      @NonNull LinearLayout verifiedRow, @NonNull TextView verifiedStatusText,
      @NonNull ImageView verifyChevron, @NonNull ShineSweepView verifyShine) {
    // The root is stored apart from the public fields because callers reach it only through
    // getRoot.
    this.rootView = rootView;
    this.aboutTab = aboutTab;
    this.aboutTabLabel = aboutTabLabel;
    this.aboutText = aboutText;
    this.ageChip = ageChip;
    this.ageText = ageText;
    this.avatarGlow = avatarGlow;
    this.backButton = backButton;
    this.banner = banner;
    this.bannerPhoto = bannerPhoto;
    this.detailsContainer = detailsContainer;
    this.editButton = editButton;
    this.genderChip = genderChip;
    this.genderValueText = genderValueText;
    this.hobbiesSection = hobbiesSection;
    this.hobbiesText = hobbiesText;
    this.languageSection = languageSection;
    this.languageText = languageText;
    this.lifestyleFieldsContainer = lifestyleFieldsContainer;
    this.lifestyleTab = lifestyleTab;
    this.lifestyleTabLabel = lifestyleTabLabel;
    this.locationChip = locationChip;
    this.locationText = locationText;
    this.lookingForTab = lookingForTab;
    this.lookingForTabLabel = lookingForTabLabel;
    this.lookingForText = lookingForText;
    this.nameAgeText = nameAgeText;
    this.percentBubble = percentBubble;
    this.percentPointer = percentPointer;
    this.percentText = percentText;
    this.personalitySection = personalitySection;
    this.personalityText = personalityText;
    this.petsSection = petsSection;
    this.petsText = petsText;
    this.preferenceSection = preferenceSection;
    this.preferenceText = preferenceText;
    this.profileImage = profileImage;
    this.profileImageEditBadge = profileImageEditBadge;
    this.profileTabFrame = profileTabFrame;
    this.profileTabIndicator = profileTabIndicator;
    this.profileTabLabelsRow = profileTabLabelsRow;
    this.progressBg = progressBg;
    this.progressFg = progressFg;
    this.relationshipSection = relationshipSection;
    this.relationshipText = relationshipText;
    this.tabContentContainer = tabContentContainer;
    this.toolbar = toolbar;
    this.userInfoContainer = userInfoContainer;
    this.verifiedBadge = verifiedBadge;
    this.verifiedChip = verifiedChip;
    this.verifiedIcon = verifiedIcon;
    this.verifiedRow = verifiedRow;
    this.verifiedStatusText = verifiedStatusText;
    this.verifyChevron = verifyChevron;
    this.verifyShine = verifyShine;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to ConstraintLayout, so callers can use
   * layout-specific methods on the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. The root's layout_ attributes are then not turned
   * into LayoutParams, because the inflater has no parent to build them for.
   */
  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent lets the inflater build LayoutParams that fit that parent's type, even when
   * attachToParent is false and the view is added later by the caller.
   */
  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. LayoutInflater
    // returns the parent instead of the new view when it attaches, and bind must receive the
    // inflated root itself.
    View root = inflater.inflate(R.layout.activity_my_profile, parent, false);
    // Attaching needs a non-null parent. With attachToParent true and parent null, the addView
    // call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the add. If a required view is missing, the exception is thrown while
    // the root is already a child of parent.
    return bind(root);
  }

  /**
   * Also usable on its own for a view tree inflated elsewhere, as long as rootView is the
   * ConstraintLayout root of this layout. Each of the 54 IDs is searched once, in field order, and
   * the result is either a fully populated binding or an exception.
   */
  @NonNull
  public static ActivityMyProfileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared error path below as soon as a view is missing.
    int id;
    // id is declared outside the labeled block, so after a break it still holds the ID whose
    // lookup failed. For example, if aboutText is absent, id equals R.id.aboutText when control
    // reaches the error path, and the message names aboutText.
    missingId: {
      // Lookups run in the same order as the fields and stop at the first failure. If both ageText
      // and toolbar are missing, only ageText is reported, because toolbar is never searched.
      id = R.id.aboutTab;
      // findChildViewById returns null when nothing under rootView carries the ID. It returns a
      // generic type, so the cast to LinearLayout happens at this assignment, and a type mismatch
      // throws here instead of taking the break.
      LinearLayout aboutTab = ViewBindings.findChildViewById(rootView, id);
      if (aboutTab == null) {
        break missingId;
      }

      id = R.id.aboutTabLabel;
      TextView aboutTabLabel = ViewBindings.findChildViewById(rootView, id);
      if (aboutTabLabel == null) {
        break missingId;
      }

      id = R.id.aboutText;
      TextView aboutText = ViewBindings.findChildViewById(rootView, id);
      if (aboutText == null) {
        break missingId;
      }

      id = R.id.ageChip;
      MaterialCardView ageChip = ViewBindings.findChildViewById(rootView, id);
      if (ageChip == null) {
        break missingId;
      }

      id = R.id.ageText;
      TextView ageText = ViewBindings.findChildViewById(rootView, id);
      if (ageText == null) {
        break missingId;
      }

      id = R.id.avatarGlow;
      // Because the local is typed View, this lookup succeeds for any element with the ID. Only a
      // missing ID can end binding at this step.
      View avatarGlow = ViewBindings.findChildViewById(rootView, id);
      if (avatarGlow == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bannerPhoto;
      ImageView bannerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (bannerPhoto == null) {
        break missingId;
      }

      id = R.id.detailsContainer;
      LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.editButton;
      MaterialCardView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.genderChip;
      MaterialCardView genderChip = ViewBindings.findChildViewById(rootView, id);
      if (genderChip == null) {
        break missingId;
      }

      id = R.id.genderValueText;
      TextView genderValueText = ViewBindings.findChildViewById(rootView, id);
      if (genderValueText == null) {
        break missingId;
      }

      id = R.id.hobbiesSection;
      LinearLayout hobbiesSection = ViewBindings.findChildViewById(rootView, id);
      if (hobbiesSection == null) {
        break missingId;
      }

      id = R.id.hobbiesText;
      TextView hobbiesText = ViewBindings.findChildViewById(rootView, id);
      if (hobbiesText == null) {
        break missingId;
      }

      id = R.id.languageSection;
      LinearLayout languageSection = ViewBindings.findChildViewById(rootView, id);
      if (languageSection == null) {
        break missingId;
      }

      id = R.id.languageText;
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      id = R.id.lifestyleFieldsContainer;
      LinearLayout lifestyleFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (lifestyleFieldsContainer == null) {
        break missingId;
      }

      id = R.id.lifestyleTab;
      LinearLayout lifestyleTab = ViewBindings.findChildViewById(rootView, id);
      if (lifestyleTab == null) {
        break missingId;
      }

      id = R.id.lifestyleTabLabel;
      TextView lifestyleTabLabel = ViewBindings.findChildViewById(rootView, id);
      if (lifestyleTabLabel == null) {
        break missingId;
      }

      id = R.id.locationChip;
      MaterialCardView locationChip = ViewBindings.findChildViewById(rootView, id);
      if (locationChip == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.lookingForTab;
      LinearLayout lookingForTab = ViewBindings.findChildViewById(rootView, id);
      if (lookingForTab == null) {
        break missingId;
      }

      id = R.id.lookingForTabLabel;
      TextView lookingForTabLabel = ViewBindings.findChildViewById(rootView, id);
      if (lookingForTabLabel == null) {
        break missingId;
      }

      id = R.id.lookingForText;
      TextView lookingForText = ViewBindings.findChildViewById(rootView, id);
      if (lookingForText == null) {
        break missingId;
      }

      id = R.id.nameAgeText;
      TextView nameAgeText = ViewBindings.findChildViewById(rootView, id);
      if (nameAgeText == null) {
        break missingId;
      }

      id = R.id.percentBubble;
      MaterialCardView percentBubble = ViewBindings.findChildViewById(rootView, id);
      if (percentBubble == null) {
        break missingId;
      }

      id = R.id.percentPointer;
      LinearLayout percentPointer = ViewBindings.findChildViewById(rootView, id);
      if (percentPointer == null) {
        break missingId;
      }

      id = R.id.percentText;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.personalitySection;
      LinearLayout personalitySection = ViewBindings.findChildViewById(rootView, id);
      if (personalitySection == null) {
        break missingId;
      }

      id = R.id.personalityText;
      TextView personalityText = ViewBindings.findChildViewById(rootView, id);
      if (personalityText == null) {
        break missingId;
      }

      id = R.id.petsSection;
      LinearLayout petsSection = ViewBindings.findChildViewById(rootView, id);
      if (petsSection == null) {
        break missingId;
      }

      id = R.id.petsText;
      TextView petsText = ViewBindings.findChildViewById(rootView, id);
      if (petsText == null) {
        break missingId;
      }

      id = R.id.preferenceSection;
      LinearLayout preferenceSection = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSection == null) {
        break missingId;
      }

      id = R.id.preferenceText;
      TextView preferenceText = ViewBindings.findChildViewById(rootView, id);
      if (preferenceText == null) {
        break missingId;
      }

      id = R.id.profileImage;
      // The lookup fails with a ClassCastException, not a break, if the element under this ID is
      // not a CircleImageView.
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profileImageEditBadge;
      MaterialCardView profileImageEditBadge = ViewBindings.findChildViewById(rootView, id);
      if (profileImageEditBadge == null) {
        break missingId;
      }

      id = R.id.profileTabFrame;
      FrameLayout profileTabFrame = ViewBindings.findChildViewById(rootView, id);
      if (profileTabFrame == null) {
        break missingId;
      }

      id = R.id.profileTabIndicator;
      View profileTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (profileTabIndicator == null) {
        break missingId;
      }

      id = R.id.profileTabLabelsRow;
      LinearLayout profileTabLabelsRow = ViewBindings.findChildViewById(rootView, id);
      if (profileTabLabelsRow == null) {
        break missingId;
      }

      id = R.id.progressBg;
      MaterialCardView progressBg = ViewBindings.findChildViewById(rootView, id);
      if (progressBg == null) {
        break missingId;
      }

      id = R.id.progressFg;
      MaterialCardView progressFg = ViewBindings.findChildViewById(rootView, id);
      if (progressFg == null) {
        break missingId;
      }

      id = R.id.relationshipSection;
      LinearLayout relationshipSection = ViewBindings.findChildViewById(rootView, id);
      if (relationshipSection == null) {
        break missingId;
      }

      id = R.id.relationshipText;
      TextView relationshipText = ViewBindings.findChildViewById(rootView, id);
      if (relationshipText == null) {
        break missingId;
      }

      id = R.id.tabContentContainer;
      FrameLayout tabContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The type is the androidx.appcompat Toolbar. An element with this ID that is a platform
      // android.widget.Toolbar would not match this cast.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userInfoContainer;
      LinearLayout userInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (userInfoContainer == null) {
        break missingId;
      }

      id = R.id.verifiedBadge;
      // As with profileImage, the layout element here must be a StatusBadgeView for the assignment
      // to succeed.
      StatusBadgeView verifiedBadge = ViewBindings.findChildViewById(rootView, id);
      if (verifiedBadge == null) {
        break missingId;
      }

      id = R.id.verifiedChip;
      FrameLayout verifiedChip = ViewBindings.findChildViewById(rootView, id);
      if (verifiedChip == null) {
        break missingId;
      }

      id = R.id.verifiedIcon;
      ImageView verifiedIcon = ViewBindings.findChildViewById(rootView, id);
      if (verifiedIcon == null) {
        break missingId;
      }

      id = R.id.verifiedRow;
      LinearLayout verifiedRow = ViewBindings.findChildViewById(rootView, id);
      if (verifiedRow == null) {
        break missingId;
      }

      id = R.id.verifiedStatusText;
      TextView verifiedStatusText = ViewBindings.findChildViewById(rootView, id);
      if (verifiedStatusText == null) {
        break missingId;
      }

      id = R.id.verifyChevron;
      ImageView verifyChevron = ViewBindings.findChildViewById(rootView, id);
      if (verifyChevron == null) {
        break missingId;
      }

      id = R.id.verifyShine;
      // This is the last lookup. Reaching the return below means every one of the 54 IDs resolved
      // to a non-null view of the declared type.
      ShineSweepView verifyShine = ViewBindings.findChildViewById(rootView, id);
      if (verifyShine == null) {
        break missingId;
      }

      // The root is cast here, after all child lookups. A root of the wrong type therefore fails
      // only once every child was found, and with a ClassCastException rather than the
      // missing-view exception.
      return new ActivityMyProfileBinding((ConstraintLayout) rootView, aboutTab, aboutTabLabel,
          aboutText, ageChip, ageText, avatarGlow, backButton, banner, bannerPhoto, detailsContainer,
          editButton, genderChip, genderValueText, hobbiesSection, hobbiesText, languageSection,
          languageText, lifestyleFieldsContainer, lifestyleTab, lifestyleTabLabel, locationChip,
          locationText, lookingForTab, lookingForTabLabel, lookingForText, nameAgeText,
          percentBubble, percentPointer, percentText, personalitySection, personalityText,
          petsSection, petsText, preferenceSection, preferenceText, profileImage,
          profileImageEditBadge, profileTabFrame, profileTabIndicator, profileTabLabelsRow,
          progressBg, progressFg, relationshipSection, relationshipText, tabContentContainer,
          toolbar, userInfoContainer, verifiedBadge, verifiedChip, verifiedIcon, verifiedRow,
          verifiedStatusText, verifyChevron, verifyShine);
    }
    // This line is reached only through a break. getResourceName turns the numeric ID back into
    // its resource name, in the form package:id/entry, so the message shows a readable name
    // instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers of bind and inflate need not declare it, and it
    // passes up through inflate unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
