/*
 * An animator listener that restores an animated body to its resting state when the animation
 * finishes. It clears the clip, resets alpha, returns the height to WRAP_CONTENT and hides the
 * body after a close.
 */
package com.talvatia.app.ui.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

class FilterActivityIdentitiesAnimatorListener(
    private val body: View,
    private val lp: ViewGroup.LayoutParams,
    private val open: Boolean,
) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        // Animator calls onAnimationEnd after onAnimationCancel, so this flag stops the cleanup
        // from overwriting state set by whatever cancelled it.
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (cancelled) return
        body.clipBounds = null
        body.alpha = 1f
        // Replaces the fixed height used during the animation so the body sizes to its content
        // again.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        body.layoutParams = lp
        if (!open) body.visibility = View.GONE
    }
}
