/*
 * An animator update listener that holds fixed animation parameters and, on every frame, passes
 * them with the animator to FilterActivity.animationFrame.
 */
package com.talvatia.app.ui.common

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

class FilterActivityAnimatorUpdateListener(
    private val from: Int,
    private val to: Int,
    private val lp: ViewGroup.LayoutParams,
    private val body: View,
    private val target: Int,
    private val open: Boolean,
    private val scale: Float,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The stored values stay the same across frames; only the animator's current state
        // changes.
        FilterActivity.animationFrame(from, to, lp, body, target, open, scale, animator)
    }
}
