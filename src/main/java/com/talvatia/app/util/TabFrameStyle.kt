package com.talvatia.app.util

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * The tab-frame bevel: a fully rounded vertical gradient with a thin
 * edge stroke, no elevation and no foreground.
 */
object TabFrameStyle {
    fun apply(frame: View) {
        val dp = frame.resources.displayMetrics.density
        val bevel = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(BrandTint.c(0xFFEFE6FC.toInt()), BrandTint.c(0xFFF7F0FB.toInt()))
        ).apply {
            // This radius is far larger than half of any real height, so both ends are always
            // fully round.
            cornerRadius = 999 * dp
            // The stroke width is truncated to whole pixels; at density 2.75, 1dp gives 2 px.
            setStroke((1 * dp).toInt(), BrandTint.c(0xFFE6D9F7.toInt()))
        }
        frame.background = bevel
        frame.elevation = 0f
        frame.foreground = null
    }
}
