/*
 * Draws a glowing trail that runs once around a rounded-rectangle perimeter set inside the host
 * view by edgeInsets. ensurePath builds that perimeter and its PathMeasure length, and rebuilds
 * them only when the inner size changes. sweep runs a ValueAnimator that writes progress and
 * invalidates. draw reads progress and paints nine layered pieces of the path that trail behind
 * the head. The sweeping flag gates drawing and is cleared by the animator's end listener or by
 * stop.
 */
package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.pow

/**
 * Capsule-shaped rim light that sweeps a glowing trail once around the edge
 * of the host view, inside the configured edge insets.
 */
class CapsuleRimLightDrawable(private val host: View) : Drawable() {

    private val density = host.resources.displayMetrics.density
    private fun dp(v: Float) = v * density

    private val path = Path()
    private val measure = PathMeasure()
    private val segment = Path()
    private var length = 0f
    /**
     * Cached inner width and height of the current path; -1 never matches a real size, so the next
     * ensurePath rebuilds.
     */
    private var pathW = -1; private var pathH = -1

    /** Layout-local pixel insets of the active floating capsule inside this view. */
    var edgeInsets: Rect = Rect()
        set(value) { field = value; pathW = -1 }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND
    }

    private var sweeping = false
    private var progress = 0f

    private fun ensurePath() {
        val w = host.width - edgeInsets.left - edgeInsets.right
        val h = host.height - edgeInsets.top - edgeInsets.bottom
        if (w == pathW && h == pathH) return
        pathW = w; pathH = h; path.reset()
        // A zero or negative inner size leaves an empty path with length 0, which both draw and
        // sweep treat as nothing to do.
        if (w <= 0 || h <= 0) { length = 0f; return }

        val inset = dp(1.2f)
        // Half the inset height, so the short ends become semicircles; for h = 48 px at density 2,
        // inset is 2.4 and radius is 21.6.
        val radius = (h - inset * 2f) / 2f
        val top = edgeInsets.top.toFloat()
        val left = edgeInsets.left.toFloat()
        // Single continuous perimeter, so every sweep traces one segment.
        path.addRoundRect(
            RectF(left + inset, top + inset, left + w - inset, top + h - inset),
            radius,
            radius,
            Path.Direction.CW,
        )
        measure.setPath(path, false)
        length = measure.length
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        ensurePath()
    }

    override fun draw(canvas: Canvas) {
        ensurePath()
        if (!sweeping || length <= 0f) return
        val env = envelope(progress)
        if (env <= 0f) return

        // The tail is 30% of the perimeter, capped at 90 dp; for a 600 px perimeter at density 2,
        // both values are 180 px.
        val tail = minOf(length * 0.30f, dp(90f))
        val head = progress * length
        val coreLayers = 9
        // Layer i covers the span from head - tail·(i+1)/9 to head - tail·i/9, so d falls from 1
        // at the head to 1/9 at the tail, dimming and warming the colour.
        for (i in 0 until coreLayers) {
            val d = 1f - i.toFloat() / coreLayers
            val r2 = head - tail * i / coreLayers
            val r1 = head - tail * (i + 1).toFloat() / coreLayers
            val col = colourAt(d)
            val a = (255f * d.pow(1.3f)).toInt().coerceAtLeast(0) * env
            paint.color = col
            // Slightly wider low-alpha bloom on the same exact visible trail.
            // It is not a stationary glow: it lags the head like the core.
            paint.strokeWidth = dp(5f + 4f * d)
            // The wide bloom pass is drawn first so the narrow, opaque core pass lands on top of
            // it.
            paint.alpha = (a * 0.30f).toInt()
            drawSegment(canvas, r1, r2)
            paint.strokeWidth = dp(1.1f + 1.8f * d)
            paint.alpha = (a * 1.0f).toInt()
            drawSegment(canvas, r1, r2)
        }
    }

    private fun envelope(t: Float): Float {
        // Ramps from 0 to 1 over the first 14% of progress, holds at 1, then ramps down after 80%;
        // t = 0.9 gives 0.5, and t = 0 gives 0, so draw exits early.
        val fadeIn = if (t < 0.14f) t / 0.14f else if (t > 0.80f) (1f - t) / (1f - 0.80f) else 1f
        return fadeIn.coerceIn(0f, 1f)
    }

    private fun colourAt(a: Float): Int {
        val white = intArrayOf(255, 255, 255)
        val warm = intArrayOf(255, 199, 79)
        val deep = intArrayOf(217, 122, 15)
        // Two colour stops: above 0.6 it blends warm to white, below that deep to warm. For d =
        // 0.8, f is 0.5, giving (255, 227, 167).
        val (from, to, f) = if (a > 0.60f) Triple(warm, white, (a - 0.60f) / 0.40f) else Triple(deep, warm, a / 0.60f)
        val r = (from[0] + (to[0] - from[0]) * f).toInt()
        val g = (from[1] + (to[1] - from[1]) * f).toInt()
        val b = (from[2] + (to[2] - from[2]) * f).toInt()
        return Color.argb(255, r, g, b)
    }

    private fun drawSegment(canvas: Canvas, from: Float, to: Float) {
        // The double modulo wraps negative tail positions into [0, length); with length 600, from
        // = -30 becomes 570.
        val start = ((from % length) + length) % length
        val end = ((to % length) + length) % length
        segment.reset()
        if (end >= start) {
            measure.getSegment(start, end, segment, true)
        } else {
            measure.getSegment(start, length, segment, true)
            // For a wrapped span, the piece from 0 is appended without moveTo, so it joins the
            // first piece at the path's closing point.
            measure.getSegment(0f, end, segment, false)
        }
        canvas.drawPath(segment, paint)
    }

    private var animator: ValueAnimator? = null

    fun sweep() {
        ensurePath()
        if (length <= 0f || !host.isAttachedToWindow) return
        // Cancelling fires the old animator's onAnimationEnd, which clears sweeping, so sweeping
        // must be set true only after this call.
        animator?.cancel()
        // When system animations are disabled, it skips animating, sets progress to 0 and clears
        // sweeping after 500 ms.
        if (Build.VERSION.SDK_INT >= 26 && !ValueAnimator.areAnimatorsEnabled()) {
            sweeping = true; progress = 0f; invalidateSelf()
            host.postDelayed({ sweeping = false; invalidateSelf() }, 500L)
            return
        }
        sweeping = true
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = LAP_MS
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { progress = it.animatedValue as Float; invalidateSelf() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    sweeping = false; invalidateSelf()
                }
            })
        }.also { it.start(); animator = it }
    }

    /**
     * Cancelling fires the end listener, which invalidates; sweeping is also cleared here when no
     * animator is running.
     */
    fun stop() { animator?.cancel(); animator = null; sweeping = false }

    /**
     * Both are ignored, because draw sets the paint's alpha itself for each layer.
     */
    override fun setAlpha(alpha: Int) = Unit
    override fun setColorFilter(colorFilter: ColorFilter?) = Unit
    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object { private const val LAP_MS = 850L }
}
