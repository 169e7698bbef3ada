/*
 * Draws a ring of ten short amber rays that flash outward around the view's centre. burst() runs a
 * ValueAnimator from 0 to 1, and each frame stores the value in progress and invalidates the view;
 * onDraw reads progress to set the ray positions, lengths and opacity. Rays show only while
 * progress is strictly between 0 and 1, so the view is blank before the first flash and after each
 * one ends.
 */
package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Ring of short rays that flashes outward around the view's centre
 * each time [burst] is called.
 */
class BulbRaysView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private var progress = 0f
    private var animator: ValueAnimator? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFB020.toInt()
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 2.4f * density
    }

    init {
        // Clears the will-not-draw flag so the framework invokes onDraw for this view.
        setWillNotDraw(false)
    }

    /** Plays a single outward flash; a running flash is cancelled and restarted. */
    fun burst() {
        // Cancelling first keeps two animators from writing progress at once.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 650L
            interpolator = DecelerateInterpolator(1.4f)
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        val p = progress
        // Progress is 0 before any flash and 1 once one finishes, so a completed flash leaves
        // nothing drawn.
        if (p <= 0f || p >= 1f) return
        val cx = width / 2f
        val cy = height / 2f
        val rayCount = 10
        // Fades in and out along a sine: alpha is 0 at both ends and peaks at 255 when p is 0.5.
        paint.alpha = (255 * sin(p * PI)).toInt()
        for (i in 0 until rayCount) {
            // Rays are 36 degrees apart, and the first points straight up. The whole ring turns by
            // up to 16 degrees over the flash.
            val angle = Math.toRadians(i * 360.0 / rayCount - 90 + p * 16.0)
            val inner = (31f + p * 3f) * density
            // The inner radius grows from 31dp to 34dp, and ray length peaks mid-flash. For
            // example, at p = 0.5 the inner radius is 32.5dp and the length is 4 + 8 = 12dp, so
            // the outer end is at 44.5dp.
            val outer = inner + (4f + sin(p * PI).toFloat() * 8f) * density
            canvas.drawLine(
                cx + (cos(angle) * inner).toFloat(),
                cy + (sin(angle) * inner).toFloat(),
                cx + (cos(angle) * outer).toFloat(),
                cy + (sin(angle) * outer).toFloat(),
                paint,
            )
        }
    }
}
