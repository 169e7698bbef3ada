package com.talvatia.app.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.material.slider.Slider

/**
 * Material single-value Slider whose active fill is painted as a gradient by [GradientTrack]. The
 * Material active-track tint is left transparent so only the gradient shows. The thumb is a custom
 * drawable from [GradientTrack.thumb]. The halo takes the gradient colour at the mid-point.
 */
class GradientSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = com.google.android.material.R.attr.sliderStyle
) : Slider(context, attrs, defStyleAttr) {

    private val track = GradientTrack()

    init {
        // The gradient stands in for the active track (painted in onDraw).
        trackActiveTintList = ColorStateList.valueOf(0)
        // The thumb's drawable depends on its position, so it is rebuilt on every value change.
        addOnChangeListener { _, _, _ -> refreshThumb() }
    }

    /**
     * Sets the gradient's end colours. The halo uses the gradient colour at the mid-point at
     * 46/255 alpha.
     */
    fun setGradient(start: Int, end: Int) {
        track.start = start
        track.end = end
        haloTintList = halo(track.colorAt(0.5f))
        refreshThumb()
    }

    /** Rebuilds the thumb's drawable for its current position on the track. */
    private fun refreshThumb() {
        // Example: valueFrom 10, valueTo 50, value 30 gives a fraction of 0.5.
        val span = if (valueTo - valueFrom > 0f) valueTo - valueFrom else 1f
        setCustomThumbDrawable(track.thumb(context, (value - valueFrom) / span))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val span = if (valueTo - valueFrom > 0f) valueTo - valueFrom else 1f
        // The fill always starts at fraction 0, the left end, and runs to the thumb.
        track.draw(canvas, trackSidePadding, trackWidth, trackHeight,
            height, 0f, (value - valueFrom) / span)
        // The gradient is drawn first so the Material thumb and halo paint over it.
        super.onDraw(canvas)
    }
}
