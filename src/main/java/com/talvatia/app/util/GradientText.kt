package com.talvatia.app.util

import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener

/**
 * Paints the text with the brand LinearGradient across the view's width. The shader is set in a
 * [OneShotPreDrawListener], so the width is known by then.
 */
fun TextView.applyBrandGradient() {
    // This runs once before the next draw, so a later width change keeps the old gradient span.
    OneShotPreDrawListener.add(this) {
        // A null positions array spreads the two colours evenly across the width.
        paint.shader = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            intArrayOf(BrandTint.art(0xff7b3fd0.toInt()), BrandTint.art(0xfff60672.toInt())),
            null, Shader.TileMode.CLAMP
        )
        invalidate() // repaint with the new shader
    }
}
