package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Round status badge drawn natively. [Mode.VERIFIED] is a green disc with a white tick;
 * [Mode.PENDING] is a soft amber disc with the running sand-glass ([HourglassDrawable]), used
 * for "under review" and "waiting for them". [celebrate] plays a one-off burst on the verified
 * badge. Pending is the default, which is what layouts without code get.
 */
class StatusBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    enum class Mode { VERIFIED, PENDING }

    var mode: Mode = Mode.PENDING
        set(value) {
            if (field == value) return
            field = value
            syncHourglass()
            invalidate()
        }

    private val density = resources.displayMetrics.density
    private val verifiedGreen = 0xFF12A150.toInt()
    private val pendingAmber = 0xFFFFF1D6.toInt()
    private val pendingRim = 0xFFF5A623.toInt()

    private val disc = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val tick = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFFFFFFF.toInt()
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val burst = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val tickPath = Path()

    private val hourglass = HourglassDrawable((24 * density).toInt()).also { it.callback = this }

    /** 0..1 while a celebration burst runs, -1 otherwise. */
    private var burstProgress = -1f
    private var burstAnimator: ValueAnimator? = null

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0f) return
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        // The disc leaves a fifth of the radius free for the burst ring to grow into.
        val r = size / 2f * 0.8f

        if (burstProgress >= 0f) {
            // The ring grows from the disc's edge to the view's edge while fading out.
            burst.color = verifiedGreen
            burst.alpha = ((1f - burstProgress) * 200).toInt()
            burst.strokeWidth = size * 0.06f * (1f - burstProgress) + 1f
            canvas.drawCircle(cx, cy, r + (size / 2f - r) * burstProgress, burst)
        }

        when (mode) {
            Mode.VERIFIED -> {
                disc.color = verifiedGreen
                canvas.drawCircle(cx, cy, r, disc)
                tick.strokeWidth = r * 0.22f
                tickPath.reset()
                tickPath.moveTo(cx - r * 0.42f, cy + r * 0.02f)
                tickPath.lineTo(cx - r * 0.12f, cy + r * 0.32f)
                tickPath.lineTo(cx + r * 0.45f, cy - r * 0.30f)
                canvas.drawPath(tickPath, tick)
            }
            Mode.PENDING -> {
                disc.color = pendingAmber
                canvas.drawCircle(cx, cy, r, disc)
                rim.color = pendingRim
                rim.strokeWidth = r * 0.08f
                canvas.drawCircle(cx, cy, r - rim.strokeWidth / 2f, rim)
                val half = (r * 0.72f).toInt()
                hourglass.setBounds((cx - half).toInt(), (cy - half).toInt(), (cx + half).toInt(), (cy + half).toInt())
                hourglass.draw(canvas)
            }
        }
    }

    /** One-off burst on the verified badge: the disc pops and a ring flares out. */
    fun celebrate() {
        if (mode != Mode.VERIFIED) return
        burstAnimator?.cancel()
        burstAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 700L
            interpolator = DecelerateInterpolator(1.4f)
            addUpdateListener {
                burstProgress = it.animatedValue as Float
                // The pop peaks early (about a quarter of the way) and is back to rest at the end.
                val pop = 1f + 0.18f * Math.sin(Math.PI * (burstProgress.coerceAtMost(0.5f) * 2f)).toFloat()
                scaleX = pop
                scaleY = pop
                invalidate()
            }
            doOnEndOrCancel {
                burstProgress = -1f
                scaleX = 1f
                scaleY = 1f
                invalidate()
            }
            start()
        }
    }

    private fun ValueAnimator.doOnEndOrCancel(block: () -> Unit) {
        addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) = block()
        })
    }

    // The sand only runs while the pending badge can be seen.
    private fun syncHourglass() {
        if (mode == Mode.PENDING && isAttachedToWindow && isShown) hourglass.start() else hourglass.stop()
    }

    override fun verifyDrawable(who: Drawable): Boolean = who === hourglass || super.verifyDrawable(who)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        syncHourglass()
    }

    override fun onDetachedFromWindow() {
        hourglass.stop()
        burstAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Posted so isShown reflects the new visibility.
        post { syncHourglass() }
    }
}
