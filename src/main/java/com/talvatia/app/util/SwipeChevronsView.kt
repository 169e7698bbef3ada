/*
 * Draws three upward chevrons stacked in the padded area and brightens them in turn, from the
 * bottom one to the top one. A repeating linear animator supplies a 0..1 phase that onDraw reads
 * to set each chevron's alpha. sync decides whether that animator should exist: it runs while the
 * view is attached, shown and has a width, and on API 26 and up only if system animations are
 * enabled. Otherwise it is cancelled and dropped. Attach, visibility changes and size changes all
 * call sync, and detach always tears the animator down.
 */
package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * "Swipe up for more": three stacked upward chevrons with a brightness wave running from the
 * bottom one to the top one, animated only while the view is shown.
 */
class SwipeChevronsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private companion object {
        /**
         * Sets both the slot height (h / COUNT) and the phase gap between chevrons (1 / COUNT).
         */
        const val COUNT = 3
        const val CYCLE_MS = 1400L
    }

    /**
     * Shared by all chevrons; only strokeWidth and alpha change per draw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = 0xFFFFFFFF.toInt()
    }
    private val path = Path()
    private var phase = 0f
    private var animator: ValueAnimator? = null

    override fun onDraw(canvas: Canvas) {
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0f || h <= 0f) return
        // Each chevron sits in its own slot, with arms spanning 84% of the width and a peak rising
        // 32% of the slot.
        val slot = h / COUNT
        val halfW = w * 0.42f
        val rise = slot * 0.32f
        // Scaled by the smaller of width and slot height, so thin or short views keep
        // proportionate strokes, never below 1 px.
        paint.strokeWidth = (minOf(w, slot) * 0.14f).coerceAtLeast(1f)
        val cx = paddingLeft + w / 2f
        for (i in 0 until COUNT) {
            // i = 0 is the bottom chevron; the wave reaches it first.
            val centerY = paddingTop + h - slot * (i + 0.5f)
            // Shifts the phase back by i/COUNT and wraps it into [0, 1); the second modulo lifts
            // negatives. With phase 0.1 and i = 1, 0.1 - 0.333 = -0.233, which wraps to 0.767, so
            // that chevron stays dim.
            val wave = ((phase - i / COUNT.toFloat()) % 1f + 1f) % 1f
            // Each chevron peaks once per cycle and rests dim in between.
            val glow = Math.max(0f, 1f - wave * 3f)
            // Maps glow 0..1 onto alpha 90..255. At wave 0.1, glow is 0.7, giving alpha 205.
            paint.alpha = (90 + 165 * glow).toInt()
            path.reset()
            path.moveTo(cx - halfW, centerY + rise / 2f)
            path.lineTo(cx, centerY - rise / 2f)
            path.lineTo(cx + halfW, centerY + rise / 2f)
            canvas.drawPath(path, paint)
        }
    }

    /**
     * Creates an animator only when none exists, so repeated calls while running change nothing.
     */
    private fun sync() {
        val run = isAttachedToWindow && isShown && width > 0 &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled())
        if (run && animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = CYCLE_MS
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                // Each frame stores the new phase and requests a redraw.
                addUpdateListener { phase = it.animatedValue as Float; invalidate() }
                start()
            }
        } else if (!run) {
            animator?.cancel()
            animator = null
        }
    }

    override fun onAttachedToWindow() { super.onAttachedToWindow(); sync() }
    /**
     * Cancels directly rather than through sync, because the view is leaving the window regardless
     * of other state.
     */
    override fun onDetachedFromWindow() { animator?.cancel(); animator = null; super.onDetachedFromWindow() }
    /**
     * Runs sync on a later main-loop pass; sync re-derives visibility from isShown instead of
     * using isVisible.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) { super.onVisibilityAggregated(isVisible); post { sync() } }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) { super.onSizeChanged(w, h, oldw, oldh); sync() }
}
