package com.talvatia.app.ui.discovery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Clears the heart's color filter when the animation ends or is cancelled. */
internal class LikeBounceAnimatorListener(private val icon: LiquidHeartView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) { icon.clearColorFilter() }
    /**
     * Android also calls onAnimationEnd after a cancel, so the filter is cleared twice then.
     */
    override fun onAnimationCancel(animation: Animator) { icon.clearColorFilter() }
}
