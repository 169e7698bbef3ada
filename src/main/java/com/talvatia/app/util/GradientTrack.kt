package com.talvatia.app.util

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

/**
 * Gradient track for a range slider.
 *
 * Draws a rounded, anti-aliased track whose fill, and the thumb's tint,
 * is a linear gradient sampled between [start] and [end] at each point.
 *
 * The track is inset by the slider's side padding and ends in rounded
 * caps. Fill positions are fractions of the track width.
 */
internal class GradientTrack {

    var start: Int = Color.parseColor(BrandTint.hex("#FF7B3FD0"))
    var end: Int = Color.parseColor(BrandTint.hex("#FFF60672"))

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /**
     * Draw the filled segment between [fromFraction] and [toFraction]
     * (0..1) along the track.
     */
    fun draw(
        canvas: Canvas,
        sidePadding: Int,
        trackWidth: Int,
        trackHeight: Int,
        viewHeight: Int,
        fromFraction: Float,
        toFraction: Float,
    ) {
        // A zero-width track draws nothing and skips building a gradient whose two end points
        // would coincide.
        if (trackWidth <= 0) return
        val left = sidePadding + trackWidth * fromFraction
        val right = sidePadding + trackWidth * toFraction
        val cy = viewHeight / 2f
        val half = trackHeight / 2f
        // The rect reaches half the track height past each end so the rounded caps extend beyond
        // the fill points. When fromFraction equals toFraction, this still draws a circle of
        // diameter trackHeight.
        rect.set(left - half, cy - half, right + half, cy + half)
        // The gradient spans the whole track, not just the filled segment, so a point's colour
        // never depends on the selected range. CLAMP gives the caps beyond either end the plain
        // start or end colour.
        paint.shader = LinearGradient(
            sidePadding.toFloat(), 0f,
            (sidePadding + trackWidth).toFloat(), 0f,
            start, end, Shader.TileMode.CLAMP,
        )
        canvas.drawRoundRect(rect, half, half, paint)
    }

    /** Gradient colour at a fraction (0..1) across the track. */
    fun colorAt(fraction: Float): Int =
        ArgbEvaluator().evaluate(fraction.coerceIn(0f, 1f), start, end) as Int

    /**
     * A gradient-filled circular thumb for [fraction]: a diagonal gradient
     * from the track colour to a darker shade, a white ring, and an inset
     * white highlight fading from the top.
     */
    fun thumb(context: android.content.Context, fraction: Float): LayerDrawable {
        val density = context.resources.displayMetrics.density
        // colorAt clamps the fraction, so values outside 0..1 give exactly start or end. At 0.5,
        // each ARGB channel is halfway between the two.
        val base = colorAt(fraction)

        val fill = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(base, darker(base)),
        ).apply {
            shape = GradientDrawable.OVAL
            // The ring is 3 dp, truncated to whole pixels: 6 px at density 2.
            setStroke((3 * density).toInt(), Color.WHITE)
        }
        val highlight = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0x80FFFFFF.toInt(), 0x00FFFFFF),
        ).apply { shape = GradientDrawable.OVAL }

        return LayerDrawable(arrayOf(fill, highlight)).apply {
            val inset = (4 * density).toInt()
            // Layer 1 is the highlight. Its 4 dp inset keeps it inside the 3 dp white ring.
            setLayerInset(1, inset, inset, inset, inset)
        }
    }
}
