/*
 * Draws a fixed 270-degree stroked arc with a sweep gradient and spins the whole view with an
 * endless rotation animator that exists only between attach and detach. All geometry and the
 * shader are derived from the size in onSizeChanged.
 */
package com.talvatia.app.util

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.min

/**
 * A minimal, brand-colored loading spinner: a 3/4 ring stroked with a
 * gradient, rotating continuously while attached. Visibility is left to the
 * caller.
 */
class GradientArcLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val arcRect = RectF()
    private val sweepAngle = 270f
    private var spinAnimator: ObjectAnimator? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The stroke is 11% of the shorter side, and the arc rect is inset by half of it so the
        // stroke stays inside the view; for example, a 48x48 view gets a 5.28 px stroke and an arc
        // rect from 2.64 to 45.36.
        val strokeWidth = min(w, h) * 0.11f
        paint.strokeWidth = strokeWidth
        val padding = strokeWidth / 2f
        arcRect.set(padding, padding, w - padding, h - padding)

        // Purple -> pink across the drawn arc, then back to purple through the gap.
        paint.shader = SweepGradient(
            w / 2f, h / 2f,
            intArrayOf(BRAND_PURPLE, BRAND_PINK, BRAND_PURPLE),
            floatArrayOf(0f, sweepAngle / 360f, 1f)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawArc(arcRect, -90f, sweepAngle, false, paint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        spinAnimator?.cancel()
        // Animates View.ROTATION, which turns the whole view about its pivot (the centre by
        // default), one turn per 900 ms at constant speed; any earlier animator is cancelled
        // first.
        spinAnimator = ObjectAnimator.ofFloat(this, ROTATION, 0f, 360f).apply {
            duration = 900L
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite animator so it does not keep running while the view is detached.
        spinAnimator?.cancel()
        spinAnimator = null
    }

    companion object {
        private val BRAND_PURPLE = BrandTint.c(0xFF7B3FD0.toInt())
        private val BRAND_PINK = BrandTint.c(0xFFF60672.toInt())
    }
}
