/*
 * A confirmation bottom sheet that shows a message, two buttons and an optional icon, and draws
 * its own slide and dim animations. Window animations and dim are turned off. When the dialog
 * shows, the sheet is moved off-screen, and after layout and two frames it slides up while the
 * coordinator's background fades to half-black. Either button runs its callback, then leave()
 * slides the sheet out and dismisses it. The shared leaving flag stops slideIn, repeat taps and a
 * second leave once exit has begun, and onClosed fires once on dismiss.
 */
package com.talvatia.app.ui.common

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.talvatia.app.databinding.BottomSheetConfirmBinding
import com.talvatia.app.util.EmojiDrawable
import com.talvatia.app.util.matchNavigationBarToSheet
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ConfirmActionBottomSheet(
    private val message: String,
    private val confirmText: String = "Yes",
    private val cancelText: String = "Cancel",
    private val iconRes: Int? = null,
    private val onCancel: () -> Unit = {},
    private val onConfirm: () -> Unit
) : BottomSheetDialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this("", onConfirm = {})

    private var _binding: BottomSheetConfirmBinding? = null
    // Throws unless called between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    private var sheet: View? = null
    private var scrim: View? = null
    // Set once by leave() and never cleared, so each instance exits at most once.
    private var leaving = false

    /** Invoked once when the sheet is dismissed. */
    var onClosed: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.matchNavigationBarToSheet()
        // The window's own animation and dim are removed because fadeScrim draws the dim on the
        // coordinator instead.
        dialog.window?.setWindowAnimations(0)
        dialog.window?.setDimAmount(0f)

        dialog.setOnShowListener {
            // If the sheet view is missing, sheet stays null, and leave() later dismisses without
            // animating.
            val sheetView = dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return@setOnShowListener
            sheet = sheetView
            scrim = dialog.findViewById(R.id.coordinator)

            val behavior = BottomSheetBehavior.from(sheetView)
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            // Keep off-screen until layout, then wait two frames before sliding in.
            sheetView.translationY = resources.displayMetrics.heightPixels.toFloat()

            // Removes itself, so it runs on the first pre-draw only. By then the height is
            // measured, so the slide starts exactly one sheet-height below its rest position.
            // Returning true lets that frame draw.
            sheetView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    sheetView.viewTreeObserver.removeOnPreDrawListener(this)
                    sheetView.translationY = sheetView.height.toFloat()
                    sheetView.postOnAnimation {
                        sheetView.postOnAnimation { slideIn(sheetView) }
                    }
                    return true
                }
            })
        }
        return dialog
    }

    private fun slideIn(bottomSheet: View) {
        // The two-frame wait gives time for a dismiss or view teardown, in which case the slide is
        // skipped.
        if (leaving || _binding == null) return
        bottomSheet.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        bottomSheet.animate()
            .translationY(0f)
            .setDuration(IN_MS)
            .setInterpolator(DecelerateInterpolator(1.6f))
            .withEndAction { bottomSheet.setLayerType(View.LAYER_TYPE_NONE, null) }
            .start()
        fadeScrim(0f, SCRIM_ALPHA, IN_MS)
    }

    private fun fadeScrim(from: Float, to: Float, ms: Long) {
        val s = scrim ?: return
        ValueAnimator.ofFloat(from, to).apply {
            duration = ms
            addUpdateListener {
                val a = it.animatedValue as Float
                // Maps the fraction to an alpha byte, e.g. SCRIM_ALPHA 0.5 gives (255 *
                // 0.5).toInt() = 127 on black.
                s.setBackgroundColor(Color.argb((255 * a).toInt(), 0, 0, 0))
            }
        }.start()
    }

    private fun leave(after: () -> Unit = {}) {
        if (leaving) return
        leaving = true
        val bottomSheet = sheet
        // With no sheet, or a fragment not attached, there is nothing to animate, so the callback
        // runs and the dialog closes at once.
        if (bottomSheet == null || !isAdded) {
            after()
            dismissAllowingStateLoss()
            return
        }
        // Stops a slide-in still running so the exit animation starts from the current position.
        bottomSheet.animate().cancel()
        bottomSheet.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        fadeScrim(SCRIM_ALPHA, 0f, OUT_MS)
        bottomSheet.animate()
            .translationY(bottomSheet.height.toFloat())
            .setDuration(OUT_MS)
            .setInterpolator(AccelerateInterpolator(1.4f))
            .withEndAction {
                after()
                // The fragment may be detached during the 260 ms exit, so it only dismisses while
                // still added.
                if (isAdded) dismissAllowingStateLoss()
            }
            .start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null state means the fragment was re-created through the empty constructor, with
        // empty text and no-op callbacks.
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }
        binding.confirmMessageText.text = message
        binding.confirmYesButton.text = confirmText
        binding.confirmCancelButton.text = cancelText

        when (iconRes) {
            com.talvatia.app.R.drawable.ic_trash, com.talvatia.app.R.drawable.ic_trash_bold -> {
                (binding.confirmIconFrame.getChildAt(0)?.takeIf { it !== binding.confirmIcon })?.visibility = View.GONE
                // Clears the tint so the emoji keeps its own colours.
                binding.confirmIcon.imageTintList = null
                // Trash icons are shown as a bold wastebasket emoji instead of the resource.
                binding.confirmIcon.setImageDrawable(
                    EmojiDrawable("🗑️", bold = true)
                )
                // 52 dp in pixels, e.g. 104 px at density 2.0.
                val size = (52 * resources.displayMetrics.density).toInt()
                binding.confirmIcon.layoutParams = binding.confirmIcon.layoutParams.apply {
                    height = size
                    width = size
                }
            }
            else -> iconRes?.let { binding.confirmIcon.setImageResource(it) }
        }

        binding.confirmYesButton.setOnClickListener {
            // A tap during the exit animation is ignored, so the callback runs once. It runs
            // before the sheet starts sliding out.
            if (leaving) return@setOnClickListener
            onConfirm()
            leave()
        }
        binding.confirmCancelButton.setOnClickListener {
            if (leaving) return@setOnClickListener
            onCancel()
            leave()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cleared after the call, so a later dismiss does not invoke it again.
        onClosed?.invoke()
        onClosed = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private companion object {
        const val IN_MS = 420L
        const val OUT_MS = 260L
        const val SCRIM_ALPHA = 0.5f
    }
}
