package com.talvatia.app.ui.profile

import android.animation.ValueAnimator
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.talvatia.app.R
import com.talvatia.app.data.AddressRepository
import com.talvatia.app.data.LookupRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.UploadRepository
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.PhotoCropper
import com.talvatia.app.util.TakePictureFrontCamera
import com.google.android.flexbox.FlexboxLayout
import kotlin.collections.ArrayDeque
import kotlin.Pair
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.ui.onboarding.GeoData
import com.talvatia.app.util.disableAutofill
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.util.GenderIdentities
import com.talvatia.app.util.WordLimit
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.openOnFirstTap
import com.google.android.flexbox.FlexWrap
import com.google.android.material.textfield.TextInputLayout
import android.content.Context
import android.graphics.Rect
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.talvatia.app.util.LiquidChipMove
import android.view.ViewParent
import android.app.Dialog
import android.text.InputFilter
import android.view.HapticFeedbackConstants
import com.talvatia.app.databinding.DialogAddTraitBinding
import com.talvatia.app.ui.onboarding.ChoiceTiles
import android.widget.LinearLayout
import com.talvatia.app.ui.onboarding.AboutYouActivity
import com.talvatia.app.util.BrandTint
import com.google.android.material.card.MaterialCardView
import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ClipData
import android.content.pm.PackageManager
import android.view.DragEvent
import android.view.animation.LinearInterpolator
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.talvatia.app.ui.common.PhotoSourceBottomSheet
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.PhotoSwap
import java.io.File
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.network.model.profile.UpdateProfileRequest

