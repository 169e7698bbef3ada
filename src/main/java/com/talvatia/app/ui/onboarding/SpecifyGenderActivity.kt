/*
 * Collects the onboarding gender answer. Taps on the Man and Woman cards, and on chips built at
 * runtime in the expandable grid, change three local fields. Every change goes through
 * renderSelection, which restyles the cards and chips, rewrites the More subtitle and enables or
 * disables the next button. The fields start from OnboardingState and are written back only by
 * attemptNext, once a gender is set. The base class reaches the next button through
 * getManagedNextButton and nextReadyState, and both return null until the binding exists.
 */
package com.talvatia.app.ui.onboarding

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.card.MaterialCardView
import com.talvatia.app.R
import com.talvatia.app.databinding.ActivitySpecifyGenderBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.ui.widget.PeekMonkeyView
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.GenderIdentities
import com.talvatia.app.util.startActivityWithFade

/**
 * Onboarding · gender. Man and Woman are one tap each; the "More" card opens a grid of
 * [GenderIdentities] (any of which sets the base gender and the identity label) and the optional
 * orientations. The switch decides whether the gender shows on the profile; the peeking face
 * covers its eyes while it is hidden.
 *
 * Writes OnboardingState.gender, genderIdentity, orientation and showGender; next is the date of
 * birth.
 */
class SpecifyGenderActivity : OnboardingBaseActivity() {

    /**
     * Set in onCreate. The two overrides below check isInitialized because they can be called
     * before that.
     */
    private lateinit var binding: ActivitySpecifyGenderBinding

    /**
     * Holds "MALE", "FEMALE" or the baseGender of a chosen identity. While it is null the next
     * button stays off and attemptNext refuses to continue.
     */
    private var gender: String? = null
    /**
     * Non-null only after an identity chip is tapped. Together with a gender, this is what marks
     * the More card as selected instead of Man or Woman.
     */
    private var genderIdentity: String? = null
    /**
     * Independent of gender: it can be set with no identity chosen, and a second tap clears it.
     */
    private var orientation: String? = null

    /**
     * Chip and label pairs filled by buildMoreGrid, so renderSelection can restyle each chip by
     * comparing its label with the current answer.
     */
    private val identityChips = mutableListOf<Pair<TextView, String>>()
    private val orientationChips = mutableListOf<Pair<TextView, String>>()

    override fun getManagedNextButton(): View? =
        if (::binding.isInitialized) binding.nextButton else null

    /**
     * After the binding exists, ready means only that a gender is chosen; identity and orientation
     * are optional.
     */
    override fun nextReadyState(): Boolean? =
        if (::binding.isInitialized) gender != null else null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpecifyGenderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Restores the earlier answers when the user comes back to this step.
        gender = OnboardingState.gender
        genderIdentity = OnboardingState.genderIdentity
        orientation = OnboardingState.orientation

        // Finishing here writes nothing to OnboardingState, so any change made on this screen is
        // dropped.
        binding.backButton.setOnClickListener { finish() }
        binding.genderMan.setOnClickListener { pickBase("MALE") }
        binding.genderWoman.setOnClickListener { pickBase("FEMALE") }
        // The open or closed state is read from the body's visibility rather than kept in a field.
        binding.genderMoreHeader.setOnClickListener { setMoreExpanded(binding.genderMoreBody.visibility != View.VISIBLE) }

        // Runs before renderSelection so the chips exist when they are styled.
        buildMoreGrid()
        // The grid starts open when the restored answer lives in it.
        setMoreExpanded(genderIdentity != null || orientation != null, animate = false)

        // The checked state is set before the listener is attached, so restoring it fires nothing.
        // The face and subtitle are then drawn explicitly on the next call.
        binding.showGenderSwitch.isChecked = OnboardingState.showGender
        binding.showGenderSwitch.setOnCheckedChangeListener { _, checked -> renderShowGender(checked) }
        renderShowGender(OnboardingState.showGender)

