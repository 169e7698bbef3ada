/*
 * Gives typed, null-checked access to the views in the layout resource
 * R.layout.bottom_sheet_profile_detail. One path inflates that layout, optionally adds it to a
 * parent, then passes the root to bind. bind looks up each required id under the root in a fixed
 * order, stops at the first one it cannot find, and otherwise hands every view to the private
 * constructor. The constructor stores each reference once in a final field, and the binding keeps
 * no other state. A missing id surfaces as a NullPointerException naming that id, and a root that
 * is not a LinearLayout fails the cast at the end of bind.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.app.R;
import com.talvatia.app.util.LiquidFillView;
import com.talvatia.app.util.SoftEdgeScrollView;
import com.google.android.material.chip.ChipGroup;

/**
 * Full binding for R.layout.bottom_sheet_profile_detail (all declared view fields).
 */
public final class BottomSheetProfileDetailBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout. It is the same view getRoot returns, and the
     * constructor is the only place it is assigned.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView sheetAboutLabel;
    /**
     * The LinearLayout tab container and the TextView tab label are looked up independently by
     * their own ids. bind does not check that the label actually sits inside the tab.
     */
    @NonNull
    public final LinearLayout sheetAboutTab;
    @NonNull
    public final TextView sheetAboutTabLabel;
    @NonNull
    public final TextView sheetAboutText;
    @NonNull
    public final LinearLayout sheetActionCaptionsRow;
    @NonNull
    public final LinearLayout sheetActionIconsRow;
    @NonNull
    public final TextView sheetActiveText;
    /**
     * Column and section containers are typed LinearLayout. The layout element with each id must
     * be a LinearLayout or a subclass, or bind fails with a ClassCastException instead of the
     * missing-view exception.
     */
    @NonNull
    public final LinearLayout sheetAlcoholColumn;
    @NonNull
    public final LinearLayout sheetAlcoholSmokerSection;
    @NonNull
    public final TextView sheetAlcoholText;
    @NonNull
    public final LinearLayout sheetAmbitionColumn;
    @NonNull
    public final LinearLayout sheetAmbitionHeightSection;
    @NonNull
    public final TextView sheetAmbitionText;
    @NonNull
    public final LinearLayout sheetBodyTypeColumn;
    @NonNull
    public final TextView sheetBodyTypeText;
    @NonNull
    public final LinearLayout sheetBottomActions;
    @NonNull
    public final TextView sheetCommonPill;
    @NonNull
    public final TextView sheetCompatExplainText;
    /**
     * Typed as the app's LiquidFillView. The element with id sheetCompatLiquid must be that class
     * or a subclass, because the generic lookup in bind casts to the declared type when it assigns
     * the result.
     */
    @NonNull
    public final LiquidFillView sheetCompatLiquid;
    @NonNull
    public final TextView sheetCompatScoreText;
    @NonNull
    public final TextView sheetCompatSummaryText;
    @NonNull
    public final TextView sheetCompatTitleText;
    @NonNull
    public final LinearLayout sheetCompatibilitySection;
    /**
     * Typed ImageView. An ImageButton in the layout also passes the cast, since ImageButton
     * extends ImageView.
     */
    @NonNull
    public final ImageView sheetDislikeButton;
    @NonNull
    public final LinearLayout sheetEducationColumn;
    @NonNull
    public final TextView sheetEducationText;
    @NonNull
    public final LinearLayout sheetFactsRow;
    @NonNull
    public final LinearLayout sheetFooter;
    @NonNull
    public final LinearLayout sheetGenderChip;
    @NonNull
    public final TextView sheetGenderText;
    @NonNull
    public final TextView sheetGenderValueText;
    @NonNull
    public final ImageView sheetGiftButton;
    @NonNull
    public final TextView sheetGiftCaption;
    @NonNull
    public final LinearLayout sheetHeightColumn;
    @NonNull
    public final TextView sheetHeightText;
    @NonNull
    public final LinearLayout sheetHeroPills;
    /**
     * Typed as the material ChipGroup. The chip-group fields share this type rule, and bind only
     * checks that each group exists, not what chips it holds.
     */
    @NonNull
    public final ChipGroup sheetHobbiesChips;
    @NonNull
    public final LinearLayout sheetHobbiesSection;
    @NonNull
    public final LinearLayout sheetIcebreakerRow;
    @NonNull
    public final TextView sheetIcebreakerText;
    @NonNull
    public final LinearLayout sheetIncomeColumn;
    @NonNull
    public final LinearLayout sheetIncomeReligionSection;
    @NonNull
    public final TextView sheetIncomeText;
    @NonNull
    public final LinearLayout sheetIntentChip;
    @NonNull
    public final ChipGroup sheetLanguagesChips;
    @NonNull
    public final LinearLayout sheetLanguagesSection;
    @NonNull
    public final LinearLayout sheetLifestyleTab;
    @NonNull
    public final TextView sheetLifestyleTabLabel;
    @NonNull
    public final ImageView sheetLikeButton;
    @NonNull
    public final TextView sheetLikeCaption;
    @NonNull
    public final LinearLayout sheetLocationChip;
    @NonNull
    public final TextView sheetLocationText;
    @NonNull
    public final LinearLayout sheetLookingForTab;
    @NonNull
    public final TextView sheetLookingForTabLabel;
    @NonNull
    public final LinearLayout sheetMaritalBodyTypeSection;
    @NonNull
    public final LinearLayout sheetMaritalStatusColumn;
    @NonNull
    public final TextView sheetMaritalStatusText;
    @NonNull
    public final LinearLayout sheetMessageComposeRow;
    @NonNull
    public final LinearLayout sheetMessageContainer;
    /**
     * Typed EditText. The element must be an EditText or a subclass for the assignment in bind to
     * succeed.
     */
    @NonNull
    public final EditText sheetMessageInput;
    @NonNull
    public final ImageView sheetMessageSendButton;
    @NonNull
    public final TextView sheetMessageSentText;
    @NonNull
    public final TextView sheetNameText;
    @NonNull
    public final LinearLayout sheetOccupationColumn;
    @NonNull
    public final LinearLayout sheetOccupationEducationSection;
    @NonNull
    public final TextView sheetOccupationText;
    @NonNull
    public final TextView sheetPassCaption;
    @NonNull
    public final ChipGroup sheetPersonalityChips;
    @NonNull
    public final LinearLayout sheetPersonalitySection;
    @NonNull
    public final ChipGroup sheetPetsChips;
    @NonNull
    public final LinearLayout sheetPetsSection;
    @NonNull
    public final ChipGroup sheetPreferenceChips;
    @NonNull
    public final LinearLayout sheetPreferenceSection;
    @NonNull
    public final ChipGroup sheetRelationshipChips;
    @NonNull
    public final LinearLayout sheetRelationshipSection;
    @NonNull
    public final LinearLayout sheetReligionColumn;
    @NonNull
    public final TextView sheetReligionText;
    /**
     * Typed LinearLayout despite its name. A Button in the layout at this id would fail the cast
     * in bind.
     */
    @NonNull
    public final LinearLayout sheetReportButton;
    /**
     * Typed TextView. A Button in the layout also passes, since Button extends TextView.
     */
    @NonNull
    public final TextView sheetSaveButton;
    /**
     * Typed as the app's SoftEdgeScrollView. The element with id sheetScrollView must be that
     * class or a subclass.
     */
    @NonNull
    public final SoftEdgeScrollView sheetScrollView;
    @NonNull
    public final LinearLayout sheetSmokerColumn;
    @NonNull
    public final TextView sheetSmokerText;
    @NonNull
    public final LinearLayout sheetStatusRow;
    /**
     * Both FrameLayout fields are resolved by their own ids, so renaming either id in the layout
     * without updating bind makes bind throw for that id.
     */
    @NonNull
    public final FrameLayout sheetTabContentContainer;
    @NonNull
    public final FrameLayout sheetTabFrame;
    /**
     * Declared as plain View, so the layout may use any view class for this id without a cast
     * failure.
     */
    @NonNull
    public final View sheetTabIndicator;
    @NonNull
    public final LinearLayout sheetTabLabelsRow;
    @NonNull
    public final LinearLayout sheetVerifiedBadge;

    /**
     * Private, so bind is its only caller. Many parameters share a type, so swapping two TextView
     * or LinearLayout arguments still compiles but wires the wrong views, and the argument order
     * in bind must match this list exactly.
     */
    private BottomSheetProfileDetailBinding(@NonNull LinearLayout rootView,
            @NonNull TextView sheetAboutLabel,
            @NonNull LinearLayout sheetAboutTab,
            @NonNull TextView sheetAboutTabLabel,
            @NonNull TextView sheetAboutText,
            @NonNull LinearLayout sheetActionCaptionsRow,
            @NonNull LinearLayout sheetActionIconsRow,
            @NonNull TextView sheetActiveText,
            @NonNull LinearLayout sheetAlcoholColumn,
            @NonNull LinearLayout sheetAlcoholSmokerSection,
            @NonNull TextView sheetAlcoholText,
            @NonNull LinearLayout sheetAmbitionColumn,
            @NonNull LinearLayout sheetAmbitionHeightSection,
            @NonNull TextView sheetAmbitionText,
            @NonNull LinearLayout sheetBodyTypeColumn,
            @NonNull TextView sheetBodyTypeText,
            @NonNull LinearLayout sheetBottomActions,
            @NonNull TextView sheetCommonPill,
            @NonNull TextView sheetCompatExplainText,
            @NonNull LiquidFillView sheetCompatLiquid,
            @NonNull TextView sheetCompatScoreText,
            @NonNull TextView sheetCompatSummaryText,
            @NonNull TextView sheetCompatTitleText,
            @NonNull LinearLayout sheetCompatibilitySection,
            @NonNull ImageView sheetDislikeButton,
            @NonNull LinearLayout sheetEducationColumn,
            @NonNull TextView sheetEducationText,
            @NonNull LinearLayout sheetFactsRow,
            @NonNull LinearLayout sheetFooter,
            @NonNull LinearLayout sheetGenderChip,
            @NonNull TextView sheetGenderText,
            @NonNull TextView sheetGenderValueText,
            @NonNull ImageView sheetGiftButton,
            @NonNull TextView sheetGiftCaption,
            @NonNull LinearLayout sheetHeightColumn,
            @NonNull TextView sheetHeightText,
            @NonNull LinearLayout sheetHeroPills,
            @NonNull ChipGroup sheetHobbiesChips,
            @NonNull LinearLayout sheetHobbiesSection,
            @NonNull LinearLayout sheetIcebreakerRow,
            @NonNull TextView sheetIcebreakerText,
            @NonNull LinearLayout sheetIncomeColumn,
            @NonNull LinearLayout sheetIncomeReligionSection,
            @NonNull TextView sheetIncomeText,
            @NonNull LinearLayout sheetIntentChip,
            @NonNull ChipGroup sheetLanguagesChips,
            @NonNull LinearLayout sheetLanguagesSection,
            @NonNull LinearLayout sheetLifestyleTab,
            @NonNull TextView sheetLifestyleTabLabel,
            @NonNull ImageView sheetLikeButton,
            @NonNull TextView sheetLikeCaption,
            @NonNull LinearLayout sheetLocationChip,
            @NonNull TextView sheetLocationText,
            @NonNull LinearLayout sheetLookingForTab,
            @NonNull TextView sheetLookingForTabLabel,
            @NonNull LinearLayout sheetMaritalBodyTypeSection,
            @NonNull LinearLayout sheetMaritalStatusColumn,
            @NonNull TextView sheetMaritalStatusText,
            @NonNull LinearLayout sheetMessageComposeRow,
            @NonNull LinearLayout sheetMessageContainer,
            @NonNull EditText sheetMessageInput,
            @NonNull ImageView sheetMessageSendButton,
            @NonNull TextView sheetMessageSentText,
            @NonNull TextView sheetNameText,
            @NonNull LinearLayout sheetOccupationColumn,
            @NonNull LinearLayout sheetOccupationEducationSection,
            @NonNull TextView sheetOccupationText,
            @NonNull TextView sheetPassCaption,
            @NonNull ChipGroup sheetPersonalityChips,
            @NonNull LinearLayout sheetPersonalitySection,
            @NonNull ChipGroup sheetPetsChips,
            @NonNull LinearLayout sheetPetsSection,
            @NonNull ChipGroup sheetPreferenceChips,
            @NonNull LinearLayout sheetPreferenceSection,
            @NonNull ChipGroup sheetRelationshipChips,
            @NonNull LinearLayout sheetRelationshipSection,
            @NonNull LinearLayout sheetReligionColumn,
            @NonNull TextView sheetReligionText,
            @NonNull LinearLayout sheetReportButton,
            @NonNull TextView sheetSaveButton,
            @NonNull SoftEdgeScrollView sheetScrollView,
            @NonNull LinearLayout sheetSmokerColumn,
            @NonNull TextView sheetSmokerText,
            @NonNull LinearLayout sheetStatusRow,
            @NonNull FrameLayout sheetTabContentContainer,
            @NonNull FrameLayout sheetTabFrame,
            @NonNull View sheetTabIndicator,
            @NonNull LinearLayout sheetTabLabelsRow,
            @NonNull LinearLayout sheetVerifiedBadge) {
        // Every field is final, so each must be assigned exactly once here. Leaving any one out is
        // a compile error.
        this.rootView = rootView;
        this.sheetAboutLabel = sheetAboutLabel;
        this.sheetAboutTab = sheetAboutTab;
        this.sheetAboutTabLabel = sheetAboutTabLabel;
        this.sheetAboutText = sheetAboutText;
        this.sheetActionCaptionsRow = sheetActionCaptionsRow;
        this.sheetActionIconsRow = sheetActionIconsRow;
        this.sheetActiveText = sheetActiveText;
        this.sheetAlcoholColumn = sheetAlcoholColumn;
        this.sheetAlcoholSmokerSection = sheetAlcoholSmokerSection;
        this.sheetAlcoholText = sheetAlcoholText;
        this.sheetAmbitionColumn = sheetAmbitionColumn;
        this.sheetAmbitionHeightSection = sheetAmbitionHeightSection;
        this.sheetAmbitionText = sheetAmbitionText;
        this.sheetBodyTypeColumn = sheetBodyTypeColumn;
        this.sheetBodyTypeText = sheetBodyTypeText;
        this.sheetBottomActions = sheetBottomActions;
        this.sheetCommonPill = sheetCommonPill;
        this.sheetCompatExplainText = sheetCompatExplainText;
        this.sheetCompatLiquid = sheetCompatLiquid;
        this.sheetCompatScoreText = sheetCompatScoreText;
        this.sheetCompatSummaryText = sheetCompatSummaryText;
        this.sheetCompatTitleText = sheetCompatTitleText;
        this.sheetCompatibilitySection = sheetCompatibilitySection;
        this.sheetDislikeButton = sheetDislikeButton;
        this.sheetEducationColumn = sheetEducationColumn;
        this.sheetEducationText = sheetEducationText;
        this.sheetFactsRow = sheetFactsRow;
        this.sheetFooter = sheetFooter;
        this.sheetGenderChip = sheetGenderChip;
        this.sheetGenderText = sheetGenderText;
        this.sheetGenderValueText = sheetGenderValueText;
        this.sheetGiftButton = sheetGiftButton;
        this.sheetGiftCaption = sheetGiftCaption;
        this.sheetHeightColumn = sheetHeightColumn;
        this.sheetHeightText = sheetHeightText;
        this.sheetHeroPills = sheetHeroPills;
        this.sheetHobbiesChips = sheetHobbiesChips;
        this.sheetHobbiesSection = sheetHobbiesSection;
        this.sheetIcebreakerRow = sheetIcebreakerRow;
        this.sheetIcebreakerText = sheetIcebreakerText;
        this.sheetIncomeColumn = sheetIncomeColumn;
        this.sheetIncomeReligionSection = sheetIncomeReligionSection;
        this.sheetIncomeText = sheetIncomeText;
        this.sheetIntentChip = sheetIntentChip;
        this.sheetLanguagesChips = sheetLanguagesChips;
        this.sheetLanguagesSection = sheetLanguagesSection;
        this.sheetLifestyleTab = sheetLifestyleTab;
        this.sheetLifestyleTabLabel = sheetLifestyleTabLabel;
        this.sheetLikeButton = sheetLikeButton;
        this.sheetLikeCaption = sheetLikeCaption;
        this.sheetLocationChip = sheetLocationChip;
        this.sheetLocationText = sheetLocationText;
        this.sheetLookingForTab = sheetLookingForTab;
        this.sheetLookingForTabLabel = sheetLookingForTabLabel;
        this.sheetMaritalBodyTypeSection = sheetMaritalBodyTypeSection;
        this.sheetMaritalStatusColumn = sheetMaritalStatusColumn;
        this.sheetMaritalStatusText = sheetMaritalStatusText;
        this.sheetMessageComposeRow = sheetMessageComposeRow;
        this.sheetMessageContainer = sheetMessageContainer;
        this.sheetMessageInput = sheetMessageInput;
        this.sheetMessageSendButton = sheetMessageSendButton;
        this.sheetMessageSentText = sheetMessageSentText;
        this.sheetNameText = sheetNameText;
        this.sheetOccupationColumn = sheetOccupationColumn;
        this.sheetOccupationEducationSection = sheetOccupationEducationSection;
        this.sheetOccupationText = sheetOccupationText;
        this.sheetPassCaption = sheetPassCaption;
        this.sheetPersonalityChips = sheetPersonalityChips;
        this.sheetPersonalitySection = sheetPersonalitySection;
        this.sheetPetsChips = sheetPetsChips;
        this.sheetPetsSection = sheetPetsSection;
        this.sheetPreferenceChips = sheetPreferenceChips;
        this.sheetPreferenceSection = sheetPreferenceSection;
        this.sheetRelationshipChips = sheetRelationshipChips;
        this.sheetRelationshipSection = sheetRelationshipSection;
        this.sheetReligionColumn = sheetReligionColumn;
        this.sheetReligionText = sheetReligionText;
        this.sheetReportButton = sheetReportButton;
        this.sheetSaveButton = sheetSaveButton;
        this.sheetScrollView = sheetScrollView;
        this.sheetSmokerColumn = sheetSmokerColumn;
        this.sheetSmokerText = sheetSmokerText;
        this.sheetStatusRow = sheetStatusRow;
        this.sheetTabContentContainer = sheetTabContentContainer;
        this.sheetTabFrame = sheetTabFrame;
        this.sheetTabIndicator = sheetTabIndicator;
        this.sheetTabLabelsRow = sheetTabLabelsRow;
        this.sheetVerifiedBadge = sheetVerifiedBadge;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers get the
     * root without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The no-parent form of inflate. With no parent, the root element's layout_ attributes are not
     * turned into LayoutParams, so whoever attaches the root later supplies its own.
     */
    @NonNull
    public static BottomSheetProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false. This means the attach branch in the three-argument
        // inflate is never taken from here.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, attaches it to the parent if asked, and returns the bound result. The
     * parent also lets the inflater build LayoutParams for the root from its layout_ attributes.
     */
    @NonNull
    public static BottomSheetProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false. That way inflate returns the layout's own root rather than
        // the parent, which bind needs as the view to search and cast.
        View root = inflater.inflate(R.layout.bottom_sheet_profile_detail, parent, false);
        // Attaching needs a non-null parent. Passing null with true throws a NullPointerException
        // at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attaching. If a view is missing, the exception is thrown while the
        // root is already a child of the parent.
        return bind(root);
    }

    /**
     * Binds a view tree that was inflated elsewhere, such as a root from a dialog or a fragment.
     * It works only if every required id is present beneath rootView and rootView itself is a
     * LinearLayout.
     */
    @NonNull
    public static BottomSheetProfileDetailBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so that it still holds the last id tried after
        // a break leaves the block.
        int id;
        // Each missing view breaks out with its id, which is reported below.
        BadBindingIdentifierMustBeLastInChain: {
        // The lookups run in alphabetical order of field name. With several ids missing, only the
        // first in this order is reported: if both sheetAboutText and sheetFooter are absent, the
        // message names sheetAboutText.
        id = R.id.sheetAboutLabel;
        // ViewBindings.findChildViewById searches beneath rootView and returns null rather than
        // throwing when nothing matches. Each null check that follows turns a null into a break.
        TextView sheetAboutLabel = ViewBindings.findChildViewById(rootView, id);
        if (sheetAboutLabel == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetAboutTab;
        LinearLayout sheetAboutTab = ViewBindings.findChildViewById(rootView, id);
        if (sheetAboutTab == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetAboutTabLabel;
        TextView sheetAboutTabLabel = ViewBindings.findChildViewById(rootView, id);
        if (sheetAboutTabLabel == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetAboutText;
        TextView sheetAboutText = ViewBindings.findChildViewById(rootView, id);
        if (sheetAboutText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetActionCaptionsRow;
        LinearLayout sheetActionCaptionsRow = ViewBindings.findChildViewById(rootView, id);
        if (sheetActionCaptionsRow == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetActionIconsRow;
        LinearLayout sheetActionIconsRow = ViewBindings.findChildViewById(rootView, id);
        if (sheetActionIconsRow == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetActiveText;
        TextView sheetActiveText = ViewBindings.findChildViewById(rootView, id);
        if (sheetActiveText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetAlcoholColumn;
        LinearLayout sheetAlcoholColumn = ViewBindings.findChildViewById(rootView, id);
        if (sheetAlcoholColumn == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetAlcoholSmokerSection;
        LinearLayout sheetAlcoholSmokerSection = ViewBindings.findChildViewById(rootView, id);
        if (sheetAlcoholSmokerSection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetAlcoholText;
        TextView sheetAlcoholText = ViewBindings.findChildViewById(rootView, id);
        if (sheetAlcoholText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetAmbitionColumn;
        LinearLayout sheetAmbitionColumn = ViewBindings.findChildViewById(rootView, id);
        if (sheetAmbitionColumn == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetAmbitionHeightSection;
        LinearLayout sheetAmbitionHeightSection = ViewBindings.findChildViewById(rootView, id);
        if (sheetAmbitionHeightSection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetAmbitionText;
        TextView sheetAmbitionText = ViewBindings.findChildViewById(rootView, id);
        if (sheetAmbitionText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetBodyTypeColumn;
        LinearLayout sheetBodyTypeColumn = ViewBindings.findChildViewById(rootView, id);
        if (sheetBodyTypeColumn == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetBodyTypeText;
        TextView sheetBodyTypeText = ViewBindings.findChildViewById(rootView, id);
        if (sheetBodyTypeText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetBottomActions;
        LinearLayout sheetBottomActions = ViewBindings.findChildViewById(rootView, id);
        if (sheetBottomActions == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetCommonPill;
        TextView sheetCommonPill = ViewBindings.findChildViewById(rootView, id);
        if (sheetCommonPill == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetCompatExplainText;
        TextView sheetCompatExplainText = ViewBindings.findChildViewById(rootView, id);
        if (sheetCompatExplainText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        // This is the first lookup whose declared type is an app class. A wrong element type here
        // throws ClassCastException from this assignment, and that exception is not converted into
        // the missing-view message.
        id = R.id.sheetCompatLiquid;
        LiquidFillView sheetCompatLiquid = ViewBindings.findChildViewById(rootView, id);
        if (sheetCompatLiquid == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetCompatScoreText;
        TextView sheetCompatScoreText = ViewBindings.findChildViewById(rootView, id);
        if (sheetCompatScoreText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetCompatSummaryText;
        TextView sheetCompatSummaryText = ViewBindings.findChildViewById(rootView, id);
        if (sheetCompatSummaryText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetCompatTitleText;
        TextView sheetCompatTitleText = ViewBindings.findChildViewById(rootView, id);
        if (sheetCompatTitleText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetCompatibilitySection;
        LinearLayout sheetCompatibilitySection = ViewBindings.findChildViewById(rootView, id);
        if (sheetCompatibilitySection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetDislikeButton;
        ImageView sheetDislikeButton = ViewBindings.findChildViewById(rootView, id);
        if (sheetDislikeButton == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetEducationColumn;
        LinearLayout sheetEducationColumn = ViewBindings.findChildViewById(rootView, id);
        if (sheetEducationColumn == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetEducationText;
        TextView sheetEducationText = ViewBindings.findChildViewById(rootView, id);
        if (sheetEducationText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetFactsRow;
        LinearLayout sheetFactsRow = ViewBindings.findChildViewById(rootView, id);
        if (sheetFactsRow == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetFooter;
        LinearLayout sheetFooter = ViewBindings.findChildViewById(rootView, id);
        if (sheetFooter == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetGenderChip;
        LinearLayout sheetGenderChip = ViewBindings.findChildViewById(rootView, id);
        if (sheetGenderChip == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetGenderText;
        TextView sheetGenderText = ViewBindings.findChildViewById(rootView, id);
        if (sheetGenderText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetGenderValueText;
        TextView sheetGenderValueText = ViewBindings.findChildViewById(rootView, id);
        if (sheetGenderValueText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetGiftButton;
        ImageView sheetGiftButton = ViewBindings.findChildViewById(rootView, id);
        if (sheetGiftButton == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetGiftCaption;
        TextView sheetGiftCaption = ViewBindings.findChildViewById(rootView, id);
        if (sheetGiftCaption == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetHeightColumn;
        LinearLayout sheetHeightColumn = ViewBindings.findChildViewById(rootView, id);
        if (sheetHeightColumn == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetHeightText;
        TextView sheetHeightText = ViewBindings.findChildViewById(rootView, id);
        if (sheetHeightText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetHeroPills;
        LinearLayout sheetHeroPills = ViewBindings.findChildViewById(rootView, id);
        if (sheetHeroPills == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        // A ChipGroup lookup. The element must be the material ChipGroup or a subclass.
        id = R.id.sheetHobbiesChips;
        ChipGroup sheetHobbiesChips = ViewBindings.findChildViewById(rootView, id);
        if (sheetHobbiesChips == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetHobbiesSection;
        LinearLayout sheetHobbiesSection = ViewBindings.findChildViewById(rootView, id);
        if (sheetHobbiesSection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetIcebreakerRow;
        LinearLayout sheetIcebreakerRow = ViewBindings.findChildViewById(rootView, id);
        if (sheetIcebreakerRow == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetIcebreakerText;
        TextView sheetIcebreakerText = ViewBindings.findChildViewById(rootView, id);
        if (sheetIcebreakerText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetIncomeColumn;
        LinearLayout sheetIncomeColumn = ViewBindings.findChildViewById(rootView, id);
        if (sheetIncomeColumn == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetIncomeReligionSection;
        LinearLayout sheetIncomeReligionSection = ViewBindings.findChildViewById(rootView, id);
        if (sheetIncomeReligionSection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetIncomeText;
        TextView sheetIncomeText = ViewBindings.findChildViewById(rootView, id);
        if (sheetIncomeText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetIntentChip;
        LinearLayout sheetIntentChip = ViewBindings.findChildViewById(rootView, id);
        if (sheetIntentChip == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetLanguagesChips;
        ChipGroup sheetLanguagesChips = ViewBindings.findChildViewById(rootView, id);
        if (sheetLanguagesChips == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetLanguagesSection;
        LinearLayout sheetLanguagesSection = ViewBindings.findChildViewById(rootView, id);
        if (sheetLanguagesSection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetLifestyleTab;
        LinearLayout sheetLifestyleTab = ViewBindings.findChildViewById(rootView, id);
        if (sheetLifestyleTab == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetLifestyleTabLabel;
        TextView sheetLifestyleTabLabel = ViewBindings.findChildViewById(rootView, id);
        if (sheetLifestyleTabLabel == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetLikeButton;
        ImageView sheetLikeButton = ViewBindings.findChildViewById(rootView, id);
        if (sheetLikeButton == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetLikeCaption;
        TextView sheetLikeCaption = ViewBindings.findChildViewById(rootView, id);
        if (sheetLikeCaption == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetLocationChip;
        LinearLayout sheetLocationChip = ViewBindings.findChildViewById(rootView, id);
        if (sheetLocationChip == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetLocationText;
        TextView sheetLocationText = ViewBindings.findChildViewById(rootView, id);
        if (sheetLocationText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetLookingForTab;
        LinearLayout sheetLookingForTab = ViewBindings.findChildViewById(rootView, id);
        if (sheetLookingForTab == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetLookingForTabLabel;
        TextView sheetLookingForTabLabel = ViewBindings.findChildViewById(rootView, id);
        if (sheetLookingForTabLabel == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetMaritalBodyTypeSection;
        LinearLayout sheetMaritalBodyTypeSection = ViewBindings.findChildViewById(rootView, id);
        if (sheetMaritalBodyTypeSection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetMaritalStatusColumn;
        LinearLayout sheetMaritalStatusColumn = ViewBindings.findChildViewById(rootView, id);
        if (sheetMaritalStatusColumn == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetMaritalStatusText;
        TextView sheetMaritalStatusText = ViewBindings.findChildViewById(rootView, id);
        if (sheetMaritalStatusText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetMessageComposeRow;
        LinearLayout sheetMessageComposeRow = ViewBindings.findChildViewById(rootView, id);
        if (sheetMessageComposeRow == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetMessageContainer;
        LinearLayout sheetMessageContainer = ViewBindings.findChildViewById(rootView, id);
        if (sheetMessageContainer == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        // An EditText lookup. A plain TextView at this id would pass the null check but fail the
        // cast.
        id = R.id.sheetMessageInput;
        EditText sheetMessageInput = ViewBindings.findChildViewById(rootView, id);
        if (sheetMessageInput == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetMessageSendButton;
        ImageView sheetMessageSendButton = ViewBindings.findChildViewById(rootView, id);
        if (sheetMessageSendButton == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetMessageSentText;
        TextView sheetMessageSentText = ViewBindings.findChildViewById(rootView, id);
        if (sheetMessageSentText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetNameText;
        TextView sheetNameText = ViewBindings.findChildViewById(rootView, id);
        if (sheetNameText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetOccupationColumn;
        LinearLayout sheetOccupationColumn = ViewBindings.findChildViewById(rootView, id);
        if (sheetOccupationColumn == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetOccupationEducationSection;
        LinearLayout sheetOccupationEducationSection = ViewBindings.findChildViewById(rootView, id);
        if (sheetOccupationEducationSection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetOccupationText;
        TextView sheetOccupationText = ViewBindings.findChildViewById(rootView, id);
        if (sheetOccupationText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetPassCaption;
        TextView sheetPassCaption = ViewBindings.findChildViewById(rootView, id);
        if (sheetPassCaption == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetPersonalityChips;
        ChipGroup sheetPersonalityChips = ViewBindings.findChildViewById(rootView, id);
        if (sheetPersonalityChips == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetPersonalitySection;
        LinearLayout sheetPersonalitySection = ViewBindings.findChildViewById(rootView, id);
        if (sheetPersonalitySection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetPetsChips;
        ChipGroup sheetPetsChips = ViewBindings.findChildViewById(rootView, id);
        if (sheetPetsChips == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetPetsSection;
        LinearLayout sheetPetsSection = ViewBindings.findChildViewById(rootView, id);
        if (sheetPetsSection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetPreferenceChips;
        ChipGroup sheetPreferenceChips = ViewBindings.findChildViewById(rootView, id);
        if (sheetPreferenceChips == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetPreferenceSection;
        LinearLayout sheetPreferenceSection = ViewBindings.findChildViewById(rootView, id);
        if (sheetPreferenceSection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetRelationshipChips;
        ChipGroup sheetRelationshipChips = ViewBindings.findChildViewById(rootView, id);
        if (sheetRelationshipChips == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetRelationshipSection;
        LinearLayout sheetRelationshipSection = ViewBindings.findChildViewById(rootView, id);
        if (sheetRelationshipSection == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetReligionColumn;
        LinearLayout sheetReligionColumn = ViewBindings.findChildViewById(rootView, id);
        if (sheetReligionColumn == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetReligionText;
        TextView sheetReligionText = ViewBindings.findChildViewById(rootView, id);
        if (sheetReligionText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetReportButton;
        LinearLayout sheetReportButton = ViewBindings.findChildViewById(rootView, id);
        if (sheetReportButton == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetSaveButton;
        TextView sheetSaveButton = ViewBindings.findChildViewById(rootView, id);
        if (sheetSaveButton == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        // The app's SoftEdgeScrollView lookup. Its type rule matches sheetCompatLiquid.
        id = R.id.sheetScrollView;
        SoftEdgeScrollView sheetScrollView = ViewBindings.findChildViewById(rootView, id);
        if (sheetScrollView == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetSmokerColumn;
        LinearLayout sheetSmokerColumn = ViewBindings.findChildViewById(rootView, id);
        if (sheetSmokerColumn == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetSmokerText;
        TextView sheetSmokerText = ViewBindings.findChildViewById(rootView, id);
        if (sheetSmokerText == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetStatusRow;
        LinearLayout sheetStatusRow = ViewBindings.findChildViewById(rootView, id);
        if (sheetStatusRow == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetTabContentContainer;
        FrameLayout sheetTabContentContainer = ViewBindings.findChildViewById(rootView, id);
        if (sheetTabContentContainer == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetTabFrame;
        FrameLayout sheetTabFrame = ViewBindings.findChildViewById(rootView, id);
        if (sheetTabFrame == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        // A plain View lookup. It is the only one that cannot fail on type.
        id = R.id.sheetTabIndicator;
        View sheetTabIndicator = ViewBindings.findChildViewById(rootView, id);
        if (sheetTabIndicator == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        id = R.id.sheetTabLabelsRow;
        LinearLayout sheetTabLabelsRow = ViewBindings.findChildViewById(rootView, id);
        if (sheetTabLabelsRow == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        // The last lookup. Reaching the return below means every id was found and every cast
        // succeeded.
        id = R.id.sheetVerifiedBadge;
        LinearLayout sheetVerifiedBadge = ViewBindings.findChildViewById(rootView, id);
        if (sheetVerifiedBadge == null) {
            break BadBindingIdentifierMustBeLastInChain;
        }

        // The rootView cast runs only after all lookups succeed. A root that is not a LinearLayout
        // therefore throws ClassCastException even when every child view exists.
        return new BottomSheetProfileDetailBinding((LinearLayout) rootView, sheetAboutLabel,
                sheetAboutTab, sheetAboutTabLabel, sheetAboutText, sheetActionCaptionsRow,
                sheetActionIconsRow, sheetActiveText, sheetAlcoholColumn, sheetAlcoholSmokerSection,
                sheetAlcoholText, sheetAmbitionColumn, sheetAmbitionHeightSection, sheetAmbitionText,
                sheetBodyTypeColumn, sheetBodyTypeText, sheetBottomActions, sheetCommonPill,
                sheetCompatExplainText, sheetCompatLiquid, sheetCompatScoreText, sheetCompatSummaryText,
                sheetCompatTitleText, sheetCompatibilitySection, sheetDislikeButton, sheetEducationColumn,
                sheetEducationText, sheetFactsRow, sheetFooter, sheetGenderChip, sheetGenderText,
                sheetGenderValueText, sheetGiftButton, sheetGiftCaption, sheetHeightColumn,
                sheetHeightText, sheetHeroPills, sheetHobbiesChips, sheetHobbiesSection,
                sheetIcebreakerRow, sheetIcebreakerText, sheetIncomeColumn, sheetIncomeReligionSection,
                sheetIncomeText, sheetIntentChip, sheetLanguagesChips, sheetLanguagesSection,
                sheetLifestyleTab, sheetLifestyleTabLabel, sheetLikeButton, sheetLikeCaption,
                sheetLocationChip, sheetLocationText, sheetLookingForTab, sheetLookingForTabLabel,
                sheetMaritalBodyTypeSection, sheetMaritalStatusColumn, sheetMaritalStatusText,
                sheetMessageComposeRow, sheetMessageContainer, sheetMessageInput, sheetMessageSendButton,
                sheetMessageSentText, sheetNameText, sheetOccupationColumn, sheetOccupationEducationSection,
                sheetOccupationText, sheetPassCaption, sheetPersonalityChips, sheetPersonalitySection,
                sheetPetsChips, sheetPetsSection, sheetPreferenceChips, sheetPreferenceSection,
                sheetRelationshipChips, sheetRelationshipSection, sheetReligionColumn, sheetReligionText,
                sheetReportButton, sheetSaveButton, sheetScrollView, sheetSmokerColumn, sheetSmokerText,
                sheetStatusRow, sheetTabContentContainer, sheetTabFrame, sheetTabIndicator,
                sheetTabLabelsRow, sheetVerifiedBadge);
        }
        // This is reached only through a break, since the labelled block always ends in a return.
        // getResourceName gives the full "package:type/entry" form, for example
        // "com.talvatia.app:id/sheetAboutLabel" if the first lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        // Always a NullPointerException. Callers that catch only IllegalStateException or the
        // resources NotFoundException do not catch a missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
