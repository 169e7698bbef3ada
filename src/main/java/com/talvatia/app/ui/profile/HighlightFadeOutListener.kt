package com.talvatia.app.ui.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.Drawable
import android.view.View

class HighlightFadeOutListener(
    private val view: View,
    private val fadingOut: Drawable,
) : AnimatorListenerAdapter() {
    /**
     * Also runs after a cancel, because Animator reports onAnimationEnd following
     * onAnimationCancel.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Only clear the background if it hasn't been replaced since the fade started.
        if (view.background === fadingOut) {
            view.background = null
        }
    }
}
