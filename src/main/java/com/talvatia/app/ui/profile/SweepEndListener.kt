/*
 * Removes the gradient band from the card's overlay when the sweep animation ends, so the band is
 * not left drawn over the card.
 */
package com.talvatia.app.ui.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.GradientDrawable
import android.view.View

class SweepEndListener(
    private val card: View,
    private val band: GradientDrawable,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        card.overlay.remove(band)
    }
}
