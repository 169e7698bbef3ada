package com.talvatia.app.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.material.slider.RangeSlider

/**
 * Material RangeSlider whose active range is painted as a gradient by [GradientTrack], between the
 * two thumbs. The Material active-track tint is left transparent so only the gradient shows. Each
 * thumb uses a custom drawable from [GradientTrack.thumb], set via
 * [setCustomThumbDrawablesForValues]. The halo takes the gradient colour at the mid-point.
 */
class GradientRangeSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = com.google.android.material.R.attr.sliderStyle
) : RangeSlider(context, attrs, defStyleAttr) {

    private val track = GradientTrack()

    /** Track value → fraction of the full range (an empty range divides by 1). */
    private fun fractionOf(v: Float) = (v - valueFrom) / ((valueTo - valueFrom).takeIf { it > 0f } ?: 1f)

    init {
        // Gradient stands in for the active track (drawn in onDraw).
        trackActiveTintList = ColorStateList.valueOf(0)
        // Each thumb's drawable depends on where it sits on the track, so both are rebuilt on
        // every value change.
        addOnChangeListener { _, _, _ -> refreshThumbs() }
    }

    /**
     * Sets the gradient's end colours. The halo uses the gradient colour at the mid-point at
     * 46/255 alpha.
     */
    fun setGradient(start: Int, end: Int) {
        track.start = start
        track.end = end
        haloTintList = halo(track.colorAt(0.5f))
        refreshThumbs()
    }

    /** Rebuilds each thumb's drawable for its current position on the track. */
    private fun refreshThumbs() {
        val v = values
        // Until two values are set there is no range to paint, and both thumbs need a fraction.
        if (v.size < 2) return
        val ctx = context
        // One drawable per value, in value order: the first goes with values[0].
        setCustomThumbDrawablesForValues(
            track.thumb(ctx, fractionOf(v[0])),
            track.thumb(ctx, fractionOf(v[1]))
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val v = values
        if (v.size >= 2) {
            // Example: valueFrom 0, valueTo 100, thumbs at 20 and 80 give fractions 0.2 and 0.8
            // for the gradient span.
            val span = if (valueTo - valueFrom > 0f) valueTo - valueFrom else 1f
            track.draw(canvas, trackSidePadding, trackWidth, trackHeight,
                height, (v[0] - valueFrom) / span, (v[1] - valueFrom) / span)
        }
        // The gradient is drawn first so the Material thumbs and halo paint over it.
        super.onDraw(canvas)
    }
}
