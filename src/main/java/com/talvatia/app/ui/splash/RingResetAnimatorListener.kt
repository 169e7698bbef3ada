/*
 * Once an animation ends, this resets the ring's rotation and X/Y translation to zero, returning
 * it to its resting position before any later animation.
 */
package com.talvatia.app.ui.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class RingResetAnimatorListener(private val ring: ImageView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        ring.rotation = 0f
        ring.translationX = 0f
        ring.translationY = 0f
    }
}
