/*
 * Shows a bottom sheet where the user picks one of three block/report options, types an optional
 * reason and submits; the choice and the trimmed reason go to onSubmit, then the sheet dismisses.
 * onCreateDialog forces the sheet to open expanded and lets the window resize for the keyboard.
 * onStart attaches a pre-draw listener that smooths sudden moves of the sheet, and onDestroyView
 * removes it. select keeps the single current choice and hands row visuals to applyRowState. A
 * sheet restored from saved state closes at once because onSubmit is not preserved.
 */
package com.talvatia.app.ui.common

import android.app.Dialog
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import com.talvatia.app.R
import com.talvatia.app.databinding.BottomSheetBlockReportBinding
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.matchNavigationBarToSheet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Block/Report/Both choice sheet for a contact named [displayName]. The chosen option and the
 * trimmed reason text are passed to [onSubmit] when the user confirms.
 */
class BlockReportOptionsDialog(
    private val displayName: String,
    private val onSubmit: (BlockReportChoice, reason: String) -> Unit,
) : BottomSheetDialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this("", { _, _ -> })

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that span
     * throws.
     */
    private var _binding: BottomSheetBlockReportBinding? = null
    private val binding get() = _binding!!

    /**
     * Starts as BOTH, so that row is already highlighted when the sheet first appears.
     */
    private var selected: BlockReportChoice = BlockReportChoice.BOTH

    // Glides the sheet smoothly to its new top whenever it moves while expanded
    // (e.g. on keyboard resize), once the initial show has settled.
    private var glideListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * Kept with glideListener so onDestroyView removes the listener from the same view it was
     * added to.
     */
    private var glideSheet: View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // The cast relies on BottomSheetDialogFragment's default dialog being a
            // BottomSheetDialog.
            val sheetDialog = this as BottomSheetDialog
            sheetDialog.matchNavigationBarToSheet()
            // With skipCollapsed set, dragging down hides the sheet instead of stopping at the
            // peek height.
            sheetDialog.behavior.skipCollapsed = true
            sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // ADJUST_RESIZE shrinks the window when the keyboard opens, which moves the sheet's
            // top and triggers the glide listener.
            sheetDialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }

    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        val sheet = sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        // onStart can run again, for example after returning from the background; this guard stops
        // a second listener from stacking on the same sheet.
        if (glideListener != null) return // already attached for this sheet instance
        var lastTop = -1
        // Glides are suppressed for the first 450 ms, leaving the sheet's own entry animation
        // alone.
        val animationStartTime = SystemClock.uptimeMillis() + 450L
        val listener = ViewTreeObserver.OnPreDrawListener {
            val top = sheet.top
            val expanded = sheetDialog.behavior.state == BottomSheetBehavior.STATE_EXPANDED
            // lastTop starts at -1, so the first frame only records the position. Example: top
            // jumps from 800 to 500, translationY grows by 300 so the sheet still draws at 800,
            // then animates back to 0 over 300 ms.
            if (lastTop >= 0 && top != lastTop && expanded && SystemClock.uptimeMillis() > animationStartTime) {
                sheet.animate().cancel()
                // The offset is added to the current translationY, so a glide already in progress
                // continues from where it is drawn.
                sheet.translationY = sheet.translationY + (lastTop - top)
                sheet.animate().translationY(0f).setDuration(300L)
                    .setInterpolator(DecelerateInterpolator(1.7f)).start()
            }
            lastTop = top
            // Returning true lets the frame draw.
            true
        }
        sheet.viewTreeObserver.addOnPreDrawListener(listener)
        glideListener = listener
        glideSheet = sheet
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetBlockReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            // Returning here leaves the listeners unset and the title empty on the closing copy.
            return
        }
        binding.blockReportTitle.text = "Block or report $displayName?"

        // Giving the root initial focus keeps it off reasonInput, so the keyboard stays closed
        // until the user taps the field.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()

        binding.optionBlockRow.let { ButtonPressEffect.attachCustom(it, 0.96f) }
        binding.optionReportRow.let { ButtonPressEffect.attachCustom(it, 0.96f) }
        binding.optionBothRow.let { ButtonPressEffect.attachCustom(it, 0.96f) }
        binding.blockReportSubmitButton.let { ButtonPressEffect.attachCustom(it, 0.94f) }

        binding.optionBlockRow.setOnClickListener { select(BlockReportChoice.BLOCK) }
        binding.optionReportRow.setOnClickListener { select(BlockReportChoice.REPORT) }
        binding.optionBothRow.setOnClickListener { select(BlockReportChoice.BOTH) }

        // Applied without animation so the sheet opens already in its final state.
        select(selected, animate = false)

        binding.blockReportSubmitButton.setOnClickListener {
            // Null text becomes an empty string, and a reason made only of whitespace becomes "".
            val reason = binding.reasonInput.text?.toString()?.trim().orEmpty()
            // onSubmit runs before dismiss, with the choice that is current at the moment of the
            // tap.
            onSubmit(selected, reason)
            dismiss()
        }
        binding.blockReportCancelButton.setOnClickListener { dismiss() }
    }

    /**
     * Updates all three rows on each call, so exactly one row shows as selected; the submit label
     * follows the choice.
     */
    private fun select(choice: BlockReportChoice, animate: Boolean = true) {
        selected = choice
        applyRowState(binding.optionBlockRow, binding.optionBlockCheck, choice == BlockReportChoice.BLOCK, animate)
        applyRowState(binding.optionReportRow, binding.optionReportCheck, choice == BlockReportChoice.REPORT, animate)
        applyRowState(binding.optionBothRow, binding.optionBothCheck, choice == BlockReportChoice.BOTH, animate)
        binding.blockReportSubmitButton.text = when (choice) {
            BlockReportChoice.BLOCK -> "Block"
            BlockReportChoice.REPORT -> "Report"
            BlockReportChoice.BOTH -> "Block and Report"
        }
    }

    /** Crossfades bg_glass_card_danger <-> glass_card_neutral via TransitionDrawable and
     *  fades the row's check badge in/out. */
    private fun applyRowState(row: View, check: View, isSelected: Boolean, animate: Boolean) {
        val targetBgRes = if (isSelected) R.drawable.bg_glass_card_danger else R.drawable.glass_card_neutral
        if (animate) {
            val from = row.background
            val to = ContextCompat.getDrawable(row.context, targetBgRes)
            // TransitionDrawable needs both layers; if either is missing, the background swaps
            // instantly instead.
            if (from != null && to != null) {
                row.background = TransitionDrawable(arrayOf(from, to)).also { it.startTransition(200) }
            } else {
                row.setBackgroundResource(targetBgRes)
            }
        } else {
            row.setBackgroundResource(targetBgRes)
        }

        // Cancelling drops any pending withEndAction, so a quick reselect cannot let an old
        // fade-out hide a check that is now visible.
        check.animate().cancel()
        if (isSelected) {
            check.visibility = View.VISIBLE
            if (animate) {
                // Starts transparent at 60% scale; the overshoot interpolator makes the badge grow
                // slightly past full size before it settles.
                check.alpha = 0f
                check.scaleX = 0.6f
                check.scaleY = 0.6f
                check.animate()
                    .alpha(1f).scaleX(1f).scaleY(1f)
                    .setDuration(220)
                    .setInterpolator(OvershootInterpolator(2.2f))
                    .start()
            } else {
                check.alpha = 1f
                check.scaleX = 1f
                check.scaleY = 1f
            }
        } else {
            if (animate) {
                check.animate().alpha(0f).setDuration(140).withEndAction {
                    // INVISIBLE rather than GONE keeps the badge's space, so the row layout does
                    // not shift.
                    check.visibility = View.INVISIBLE
                }.start()
            } else {
                check.alpha = 0f
                check.visibility = View.INVISIBLE
            }
        }
    }

    override fun onDestroyView() {
        val listener = glideListener
        val sheet = glideSheet
        // The listener is removed before super.onDestroyView, while the sheet view still exists.
        if (listener != null && sheet != null) sheet.viewTreeObserver?.removeOnPreDrawListener(listener)
        glideListener = null
        glideSheet = null
        super.onDestroyView()
        // Cleared after super so the binding stays valid while the base class tears down the view.
        _binding = null
    }
}
