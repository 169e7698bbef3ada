package com.talvatia.app.ui.profile

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.AutoCompleteTextView
import androidx.core.content.ContextCompat
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.ui.common.BaseActivity
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout

class CompleteProfileActivity : BaseActivity() {

    private var ambitionChipRow: FlexboxLayout? = null

    private lateinit var binding: ActivityCompleteProfileBinding

    private var occupationChipRow: FlexboxLayout? = null

    private var selectedDrinking: String? = null
    private var selectedLookingFor: String? = null
    private var selectedSmoking: String? = null

    private val selectedHobbies = mutableSetOf<String>()
    private val selectedPersonalityTraits = mutableSetOf<String>()
    private val selectedLanguages = mutableSetOf<String>()
    private val selectedPets = mutableSetOf<String>()

    private val slotUrls = mutableMapOf<Int, String>()

    private val dropdownChipRows = mutableMapOf<AutoCompleteTextView, FlexboxLayout>()

    // Last known value per watched input. Lets the crossfade fire only on a real
    // empty ↔ filled transition, never on every keystroke.
    private val lastFieldFilledState = mutableMapOf<View, Boolean>()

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
}
