package com.talvatia.app.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * Paints an emoji (or any short text) centred in whatever bounds it is given, sized to fill
 * them, so an ImageView of any size shows it crisply. [bold] sets the bold face and fake-bold
 * stroke, which thickens glyphs drawn as outlines.
 */
class EmojiDrawable(
    private val text: String,
    private val bold: Boolean = false,
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        if (bold) {
            typeface = Typeface.DEFAULT_BOLD
            isFakeBoldText = true
        }
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        if (b.isEmpty) return
        // The glyph takes 80% of the smaller side, so it sits inside the box with a margin.
        paint.textSize = minOf(b.width(), b.height()) * 0.8f
        val fm = paint.fontMetrics
        // Ascent is negative and descent positive; shifting by their midpoint centres the glyph.
        val baseline = b.exactCenterY() - (fm.ascent + fm.descent) / 2f
        canvas.drawText(text, b.exactCenterX(), baseline, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
