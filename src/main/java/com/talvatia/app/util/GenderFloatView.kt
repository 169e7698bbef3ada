package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** A view that draws the animated gender scene, the gender step's header motif, while visible. */
class GenderFloatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val painter = EmptyScenePainter(resources.displayMetrics.density)
    /**
     * The scene time in onDraw is measured in seconds since this view was constructed.
     */
    private val startNanos = System.nanoTime()
    private var animator: ValueAnimator? = null

    override fun onDraw(canvas: Canvas) {
        val t = (System.nanoTime() - startNanos) / 1_000_000_000f
        painter.draw(canvas, EmptyScenePainter.Scene.GENDER, width.toFloat(), height.toFloat(), t)
    }

    private fun sync() {
        // areAnimatorsEnabled exists only from API 26. When animations are turned off, no ticker
        // runs and the scene is drawn only on ordinary invalidations.
        val live = isAttachedToWindow && isShown && width > 0 &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled())
        if (live && animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                // The animated value is never read; the animator only triggers invalidate() every
                // frame, so the duration has no visible effect.
                duration = 1_000L; repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { invalidate() }
                start()
            }
        } else if (!live) {
            animator?.cancel(); animator = null
        }
    }

    override fun onAttachedToWindow() { super.onAttachedToWindow(); sync() }
    override fun onDetachedFromWindow() { animator?.cancel(); animator = null; super.onDetachedFromWindow() }
    override fun onVisibilityAggregated(isVisible: Boolean) {
        // sync() is posted rather than called, so it runs after this callback returns.
        super.onVisibilityAggregated(isVisible); post { sync() }
    }
    /**
     * The width > 0 gate means the ticker can only start once the view has been laid out.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) { super.onSizeChanged(w, h, oldw, oldh); sync() }
}
