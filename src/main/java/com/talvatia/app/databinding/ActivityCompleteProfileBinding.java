/*
 * Maps the views of the complete-profile layout onto typed public fields, so screen code can reach
 * them without its own lookups. The inflate methods turn R.layout.activity_complete_profile into a
 * view tree and pass it to bind, and bind can also be called on a tree inflated elsewhere. bind
 * looks up each required child by ID in a fixed order. Only when all of them are present does it
 * call the private constructor, which stores each reference once. If a lookup returns null, bind
 * stops there and throws a NullPointerException naming that view's resource ID, so no half-filled
 * binding is ever returned.
 */
package com.talvatia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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
import com.talvatia.app.ui.widget.HeightRulerView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * An instance exists only after every required view was found, so each public field is non-null
 * for the binding's lifetime. The fields are final, so a binding points at the one tree it was
 * built from, and a freshly inflated tree needs a new binding.
 */
public final class ActivityCompleteProfileBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept private and exposed through getRoot as the ViewBinding interface
   * requires. Its type comes from the cast in bind, so the layout's root element has to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each field from here on is the view that bind found under the R.id of the same name. The
   * declared type is what that layout element must be; otherwise the assignment in bind fails with
   * a ClassCastException.
   */
  @NonNull
  public final MaterialCardView addressCard;

  @NonNull
  public final TextView addressMissingTag;

  @NonNull
  public final TextView addressSubtitleText;

  /**
   * Free-text fields are TextInputEditText, while cityInput and the dropdown fields are
   * AutoCompleteTextView. Both types extend EditText, so reading a value means calling getText,
   * which returns an Editable in either case.
   */
  @NonNull
  public final TextInputEditText ambitionInput;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextInputEditText bioInput;

  @NonNull
  public final AutoCompleteTextView bodyTypeDropdown;

  /**
   * Despite its name, cityInput has the same AutoCompleteTextView type as the dropdown fields, so
   * it accepts a suggestion adapter in the same way they do.
   */
  @NonNull
  public final AutoCompleteTextView cityInput;

  /**
   * Each completion view is a separate field. The binding records no parent-child link among them,
   * so how they are nested exists only in the layout.
   */
  @NonNull
  public final LinearLayout completionBarRow;

  @NonNull
  public final TextView completionCheerText;

  @NonNull
  public final TextView completionGainText;

  @NonNull
  public final TextView completionPercentText;

  /**
   * Both progress views are typed as plain View, so the layout may use any View subclass for them.
   * Callers get only View methods, such as setLayoutParams or setScaleX, unless they add a cast.
   */
  @NonNull
  public final View completionProgressBg;

  @NonNull
  public final View completionProgressFg;

  /**
   * The binding holds only the FlexboxLayout itself. Children inside it, whether declared in the
   * layout or added later, are not bound and must be reached through the container, for example
   * with getChildCount and getChildAt.
   */
  @NonNull
  public final FlexboxLayout drinkingContainer;

  @NonNull
  public final AutoCompleteTextView educationDropdown;

  @NonNull
  public final TextInputEditText firstNameInput;

  /**
   * NestedScrollView is the androidx scroller that works with nested-scrolling parents. Moving the
   * form to a given field is done through this reference, for example with smoothScrollTo.
   */
  @NonNull
  public final NestedScrollView formScrollView;

  @NonNull
  public final TextView heightPerson;

  /**
   * HeightRulerView comes from the app's own widget package, so the layout element with this ID
   * must be that class or a subclass of it.
   */
  @NonNull
  public final HeightRulerView heightRuler;

  @NonNull
  public final TextView heightSummaryText;

  @NonNull
  public final FlexboxLayout hobbiesContainer;

  @NonNull
  public final AutoCompleteTextView incomeRangeDropdown;

  @NonNull
  public final FlexboxLayout languagesContainer;

  /**
   * Typed only as FrameLayout, so whatever sits inside the overlay is not bound. Showing or hiding
   * the overlay is a visibility change on this one reference.
   */
  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final FlexboxLayout lookingForContainer;

  @NonNull
  public final AutoCompleteTextView maritalStatusDropdown;

  @NonNull
  public final TextInputEditText occupationInput;

  @NonNull
  public final FlexboxLayout personalityContainer;

  @NonNull
  public final FlexboxLayout petsContainer;

  /**
   * The photo views form six numbered sets: add icon, delete icon, drag handle, image and slot,
   * each numbered 1 to 6. They are held as separate fields with no array, so code that works by
   * slot index must map an index such as 3 to photoSlot3, photoImage3 and the rest itself.
   */
  @NonNull
  public final ImageView photoAddIcon1;

  @NonNull
  public final ImageView photoAddIcon2;

  @NonNull
  public final ImageView photoAddIcon3;

  @NonNull
  public final ImageView photoAddIcon4;

  @NonNull
  public final ImageView photoAddIcon5;

  @NonNull
  public final ImageView photoAddIcon6;

  /**
   * Delete icons and drag handles are FrameLayouts, not ImageViews. Any icon drawn inside them is
   * unbound, and click or touch listeners go on the frame.
   */
  @NonNull
  public final FrameLayout photoDeleteIcon1;

  @NonNull
  public final FrameLayout photoDeleteIcon2;

  @NonNull
  public final FrameLayout photoDeleteIcon3;

  @NonNull
  public final FrameLayout photoDeleteIcon4;

  @NonNull
  public final FrameLayout photoDeleteIcon5;

  @NonNull
  public final FrameLayout photoDeleteIcon6;

  @NonNull
  public final FrameLayout photoDragHandle1;

  @NonNull
  public final FrameLayout photoDragHandle2;

  @NonNull
  public final FrameLayout photoDragHandle3;

  @NonNull
  public final FrameLayout photoDragHandle4;

  @NonNull
  public final FrameLayout photoDragHandle5;

  @NonNull
  public final FrameLayout photoDragHandle6;

  @NonNull
  public final FrameLayout photoGridProgressOverlay;

  @NonNull
  public final ImageView photoImage1;

  @NonNull
  public final ImageView photoImage2;

  @NonNull
  public final ImageView photoImage3;

  @NonNull
  public final ImageView photoImage4;

  @NonNull
  public final ImageView photoImage5;

  @NonNull
  public final ImageView photoImage6;

  @NonNull
  public final MaterialCardView photoSlot1;

  @NonNull
  public final MaterialCardView photoSlot2;

  @NonNull
  public final MaterialCardView photoSlot3;

  @NonNull
  public final MaterialCardView photoSlot4;

  @NonNull
  public final MaterialCardView photoSlot5;

  @NonNull
  public final MaterialCardView photoSlot6;

  /**
   * Both tag fields (photosNeededTag and addressMissingTag) are plain TextViews. Changing their
   * text or visibility acts on the view itself and is not tracked by the binding.
   */
  @NonNull
  public final TextView photosNeededTag;

  @NonNull
  public final AutoCompleteTextView preferenceDropdown;

  @NonNull
  public final AutoCompleteTextView religionDropdown;

  /**
   * saveButton is declared as a TextView, not a Button. Any View accepts a click listener, so
   * handling a tap needs no cast, but code expecting a Button type will not compile against this
   * field.
   */
  @NonNull
  public final TextView saveButton;

  @NonNull
  public final FlexboxLayout smokingContainer;

  /**
   * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar.
   * AppCompatActivity.setSupportActionBar takes this androidx type.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to build a binding. The constructor takes the views already
   * looked up and assigns each to its field, with no lookups or checks of its own. This is why
   * bind has to reject nulls before calling it.
   */
  private ActivityCompleteProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView addressCard, @NonNull TextView addressMissingTag,
      @NonNull TextView addressSubtitleText, @NonNull TextInputEditText ambitionInput,
      @NonNull ImageView backButton, @NonNull TextInputEditText bioInput,
      @NonNull AutoCompleteTextView bodyTypeDropdown, @NonNull AutoCompleteTextView cityInput,
      @NonNull LinearLayout completionBarRow, @NonNull TextView completionCheerText,
      @NonNull TextView completionGainText, @NonNull TextView completionPercentText,
      @NonNull View completionProgressBg, @NonNull View completionProgressFg,
      @NonNull FlexboxLayout drinkingContainer, @NonNull AutoCompleteTextView educationDropdown,
      @NonNull TextInputEditText firstNameInput, @NonNull NestedScrollView formScrollView,
      @NonNull TextView heightPerson, @NonNull HeightRulerView heightRuler,
      @NonNull TextView heightSummaryText, @NonNull FlexboxLayout hobbiesContainer,
      @NonNull AutoCompleteTextView incomeRangeDropdown,
      @NonNull FlexboxLayout languagesContainer, @NonNull FrameLayout loadingOverlay,
      @NonNull FlexboxLayout lookingForContainer,
      @NonNull AutoCompleteTextView maritalStatusDropdown,
      @NonNull TextInputEditText occupationInput, @NonNull FlexboxLayout personalityContainer,
      @NonNull FlexboxLayout petsContainer, @NonNull ImageView photoAddIcon1,
      @NonNull ImageView photoAddIcon2, @NonNull ImageView photoAddIcon3,
      @NonNull ImageView photoAddIcon4, @NonNull ImageView photoAddIcon5,
      @NonNull ImageView photoAddIcon6, @NonNull FrameLayout photoDeleteIcon1,
      @NonNull FrameLayout photoDeleteIcon2, @NonNull FrameLayout photoDeleteIcon3,
      @NonNull FrameLayout photoDeleteIcon4, @NonNull FrameLayout photoDeleteIcon5,
      @NonNull FrameLayout photoDeleteIcon6, @NonNull FrameLayout photoDragHandle1,
      @NonNull FrameLayout photoDragHandle2, @NonNull FrameLayout photoDragHandle3,
      @NonNull FrameLayout photoDragHandle4, @NonNull FrameLayout photoDragHandle5,
      @NonNull FrameLayout photoDragHandle6, @NonNull FrameLayout photoGridProgressOverlay,
      @NonNull ImageView photoImage1, @NonNull ImageView photoImage2,
      @NonNull ImageView photoImage3, @NonNull ImageView photoImage4,
      @NonNull ImageView photoImage5, @NonNull ImageView photoImage6,
      @NonNull MaterialCardView photoSlot1, @NonNull MaterialCardView photoSlot2,
      @NonNull MaterialCardView photoSlot3, @NonNull MaterialCardView photoSlot4,
      @NonNull MaterialCardView photoSlot5, @NonNull MaterialCardView photoSlot6,
      @NonNull TextView photosNeededTag, @NonNull AutoCompleteTextView preferenceDropdown,
      @NonNull AutoCompleteTextView religionDropdown, @NonNull TextView saveButton,
      @NonNull FlexboxLayout smokingContainer, @NonNull Toolbar toolbar) {
    // Parameters and fields match by name, and many share a type, such as the six ImageViews per
    // photo row. Swapping two arguments in the call from bind would therefore compile and silently
    // bind the wrong views.
    this.rootView = rootView;
    this.addressCard = addressCard;
    this.addressMissingTag = addressMissingTag;
    this.addressSubtitleText = addressSubtitleText;
    this.ambitionInput = ambitionInput;
    this.backButton = backButton;
    this.bioInput = bioInput;
    this.bodyTypeDropdown = bodyTypeDropdown;
    this.cityInput = cityInput;
    this.completionBarRow = completionBarRow;
    this.completionCheerText = completionCheerText;
    this.completionGainText = completionGainText;
    this.completionPercentText = completionPercentText;
    this.completionProgressBg = completionProgressBg;
    this.completionProgressFg = completionProgressFg;
    this.drinkingContainer = drinkingContainer;
    this.educationDropdown = educationDropdown;
    this.firstNameInput = firstNameInput;
    this.formScrollView = formScrollView;
    this.heightPerson = heightPerson;
    this.heightRuler = heightRuler;
    this.heightSummaryText = heightSummaryText;
    this.hobbiesContainer = hobbiesContainer;
    this.incomeRangeDropdown = incomeRangeDropdown;
    this.languagesContainer = languagesContainer;
    this.loadingOverlay = loadingOverlay;
    this.lookingForContainer = lookingForContainer;
    this.maritalStatusDropdown = maritalStatusDropdown;
    this.occupationInput = occupationInput;
    this.personalityContainer = personalityContainer;
    this.petsContainer = petsContainer;
    this.photoAddIcon1 = photoAddIcon1;
    this.photoAddIcon2 = photoAddIcon2;
    this.photoAddIcon3 = photoAddIcon3;
    this.photoAddIcon4 = photoAddIcon4;
    this.photoAddIcon5 = photoAddIcon5;
    this.photoAddIcon6 = photoAddIcon6;
    this.photoDeleteIcon1 = photoDeleteIcon1;
    this.photoDeleteIcon2 = photoDeleteIcon2;
    this.photoDeleteIcon3 = photoDeleteIcon3;
    this.photoDeleteIcon4 = photoDeleteIcon4;
    this.photoDeleteIcon5 = photoDeleteIcon5;
    this.photoDeleteIcon6 = photoDeleteIcon6;
    this.photoDragHandle1 = photoDragHandle1;
    this.photoDragHandle2 = photoDragHandle2;
    this.photoDragHandle3 = photoDragHandle3;
    this.photoDragHandle4 = photoDragHandle4;
    this.photoDragHandle5 = photoDragHandle5;
    this.photoDragHandle6 = photoDragHandle6;
    this.photoGridProgressOverlay = photoGridProgressOverlay;
    this.photoImage1 = photoImage1;
    this.photoImage2 = photoImage2;
    this.photoImage3 = photoImage3;
    this.photoImage4 = photoImage4;
    this.photoImage5 = photoImage5;
    this.photoImage6 = photoImage6;
    this.photoSlot1 = photoSlot1;
    this.photoSlot2 = photoSlot2;
    this.photoSlot3 = photoSlot3;
    this.photoSlot4 = photoSlot4;
    this.photoSlot5 = photoSlot5;
    this.photoSlot6 = photoSlot6;
    this.photosNeededTag = photosNeededTag;
    this.preferenceDropdown = preferenceDropdown;
    this.religionDropdown = religionDropdown;
    this.saveButton = saveButton;
    this.smokingContainer = smokingContainer;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same ConstraintLayout that bind received. The narrower return type lets callers
   * use ConstraintLayout methods without a cast, while the ViewBinding interface only promises a
   * View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no LayoutParams from a
   * container. This suits a tree that becomes a window's content rather than a child of an
   * existing layout.
   */
  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because the code calls
   * parent.addView on it directly.
   */
  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when the caller wants attaching. Passing the parent
    // still lets LayoutInflater build LayoutParams from it. Keeping the attach step manual means
    // inflate returns the layout's own root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.activity_complete_profile, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if a required view is missing, the tree is already attached
      // to parent when the exception is thrown.
      parent.addView(root);
    }
    // bind does all the lookups; inflate adds nothing beyond creating the tree and optionally
    // attaching it.
    return bind(root);
  }

  /**
   * Accepts a tree from any source with the same IDs, not only one from inflate. On success each
   * call returns a new binding, so two calls on one root give two objects that hold the same
   * views.
   */
  @NonNull
  public static ActivityCompleteProfileBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it still holds the ID that failed. It is
    // written before each lookup and never after, so its value always matches the last search
    // attempted.
    int id;
    // The labeled block is a single exit for all failures. Each break jumps past the return to the
    // code after the block, so reaching that code means a view was missing.
    missingId: {
      id = R.id.addressCard;
      // ViewBindings.findChildViewById searches the descendants of rootView by ID and returns null
      // when nothing matches. The type of its result is taken from the variable it is assigned to.
      MaterialCardView addressCard = ViewBindings.findChildViewById(rootView, id);
      // A null here means the tree given to bind has no addressCard. Breaking out leaves id at
      // R.id.addressCard for the error message.
      if (addressCard == null) {
        break missingId;
      }

      id = R.id.addressMissingTag;
      TextView addressMissingTag = ViewBindings.findChildViewById(rootView, id);
      if (addressMissingTag == null) {
        break missingId;
      }

      id = R.id.addressSubtitleText;
      TextView addressSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (addressSubtitleText == null) {
        break missingId;
      }

      id = R.id.ambitionInput;
      TextInputEditText ambitionInput = ViewBindings.findChildViewById(rootView, id);
      if (ambitionInput == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bioInput;
      TextInputEditText bioInput = ViewBindings.findChildViewById(rootView, id);
      if (bioInput == null) {
        break missingId;
      }

      id = R.id.bodyTypeDropdown;
      AutoCompleteTextView bodyTypeDropdown = ViewBindings.findChildViewById(rootView, id);
      if (bodyTypeDropdown == null) {
        break missingId;
      }

      id = R.id.cityInput;
      AutoCompleteTextView cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = R.id.completionBarRow;
      LinearLayout completionBarRow = ViewBindings.findChildViewById(rootView, id);
      if (completionBarRow == null) {
        break missingId;
      }

      id = R.id.completionCheerText;
      TextView completionCheerText = ViewBindings.findChildViewById(rootView, id);
      if (completionCheerText == null) {
        break missingId;
      }

      id = R.id.completionGainText;
      TextView completionGainText = ViewBindings.findChildViewById(rootView, id);
      if (completionGainText == null) {
        break missingId;
      }

      id = R.id.completionPercentText;
      TextView completionPercentText = ViewBindings.findChildViewById(rootView, id);
      if (completionPercentText == null) {
        break missingId;
      }

      // Typed as View, so an element of any class with this ID passes; only a null result makes
      // this check fail.
      id = R.id.completionProgressBg;
      View completionProgressBg = ViewBindings.findChildViewById(rootView, id);
      if (completionProgressBg == null) {
        break missingId;
      }

      id = R.id.completionProgressFg;
      View completionProgressFg = ViewBindings.findChildViewById(rootView, id);
      if (completionProgressFg == null) {
        break missingId;
      }

      id = R.id.drinkingContainer;
      FlexboxLayout drinkingContainer = ViewBindings.findChildViewById(rootView, id);
      if (drinkingContainer == null) {
        break missingId;
      }

      id = R.id.educationDropdown;
      AutoCompleteTextView educationDropdown = ViewBindings.findChildViewById(rootView, id);
      if (educationDropdown == null) {
        break missingId;
      }

      id = R.id.firstNameInput;
      TextInputEditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.formScrollView;
      NestedScrollView formScrollView = ViewBindings.findChildViewById(rootView, id);
      if (formScrollView == null) {
        break missingId;
      }

      id = R.id.heightPerson;
      TextView heightPerson = ViewBindings.findChildViewById(rootView, id);
      if (heightPerson == null) {
        break missingId;
      }

      // The one app-specific type among the lookups. A layout whose heightRuler element is a
      // different class passes the null check but fails on this assignment with a
      // ClassCastException, which bind does not catch.
      id = R.id.heightRuler;
      HeightRulerView heightRuler = ViewBindings.findChildViewById(rootView, id);
      if (heightRuler == null) {
        break missingId;
      }

      id = R.id.heightSummaryText;
      TextView heightSummaryText = ViewBindings.findChildViewById(rootView, id);
      if (heightSummaryText == null) {
        break missingId;
      }

      id = R.id.hobbiesContainer;
      FlexboxLayout hobbiesContainer = ViewBindings.findChildViewById(rootView, id);
      if (hobbiesContainer == null) {
        break missingId;
      }

      id = R.id.incomeRangeDropdown;
      AutoCompleteTextView incomeRangeDropdown = ViewBindings.findChildViewById(rootView, id);
      if (incomeRangeDropdown == null) {
        break missingId;
      }

      id = R.id.languagesContainer;
      FlexboxLayout languagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (languagesContainer == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.lookingForContainer;
      FlexboxLayout lookingForContainer = ViewBindings.findChildViewById(rootView, id);
      if (lookingForContainer == null) {
        break missingId;
      }

      id = R.id.maritalStatusDropdown;
      AutoCompleteTextView maritalStatusDropdown = ViewBindings.findChildViewById(rootView, id);
      if (maritalStatusDropdown == null) {
        break missingId;
      }

      id = R.id.occupationInput;
      TextInputEditText occupationInput = ViewBindings.findChildViewById(rootView, id);
      if (occupationInput == null) {
        break missingId;
      }

      id = R.id.personalityContainer;
      FlexboxLayout personalityContainer = ViewBindings.findChildViewById(rootView, id);
      if (personalityContainer == null) {
        break missingId;
      }

      id = R.id.petsContainer;
      FlexboxLayout petsContainer = ViewBindings.findChildViewById(rootView, id);
      if (petsContainer == null) {
        break missingId;
      }

      // Lookups run in order of ID name, and that order decides which view gets reported. If
      // photoAddIcon4 and toolbar are both absent, the break at photoAddIcon4 comes first, and
      // only it appears in the message.
      id = R.id.photoAddIcon1;
      ImageView photoAddIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon1 == null) {
        break missingId;
      }

      id = R.id.photoAddIcon2;
      ImageView photoAddIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon2 == null) {
        break missingId;
      }

      id = R.id.photoAddIcon3;
      ImageView photoAddIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon3 == null) {
        break missingId;
      }

      id = R.id.photoAddIcon4;
      ImageView photoAddIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon4 == null) {
        break missingId;
      }

      id = R.id.photoAddIcon5;
      ImageView photoAddIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon5 == null) {
        break missingId;
      }

      id = R.id.photoAddIcon6;
      ImageView photoAddIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (photoAddIcon6 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon1;
      FrameLayout photoDeleteIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon1 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon2;
      FrameLayout photoDeleteIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon2 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon3;
      FrameLayout photoDeleteIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon3 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon4;
      FrameLayout photoDeleteIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon4 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon5;
      FrameLayout photoDeleteIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon5 == null) {
        break missingId;
      }

      id = R.id.photoDeleteIcon6;
      FrameLayout photoDeleteIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteIcon6 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle1;
      FrameLayout photoDragHandle1 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle1 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle2;
      FrameLayout photoDragHandle2 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle2 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle3;
      FrameLayout photoDragHandle3 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle3 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle4;
      FrameLayout photoDragHandle4 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle4 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle5;
      FrameLayout photoDragHandle5 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle5 == null) {
        break missingId;
      }

      id = R.id.photoDragHandle6;
      FrameLayout photoDragHandle6 = ViewBindings.findChildViewById(rootView, id);
      if (photoDragHandle6 == null) {
        break missingId;
      }

      id = R.id.photoGridProgressOverlay;
      FrameLayout photoGridProgressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (photoGridProgressOverlay == null) {
        break missingId;
      }

      id = R.id.photoImage1;
      ImageView photoImage1 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage1 == null) {
        break missingId;
      }

      id = R.id.photoImage2;
      ImageView photoImage2 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage2 == null) {
        break missingId;
      }

      id = R.id.photoImage3;
      ImageView photoImage3 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage3 == null) {
        break missingId;
      }

      id = R.id.photoImage4;
      ImageView photoImage4 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage4 == null) {
        break missingId;
      }

      id = R.id.photoImage5;
      ImageView photoImage5 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage5 == null) {
        break missingId;
      }

      id = R.id.photoImage6;
      ImageView photoImage6 = ViewBindings.findChildViewById(rootView, id);
      if (photoImage6 == null) {
        break missingId;
      }

      // The slot cards are found independently of the images and icons above. Only the presence of
      // each ID is checked, so bind succeeds even if photoImage1 sits in a different card than
      // photoSlot1.
      id = R.id.photoSlot1;
      MaterialCardView photoSlot1 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot1 == null) {
        break missingId;
      }

      id = R.id.photoSlot2;
      MaterialCardView photoSlot2 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot2 == null) {
        break missingId;
      }

      id = R.id.photoSlot3;
      MaterialCardView photoSlot3 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot3 == null) {
        break missingId;
      }

      id = R.id.photoSlot4;
      MaterialCardView photoSlot4 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot4 == null) {
        break missingId;
      }

      id = R.id.photoSlot5;
      MaterialCardView photoSlot5 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot5 == null) {
        break missingId;
      }

      id = R.id.photoSlot6;
      MaterialCardView photoSlot6 = ViewBindings.findChildViewById(rootView, id);
      if (photoSlot6 == null) {
        break missingId;
      }

      id = R.id.photosNeededTag;
      TextView photosNeededTag = ViewBindings.findChildViewById(rootView, id);
      if (photosNeededTag == null) {
        break missingId;
      }

      id = R.id.preferenceDropdown;
      AutoCompleteTextView preferenceDropdown = ViewBindings.findChildViewById(rootView, id);
      if (preferenceDropdown == null) {
        break missingId;
      }

      id = R.id.religionDropdown;
      AutoCompleteTextView religionDropdown = ViewBindings.findChildViewById(rootView, id);
      if (religionDropdown == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.smokingContainer;
      FlexboxLayout smokingContainer = ViewBindings.findChildViewById(rootView, id);
      if (smokingContainer == null) {
        break missingId;
      }

      // Last lookup. Passing this check means every required view was found, so the block can
      // return with no further null test.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast is checked only at run time. A root that is not a ConstraintLayout throws a
      // ClassCastException here, after all child lookups succeeded, rather than the missing-view
      // exception below.
      return new ActivityCompleteProfileBinding((ConstraintLayout) rootView, addressCard,
          addressMissingTag, addressSubtitleText, ambitionInput, backButton, bioInput,
          bodyTypeDropdown, cityInput, completionBarRow, completionCheerText, completionGainText,
          completionPercentText, completionProgressBg, completionProgressFg, drinkingContainer,
          educationDropdown, firstNameInput, formScrollView, heightPerson, heightRuler,
          heightSummaryText, hobbiesContainer, incomeRangeDropdown, languagesContainer,
          loadingOverlay, lookingForContainer, maritalStatusDropdown, occupationInput,
          personalityContainer, petsContainer, photoAddIcon1, photoAddIcon2, photoAddIcon3,
          photoAddIcon4, photoAddIcon5, photoAddIcon6, photoDeleteIcon1, photoDeleteIcon2,
          photoDeleteIcon3, photoDeleteIcon4, photoDeleteIcon5, photoDeleteIcon6, photoDragHandle1,
          photoDragHandle2, photoDragHandle3, photoDragHandle4, photoDragHandle5, photoDragHandle6,
          photoGridProgressOverlay, photoImage1, photoImage2, photoImage3, photoImage4, photoImage5,
          photoImage6, photoSlot1, photoSlot2, photoSlot3, photoSlot4, photoSlot5, photoSlot6,
          photosNeededTag, preferenceDropdown, religionDropdown, saveButton, smokingContainer,
          toolbar);
    }
    // getResourceName gives the full "package:type/entry" form. For example, an absent toolbar
    // yields "com.talvatia.app:id/toolbar", which names the view in the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the message names exactly one missing ID: the first one in
    // lookup order. Because nothing was constructed, no partially filled binding leaves this
    // method.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
