package com.talvatia.app.util

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Shared bottom sheet motion: the scrim eases in, the panel glides up from below
 * the viewport edge, and dismissal reverses it. Apply [install] to a dialog before show.
 */
object SheetEntrance {

    private const val IN_MS = 420L
    private const val OUT_MS = 260L
    private const val SCRIM_ALPHA = 0.5f

    fun install(dialog: BottomSheetDialog) {
        // Window animations are turned off so only the custom glide and scrim fade play.
        dialog.window?.setWindowAnimations(0)
        // The window dim is off because the scrim is painted onto the coordinator by fadeScrim
        // instead.
        dialog.window?.setDimAmount(0f)
        dialog.setOnShowListener {
            // Without the sheet view, the dialog shows with no entrance motion.
            val sheet = dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return@setOnShowListener
            val coordinator = dialog.findViewById<View>(R.id.coordinator)
            val behavior = BottomSheetBehavior.from(sheet)
            // Skipping the collapsed state makes the sheet open fully, and hiding skips the
            // half-open stop.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            // Hold the panel below the viewport until it has been measured ...
            sheet.translationY = sheet.resources.displayMetrics.heightPixels.toFloat()
            val observer = sheet.viewTreeObserver
            observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself so the setup runs only on the first pre-draw.
                    sheet.viewTreeObserver.removeOnPreDrawListener(this)
                    // ... then park it just below the edge and start the glide two frames later.
                    sheet.translationY = sheet.height.toFloat()
                    sheet.postOnAnimation {
                        sheet.postOnAnimation {
                            // The hardware layer is kept only for the glide and dropped in the end
                            // action.
                            sheet.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            sheet.animate()
                                .translationY(0f)
                                .setDuration(IN_MS)
                                .setInterpolator(DecelerateInterpolator(1.6f))
                                .withEndAction { sheet.setLayerType(View.LAYER_TYPE_NONE, null) }
                                .start()
                            fadeScrim(coordinator, 0f, SCRIM_ALPHA, IN_MS)
                        }
                    }
                    // Returning true lets this frame draw with the sheet parked off-screen.
                    return true
                }
            })
        }
    }

    /** Animate the panel (and scrim) out, then run [after] to actually dismiss. */
    fun leave(dialog: BottomSheetDialog?, after: () -> Unit) {
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        // With no attached sheet there is nothing to animate, so the dialog is dismissed at once.
        if (sheet == null || !sheet.isAttachedToWindow) {
            after()
            return
        }
        // The tag guard means repeated calls during the exit start only one animation, and after
        // runs once per sheet.
        if (sheet.getTag(com.talvatia.app.R.id.tag_sheet_leaving) == true) return // already leaving
        sheet.setTag(com.talvatia.app.R.id.tag_sheet_leaving, true)
        sheet.animate().cancel() // cancel the enter glide mid-flight
        sheet.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        fadeScrim(dialog.findViewById(R.id.coordinator), SCRIM_ALPHA, 0f, OUT_MS)
        sheet.animate()
            .translationY(sheet.height.toFloat())
            .setDuration(OUT_MS)
            .setInterpolator(AccelerateInterpolator(1.4f))
            .withEndAction { after() }
            .start()
    }

    private fun fadeScrim(scrim: View?, from: Float, to: Float, ms: Long) {
        scrim ?: return
        ValueAnimator.ofFloat(from, to).apply {
            duration = ms
            addUpdateListener {
                val a = it.animatedValue as Float
                scrim.setBackgroundColor(
                    Color.argb((255 * a).toInt(), 0, 0, 0)
                )
            }
        }.start()
    }
}
