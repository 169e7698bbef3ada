package com.talvatia.app.ui.profile

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.talvatia.app.R
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.openOnFirstTap
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout

class CompleteProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityCompleteProfileBinding

    /** single-value dropdowns shown as a single-select chip row, keyed by their source field. */
    private val dropdownChipRows = mutableMapOf<AutoCompleteTextView, FlexboxLayout>()

    /** Fold machinery of each chip row, keyed by the row. */
    private val chipFolds = mutableMapOf<FlexboxLayout, ChipFold>()

    /** Chip rows that must stay expanded. */
    private val expandedChipRows = mutableSetOf<FlexboxLayout>()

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
        openOnFirstTap(view)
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

        renderSingleSelect(row, options, current, kind) {
            dropdown.setText(it, false)
        }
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

}
