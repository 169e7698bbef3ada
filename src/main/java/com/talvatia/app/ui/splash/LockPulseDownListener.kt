/*
 * When the last view in the list finishes its animation, this starts the activity's text reveal
 * and then ring breathing.
 */
package com.talvatia.app.ui.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class LockPulseDownListener(
    private val v: ImageView,
    private val views: List<ImageView>,
    private val activity: SplashActivity
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Animation ends for any other view are ignored, and an empty list makes last() throw.
        if (v == views.last()) {
            activity.playTextReveal()
            activity.playRingsBreathing()
        }
    }
}