class CompleteProfileActivity : BaseActivity() {
    private lateinit var binding: ActivityCompleteProfileBinding
    private var cameraPhotoUri: Uri? = null
    internal val profileRepository = ProfileRepository()
    private var isReady = false
    internal val lookupRepository = LookupRepository()
    // ── Multi-select selections and single-choice answers ───────────────
    private val selectedHobbies = mutableSetOf<String>()
    private val selectedPersonalityTraits = mutableSetOf<String>()
    private val selectedLanguages = mutableSetOf<String>()
    private val selectedPets = mutableSetOf<String>()
    var selectedDrinking: String? = null
    var selectedSmoking: String? = null
    var selectedLookingFor: String? = null
    /**
     * Height defaults to 5 ft 6 in until the user picks one.
     */
    internal var selectedFeet: Int = 5
    internal var selectedInches: Int = 6
    // ── Field animation handles ──────────────────────────────────────────
    private var completionBarAnimator: ValueAnimator? = null
    private var bioTypewriter: ValueAnimator? = null
    private var bioIdeasRow: android.view.View? = null
    private var ambitionChipRow: com.google.android.flexbox.FlexboxLayout? = null
    private var occupationChipRow: com.google.android.flexbox.FlexboxLayout? = null
    // ── Address state ────────────────────────────────────────────────────
    private var hasAddress = false
    internal val addressRepository = AddressRepository()
    // ── Existing profile values ──────────────────────────────────────────
    private var existingDob: String? = null
    private var existingGender: String? = null
    // ── Photo upload state ──────────────────────────────────────────────
    private val uploadRepository = UploadRepository()
    /** Maps photo grid slot → URL for displaying (profile photos). */
    private val slotUrls = mutableMapOf<Int, String>()
    /** Which slot the next crop result should fill. */
    private var activePhotoSlot = 0
    // ── Photo pickers ────────────────────────────────────────────────────
    internal val pickImage = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> uri?.let { launchCrop(it) } }
    // Multi-select: pick up to 6 at once, crop+upload them one at a time into free slots.
    internal val pickImages = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(6)
    ) { uris -> if (uris.isNotEmpty()) queueMultiCrop(uris) }
    // Free slots waiting their turn in a multi-select pick, paired 1:1 with picks.
    private val multiQueue = ArrayDeque<Pair<Int, Uri>>()
    /**
     * Without a stored cameraPhotoUri there is nothing to crop, so the result is ignored even on
     * success.
     */
    private val takePicture = registerForActivityResult(
        TakePictureFrontCamera()
    ) { success ->
        val uri = cameraPhotoUri ?: return@registerForActivityResult
        // Camera capture goes straight to the crop screen.
        if (success) launchCrop(uri)
    }
    /**
     * The crop result carries no slot of its own, so the upload target is read from
     * activePhotoSlot.
     */
    private val cropImage = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        PhotoCropper.extractResult(result.resultCode, result.data)?.let { croppedUri ->
            uploadToPhotoSlot(activePhotoSlot, croppedUri)
        }
        // A cancelled crop drops only its own photo — the rest of a multi-pick keep flowing.
        if (multiQueue.isNotEmpty()) cropNextQueued()
    }
    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) launchCamera() else Toast.makeText(this, "Camera permission is needed to take a photo", Toast.LENGTH_SHORT).show()
    }
    /** Result of the fullscreen photo viewer: may carry a crop-requested URI. */
    private val viewPhoto = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Deleting from the fullscreen viewer clears the slot.
            if (result.data?.getBooleanExtra("extra_delete_requested", false) == true) {
                // The slot deleted is activePhotoSlot, so it must already name the slot the viewer
                // was opened for.
                deletePhotoSlot(activePhotoSlot)
                return@registerForActivityResult
            }
            val uri = result.data?.getParcelableExtra<Uri>("extra_result_uri")
            // A returned image is cropped into activePhotoSlot, replacing that slot's photo rather
            // than filling a free one.
            if (uri != null) launchCrop(uri)
        }
    }
    // ── Dropdown chip rows and their fold state ──────────────────────────
    private val dropdownChipRows = mutableMapOf<AutoCompleteTextView, FlexboxLayout>()
    private val chipFolds = mutableMapOf<FlexboxLayout, ChipFold>()
    private val expandedChipRows = mutableSetOf<FlexboxLayout>()
    // ── Field highlighting ───────────────────────────────────────────────
    private val defaultFieldStrokeColor: Int by lazy { DefaultFieldStrokeColor() }
    private val neededHighlightColor: Int by lazy { ContextCompat.getColor(this, R.color.warning_amber) }
    /**
     * Holds the last filled state recorded for each field view.
     */
    private val lastFieldFilledState = mutableMapOf<View, Boolean>()
    /**
     * -1 lies outside any percentage, so the first computed value always counts as a change.
     */
    private var lastShownPercent = -1
    private var hobbyOptions: List<String> = emptyList()
    private var traitOptions: List<String> = emptyList()
    // 20dp corner radius in pixels.
    private val photoSlotCornerRadiusPx: Float by lazy { resources.displayMetrics.density * 20f }
    /** Pairs the picked photos with free slots (active slot first, then 1..6) and crops them in turn. */
    private fun queueMultiCrop(uris: List<Uri>) {
        // Candidates are the active slot first, then slots 1 to 6, with duplicates and filled
        // slots removed. For example, with activePhotoSlot 0 and slots 1 and 3 filled, the
        // candidates are [0, 2, 4, 5, 6].
        val freeSlots = (listOf(activePhotoSlot) + (1..6)).distinct().filter { !slotUrls.containsKey(it) }
        // zip stops at the shorter list, so picks beyond the free slots are dropped in pick order.
        val queued = freeSlots.zip(uris)
        if (uris.size > queued.size) {
            Toast.makeText(this, "Only ${queued.size} boxes were free - added the first ${queued.size}", Toast.LENGTH_SHORT).show()
        }
        // Clearing first means a new pick replaces any crops still queued from an earlier pick
        // instead of adding to them.
        multiQueue.clear()
        multiQueue.addAll(queued)
        cropNextQueued()
    }
    private fun cropNextQueued() {
        // An empty queue ends the chain.
        val next = multiQueue.removeFirstOrNull() ?: return
        // The slot must be set before the crop starts, because the cropImage result uploads to
        // whatever activePhotoSlot holds when it returns.
        activePhotoSlot = next.first
        launchCrop(next.second)
    }
    private fun launchCrop(source: Uri) {
        cropImage.launch(PhotoCropper.buildIntent(this, source))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompleteProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        binding.saveButton.setOnClickListener { saveProfile() }

        // Photo slots 1 to 6: tapping the card picks a photo, the delete icon asks before
        // removing it.
        for (slot in 1..6) {
            // Each pass of the loop binds its own slot value, so every lambda keeps its own slot
            // number.
            photoSlotCard(slot).setOnClickListener { tapPhotoSlot(slot) }
            photoDeleteIcon(slot).setOnClickListener { confirmDeletePhotoSlot(slot) }
        }
        setupPhotoDragAndDrop()

        listOf(
            binding.lookingForContainer,
            binding.hobbiesContainer,
            binding.personalityContainer,
            binding.drinkingContainer,
            binding.smokingContainer,
            binding.languagesContainer,
            binding.petsContainer
        ).forEach { container ->
            container.clipChildren = false
            container.clipToPadding = false
        }

        // Unclip the whole chain of parents of every input so focus rings and corners
        // render whole, all the way up to the screen root.
        listOf(
            binding.bioInput,
            binding.firstNameInput,
            binding.cityInput,
            binding.preferenceDropdown,
            binding.occupationInput,
            binding.educationDropdown,
            binding.ambitionInput,
            binding.religionDropdown,
            binding.incomeRangeDropdown,
            binding.maritalStatusDropdown,
            binding.bodyTypeDropdown
        ).forEach { disableClipAllTheWayUp(it) }

        // Address card opens the EditAddressActivity
        binding.addressCard.setOnClickListener {
            startActivity(Intent(this, EditAddressActivity::class.java))
        }

        // City dropdown uses the single-line location row layout and opens on any tap.
        binding.cityInput.setAdapter(ArrayAdapter(this, R.layout.item_dropdown_option_location, GeoData.MAJOR_CITIES))
        binding.cityInput.setDropDownBackgroundResource(R.drawable.bg_dropdown_popup)
        binding.cityInput.setOnClickListener { binding.cityInput.showDropDown() }
        openOnAnyTap(binding.cityInput)
        // Keep autofill off the city field.
        binding.cityInput.disableAutofill()

        // These watchers are added before loadLookupsAndProfile, so text put into these fields
        // after this point also refreshes the bar.
        watchForCompletion(binding.bioInput, binding.cityInput, binding.preferenceDropdown,
            binding.religionDropdown, binding.maritalStatusDropdown,
            binding.bodyTypeDropdown, binding.incomeRangeDropdown,
            binding.occupationInput, binding.ambitionInput, binding.educationDropdown)

        loadLookupsAndProfile()
    }
    override fun onResume() {
        super.onResume()
        // Coming back from EditAddressActivity the address card should reflect the newly
        // saved address without requiring a manual reload
        hasAddress = MyProfileCache.address != null
        updateAddressCard()
        updateCompletionBar()
    }
    private fun updateAddressCard() {
        binding.addressSubtitleText.text = if (hasAddress) "Your delivery address is on file"
            else "Add your address to complete your profile"
        animatePillVisibility(binding.addressMissingTag, !hasAddress)
        // Highlight the card while the address is missing. A change of state eases the
        // stroke color over 420ms; the first sync seeds the state without animating.
        val targetStroke = if (hasAddress) defaultFieldStrokeColor else neededHighlightColor
        val targetWidth = dp(if (hasAddress) 1 else 2)
        // put returns the card's previous state, or null the first time, so a null result means
        // there is nothing to animate from.
        val previousState = lastFieldFilledState.put(binding.addressCard, hasAddress)
        if (previousState != null && previousState != hasAddress) {
            // The animation starts from whatever color the card shows now, not from the other
            // fixed color.
            ValueAnimator.ofArgb(binding.addressCard.strokeColor, targetStroke).apply {
                duration = 420L
                addUpdateListener { binding.addressCard.strokeColor = it.animatedValue as Int }
                start()
            }
            // Only the color eases; the width jumps straight to 1dp or 2dp when the animation
            // starts.
            binding.addressCard.strokeWidth = targetWidth
        } else {
            binding.addressCard.strokeColor = targetStroke
            binding.addressCard.strokeWidth = targetWidth
        }
    }
    /** Re-renders the completion bar whenever any of the watched inputs change text. */
    private fun watchForCompletion(vararg views: EditText) {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // This fires for every edit, including text set from code, so the whole bar is
            // recomputed each time.
            override fun afterTextChanged(s: Editable?) = updateCompletionBar()
        }
        // All the views share one watcher, which is possible because it ignores which view
        // changed.
        for (view in views) view.addTextChangedListener(watcher)
    }
    // ── Load dropdowns + profile concurrently, populate the form ────────────
    private fun loadLookupsAndProfile() {
        // The coroutine is tied to the activity lifecycle and is cancelled if the activity is
        // destroyed mid-load.
        lifecycleScope.launch {
            try {
                // Start all loads at once, then await them in turn.
                val lookingForOpt = async { loadLookingFor(this@CompleteProfileActivity) }
                // Each async starts at once, so the total wait is roughly the slowest load rather
                // than their sum. Awaiting in order only changes which result is read first.
                val genderOpt = async { loadGenders() }
                val hobbiesOpt = async { loadHobbies() }
                val traitsOpt = async { loadTraits() }
                val drinkOpt = async { loadDrinkingHabits() }
                val smokeOpt = async { loadSmoking() }
                val langOpt = async { loadLanguages(this@CompleteProfileActivity) }
                val religionOpt = async { loadReligions() }
                val maritalOpt = async { loadMaritalStatuses(this@CompleteProfileActivity) }
                val bodyOpt = async { loadBodyTypes() }
                val incomeOpt = async { loadIncomeRanges(this@CompleteProfileActivity) }
                val educationOpt = async { loadEducationLevels() }
                val petsOpt = async { loadPets() }
                val profileResp = async { loadExistingProfile() }
                val addressResp = async { loadAddressIfMissing() }

                val lookingForList = lookingForOpt.await()
                genderOpt.await()
                val hobbies = hobbiesOpt.await()
                val traits = traitsOpt.await()
                val drinking = drinkOpt.await()
                val smoking = smokeOpt.await()
                val languages = langOpt.await()
                val religions = religionOpt.await()
                val maritalList = maritalOpt.await()
                val bodyList = bodyOpt.await()
                val incomeList = incomeOpt.await()
                val educationList = educationOpt.await()
                val pets = petsOpt.await()
                val profile = profileResp.await()
                // The address card is refreshed only after its flag has a value.
                hasAddress = addressResp.await()
                updateAddressCard()

                // Apply existing profile values to state variables
                selectedLookingFor = profile?.lookingFor
                    ?.split(",")
                    ?.map { it.trim() }
                    ?.firstOrNull { it.isNotBlank() }
                selectedDrinking = profile?.drinkingHabit
                selectedSmoking = profile?.smokingHabit
                // These are sets, so a value saved twice appears once. A missing profile adds
                // nothing.
                selectedHobbies.addAll(profile?.hobbies ?: emptyList())
                selectedPersonalityTraits.addAll(profile?.personalityTraits ?: emptyList())
                selectedLanguages.addAll(profile?.languages ?: emptyList())
                selectedPets.addAll(profile?.pets ?: emptyList())
                existingDob = profile?.dob
                existingGender = profile?.gender

                // Photos
                renderPhotos(profile?.photos ?: emptyList())

                // Seed the ruler from the saved height (cm → whole inches → ft/in).
                profile?.heightCm?.let { cm ->
                    val totalInches = Math.round(cm / 2.54).toInt()
                    // 170 cm gives 66.93, rounded to 67 inches, so 5 ft 7 in. Keeping feet in 4..7
                    // and inches in 0..11 keeps the ruler value within 48..95, even for an
                    // out-of-range saved height.
                    selectedFeet = (totalInches / 12).coerceIn(4, 7)
                    selectedInches = (totalInches % 12).coerceIn(0, 11)
                }

                // Text fields + dropdowns
                binding.bioInput.setText(profile?.bio)
                binding.firstNameInput.setText(profile?.displayName)
                // Passing false sets the text without filtering, so no suggestion dropdown pops up
                // while prefilling.
                binding.cityInput.setText(profile?.city ?: "", false)
                binding.occupationInput.setText(profile?.occupation)
                binding.ambitionInput.setText(profile?.ambition)
                // Word limits on occupation and ambition.
                WordLimit.applyOccupation(binding.occupationInput)
                WordLimit.applyAmbition(binding.ambitionInput)
                // A blank saved value is passed as null, the same as an absent one.
                buildAmbitionChips(profile?.ambition?.takeIf { it.isNotBlank() })
                buildOccupationChips(profile?.occupation?.takeIf { it.isNotBlank() })

                // Set up height ruler and render ruler-dependent UI.
                // Range 4ft0in to 7ft11in (48..95 total inches).
                binding.heightRuler.setRange(48, 95)
                // This is always inside the range set above. The 5 ft 6 in default gives 66.
                binding.heightRuler.setValue(selectedFeet * 12 + selectedInches)
                binding.heightRuler.onValueChanged = HeightSelectionListener(this@CompleteProfileActivity)
                updateHeightSummary()
                // "Looking for" — a single-select chip row.
                renderSingleSelect(
                    binding.lookingForContainer, lookingForList, selectedLookingFor,
                    onSelect = LookingForSelectionListener(this@CompleteProfileActivity),
                )
                // They stay empty if an earlier load fails.
                hobbyOptions = hobbies
                traitOptions = traits
                renderHobbyChips()
                renderTraitChips()

                renderSingleSelect(binding.drinkingContainer, drinking, selectedDrinking, "drinking",
                    onSelect = DrinkingSelectionListener(this@CompleteProfileActivity))
                renderSingleSelect(binding.smokingContainer, smoking, selectedSmoking, "smoking",
                    onSelect = SmokingSelectionListener(this@CompleteProfileActivity))
                renderMultiSelect(binding.languagesContainer, languages, selectedLanguages, "language")
                renderMultiSelect(binding.petsContainer, pets, selectedPets, "pets")

                // Match the stored interest (value or label) to its key.
                dropdownAsChips(
                    binding.preferenceDropdown,
                    GenderIdentities.INTERESTS.map { it.key },
                    GenderIdentities.interestOf(
                        profile?.interestedIn,
                        profile?.interestedInLabel,
                    )?.key,
                    "interest",
                )
                dropdownAsChips(binding.religionDropdown, religions, profile?.religion)
                dropdownAsChips(binding.maritalStatusDropdown, maritalList, profile?.maritalStatus)
                dropdownAsChips(binding.bodyTypeDropdown, bodyList, profile?.bodyType)
                dropdownAsChips(binding.incomeRangeDropdown, incomeList, profile?.incomeRange)
                renderEducationChips(educationList, profile?.education)

                // This is set only after every widget above is filled. If any load or bind throws,
                // control jumps to the catch and this stays false.
                isReady = true
                buildBioIdeas()
                updateCompletionBar(true)

            } catch (_: Exception) {
                // A failure in any single load or profile fetch ends up here, so none of the form
                // below the failing step is populated.
                Toast.makeText(
                    this@CompleteProfileActivity,
                    "Couldn't reach the server",
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                // The overlay is hidden on both success and failure, so a failed load never leaves
                // the screen blocked.
                hideLoadingOverlay()
            }
        }
    }
    /** Scrolls the form back to the top and fades the loading overlay out. */
    private fun hideLoadingOverlay() {
        // Runs before the fade, so the form first appears from its top.
        binding.formScrollView.scrollTo(0, 0)
        binding.loadingOverlay.animate().alpha(0f).setDuration(220).withEndAction {
            // GONE once faded, so the overlay no longer takes touches meant for the form.
            binding.loadingOverlay.visibility = View.GONE
        }.start()
    }
    /**
     * The section label placed just before [field] in its parent (one or two
     * children back), or null when there is none.
     */
    private fun sectionLabelFor(field: View): TextView? {
        val group = field.parent as? ViewGroup ?: return null
        val index = group.indexOfChild(field)
        // Checks the one or two children just before the field. For index 0 or 1 the lookup goes
        // below zero, where getChildAt returns null and the cast skips it.
        for (i in 1 until 3) {
            val label = group.getChildAt(index - i) as? TextView
            // EditText and Button extend TextView, so they are excluded to avoid treating a
            // neighbouring input or button as the label.
            if (label != null && label !is EditText && label !is Button) return label
        }
        return null
    }
    // ── Dropdowns shown as chips ────────────────────────────
    //
    // Single-choice dropdowns can be presented as selectable chip rows. The
    // underlying AutoCompleteTextView is kept but hidden — it stays the source
    // of truth via its list adapter, so raw-value mapping is untouched. The
    // chip row replaces it as the control the user sees.

    /**
     * Lets the field's section label open the dropdown too, in addition to the
     * first tap on the control itself.
     */
    private fun openOnAnyTap(view: AutoCompleteTextView) {
        view.openOnFirstTap()
        var container: View = view
        // Climbs to the enclosing TextInputLayout; if there is none, only the first tap on the
        // field opens the list.
        while (container.parent is View && container !is TextInputLayout) {
            container = container.parent as View
        }
        if (container is TextInputLayout) {
            val section = sectionLabelFor(container)
            // Only opens while the dropdown is actually shown: a dropdown replaced
            // by a chip row is hidden and must not pop its list back up.
            section?.setOnClickListener {
                // A dropdown whose TextInputLayout is GONE is not shown, so its section label
                // stays inert.
                if (view.isShown) {
                    view.requestFocus()
                    view.showDropDown()
                }
            }
        }
    }
    private fun setupDropdown(
        dropdown: AutoCompleteTextView,
        options: List<String>,
        current: String?
    ) {
        openOnAnyTap(dropdown)
        dropdown.tag = options    // remembered so we can map picked label → raw value
        dropdown.setAdapter(
            ArrayAdapter(this, R.layout.item_dropdown_option, options.map(LookupLabels::display))
        )
        dropdown.setDropDownBackgroundResource(R.drawable.bg_dropdown_popup)
        if (current != null) {
            // Passing false sets the text without filtering, so the list doesn't pop open.
            dropdown.setText(LookupLabels.display(current), false)
        }
        // A tap on the field always opens the option list.
        dropdown.setOnClickListener { dropdown.showDropDown() }
    }
    /**
     * Swap a single-value dropdown for a single-select chip row.
     * [setupDropdown] still sets up the now-hidden AutoCompleteTextView, which
     * keeps the value; this only changes how that value is *presented* and edited.
     * Calling it again for the same dropdown replaces the previous row.
     */
    private fun dropdownAsChips(
        dropdown: AutoCompleteTextView,
        options: List<String>,
        current: String?,
        kind: String = ""
    ) {
        setupDropdown(dropdown, options, current)
        // Without a TextInputLayout or its parent, the dropdown stays set up but gets no chip row.
        val til = findTextInputLayout(dropdown) ?: return
        val parent = til.parent as? ViewGroup ?: return

        // Re-render: retire any previous row + fold machinery for this dropdown,
        // then mount a fresh one right after the TIL.
        dropdownChipRows.remove(dropdown)?.let { row ->
            val fold = chipFolds.remove(row)
            // A row that already got fold machinery lives inside its holder frame, so removing the
            // holder also drops the row, fade and label; a row that never folded sits directly in
            // the parent.
            if (fold != null) {
                (fold.holder.parent as? ViewGroup)?.removeView(fold.holder)
            } else {
                parent.removeView(row)
            }
            expandedChipRows.remove(row)
        }
        // Not clipped, so a chip's press animation can overshoot the row's bounds.
        val row = FlexboxLayout(this).apply {
            flexWrap = FlexWrap.WRAP
            clipChildren = false
            clipToPadding = false
        }
        // The row goes in right after the TextInputLayout, taking its place once it is hidden.
        val mark = parent.indexOfChild(til) + 1
        parent.addView(
            row,
            mark,
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = dp(10) }
        )
        // The TIL stays as the hidden value store; the chip row takes its place.
        til.visibility = View.GONE
        // Recorded so the next call for this dropdown can find and retire this row.
        dropdownChipRows[dropdown] = row

        renderSingleSelect(row, options, current, kind, DropdownChipSelection(dropdown, this))
    }
    /** The raw value behind a dropdown's shown label, mapped through the options kept in its tag. */
    private fun dropdownRawValue(dropdown: AutoCompleteTextView): String? {
        // Blank or missing text means no value.
        val shownLabel = dropdown.text?.toString()?.trim()?.takeIf { it.isNotBlank() } ?: return null
        @Suppress("UNCHECKED_CAST")
        val raw = dropdown.tag as? List<String>
        // Without an options list in the tag, the shown label is returned as the value.
        return if (raw == null) shownLabel else LookupLabels.rawValue(shownLabel, raw)
    }
    // ── Chip primitives ────────────────────────────

    /**
     * Flip one chip between its selected ([R.drawable.btn], white text) and
     * unselected ([R.drawable.bg_chip_glass_unselected], black text) states.
     * [animate]=false applies the new style instantly.
     */
    private fun applyChipStyle(chip: TextView, selected: Boolean, animate: Boolean = true) {
        val bgRes = if (selected) R.drawable.btn else R.drawable.bg_chip_glass_unselected
        val fgRes = if (selected) R.color.white else R.color.black
        if (!animate) {
            chip.setBackgroundResource(bgRes)
            chip.setTextColor(ContextCompat.getColor(this, fgRes))
            return
        }
        // Cross-fade the backdrop to the new state.
        val duration = if (selected) 220 else 300
        val old = chip.background
        // Mutated so the cross-fade doesn't change the shared state of other drawables loaded from
        // the same resource.
        val target = ContextCompat.getDrawable(this, bgRes)?.mutate()
        if (old != null && target != null) {
            val transition = TransitionDrawable(arrayOf(old, target))
            chip.background = transition
            transition.startTransition(duration)
            // Once the fade ends, put the plain resource back unless the
            // background was changed meanwhile.
            val finalRes = bgRes
            chip.postDelayed({
                // Identity check: if another style change swapped the background during the fade,
                // that newer background is kept rather than overwritten by this stale resource.
                if (chip.background === transition) chip.setBackgroundResource(finalRes)
            }, duration.toLong())
        } else {
            chip.setBackgroundResource(bgRes)
        }
        // Text cross-fades on the same clock
        ValueAnimator.ofArgb(chip.currentTextColor, ContextCompat.getColor(this, fgRes)).apply {
            this.duration = duration.toLong()
            addUpdateListener { chip.setTextColor(it.animatedValue as Int) }
        }.start()
        // Selecting plays the standard click bounce; deselecting plays a gentle
        // settle instead – a soft compression and a slow spring back.
        if (selected) {
            ButtonPressEffect.playClickBounce(chip, 0.85f, 120L, 300L)
        } else {
            // Cancels any running scale animation and restarts from full size, so repeated taps
            // don't start the compression from a half-scaled chip.
            chip.animate().cancel()
            chip.scaleX = 1f
            chip.scaleY = 1f
            chip.animate().scaleX(0.93f).scaleY(0.93f).setDuration(140)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    chip.animate().scaleX(1f).scaleY(1f).setDuration(220)
                        .setInterpolator(OvershootInterpolator(1.5f)).start()
                }.start()
        }
    }
    /** Tap-toggles a multi-select chip set; [kind] is passed on to [makeChip]. */
    private fun renderMultiSelect(container: FlexboxLayout, options: List<String>, selected: MutableSet<String>, kind: String = "") {
        container.removeAllViews()
        options.forEach { option ->
            val chip = makeChip(option, selected.contains(option), kind)
            chip.setOnClickListener {
                // Mutates the caller's set in place; that set is the only record of the picks.
                if (selected.contains(option)) selected.remove(option) else selected.add(option)
                applyChipStyle(chip, selected.contains(option))
                updateCompletionBar()
            }
            container.addView(chip)
        }
        // Refolds after every repopulation, since the number of lines may have changed.
        collapseIfLong(container)
    }
    /** Selects one chip at a time and reports each new pick to [onSelect]; [kind] is passed on to [makeChip]. */
    private fun renderSingleSelect(
        container: FlexboxLayout,
        options: List<String>,
        selected: String?,
        kind: String = "",
        onSelect: (String) -> Unit
    ) {
        container.removeAllViews()
        // Shared by every chip's click listener from this render; a new render starts over from
        // the passed-in selection.
        var currentSelected = selected
        val chipByOption = LinkedHashMap<String, TextView>()
        options.forEach { option ->
            val chip = makeChip(option, currentSelected == option, kind)
            chipByOption[option] = chip
            chip.setOnClickListener {
                // Tapping the already selected chip is a no-op, so a single-select row can't be
                // cleared by tapping.
                if (currentSelected == option) return@setOnClickListener
                val previous = currentSelected
                currentSelected = option
                onSelect(option)
                val prevChip = previous?.let { chipByOption[it] }
                // Glide only when both chips have been laid out with a real width.
                if (prevChip != null && prevChip.width > 0 && chip.width > 0) {
                    playLiquidMove(container, prevChip, chip)
                } else {
                    // Otherwise settle both styles statically.
                    prevChip?.let { applyChipStyle(it, false) }
                    applyChipStyle(chip, true)
                }
                updateCompletionBar()
            }
            container.addView(chip)
        }
        collapseIfLong(container)
    }
    // ── Adaptive two-line cap (long chip sets only) ────────────────────────────
    //
    // A chip row that wraps past two lines is folded: it shows the first two
    // wrapped lines and hides the rest behind a bottom fade and a toggle label,
    // until the user taps to expand it. Short rows never fold. Folding keys off
    // every render path and off the row's actual width.

    /**
     * (Re)collapse a chip row after repopulation: reset it to its full height,
     * then fold it once it has been laid out with a real width.
     */
    private fun collapseIfLong(row: FlexboxLayout) {
        // Null when the row has no parent yet; such a row is never folded.
        val fold = chipFold(row) ?: return
        fold.anim?.cancel()
        // Back to WRAP_CONTENT with no clip bounds, so the next measure sees the full wrapped
        // height rather than a previous collapsed one.
        fold.holder.layoutParams = fold.holder.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        fold.holder.clipBounds = null
        fold.fade.visibility = View.GONE
        fold.label.visibility = View.GONE
        // Both the post below and the layout listener in chipFold check this flag, and foldChipRow
        // clears it, so one repopulation folds the row at most once.
        fold.needsFold = true
        row.requestLayout()    // re-measure a row already in the tree
        // Posted so it runs after the layout requested above, once the row has its real width.
        row.post { if (fold.needsFold && row.width > 0 && row.isLaidOut) foldChipRow(row) }
    }
    /**
     * The row's fold machinery, created once per row and reused: a frame swapped
     * into the row's slot that holds the row, a bottom fade and a toggle label;
     * tapping either toggles the fold. Null when the row has no parent yet.
     */
    private fun chipFold(row: FlexboxLayout): ChipFold? {
        chipFolds[row]?.let { return it }
        val parent = row.parent as? ViewGroup ?: return null
        val mark = parent.indexOfChild(row)
        val rowLp = row.layoutParams
        // The holder takes the row's old index and layout params, including its top margin, so the
        // form layout stays the same.
        parent.removeView(row)
        val holder = FrameLayout(this).apply { clipChildren = false; clipToPadding = false }
        parent.addView(holder, mark, rowLp)
        holder.addView(row, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        // Vertical gradient from transparent to opaque white over the last lines shown.
        val fade = View(this).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(0x00FFFFFF, 0xF2FFFFFF.toInt(), 0xFFFFFFFF.toInt())
            )
            // Clickable so taps on the faded edge don't reach the chips under it.
            isClickable = true
            visibility = View.GONE
        }
        holder.addView(fade, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, dp(64), Gravity.BOTTOM
        ))
        val label = TextView(this).apply {
            typeface = ResourcesCompat.getFont(this@CompleteProfileActivity, R.font.poppins_semibold)
            textSize = 12.5f
            setTextColor(ContextCompat.getColor(this@CompleteProfileActivity, R.color.theme_purple))
            includeFontPadding = false
            gravity = Gravity.CENTER
            setPadding(dp(16), dp(8), dp(16), dp(8))
            visibility = View.GONE
        }
        holder.addView(label, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ).apply { bottomMargin = dp(2) })

        val fold = ChipFold(holder, fade, label)
        chipFolds[row] = fold
        // Covers rows whose width is still zero when collapseIfLong posts: the fold runs on the
        // first layout that gives a real width.
        row.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (fold.needsFold && row.width > 0) row.post { if (fold.needsFold) foldChipRow(row) }
        }
        val toggle = View.OnClickListener { toggleChipFold(row) }
        label.setOnClickListener(toggle)
        // Tapping the fade toggles the fold too.
        fade.setOnClickListener(toggle)   // the faded edge itself invites the tap
        // The section label toggles the row too, but only when the row folds.
        sectionLabelFor(holder)?.setOnClickListener { if (fold.folds) toggleChipFold(row) }
        return fold
    }
    /** Fold the row to its first two lines when it wraps past them. */
    private fun foldChipRow(row: FlexboxLayout) {
        val fold = chipFolds[row] ?: return
        fold.needsFold = false
        // Only visible chips count toward lines.
        val children = (0 until row.childCount).map(row::getChildAt).filter { it.visibility == View.VISIBLE }
        // Distinct child tops are the wrapped lines. For tops 0, 40, 80 and 120 there are four
        // lines, so the cut is 80 and the collapsed height is 80 + dp(34).
        val tops = children.map { it.top }.distinct().sorted()
        if (tops.size <= 2) {               // fits in two lines – nothing to hide
            fold.folds = false
            return
        }
        val cut = tops[2]                   // top of the third line
        fold.folds = true
        fold.hidden = children.count { it.top >= cut }
        fold.collapsedHeight = cut + dp(34)
        // Keep the row expanded when a selected (white-text) chip would be hidden.
        if (children.any { it.top >= cut && it is TextView && it.currentTextColor == 0xFFFFFFFF.toInt() }) {
            expandedChipRows.add(row)
        }
        fold.fade.visibility = View.VISIBLE
        fold.label.visibility = View.VISIBLE
        applyChipFold(row, animate = false)
    }
    /** [row]'s natural (fully wrapped) height at [width] – a dry-run measure. */
    private fun rowFullHeight(row: FlexboxLayout, width: Int): Int {
        // EXACTLY width with UNSPECIFIED height reports every wrapped line, whatever height the
        // holder currently has.
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return row.measuredHeight
    }
    /** Apply (or animate) a chip row's fold/expand state: update the "Show more/less" label,
     *  fade the scrim in when collapsed and out when expanded, then grow/shrink the holder. */
    private fun applyChipFold(row: FlexboxLayout, animate: Boolean) {
        val fold = chipFolds[row] ?: return
        // Rows that don't fold keep their layout and label untouched.
        if (!fold.folds) return
        val expanded = row in expandedChipRows
        val holder = fold.holder
        fold.label.text = if (expanded) "Show less  \u2303" else "Show ${fold.hidden} more  \u2304"
        // Cancel a pending fade so a quick second toggle can't finish on the old alpha.
        fold.fade.animate().cancel()
        if (animate) {
            fold.fade.animate().alpha(if (expanded) 0f else 1f).setDuration(220).start()
        } else {
            fold.fade.alpha = if (expanded) 0f else 1f
        }
        // The scrim takes taps only while collapsed; once expanded, taps reach the chips
        // underneath.
        fold.fade.isClickable = !expanded

        // Expanded height is the row's full height at the holder's current width plus dp(40).
        val target = if (expanded) rowFullHeight(row, holder.width) + dp(40) else fold.collapsedHeight

        fun setClip(v: FrameLayout, h: Int) {
            // Clip extends dp(24) past the holder on top, left and right; only the bottom
            // follows the animated height.
            val pad = dp(24)
            v.clipBounds = Rect(-pad, -pad, v.width + pad, h)
        }

        // Stop any running height animation so two animators never write the holder's height at
        // once.
        fold.anim?.cancel()
        if (!animate) {
            val params = holder.layoutParams
            params.height = target
            // Reassigning layoutParams makes the holder lay out again at the new height.
            holder.layoutParams = params
            setClip(holder, target)
            return
        }
        // Starting from the current height lets a reversal mid-animation continue from where the
        // holder is, without a jump.
        val startHeight = holder.height
        fold.anim = ValueAnimator.ofInt(startHeight, target).apply {
            duration = 360
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                val v = it.animatedValue as Int
                val params = holder.layoutParams
                params.height = v
                holder.layoutParams = params
                setClip(holder, v)
            }
            start()
        }
    }
    /** Tapping the collapsed "Show N more" / "Show less" toggles that row's expansion. */
    private fun toggleChipFold(row: FlexboxLayout) {
        val fold = chipFolds[row] ?: return
        val expanding = row !in expandedChipRows
        // Update the expanded set first; applyChipFold reads it to pick the label and target
        // height.
        if (expanding) expandedChipRows += row else expandedChipRows -= row
        applyChipFold(row, true)
        // Small bounce on the label as feedback.
        fold.label.animate().cancel()
        fold.label.scaleX = 0.9f
        fold.label.scaleY = 0.9f
        fold.label.animate().scaleX(1f).scaleY(1f).setDuration(240)
            .setInterpolator(OvershootInterpolator(2f)).start()
    }
    /** Moves the selection highlight from [from] to [to] via [LiquidChipMove]; if the move
     *  can't be played, the chip styles are swapped directly. */
    private fun playLiquidMove(container: ViewGroup, from: TextView, to: TextView) {
        val context: Context = this
        val played = LiquidChipMove.play(
            container, from, to,
            ContextCompat.getDrawable(context, R.drawable.btn),
            ContextCompat.getColor(context, R.color.black),
            ContextCompat.getColor(context, R.color.white),
            { applyChipStyle(it, false, false) },
            { applyChipStyle(it, true, false) }
        )
        // When LiquidChipMove does not play, the styles are set directly so the selection still
        // moves.
        if (!played) {
            applyChipStyle(from, false)
            applyChipStyle(to, true)
        }
    }
    /** Percentage of the 18 profile items that are filled in. */
    private fun computeCompletionPercent(): Int {
        fun filled(s: String?) = !s.isNullOrBlank()
        // The photo check passes only with six or more entries in slotUrls; each dropdown check
        // passes when dropdownRawValue returns non-null.
        val checks = listOf(
            filled(binding.bioInput.text?.toString()),
            filled(existingDob),
            filled(existingGender),
            dropdownRawValue(binding.preferenceDropdown) != null,
            filled(selectedLookingFor),
            filled(binding.cityInput.text?.toString()),
            slotUrls.size >= 6,
            dropdownRawValue(binding.bodyTypeDropdown) != null,
            dropdownRawValue(binding.religionDropdown) != null,
            dropdownRawValue(binding.maritalStatusDropdown) != null,
            filled(selectedSmoking),
            filled(selectedDrinking),
            dropdownRawValue(binding.incomeRangeDropdown) != null,
            selectedHobbies.isNotEmpty(),
            selectedPersonalityTraits.isNotEmpty(),
            selectedLanguages.isNotEmpty(),
            selectedPets.isNotEmpty(),
            hasAddress
        )
        // Integer division truncates, so 100 appears only when all 18 checks pass; for example 17
        // filled gives 1700 / 18 = 94, and 9 filled gives 50.
        return checks.count { it } * 100 / checks.size
    }
    private fun updateFieldHighlights() {
        // The bio field uses its own highlight drawable; every other field takes the default.
        highlightInputField(
            binding.bioInput,
            !binding.bioInput.text.isNullOrBlank(),
            com.talvatia.app.R.drawable.bg_textfield_highlight_needed_20
        )
        highlightInputField(binding.cityInput, !binding.cityInput.text.isNullOrBlank())
        highlightInputField(binding.preferenceDropdown, dropdownRawValue(binding.preferenceDropdown) != null)
        highlightInputField(binding.bodyTypeDropdown, dropdownRawValue(binding.bodyTypeDropdown) != null)
        highlightInputField(binding.religionDropdown, dropdownRawValue(binding.religionDropdown) != null)
        highlightInputField(binding.maritalStatusDropdown, dropdownRawValue(binding.maritalStatusDropdown) != null)
        highlightInputField(binding.incomeRangeDropdown, dropdownRawValue(binding.incomeRangeDropdown) != null)
        highlightInputField(binding.occupationInput, !binding.occupationInput.text.isNullOrBlank())
        highlightInputField(binding.ambitionInput, !binding.ambitionInput.text.isNullOrBlank())
        // The chip row's highlight follows the text input's text, not its own chips.
        ambitionChipRow?.let { highlightChipContainer(it, !binding.ambitionInput.text.isNullOrBlank()) }
        occupationChipRow?.let { highlightChipContainer(it, !binding.occupationInput.text.isNullOrBlank()) }
        highlightInputField(binding.educationDropdown, dropdownRawValue(binding.educationDropdown) != null)

        highlightChipContainer(binding.lookingForContainer, !selectedLookingFor.isNullOrBlank())
        highlightChipContainer(binding.hobbiesContainer, selectedHobbies.isNotEmpty())
        highlightChipContainer(binding.personalityContainer, selectedPersonalityTraits.isNotEmpty())
        highlightChipContainer(binding.drinkingContainer, !selectedDrinking.isNullOrBlank())
        highlightChipContainer(binding.smokingContainer, !selectedSmoking.isNullOrBlank())
        highlightChipContainer(binding.languagesContainer, selectedLanguages.isNotEmpty())
        highlightChipContainer(binding.petsContainer, selectedPets.isNotEmpty())

        for ((dropdown, chipRow) in dropdownChipRows) {
            highlightChipContainer(chipRow, dropdownRawValue(dropdown) != null)
        }

        // Six photo slots in total; the pill shows how many are still empty.
        val photosNeeded = (6 - slotUrls.size).coerceAtLeast(0)
        binding.photosNeededTag.text =
            if (photosNeeded == 1) "1 more needed" else "$photosNeeded more needed"
        animatePillVisibility(binding.photosNeededTag, photosNeeded > 0)
    }
    /**
     * Turns off child and padding clipping on every ancestor, so content drawn outside its bounds,
     * such as an overshooting scale, isn't cut off.
     */
    private fun disableClipAllTheWayUp(view: View) {
        var parent: ViewParent? = view.parent
        while (parent is ViewGroup) {
            parent.clipChildren = false
            parent.clipToPadding = false
            parent = parent.parent
        }
    }
    /**
     * Walks up the parents. It returns null when the view isn't inside a TextInputLayout, and then
     * highlightInputField does nothing.
     */
    private fun findTextInputLayout(view: View?): TextInputLayout? {
        var current = view
        while (current != null) {
            if (current is TextInputLayout) return current
            current = current.parent as? View
        }
        return null
    }
    private fun highlightInputField(
        field: View,
        filled: Boolean,
        highlightDrawableRes: Int = com.talvatia.app.R.drawable.bg_textfield_highlight_needed
    ) {
        val layout = findTextInputLayout(field) ?: return
        highlightWithBackgroundWash(layout, filled, highlightDrawableRes)
    }
    private fun highlightChipContainer(container: FlexboxLayout, filled: Boolean) {
        highlightWithBackgroundWash(container, filled, com.talvatia.app.R.drawable.bg_field_highlight_needed)
    }
    /**
     * Shared crossfade behaviour: the first sync lays the tinted background down (or
     * clears it when already filled) instead of animating; only a real empty ↔ filled
     * transition afterwards animates the wash alpha.
     */
    private fun highlightWithBackgroundWash(
        view: View,
        filled: Boolean,
        highlightDrawableRes: Int
    ) {
        // put returns the prior entry, so null means this view has never been synced and the
        // current state is laid down without animation.
        val previous = lastFieldFilledState.put(view, filled)
        if (previous == null) {
            view.background = if (filled) null else ContextCompat.getDrawable(this, highlightDrawableRes)
            return
        }
        if (previous == filled) return

        if (filled) {
            // With no background there is nothing to fade out.
            val bg = view.background ?: return
            // Fades from the drawable's current alpha rather than 255, so a fill that lands mid
            // fade-in continues from where it is.
            ValueAnimator.ofInt(bg.alpha, 0).apply {
                duration = 380L
                addUpdateListener { bg.alpha = it.animatedValue as Int }
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        // Clear only if no empty transition has since installed a fresh drawable;
                        // otherwise this late end callback would wipe the new highlight.
                        if (view.background === bg) view.background = null
                    }
                })
                start()
            }
        } else {
            // mutate() gives this view its own drawable state, so the alpha changes don't leak
            // into other drawables loaded from the same resource.
            val bg = ContextCompat.getDrawable(this, highlightDrawableRes)?.mutate() ?: return
            bg.alpha = 0
            view.background = bg
            ValueAnimator.ofInt(0, 255).apply {
                duration = 380L
                addUpdateListener { bg.alpha = it.animatedValue as Int }
                start()
            }
        }
    }
    /**
     * Fades and scales the "X more needed" pill in and out, with visibility flipped
     * at the transition edges (GONE contributes no width).
     */
    private fun animatePillVisibility(pill: View, visible: Boolean) {
        // The pill shares the filled-state map with the fields, keyed by view, so it gets the same
        // first-sync and no-change rules.
        val previous = lastFieldFilledState.put(pill, visible)
        if (previous == visible) return
        // Stops an in-flight show or hide so it doesn't fight the new animation.
        pill.animate().cancel()
        if (visible) {
            pill.visibility = View.VISIBLE
            // On first sync the pill snaps to full size and opacity instead of popping in.
            if (previous == null) {
                pill.alpha = 1f
                pill.scaleX = 1f
                pill.scaleY = 1f
            } else {
                pill.alpha = 0f
                pill.scaleX = 0.6f
                pill.scaleY = 0.6f
                pill.animate().alpha(1f).scaleX(1f).scaleY(1f)
                    .setDuration(320L)
                    .setInterpolator(OvershootInterpolator(2.2f))
                    .start()
            }
        } else {
            if (previous == null) {
                pill.visibility = View.GONE
            } else {
                pill.animate().alpha(0f).scaleX(0.6f).scaleY(0.6f)
                    .setDuration(280L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        pill.visibility = View.GONE
                        // Restores the resting alpha and scale so the hidden pill isn't left
                        // shrunk and transparent.
                        pill.alpha = 1f
                        pill.scaleX = 1f
                        pill.scaleY = 1f
                    }
                    .start()
            }
        }
    }
    // The bar animates to the new value on each change and rewards the jump.
    internal fun updateCompletionBar(animate: Boolean = false) {
        // Until isReady is true, changes don't touch the bar, the percentage text or the field
        // highlights.
        if (!isReady) return
        updateFieldHighlights()

        val percent = computeCompletionPercent()
        binding.completionPercentText.text = "$percent%"
        // This must run before lastShownPercent is updated below. That way it still sees -1 on the
        // first render and sets the text without a fade.
        renderCompletionCheer(percent)

        // A gain plays only when the previous value is a real one (0 or more) and the new value is
        // strictly higher. The first render (-1) and drops show nothing. For example, 40 → 55
        // floats "+15%".
        if (animate && lastShownPercent in 0 until percent) {
            playCompletionGain(percent - lastShownPercent, percent)
        }
        lastShownPercent = percent

        // Width is read after layout. A width of 0 means the bar hasn't been measured yet, so that
        // pass is skipped.
        binding.completionProgressBg.post {
            val totalWidth = binding.completionProgressBg.width
            if (totalWidth == 0) return@post
            // For example, a 300px track at 55% gives 165px.
            val target = (totalWidth * percent / 100f).toInt()
            // A running animator is stopped so two animators never write the width at once.
            completionBarAnimator?.cancel()
            if (!animate) {
                // Set directly, no animation.
                binding.completionProgressFg.layoutParams =
                    binding.completionProgressFg.layoutParams.apply { width = target }
                binding.completionProgressFg.requestLayout()
            } else {
                // The bar starts from its current width, so an interrupted animation carries on
                // from where it stopped.
                val from = binding.completionProgressFg.width
                completionBarAnimator = ValueAnimator.ofInt(from, target).apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    addUpdateListener { anim ->
                        binding.completionProgressFg.layoutParams =
                            binding.completionProgressFg.layoutParams.apply {
                                width = anim.animatedValue as Int
                            }
                        binding.completionProgressFg.requestLayout()
                    }
                    start()
                }
            }
        }
    }
    // Encouraging line that matches the completion band.
    private fun renderCompletionCheer(percent: Int) {
        val text = when {
            percent >= 100 -> "🎉 100%! Your profile is complete"
            percent >= 85  -> "⚡ Almost there - your free Boost is close"
            percent >= 60  -> "🔥 Looking great, keep going"
            percent >= 35  -> "💪 Nice start - every answer gets you more matches"
            else           -> "✨ Let's make your profile shine"
        }
        val view = binding.completionCheerText
        // Within the same band the text is already right, so nothing runs again.
        if (view.text == text) return  // same band -> no re-animation
        if (lastShownPercent < 0) {
            view.text = text
            return
        }
        // A cancelled fade never runs its end action, so a stale band's text can't overwrite a
        // newer one.
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(120).withEndAction {
            view.text = text
            // The new text starts 6dp below and slides up as it fades in.
            view.translationY = 6f * resources.displayMetrics.density
            view.animate().alpha(1f).translationY(0f).setDuration(260).start()
        }.start()
    }
    // Feedback for a filled field: a floating "+N%" that drifts up and fades, a quick pop on
    // the percentage, and a haptic at 100%.
    private fun playCompletionGain(gain: Int, percent: Int) {
        val density = resources.displayMetrics.density

        // Floating gain text rises and fades out.
        binding.completionGainText.apply {
            text = "+$gain%"
            // The fade is reset on every gain, so back-to-back gains each start fully visible.
            animate().cancel()
            alpha = 1f
            translationY = 0f
            visibility = View.VISIBLE
            animate().alpha(0f).translationY(-18f * density).setDuration(900)
                .setInterpolator(DecelerateInterpolator()).start()
        }

        // Pop the percentage number; a bigger pop at 100%.
        val pop = binding.completionPercentText
        // A larger pop marks 100%.
        val scale = if (percent >= 100) 1.45f else 1.22f
        pop.animate().cancel()
        pop.animate().scaleX(scale).scaleY(scale).setDuration(140)
            .withEndAction {
                pop.animate().scaleX(1f).scaleY(1f).setDuration(260)
                    .setInterpolator(OvershootInterpolator(2f)).start()
            }.start()

        if (percent >= 100) {
            pop.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }
    }
    private fun renderHobbyChips(justAddedLabel: String? = null) {
        binding.hobbiesContainer.apply {
            // Selected entries that aren't suggestions are appended after the options, so typed
            // entries stay visible as chips.
            val libraryEntries = (hobbyOptions + selectedHobbies.filter { it !in hobbyOptions })
            renderMultiSelect(this, libraryEntries, selectedHobbies)
            addOwnChip(
                this,
                title = "Add a hobby",
                subtitle = "It shows on your profile right away.",
                hint = "e.g. Dancing"
            ) { typed ->
                val existing = (hobbyOptions + selectedHobbies).firstOrNull { it.equals(typed, true) }
                selectedHobbies += (existing ?: typed)
                renderHobbyChips(existing ?: typed)
                updateCompletionBar()
            }
            // The just-added hobby chip pops in.
            justAddedLabel?.let { popChip(this, it) }
        }
    }
    private fun renderTraitChips(justAddedLabel: String? = null) {
        binding.personalityContainer.apply {
            val libraryEntries = (traitOptions + selectedPersonalityTraits.filter { it !in traitOptions })
            renderMultiSelect(this, libraryEntries, selectedPersonalityTraits)
            // Typed traits are matched case-insensitively against the existing options.
            addOwnChip(
                this,
                title = "Add your own",
                subtitle = "If others like it too, it'll show up as a suggestion for them to pick.",
                hint = "e.g. Bookworm"
            ) { typed ->
                val existing = (traitOptions + selectedPersonalityTraits).firstOrNull { it.equals(typed, true) }
                selectedPersonalityTraits += (existing ?: typed)
                renderTraitChips(existing ?: typed)
                updateCompletionBar()
                // Only a brand-new trait is recorded.
                if (existing == null) {
                    // Only a brand-new entry gets here, so typed is exactly what was added. The
                    // launch is tied to the activity's lifecycle.
                    lifecycleScope.launch { submitTrait(typed) }
                }
            }
            // The just-added trait chip pops in.
            justAddedLabel?.let { popChip(this, it) }
        }
    }
    // Trailing "+ Add your own" chip that opens a dialog for typing a custom entry.
    private fun addOwnChip(container: FlexboxLayout, title: String, subtitle: String, hint: String,
                           onAdded: (String) -> Unit) {
        container.addView(TextView(this).apply {
            text = "+ Add your own"
            textSize = 13f
            typeface = ResourcesCompat.getFont(this@CompleteProfileActivity, R.font.poppins_semibold)
            setTextColor(ContextCompat.getColor(this@CompleteProfileActivity, R.color.theme_purple))
            setBackgroundResource(R.drawable.personality_chip_bg_add)
            setPadding(dp(16), dp(9), dp(16), dp(9))
            layoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, 0, dp(8), dp(8)) }
            setOnClickListener {
                // A themed dialog instead of the system EditText alert.
                val density = resources.displayMetrics.density
                val dialogBinding = DialogAddTraitBinding.inflate(layoutInflater)
                val dialog = Dialog(this@CompleteProfileActivity, R.style.TransparentCenterDialog)
                dialog.setContentView(dialogBinding.root)
                dialogBinding.addOwnTitle.text = title
                dialogBinding.addOwnSubtitle.text = subtitle
                dialogBinding.traitInput.hint = hint
                // Chip-sized length limit.
                dialogBinding.traitInput.filters = arrayOf(InputFilter.LengthFilter(24))
                ChoiceTiles.styleAddOwnDialog(this@CompleteProfileActivity, dialog, dialogBinding)

                dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
                dialogBinding.addTraitButton.setOnClickListener {
                    // Trimming comes before the length check, so "a " counts as one character and
                    // is rejected.
                    val typed = dialogBinding.traitInput.text?.toString()?.trim().orEmpty()
                    if (typed.length < 2) {
                        // Entries shorter than 2 characters are rejected.
                        Toast.makeText(this@CompleteProfileActivity,
                            "Enter at least 2 characters", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    dialog.dismiss()
                    // The first letter is upper-cased. Because duplicate checks ignore case, this
                    // doesn't create near-duplicates.
                    onAdded(typed.replaceFirstChar { ch -> ch.uppercase() })
                }
                dialog.show()
            }
        })
    }
    // Finds the chip by its text and pops it in.
    private fun popChip(container: FlexboxLayout, raw: String) {
        // The label is built the same way as the chip text. The match uses endsWith because chip
        // text can carry a prefix.
        val label = ChoiceTiles.label(LookupLabels.display(raw))
        for (i in 0 until container.childCount) {
            val chip = container.getChildAt(i) as? TextView ?: continue
            if (!chip.text.toString().endsWith(label)) continue
            chip.scaleX = 0.6f; chip.scaleY = 0.6f; chip.alpha = 0f
            chip.animate().scaleX(1f).scaleY(1f).alpha(1f).setStartDelay(100)
                .setDuration(340).setInterpolator(OvershootInterpolator(2.2f)).start()
            // Only the first matching chip is animated.
            break
        }
    }
    /** Single-choice occupation / ambition as tappable chips + "+ Add your own".
     *  The input's layout is hidden, but the underlying EditText still holds the
     *  value: a chip tap sets that EditText. We reuse rather than rebuild the row,
     *  so adding a second row on each build can't stack the chips. */
    private fun buildOccupationChips(current: String?) {
        val anchor = findTextInputLayout(binding.occupationInput) ?: return
        val parent = anchor.parent as? android.view.ViewGroup ?: return
        // Only the layout is hidden; the EditText still holds the value that chip taps write into.
        anchor.visibility = View.GONE                          // hide the input…
        // Reuse-or-create: the row is added to the parent only when first created; later calls
        // just re-render its chips.
        val row = occupationChipRow ?: FlexboxLayout(this).apply {
            flexWrap = com.google.android.flexbox.FlexWrap.WRAP
            clipChildren = false
            clipToPadding = false
        }.also { r ->
            parent.addView(r, parent.indexOfChild(anchor) + 1,
                android.view.ViewGroup.MarginLayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(10) })
            occupationChipRow = r
        }
        val base = ChoiceTiles.OCCUPATIONS
        // A custom value not in the preset list is appended as an extra chip, so a saved or
        // freshly typed occupation still shows as selected.
        val opts = base + listOfNotNull(current?.takeIf { it !in base })
        renderSingleSelect(row, opts, current, "occupation") {
            binding.occupationInput.setText(it)
            updateCompletionBar()
        }
        addOwnChip(row, "Add your occupation",
            "Your job title or what you do - a few words.", "e.g. Chef") {
            binding.occupationInput.setText(it)
            // Rebuild with the new value before popping it, so the chip exists in the row when
            // popChip looks for it.
            buildOccupationChips(it)
            popChip(row, it)
            updateCompletionBar()
        }
    }
    private fun buildAmbitionChips(current: String?) {
        val anchor = findTextInputLayout(binding.ambitionInput) ?: return
        val parent = anchor.parent as? android.view.ViewGroup ?: return
        anchor.visibility = View.GONE
        val row = ambitionChipRow ?: FlexboxLayout(this).apply {
            flexWrap = com.google.android.flexbox.FlexWrap.WRAP
            clipChildren = false
            clipToPadding = false
        }.also { r ->
            parent.addView(r, parent.indexOfChild(anchor) + 1,
                android.view.ViewGroup.MarginLayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(10) })
            ambitionChipRow = r
        }
        val opts = ChoiceTiles.AMBITIONS + listOfNotNull(current?.takeIf { it !in ChoiceTiles.AMBITIONS })
        renderSingleSelect(row, opts, current) {
            binding.ambitionInput.setText(it)
            updateCompletionBar()
        }
        addOwnChip(row, "Add your ambition",
            "In your own words - a few words is perfect.", "e.g. Open a cafe") {
            binding.ambitionInput.setText(it)
            // Rebuild first so the new ambition chip exists before popChip runs on it.
            buildAmbitionChips(it)
            popChip(row, it)
            updateCompletionBar()
        }
    }
    /** Education as selectable chips (built through dropdownAsChips) + "+ add your own".
     *  A custom add re-renders the chips with it selected, expands the row and pops
     *  the new chip. */
    private fun renderEducationChips(levels: List<String>, current: String?) {
        // A blank current value is left out, so it never becomes an empty chip.
        val opts = levels + listOfNotNull(current?.takeIf { it.isNotBlank() && it !in levels })
        dropdownAsChips(binding.educationDropdown, opts, current)
        val er = dropdownChipRows[binding.educationDropdown] ?: return
        addOwnChip(er, "Add your education",
            "Degree, course or anything else.", "e.g. MBA") { label ->
            renderEducationChips(levels, label)
            // Marked expanded so the newly added chip is visible rather than hidden in a collapsed
            // row.
            dropdownChipRows[binding.educationDropdown]?.let { expandedChipRows.add(it) }
            dropdownChipRows[binding.educationDropdown]?.let { popChip(it, label) }
            updateCompletionBar()
        }
    }
    /** Personalised bio starters shown as horizontal cards under the bio box, each
     *  filled from the user's own bits where possible. Tap one to type it into the bio. */
    private fun buildBioIdeas() {
        val anchor = findTextInputLayout(binding.bioInput) ?: return
        val parent = anchor.parent as? android.view.ViewGroup ?: return
        // Unlike the chip rows, the ideas block is rebuilt on every call, so the old block is
        // removed first or each call would stack another.
        bioIdeasRow?.let { parent.removeView(it) }
        val d = resources.displayMetrics.density

        val starters = mutableListOf<AboutYouActivity.Companion.Starter>()

        // Personalise from whatever they've actually told us. Personal first — your
        // own story reads warmer than a generic line. Skipped if there's too little.
        val hobbies = selectedHobbies.map { ChoiceTiles.label(LookupLabels.display(it)).lowercase() }
        // A blank or whitespace-only city counts as none, so no "local" prefix is added.
        val city = binding.cityInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        // The first trait picked, since the set keeps pick order.
        val trait = selectedPersonalityTraits.firstOrNull()?.lowercase()
        val brandColor = BrandTint.c(0xFFF1E6FF.toInt())

        // Needs at least two hobbies because the line reads hobbies[0] and hobbies[1]. With city
        // "Leeds" and hobbies hiking and jazz it gives "Leeds local, into hiking and jazz. …";
        // with no city, replaceFirstChar turns it into "Into hiking and jazz. …".
        if (hobbies.size >= 2) {
            val where = if (city != null) "${city} local, " else ""
            val sub = "${where}into ${hobbies[0]} and ${hobbies[1]}. Looking for someone to share the next good story with."
            starters += AboutYouActivity.Companion.Starter(
                "✨", "Made for you", brandColor,
                sub.replaceFirstChar { it.uppercase() })
        }
        if (trait != null) {
            // Falls back to "good conversations" when no hobby is picked, so a trait alone still
            // gives a full sentence.
            val withSomething = hobbies.firstOrNull()
            starters += AboutYouActivity.Companion.Starter(
                "✨", "Made for you", brandColor,
                "Self-confessed $trait with a soft spot for ${withSomething ?: "good conversations"}. If that sounds like you too, say hi.")
        }

        // Then the generic starters, shuffled so the order changes every time.
        // These work for anyone, with or without filled-in fields.
        starters += AboutYouActivity.STATIC_STARTERS.shuffled()

        val ctx = this
        val block = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }

        val caption = TextView(ctx).apply {
            text = "Need ideas? Tap one and make it yours"
            textSize = 12f
            typeface = androidx.core.content.res.ResourcesCompat
                .getFont(ctx, com.talvatia.app.R.font.poppins_semibold)
            setTextColor(androidx.core.content.ContextCompat.getColor(ctx, com.talvatia.app.R.color.text_gray))
        }
        block.addView(caption)

        // 190dp in pixels, e.g. density 2.625 gives 498px (498.75 truncated).
        val cardWidthPx = (190 * d).toInt()

        // The cards sit in one row that scrolls sideways.
        val scroller = android.widget.HorizontalScrollView(ctx).apply {
            isHorizontalScrollBarEnabled = false
            clipToPadding = false
        }
        val rowInner = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }

        for (s in starters) {
            val card = MaterialCardView(ctx).apply {
                // MATCH_PARENT height makes every card in the row as tall as the tallest one.
                layoutParams = LinearLayout.LayoutParams(
                    cardWidthPx,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                ).apply { marginEnd = (10 * d).toInt() }
                radius = 16 * d
                strokeWidth = 0
                setCardBackgroundColor(s.color)
                cardElevation = 0f
            }
            val col = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                setPadding((12 * d).toInt(), (10 * d).toInt(), (12 * d).toInt(), (12 * d).toInt())
            }
            // The vibe, small and pinned at the top.
            col.addView(TextView(ctx).apply {
                text = "${s.emoji}  ${s.vibe}"
                textSize = 10.5f
                typeface = androidx.core.content.res.ResourcesCompat
                    .getFont(ctx, com.talvatia.app.R.font.poppins_semibold)
                setTextColor(Color.parseColor(BrandTint.hex("#FF5A4A72")))
                includeFontPadding = false
            })
            // The starter text in quotes, wrapped to the card's width.
            col.addView(TextView(ctx).apply {
                text = "“${s.text}”"
                textSize = 11.5f
                setTextColor(Color.parseColor(BrandTint.hex("#FF2E2A36")))
                setPadding(0, (6 * d).toInt(), 0, 0)
            })
            card.addView(col)

            // Tapping a card bounces it and types its text into the bio box.
            com.talvatia.app.util.ButtonPressEffect.exclude(card)
            card.setOnClickListener {
                com.talvatia.app.util.ButtonPressEffect.playClickBounce(card, 0.92f, 90L, 240L)
                typeIntoBio(s.text)
            }
            rowInner.addView(card)
        }
        scroller.addView(rowInner)
        block.addView(scroller, LinearLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = (8 * d).toInt() })

        // Placed right below the bio box.
        val lp = android.view.ViewGroup.MarginLayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = (10 * d).toInt() }
        // Index + 1 puts the block directly under the bio box.
        parent.addView(block, parent.indexOfChild(anchor) + 1, lp)
        // Kept so the next call can remove this block before adding a new one.
        bioIdeasRow = block
    }
    private fun typeIntoBio(full: String) {
        // Cancelled first so two animators never write into the field at once.
        bioTypewriter?.cancel()
        // Duration example: a 20-character bio gives 280 ms, raised to 450. A 100-character bio
        // gives 1400 ms, capped at 1100.
        val anim = ValueAnimator.ofInt(0, full.length)
        // Cap total duration so long bios don't type out for too long.
        anim.duration = (full.length * 14L).coerceIn(450L, 1100L)
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener {
            val n = it.animatedValue as Int
            binding.bioInput.setText(full.substring(0, n))
            // Keeps the cursor at the end of the text typed so far. n never exceeds the text
            // length.
            binding.bioInput.setSelection(n)
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            // ValueAnimator.cancel() also delivers onAnimationEnd, so the completion bar refreshes
            // even when a newer bio interrupts this one.
            override fun onAnimationEnd(a: Animator) { updateCompletionBar() }
        })
        anim.start()
        bioTypewriter = anim
    }
    /** Wires tap + drag-and-drop on every photo slot. Tap opens the full-screen viewer (filled)
     *  or the photo source sheet (empty); a long-press drag of a filled slot onto another slot
     *  swaps the two slots. */
    private fun setupPhotoDragAndDrop() {
        for (slot in 1..6) {
            val preview = photoPreviewImage(slot)
            val card = photoSlotCard(slot)
            // Tap = open photo viewer (or picker if empty); long-press = drag-swap two photos.
            preview.setOnClickListener { tapPhotoSlot(slot) }
            preview.setOnLongClickListener {
                // Returning false for an empty slot leaves the long-press unconsumed, so no drag
                // starts.
                if (slotUrls[slot] == null) return@setOnLongClickListener false
                // Start drag for reordering (only if photo exists). Lift the source tile: it
                // slightly shrinks + fades as its image becomes the drag ghost.
                val shadow = RoundedPhotoDragShadowBuilder(preview, photoSlotCornerRadiusPx)
                // The source slot number travels as localState, which is what the drop handler
                // reads back. The clip text is not used by these listeners. Flags 0 keep the drag
                // inside this app.
                if (preview.startDragAndDrop(ClipData.newPlainText("slot", "$slot"), shadow, slot, 0)) {
                    animatePhotoSourceLift(slot, lifted = true)
                }
                true
            }

            card.setOnDragListener { target, event ->
                when (event.action) {
                    DragEvent.ACTION_DRAG_ENTERED -> {
                        animatePhotoDropTarget(target, lifted = true)
                    }
                    DragEvent.ACTION_DRAG_EXITED -> {
                        animatePhotoDropTarget(target, lifted = false)
                    }
                    DragEvent.ACTION_DROP -> {
                        animatePhotoDropTarget(target, lifted = false)
                        // A drop back onto the source slot does nothing.
                        val from = event.localState as? Int
                        if (from != null && from != slot) {
                            // The swap only happens after the fly animation's callback runs, so
                            // the tiles keep their old images while they travel.
                            PhotoSwap.fly(photoSlotCard(from), photoSlotCard(slot), swapPhotoSlotsAction(from, slot))
                        }
                    }
                    DragEvent.ACTION_DRAG_ENDED -> {
                        animatePhotoDropTarget(target, lifted = false)
                        // Restore the source tile and re-render the slots however the drag ended.
                        (event.localState as? Int)?.let { animatePhotoSourceLift(it, lifted = false) }
                        // Every card returns true for all drag events, ACTION_DRAG_STARTED
                        // included, so each of the six cards receives ACTION_DRAG_ENDED. The
                        // restore and the full refresh therefore run once per card, whether or not
                        // the drop landed.
                        refreshAllPhotoSlotViews()
                    }
                }
                true
            }
        }
    }
    /** Subtle lift/de-lift of a draggable photo tile so it reads as "grabbed" — the tile
     *  shrinks slightly and de-emphasizes (becomes the drag ghost). Spring overshoot on de-lift
     *  so the tile settles back into the grid with a satisfying rebound. */
    private fun animatePhotoSourceLift(slot: Int, lifted: Boolean) {
        val card = photoSlotCard(slot)
        // Cancelled so a lift and a de-lift started close together don't fight over alpha and
        // scale.
        card.animate().cancel()
        if (lifted) {
            card.animate()
                .alpha(0.45f)
                .scaleX(0.94f)
                .scaleY(0.94f)
                .setDuration(160L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        } else {
            card.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(260L)
                .setInterpolator(OvershootInterpolator(2.2f))
                .start()
        }
    }
    /** Visual feedback under a finger hovering over a drop target tile — the target gently
     *  lifts and gets a grey stroke so the user knows "this is where it will land". */
    private fun animatePhotoDropTarget(view: View, lifted: Boolean) {
        // photoSlotCard is typed as CardView. Only a MaterialCardView gets the stroke and lift,
        // and any other view is ignored.
        val card = view as? MaterialCardView ?: return
        card.animate().cancel()
        if (lifted) {
            card.setStrokeColor(android.graphics.Color.parseColor("#FF9E9E9E"))
            card.animate()
                .scaleX(1.06f)
                .scaleY(1.06f)
                .setDuration(140L)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction {
                    // Thicken border so it pops against neighboring tiles
                    animatePhotoStrokeWidth(card, 4)
                }
                .start()
        } else {
            card.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(180L)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    // Remove the stroke (0dp = invisible)
                    animatePhotoStrokeWidth(card, 0)
                }
                .start()
        }
    }
    private fun animatePhotoStrokeWidth(card: MaterialCardView, targetDp: Int) {
        val density = resources.displayMetrics.density
        // Example: 4 dp at density 2.75 gives 11 px.
        val targetPx = (targetDp * density).toInt()
        // Animating from the current width lets an interrupted enter/exit continue from wherever
        // it was.
        android.animation.ValueAnimator.ofInt(card.strokeWidth, targetPx).apply {
            duration = 140L
            addUpdateListener { card.strokeWidth = it.animatedValue as Int }
            start()
        }
    }
    /** Exchanges two slots' URLs with a springy pop on just the changed tiles. */
    internal fun swapPhotoSlots(a: Int, b: Int) {
        val urlA = slotUrls[a]
        val urlB = slotUrls[b]
        // Absent URLs are removed, never stored as empty, so containsKey means "filled". Swapping
        // a filled slot with an empty one moves the photo and leaves the source key gone.
        if (urlB != null) slotUrls[a] = urlB else slotUrls.remove(a)
        if (urlA != null) slotUrls[b] = urlA else slotUrls.remove(b)

        // Only the two changed tiles re-render — and they pop in with spring overshoot.
        for (slot in listOf(a, b)) {
            val url = slotUrls[slot]
            val card = photoSlotCard(slot)
            if (url != null) {
                photoAddIcon(slot).visibility = View.GONE // remove the "+" once a photo lands here
                showPhotoPreview(slot)
                Glide.with(this).load(MediaUrl.resolve(url)).centerCrop().into(photoPreviewImage(slot))
            } else {
                photoAddIcon(slot).visibility = View.VISIBLE
                photoPreviewImage(slot).visibility = View.GONE
            }
            setPhotoSlotFilled(slot, url != null)
            // Spring pop: scale up past 1 then settle (overshoot interpolator) on just these tiles.
            card.scaleX = 0.9f
            card.scaleY = 0.9f
            card.animate().scaleX(1f).scaleY(1f).setDuration(320L)
                .setInterpolator(OvershootInterpolator(2.4f)).start()
        }
        updateCompletionBar()
    }
    // Re-renders every slot from slotUrls.
    private fun refreshAllPhotoSlotViews() {
        // Unlike renderPhotos, this redraws without animation.
        for (slot in 1..6) {
            val url = slotUrls[slot]
            if (url != null) {
                photoAddIcon(slot).visibility = View.GONE // remove the "+" once a photo lands here
                showPhotoPreview(slot)
                Glide.with(this).load(MediaUrl.resolve(url)).centerCrop().into(photoPreviewImage(slot))
            } else {
                photoAddIcon(slot).visibility = View.VISIBLE
                photoPreviewImage(slot).visibility = View.GONE
            }
            setPhotoSlotFilled(slot, url != null)
        }
    }
    /** Shows the preview ImageView at full alpha and scale, cancelling any running animation. */
    private fun showPhotoPreview(slot: Int) {
        // Clears any partly finished fade-in from renderPhotos, which would otherwise leave the
        // preview faded or shrunk.
        val view = photoPreviewImage(slot)
        view.animate().cancel()
        view.alpha = 1f
        view.scaleX = 1f
        view.scaleY = 1f
        view.visibility = View.VISIBLE
    }
    private fun renderPhotos(existing: List<String>) {
        // Cleared first so slots from an earlier render cannot survive.
        slotUrls.clear()
        for (slot in 1..6) {
            photoAddIcon(slot).visibility = View.VISIBLE
            photoPreviewImage(slot).visibility = View.GONE
            setPhotoSlotFilled(slot, false)
        }

        // List order maps to slots 1..6. Entries past the sixth are ignored.
        existing.forEachIndexed { index, url ->
            val slot = index + 1
            if (slot <= 6) {
                slotUrls[slot] = url
                photoAddIcon(slot).visibility = View.GONE // remove the "+"
                setPhotoSlotFilled(slot, true)
                // Fade and spring the preview in, staggered per slot.
                val preview = photoPreviewImage(slot)
                preview.alpha = 0f
                preview.scaleX = 0.85f
                preview.scaleY = 0.85f
                preview.visibility = View.VISIBLE
                Glide.with(this).load(MediaUrl.resolve(url)).centerCrop().into(preview)
                // The stagger is 70 ms per index, so the sixth photo starts 350 ms after the
                // first.
                preview.animate()
                    .alpha(1f).scaleX(1f).scaleY(1f)
                    .setStartDelay(index * 70L).setDuration(700L)
                    .setInterpolator(DecelerateInterpolator(2.0f))
                    .start()
            }
        }
    }
    /** Empty slot → pick/camera. Filled slot → full-screen viewer (with in-viewer replace). */
    private fun tapPhotoSlot(slot: Int) {
        val url = slotUrls[slot]
        if (url != null) {
            // Remembered so a replace chosen in the viewer reopens the picker for this same slot.
            activePhotoSlot = slot
            viewPhoto.launch(PhotoViewerActivity.intentForResult(this, MediaUrl.resolve(url)))
        } else {
            pickForPhotoSlot(slot)
        }
    }
    private fun pickForPhotoSlot(slot: Int) {
        // The slot is kept in a field because the picker, camera and viewer results arrive later
        // and do not carry a slot.
        activePhotoSlot = slot
        // True when the chosen slot is empty and at least two slots are still free.
        val allowMultiple = if (slotUrls.containsKey(slot)) false
                     else (1..6).count { !slotUrls.containsKey(it) } >= 2
        val req = PickVisualMediaRequest.Builder()
            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
        // The bottom sheet offers the camera or the system photo picker.
        PhotoSourceBottomSheet(
            { requestCameraAndLaunch() },
            pickPhotoAction(allowMultiple, req)
        ).show(supportFragmentManager, "photo_source")
    }
    private fun requestCameraAndLaunch() {
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) launchCamera() else requestCameraPermission.launch(Manifest.permission.CAMERA)
    }
    private fun launchCamera() {
        // A timestamped name gives each capture its own file in the cache directory.
        val photoFile = File(cacheDir, "complete_profile_photo_${System.currentTimeMillis()}.jpg")
        // The authority must match the FileProvider declared for the app, otherwise getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", photoFile)
        // TakePicture reports only success, so the target URI must be remembered here for its
        // callback.
        cameraPhotoUri = uri
        takePicture.launch(uri)
    }
    /**
     * Any value other than 1..5 falls through to slot 6 instead of throwing.
     */
    private fun photoSlotCard(slot: Int): androidx.cardview.widget.CardView {
        return when (slot) {
            1 -> binding.photoSlot1
            2 -> binding.photoSlot2
            3 -> binding.photoSlot3
            4 -> binding.photoSlot4
            5 -> binding.photoSlot5
            else -> binding.photoSlot6
        }
    }
    private fun photoAddIcon(slot: Int): android.widget.ImageView {
        return when (slot) {
            1 -> binding.photoAddIcon1
            2 -> binding.photoAddIcon2
            3 -> binding.photoAddIcon3
            4 -> binding.photoAddIcon4
            5 -> binding.photoAddIcon5
            else -> binding.photoAddIcon6
        }
    }
    /**
     * Any slot outside 1..5, including 0 or 7, falls through to the sixth box, so callers must
     * keep slots in 1..6.
     */
    private fun photoPreviewImage(slot: Int): ImageView = when (slot) {
        1 -> binding.photoImage1
        2 -> binding.photoImage2
        3 -> binding.photoImage3
        4 -> binding.photoImage4
        5 -> binding.photoImage5
        else -> binding.photoImage6
    }
    private fun photoDeleteIcon(slot: Int): View = when (slot) {
        1 -> binding.photoDeleteIcon1
        2 -> binding.photoDeleteIcon2
        3 -> binding.photoDeleteIcon3
        4 -> binding.photoDeleteIcon4
        5 -> binding.photoDeleteIcon5
        else -> binding.photoDeleteIcon6
    }
    private fun photoDragHandle(slot: Int): View = when (slot) {
        1 -> binding.photoDragHandle1
        2 -> binding.photoDragHandle2
        3 -> binding.photoDragHandle3
        4 -> binding.photoDragHandle4
        5 -> binding.photoDragHandle5
        else -> binding.photoDragHandle6
    }
    /**
     * Toggle the trash icon and drag handle together: both are shown for a
     * filled slot and both are hidden for an empty one.
     */
    private fun setPhotoSlotFilled(slot: Int, filled: Boolean) {
        photoDeleteIcon(slot).visibility = if (filled) View.VISIBLE else View.GONE
        photoDragHandle(slot).visibility = if (filled) View.VISIBLE else View.GONE
    }
    /**
     * Ask for confirmation, then remove the photo so the box returns to the
     * empty state.
     */
    private fun confirmDeletePhotoSlot(slot: Int) {
        ConfirmActionBottomSheet(
            message = "Delete this photo?",
            confirmText = "Yes, Delete",
            iconRes = R.drawable.ic_trash,
            onConfirm = { deletePhotoSlot(slot) }
        ).show(supportFragmentManager, "confirm_delete_complete_profile_photo")
    }
    /**
     * Remove a filled photo: fade it out, clear the slot URL and restore the
     * default add prompt in the same box.
     */
    private fun deletePhotoSlot(slot: Int) {
        // State and the completion bar update before the fade starts, so they never wait on the
        // 220 ms animation.
        slotUrls.remove(slot)
        setPhotoSlotFilled(slot, false)
        updateCompletionBar()

        val image = photoPreviewImage(slot)
        // Cancels any fade still running on this image so its end action cannot fire after this
        // one starts.
        image.animate().cancel()
        image.animate()
            .alpha(0f)
            .scaleX(0.85f)
            .scaleY(0.85f)
            .setDuration(220)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                // Alpha and scale are reset after hiding so the next upload shows the image at
                // full size and opacity.
                image.visibility = View.GONE
                image.alpha = 1f
                image.scaleX = 1f
                image.scaleY = 1f

                val addIcon = photoAddIcon(slot)
                addIcon.alpha = 0f
                addIcon.scaleX = 0.8f
                addIcon.scaleY = 0.8f
                addIcon.visibility = View.VISIBLE
                addIcon.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(240)
                    .setInterpolator(OvershootInterpolator(1.8f))
                    .start()
            }
            .start()
    }
    /**
     * Upload an image URI into the given slot and show it there on success.
     * The grid's progress overlay stays visible until this upload resolves.
     */
    private fun uploadToPhotoSlot(slot: Int, uri: Uri) {
        binding.photoGridProgressOverlay.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                // A stream that cannot be opened throws here and is reported through the catch
                // below.
                val file = copyUriToCacheFile(uri)
                val url = uploadRepository.uploadImage(file, compress = true)

                if (url != null) {
                    // The slot is recorded only when a URL comes back; a null result leaves the
                    // slot empty and only shows a toast.
                    slotUrls[slot] = url

                    // Hide the + icon (card bg stays) and show the real photo in-place.
                    photoAddIcon(slot).visibility = View.GONE
                    showPhotoPreview(slot)
                    setPhotoSlotFilled(slot, true)

                    // The preview comes from the local URI, not the uploaded URL, so nothing is
                    // fetched back from the server.
                    Glide.with(this@CompleteProfileActivity)
                        .load(uri)
                        .centerCrop()
                        .into(photoPreviewImage(slot))


                    updateCompletionBar()
                } else {
                    Toast.makeText(this@CompleteProfileActivity, "Upload failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@CompleteProfileActivity,
                    "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            } finally {
                // Clear the overlay once this upload resolves, whatever the outcome.
                binding.photoGridProgressOverlay.visibility = View.GONE
            }
        }
    }
    private fun copyUriToCacheFile(uri: Uri): File {
        val input = contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Cannot open image")
        // The timestamp gives each copy its own file name, so separate uploads do not overwrite
        // one another's files.
        val out = File(cacheDir, "complete_profile_upload_${System.currentTimeMillis()}.jpg")
        input.use { src -> out.outputStream().use { src.copyTo(it) } }
        return out
    }
    private fun makeChip(text: String, selected: Boolean, kind: String = ""): TextView {
        val chip = TextView(this)

        // Pull the emoji (if any) out so we can chip with prefix + clean label.
        val emoji = ChoiceTiles.emojiFor(text, kind)
        // The interest label is used only for the "interest" kind; every other kind, or an unknown
        // interest, falls back to the lookup display label.
        val cleanLabel = GenderIdentities.findInterest(text)?.label?.takeIf { kind == "interest" }
            ?: ChoiceTiles.label(LookupLabels.display(text))

        chip.text = "$emoji  $cleanLabel"
        chip.textSize = 13f
        chip.setPadding(dp(16), dp(9), dp(16), dp(9))
        chip.layoutParams = FlexboxLayout.LayoutParams(
            FlexboxLayout.LayoutParams.WRAP_CONTENT,
            FlexboxLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(0, 0, dp(8), dp(8)) }
        chip.elevation = dp(2).toFloat()

        // The initial style is applied without animation while the chip is being built.
        applyChipStyle(chip, selected, animate = false)
        return chip
    }
    /**
     * Truncates rather than rounds, so at density 2.75, dp(9) is 24.75 and becomes 24 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
    private fun heightCm(): Int {
        val totalInches = selectedFeet * 12 + selectedInches
        // Rounds to the nearest centimetre: the default 5 ft 6 in is 66 inches, 66 × 2.54 =
        // 167.64, stored as 168.
        return Math.round(totalInches * 2.54).toInt()
    }
    /** Shows the current height in the summary readout and scales the figure to match. */
    internal fun updateHeightSummary() {
        val big = "${selectedFeet}’ ${selectedInches}\""
        val full = SpannableString("$big  · ${heightCm()} cm")
        // The spans start at big.length, so only the "  · N cm" tail is shrunk to half size and
        // greyed. The feet/inches part keeps full size.
        full.setSpan(RelativeSizeSpan(0.5f), big.length, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        full.setSpan(ForegroundColorSpan(Color.parseColor("#FF8A8A93")), big.length, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.heightSummaryText.text = full

        // Body grows with height (~0.7x at 4'0" to ~1.3x at 7'11"), anchored at the feet.
        val inches = selectedFeet * 12 + selectedInches
        // Maps 48 in (4'0") to 0.7 and 95 in (7'11") to 1.3, so the default 5'6" (66 in) gives 0.7
        // + 18/47 × 0.6 ≈ 0.93. Heights outside that range are not clamped.
        val scale = 0.7f + ((inches - 48) / 47f) * 0.6f
        // Posted so the view has been measured. Otherwise width and height may still be 0 and the
        // pivot would sit at the top-left.
        binding.heightPerson.post {
            binding.heightPerson.pivotX = binding.heightPerson.width / 2f
            // Pivot at bottom-center keeps the feet on the baseline while the figure scales.
            binding.heightPerson.pivotY = binding.heightPerson.height.toFloat()
            binding.heightPerson.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
        }
    }
    private fun heightDisplayString(cm: Int): String {
        // Rounds total inches before splitting so inches never reach 12. For example, 170 cm is
        // 66.93 in, which rounds to 67, giving "5'7\" (170 cm)".
        val totalInches = Math.round(cm / 2.54)
        val feet = totalInches / 12
        val inches = totalInches % 12
        return "$feet'$inches\" ($cm cm)"
    }
    private fun saveProfile() {
        // At least two slots must hold an uploaded URL before anything is sent.
        if (slotUrls.size < 2) {
            Toast.makeText(this, "Add at least 2 photos to continue", Toast.LENGTH_SHORT).show()
            return
        }

        val cm = heightCm()

        val name = binding.firstNameInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        // Unlike name and occupation, a blank bio is sent as an empty string rather than null.
        val about = binding.bioInput.text?.toString()?.trim()
        // Preference is sent as the interest's base gender, with the exact choice as its label.
        val prefKey = dropdownRawValue(binding.preferenceDropdown)
            ?.let { GenderIdentities.findInterest(it)?.baseGender ?: it }
        val prefLabel = dropdownRawValue(binding.preferenceDropdown)
            ?.let { GenderIdentities.findInterest(it)?.label }
        val city = binding.cityInput.text?.toString()?.trim()

        // Sorting by slot index sends photos in slot order, not upload order. Empty slots are
        // simply skipped.
        val photos = slotUrls.toSortedMap().values.toList()
        val interests = selectedHobbies.toList()
        val personalityTags = selectedPersonalityTraits.toList()
        val religion = dropdownRawValue(binding.religionDropdown)
        val relationshipStatus = dropdownRawValue(binding.maritalStatusDropdown)
        val bodyType = dropdownRawValue(binding.bodyTypeDropdown)
        val annualIncomeRange = dropdownRawValue(binding.incomeRangeDropdown)
        val languagesKnown = selectedLanguages.toList()
        val occupation = binding.occupationInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        val education = dropdownRawValue(binding.educationDropdown)
        val lifeAmbitions = binding.ambitionInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        val heightLabel = heightDisplayString(cm)
        val pets = selectedPets.toList()

        val request = UpdateProfileRequest(
            displayName = name,
            bio = about,
            gender = null,
            interestedIn = prefKey,
            interestedInLabel = prefLabel,
            lookingFor = selectedLookingFor,
            city = city,
            photos = photos,
            hobbies = interests,
            personalityTraits = personalityTags,
            drinkingHabit = selectedDrinking,
            smokingHabit = selectedSmoking,
            religion = religion,
            maritalStatus = relationshipStatus,
            bodyType = bodyType,
            incomeRange = annualIncomeRange,
            languages = languagesKnown,
            occupation = occupation,
            education = education,
            ambition = lifeAmbitions,
            height = heightLabel,
            heightCm = cm,
            pets = pets,
        )

        lifecycleScope.launch {
            try {
                val response = profileRepository.updateProfile(request)
                if (!response.isSuccessful) {
                    Toast.makeText(this@CompleteProfileActivity, response.serverErrorMessage("Couldn't save profile"), Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // The save returns the fresh profile; update the cached copy with it,
                // or fetch the full profile if nothing is cached yet.
                response.body()?.data?.let { saved ->
                    val cached = MyProfileCache.profile
                    if (cached != null) {
                        // Keeps the cached wrapper and swaps in only the saved profile.
                        MyProfileCache.profile = cached.copy(profile = saved)
                    } else {
                        // Wrapped separately so a failed refetch after a successful save still
                        // ends in "Profile updated". Without it, the outer catch would report a
                        // network error.
                        runCatching { profileRepository.getMyProfile() }.getOrNull()
                            ?.body()?.data?.let { MyProfileCache.profile = it }
                    }
                }
                Toast.makeText(this@CompleteProfileActivity, "Profile updated", Toast.LENGTH_SHORT).show()
                finish()
            } catch (e: Exception) {
                Toast.makeText(this@CompleteProfileActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /** Fold state for one chip group. */
    private class ChipFold(
        val holder: FrameLayout,
        val fade: View,
        val label: TextView,
    ) {
        var collapsedHeight = 0
        var hidden = 0
        var folds = false
        var anim: ValueAnimator? = null
        var needsFold = false
    }
    /**
     * Draws [view] scaled up by [scale] and clipped to rounded corners as the drag shadow.
     * The returned metrics are scaled to match so the touch point stays centered.
     */
    private class RoundedPhotoDragShadowBuilder(
        view: View,
        private val cornerRadiusPx: Float,
    ) : View.DragShadowBuilder(view) {

        private val scale = 1.08f

        override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
            // Shadow size follows the drawn scale, at least 1px each way.
            val w = (view.width * scale).toInt().coerceAtLeast(1)
            val h = (view.height * scale).toInt().coerceAtLeast(1)
            outShadowSize.set(w, h)
            outShadowTouchPoint.set(w / 2, h / 2)
        }

        override fun onDrawShadow(canvas: Canvas) {
            // Paired with restore() so the scale and clip don't leak into later drawing on this
            // canvas.
            canvas.save()
            // Scaling happens before clipping, so the clip path given in unscaled view coordinates
            // grows with the drawing.
            canvas.scale(scale, scale)
            val clip = Path().apply {
                addRoundRect(
                    RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()),
                    cornerRadiusPx, cornerRadiusPx, Path.Direction.CW,
                )
            }
            canvas.clipPath(clip)
            view.draw(canvas)
            canvas.restore()
        }
    }
}
