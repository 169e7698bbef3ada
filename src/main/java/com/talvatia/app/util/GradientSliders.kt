package com.talvatia.app.util

import android.content.res.ColorStateList
import android.graphics.Color

// Shared slider visual helpers.

/** Darkens a colour by 12% in HSV value, keeping hue and alpha. */
internal fun darker(c: Int) = FloatArray(3).also {
    Color.colorToHSV(c, it)
    // Only V, index 2, is scaled: a value of 0.5 becomes 0.44.
    it[2] *= 0.88f
}.let {
    // The source alpha is passed back in, because colorToHSV drops it.
    Color.HSVToColor(Color.alpha(c), it)
}

/** Halo tint: the colour at 46/255 alpha, wrapped as a single-state ColorStateList. */
internal fun halo(color: Int): ColorStateList =
    ColorStateList.valueOf(
        Color.argb(
            46,
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    )
