package com.talvatia.app.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import kotlin.math.hypot
import kotlin.math.max

/**
 * Paints the glass, then the pill at [fill] opacity, clipped to a circle growing from (cx, cy) by
 * [reveal]. Setting cx or cy does not invalidate.
 */
class ChipFillDrawable(
    private val glass: Drawable,
    private val pill: Drawable,
) : Drawable() {

    /** 0f → 1f : fades the solid pill in over the glass. */
    var fill = 0f
        set(value) { field = value; invalidateSelf() }

    /** 0f → 1f : circular wipe progress. */
    var reveal = 0f
        set(value) { field = value; invalidateSelf() }

    /** Wipe origin, in the same coordinate space as the bounds. */
    var cx = 0f
    var cy = 0f

    // DST_OUT with an inverse-filled circle clears the pill outside the circle.
    private val mask = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    private val ring = Path()

    override fun draw(canvas: Canvas) {
        // ① the bottom of the stack always shows: the glass tile at rest.
        glass.bounds = bounds
        glass.draw(canvas)

        // At zero either way the pill adds nothing, so the offscreen layer is skipped.
        if (fill <= 0f || reveal <= 0f) return

        pill.bounds = bounds
        // For example, fill 0.5 gives alpha 127.
        pill.alpha = (fill * 255).toInt().coerceIn(0, 255)

        if (reveal >= 1f) {
            pill.draw(canvas)
            return
        }

        // ② reveal the pill through an expanding circle.
        val w = bounds.width().toDouble()
        val h = bounds.height().toDouble()
        val ox = (cx - bounds.left).toDouble()
        val oy = (cy - bounds.top).toDouble()
        // Distance to the farthest corner, so reveal 1 covers the bounds. A 100×40 box wiped from
        // its top-left corner gives about 107.7.
        val maxR = max(
            max(hypot(ox, oy), hypot(w - ox, oy)),
            max(hypot(ox, h - oy), hypot(w - ox, h - oy)),
        ).toFloat()

        // The offscreen layer confines DST_OUT to the pill, so the glass already drawn stays
        // intact.
        val layer = canvas.saveLayer(
            bounds.left.toFloat(), bounds.top.toFloat(),
            bounds.right.toFloat(), bounds.bottom.toFloat(), null,
        )
        pill.draw(canvas)
        ring.reset()
        ring.addCircle(cx, cy, maxR * reveal, Path.Direction.CW)
        ring.fillType = Path.FillType.INVERSE_WINDING
        canvas.drawPath(ring, mask)
        canvas.restoreToCount(layer)
    }

    /**
     * Alpha and colour filter are ignored. Opacity comes from [fill] only.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    // The outline follows the glass tile.
    override fun getOutline(outline: Outline) {
        glass.bounds = bounds
        glass.getOutline(outline)
    }
}
