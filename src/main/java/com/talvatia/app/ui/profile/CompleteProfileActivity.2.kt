package com.talvatia.app.ui.profile

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import com.talvatia.app.R
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.onboarding.GeoData
import com.talvatia.app.util.disableAutofill

class CompleteProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityCompleteProfileBinding

    // True when the account already has a delivery address on file, shown by the address card.
    private var hasAddress = false
    // Last known filled state per card, so the stroke only animates when a card actually
    // switches state.
    private val lastFieldFilledState = mutableMapOf<View, Boolean>()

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

}
