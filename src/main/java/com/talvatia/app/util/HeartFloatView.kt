/*
 * Keeps an empty-state scene moving by running an endless one-second animator whose only job is to
 * invalidate the view each frame. onDraw ignores the animator's value and passes the painter the
 * seconds elapsed since construction, so the motion follows the clock. sync() starts or cancels
 * the animator from attachment, visibility, width and, on API 26 and later, the system animator
 * setting.
 */
package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Animated empty-state scene drawn by [EmptyScenePainter]. Redraws every
 * frame while visible and pauses when the view is detached, hidden or
 * animations are disabled.
 */
class HeartFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    enum class Variant { NEW_LIKES, MATCHES, MESSAGES }

    var variant: Variant = Variant.NEW_LIKES
        set(value) { field = value; invalidate() }

    private val painter = EmptyScenePainter(resources.displayMetrics.density)
    private var animator: ValueAnimator? = null
    /**
     * Never reset, so elapsed time keeps growing while the animator is paused.
     */
    private var startNanos = System.nanoTime()

    private fun scene(): EmptyScenePainter.Scene = when (variant) {
        Variant.NEW_LIKES -> EmptyScenePainter.Scene.NEW_LIKES
        Variant.MATCHES -> EmptyScenePainter.Scene.MATCHES
        Variant.MESSAGES -> EmptyScenePainter.Scene.MESSAGES
    }

    override fun onDraw(canvas: Canvas) {
        // Nanoseconds become seconds, e.g. 2,500,000,000 ns gives 2.5f.
        painter.draw(canvas, scene(), width.toFloat(), height.toFloat(), (System.nanoTime() - startNanos) / 1_000_000_000f)
    }

    private fun sync() {
        // Before API 26 there is no areAnimatorsEnabled, so animation counts as enabled.
        val run = isAttachedToWindow && isShown && width > 0 &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled())
        // The null check stops repeated sync calls from stacking animators.
        if (run && animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { invalidate() }
                start()
            }
        } else if (!run) {
            animator?.cancel(); animator = null
        }
    }

    override fun onAttachedToWindow() { super.onAttachedToWindow(); sync() }
    override fun onDetachedFromWindow() { animator?.cancel(); animator = null; super.onDetachedFromWindow() }
    override fun onVisibilityAggregated(isVisible: Boolean) { super.onVisibilityAggregated(isVisible); post { sync() } }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) { super.onSizeChanged(w, h, oldw, oldh); sync() }
}
