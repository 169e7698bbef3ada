package com.talvatia.app.util

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import java.util.WeakHashMap

/**
 * Swaps two controls that share a spot (the Add button and the quantity stepper) with a card
 * flip: [hide] turns away edge-on, then [show] turns in from the other side. Each view keeps
 * its own alpha; the hidden one ends GONE.
 */
object StepperFlip {

    private const val HALF_MS = 130L

    // Alpha each view had before its turn-away began, kept until that turn finishes.
    private val restAlpha = WeakHashMap<View, Float>()

    fun flip(hide: View, show: View) {
        hide.animate().cancel()
        show.animate().cancel()
        restAlpha.remove(hide)?.let { hide.alpha = it }
        restAlpha.remove(show)?.let { show.alpha = it }
        val hideAlpha = if (hide.visibility == View.VISIBLE) hide.alpha else 1f
        val showAlpha = show.alpha.takeIf { it > 0f } ?: 1f
        // A shallow camera distance would stretch the views toward the viewer mid-turn.
        val distance = 8000f * hide.resources.displayMetrics.density
        hide.cameraDistance = distance
        show.cameraDistance = distance

        fun turnIn() {
            show.rotationY = -90f
            show.alpha = showAlpha
            show.visibility = View.VISIBLE
            show.animate()
                .rotationY(0f)
                .setDuration(HALF_MS)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        if (hide.visibility != View.VISIBLE) {
            turnIn()
            return
        }
        restAlpha[hide] = hideAlpha
        hide.animate()
            .rotationY(90f)
            .alpha(hideAlpha * 0.4f)
            .setDuration(HALF_MS)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                restAlpha.remove(hide)
                hide.visibility = View.GONE
                // Reset so the next flip starts from a flat, opaque view.
                hide.rotationY = 0f
                hide.alpha = hideAlpha
                turnIn()
            }
            .start()
    }
}