        // A null bounce means the first render does not animate.
        renderSelection(bounce = null)
        binding.nextButton.setOnClickListener { onManagedNextTap(binding.nextButton) { attemptNext() } }
    }

    /** Man or Woman: the base gender alone, with no identity label. */
    private fun pickBase(base: String) {
        // Orientation is kept. For example, after an identity and an orientation, tapping Woman
        // leaves gender FEMALE, identity null and the orientation unchanged, so the More card
        // loses its outline and its subtitle falls back to the orientation alone.
        gender = base
        genderIdentity = null
        renderSelection(bounce = if (base == "MALE") binding.genderMan else binding.genderWoman)
    }

    private fun buildMoreGrid() {
        val grid = binding.genderMoreGrid
        grid.removeAllViews()
        // Each section label starts its own row because of isWrapBefore in sectionLabel.
        grid.addView(sectionLabel("Gender identity"))
        GenderIdentities.ALL.forEach { identity ->
            val chip = chip("${identity.emoji}  ${identity.label}")
            chip.setOnClickListener {
                // One tap sets both the base gender and the label. Tapping the same identity again
                // does not clear it, unlike an orientation. The bounce plays on the More card, not
                // on the chip.
                gender = identity.baseGender
                genderIdentity = identity.label
                renderSelection(bounce = binding.genderMore)
            }
            identityChips += chip to identity.label
            grid.addView(chip)
        }
        grid.addView(sectionLabel("Orientation (optional)"))
        GenderIdentities.ORIENTATIONS.forEach { o ->
            val chip = chip("${o.emoji}  ${o.label}")
            chip.setOnClickListener {
                // A second tap on the chosen orientation clears it.
                orientation = if (orientation == o.label) null else o.label
                renderSelection(bounce = null)
            }
            orientationChips += chip to o.label
            grid.addView(chip)
        }
    }

    private fun setMoreExpanded(expanded: Boolean, animate: Boolean = true) {
        // The transition has to start before the visibility changes for that change to animate.
        // With animate false, the chevron's duration is 0, so it snaps to 180° (open) or 0°.
        if (animate) TransitionManager.beginDelayedTransition(binding.root, AutoTransition().setDuration(220))
        binding.genderMoreBody.visibility = if (expanded) View.VISIBLE else View.GONE
        binding.genderMoreChevron.animate().rotation(if (expanded) 180f else 0f)
            .setDuration(if (animate) 220L else 0L).start()
    }

    /** Card outlines, check marks and chip colours follow the current answers. */
    private fun renderSelection(bounce: MaterialCardView?) {
        // Example: a FEMALE base with an identity set outlines only More. The same base with no
        // identity outlines only Woman.
        val moreSelected = gender != null && genderIdentity != null
        styleCard(binding.genderMan, binding.genderManCheck, gender == "MALE" && !moreSelected)
        styleCard(binding.genderWoman, binding.genderWomanCheck, gender == "FEMALE" && !moreSelected)
        styleCard(binding.genderMore, binding.genderNonBinaryCheck, moreSelected)
        // Order of precedence: the identity merged with any orientation, then the orientation
        // alone, then the default text.
        binding.genderMoreSubtitle.text = genderIdentity
            ?.let { GenderIdentities.withOrientation(it, orientation) }
            ?: orientation?.let { "Orientation · $it" }
            ?: "Non-binary, trans, and more"
        identityChips.forEach { (c, label) -> styleChip(c, label == genderIdentity) }
        orientationChips.forEach { (c, label) -> styleChip(c, label == orientation) }
        bounce?.let {
            // Cancelling first lets quick repeated taps restart the overshoot from 0.95 instead of
            // stacking animations.
            it.animate().cancel()
            it.scaleX = 0.95f
            it.scaleY = 0.95f
            it.animate().scaleX(1f).scaleY(1f).setDuration(260)
                .setInterpolator(OvershootInterpolator(2f)).start()
        }
        setNextReady(binding.nextButton, gender != null)
    }

    private fun styleCard(card: MaterialCardView, check: View, selected: Boolean) {
        val dp = resources.displayMetrics.density
        card.strokeColor = ContextCompat.getColor(this, R.color.theme_purple)
        // The colour never changes, so the stroke width alone shows selection. At density 3, 2dp
        // gives 6px.
        card.strokeWidth = if (selected) (2f * dp).toInt() else 0
        // INVISIBLE rather than GONE keeps the check's space, so the card layout does not shift.
        check.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    private fun renderShowGender(shown: Boolean) {
        binding.showGenderFace.mode = if (shown) PeekMonkeyView.Mode.EYES else PeekMonkeyView.Mode.MONKEY
        binding.showGenderSubtitle.text =
            if (shown) "Your gender shows on your profile" else "Your gender stays hidden on your profile"
    }

    private fun sectionLabel(text: String): TextView = TextView(this).apply {
        this.text = text
        textSize = 13f
        setTextColor(Color.parseColor(BrandTint.hex("#FF8A8A93")))
        val dp = resources.displayMetrics.density
        setPadding(0, (10 * dp).toInt(), 0, (4 * dp).toInt())
        // MATCH_PARENT together with isWrapBefore keeps the label alone on a full-width line of
        // the flexbox.
        layoutParams = FlexboxLayout.LayoutParams(
            FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT
        ).apply { isWrapBefore = true }
    }

    private fun chip(text: String): TextView = TextView(this).apply {
        this.text = text
        textSize = 13f
        val dp = resources.displayMetrics.density
        setPadding((14 * dp).toInt(), (8 * dp).toInt(), (14 * dp).toInt(), (8 * dp).toInt())
        layoutParams = FlexboxLayout.LayoutParams(
            FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(0, 0, (8 * dp).toInt(), (8 * dp).toInt()) }
        isClickable = true
        isFocusable = true
        ButtonPressEffect.applyToTree(this)
    }

    private fun styleChip(chip: TextView, selected: Boolean) {
        // Both the background and the text colour are set on every call, so a chip that is
        // deselected returns fully to its default look.
        chip.setBackgroundResource(if (selected) R.drawable.bg_choice_tile_selected else R.drawable.bg_choice_tile)
        chip.setTextColor(
            if (selected) ContextCompat.getColor(this, R.color.white)
            else Color.parseColor(BrandTint.hex("#FF2E2A36"))
        )
    }

    private fun attemptNext() {
        if (gender == null) {
            Toast.makeText(this, "Pick the gender that fits you best", Toast.LENGTH_SHORT).show()
            return
        }
        // All four values are overwritten. An identity or orientation that is now null therefore
        // clears the stored answer.
        OnboardingState.gender = gender
        OnboardingState.genderIdentity = genderIdentity
        OnboardingState.orientation = orientation
        OnboardingState.showGender = binding.showGenderSwitch.isChecked
        startActivityWithFade(this, Intent(this, DobActivity::class.java))
    }
}
