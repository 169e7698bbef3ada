package com.talvatia.app.ui.profile

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.talvatia.app.R
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.LiquidChipMove
import com.google.android.flexbox.FlexboxLayout

// This file is one fragment of the activity class: it holds the chip-fold
// animation, the liquid chip-move handoff and the profile completion score.
// Members declared in other fragments that this part calls:
//   private fun dropdownRawValue(view: AutoCompleteTextView): String?
//   private fun applyChipStyle(chip: TextView, selected: Boolean, animate: Boolean)
//   private fun rowFullHeight(row: FlexboxLayout, width: Int): Int
//   private fun dp(value: Int): Int
//   private class ChipFold
class CompleteProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityCompleteProfileBinding
    private var existingDob: String? = null
    private var existingGender: String? = null
    private var hasAddress = false
    internal var selectedDrinking: String? = null
    internal var selectedLookingFor: String? = null
    internal var selectedSmoking: String? = null

    private val selectedHobbies = linkedSetOf<String>()
    private val selectedPersonalityTraits = linkedSetOf<String>()
    private val selectedLanguages = linkedSetOf<String>()
    private val selectedPets = linkedSetOf<String>()
    private val slotUrls = linkedMapOf<Int, String>()

    // Fold state per chip row, and the rows the user has expanded.
    private val chipFolds = mutableMapOf<FlexboxLayout, ChipFold>()
    private val expandedChipRows = mutableSetOf<FlexboxLayout>()

    private val defaultFieldStrokeColor: Int by lazy {
        ContextCompat.getColor(this, R.color.black)
    }
    private val neededHighlightColor: Int by lazy {
        ContextCompat.getColor(this, android.R.color.holo_red_dark)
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
}
