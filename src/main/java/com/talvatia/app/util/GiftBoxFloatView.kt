/*
 * Draws one of four gift scenes through EmptyScenePainter, handing it the seconds elapsed since
 * the view was built so the painter can animate from that time. A looping ValueAnimator only
 * forces redraws and exists while sync() judges the view visible: attached, shown, with nonzero
 * width, and on API 26+ with system animators enabled. The attach, visibility and size callbacks
 * each call sync(), and detaching drops the animator directly.
 */
package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** Floating gift box in one of four [Variant]s, animated only while shown. */
class GiftBoxFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    enum class Variant { WAITING, ACCEPTED, SENT, REJECTED }

    /**
     * Setting a variant redraws at once even when the animator is stopped.
     */
    var variant: Variant = Variant.WAITING
        set(value) { field = value; invalidate() }

    private val painter = EmptyScenePainter(resources.displayMetrics.density)
    private var animator: ValueAnimator? = null
    /**
     * Never reset, so the scene's clock keeps running across pauses instead of restarting.
     */
    private var startNanos = System.nanoTime()

    private fun scene() = when (variant) {
        Variant.WAITING -> EmptyScenePainter.Scene.GIFT_WAITING
        Variant.ACCEPTED -> EmptyScenePainter.Scene.GIFT_ACCEPTED
        Variant.SENT -> EmptyScenePainter.Scene.GIFT_SENT
        Variant.REJECTED -> EmptyScenePainter.Scene.GIFT_REJECTED
    }

    override fun onDraw(canvas: Canvas) {
        // For example, 1.5e9 ns elapsed gives t = 1.5 seconds.
        val t = (System.nanoTime() - startNanos) / 1_000_000_000f
        painter.draw(canvas, scene(), width.toFloat(), height.toFloat(), t)
    }

    private fun sync() {
        val shouldRun = isAttachedToWindow && isShown && width > 0 &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled())
        if (shouldRun && animator == null) {
            // The animated value is ignored; the 1000 ms duration only sets the loop period, since
            // drawing time comes from System.nanoTime.
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 1000L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { invalidate() }
                start()
            }
        } else if (!shouldRun) {
            animator?.cancel()
            animator = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        sync()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // sync() is posted to run on a later message-loop pass rather than inside this callback.
        post { sync() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sync()
    }
}
