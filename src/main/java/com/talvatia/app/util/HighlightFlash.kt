package com.talvatia.app.util

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Brief fading highlight on a card that was updated or re-styled in
 * place. Always runs, independent of any animations preference. The
 * grey wash is set as the view's foreground.
 */
fun View.flashHighlight() {
    val d = resources.displayMetrics.density
    val flash = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = 16 * d
        setColor(Color.parseColor("#9E9E9E"))
        // Starts transparent so nothing shows before the first animation frame.
        alpha = 0
    }
    // Replaces any existing foreground, and the flash drawable stays set after the fade ends.
    foreground = flash
    // Rises to 120 of 255 (about 47 % opacity), holds, then fades out. The decelerating
    // interpolator makes the rise quick and the fade slow.
    ValueAnimator.ofInt(0, 120, 120, 0).apply {
        duration = 1400
        interpolator = DecelerateInterpolator()
        addUpdateListener { flash.alpha = it.animatedValue as Int }
        start()
    }
}
