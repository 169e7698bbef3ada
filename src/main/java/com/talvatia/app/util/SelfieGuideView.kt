package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * Selfie-capture guide: an oval face frame with a head + shoulder silhouette inside,
 * a colour-shifting scanning line moving up and down between the faded ends of the
 * oval, and a rotating dashed ring.
 *
 * Loops only while the view is attached and visible: start/stop is driven by
 * attach/detach + aggregated visibility, and it honours the system animator setting,
 * so with animations disabled it shows a static frame.
 */
class SelfieGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val oval = RectF()

    /** Fill of the oval and the head and shoulder silhouette painted inside it. */
    private val body = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = BrandTint.passThrough(0xFFF0E7FF.toInt())
    }
    private val silhouette = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = BrandTint.passThrough(0xFFDCCBF7.toInt())
    }

    private val shoulders = RectF()
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = BrandTint.passThrough(0x997B3FD0.toInt())
    }
    private val scan = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val scanGlow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private var clock = 0f          // accumulated run seconds (frozen while paused)
    private var baseNanos = 0L
    private var animator: ValueAnimator? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val fw = w.toFloat()
        val fh = h.toFloat()
        // Centered oval, about 1.32 times as tall as it is wide, fitted to the view.
        val ovalW = minOf(fw * 0.62f, fh * 0.52f * 1f)
        val ovalH = minOf(fh * 0.86f, ovalW * 1.32f)
        oval.set((fw - ovalW) / 2f, (fh - ovalH) / 2f, (fw + ovalW) / 2f, (fh + ovalH) / 2f)
        outline.strokeWidth = 2.5f * density
        // This is only the starting phase. onDraw replaces the effect on every frame as the clock
        // advances.
        outline.pathEffect = dashEffect(0f)
        scan.strokeWidth = 3f * density
        scanGlow.strokeWidth = 14f * density
        // These equal oval.left and oval.right. The gradient is pinned to the oval's full width in
        // view coordinates, so a short chord near the tips shows only the middle of the gradient.
        val left = oval.centerX() - oval.width() / 2
        val right = oval.centerX() + oval.width() / 2
        // Colour-shift + soft edge fades, so the line glows through rather than slides.
        scan.shader = LinearGradient(
            left, 0f, right, 0f,
            intArrayOf(
                BrandTint.passThrough(0x00F60672),
                BrandTint.passThrough(0xFFF60672.toInt()),
                BrandTint.passThrough(0xFF7B3FD0.toInt()),
                BrandTint.passThrough(0x007B3FD0),
            ),
            floatArrayOf(0f, 0.25f, 0.75f, 1f),
            Shader.TileMode.CLAMP,
        )
        scanGlow.shader = LinearGradient(
            left, 0f, right, 0f,
            intArrayOf(
                BrandTint.passThrough(0x00F60672),
                BrandTint.passThrough(0x33F60672),
                BrandTint.passThrough(0x337B3FD0),
                BrandTint.passThrough(0x007B3FD0),
            ),
            floatArrayOf(0f, 0.25f, 0.75f, 1f),
            Shader.TileMode.CLAMP,
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Skips drawing until onSizeChanged has laid out a non-empty oval.
        if (oval.width() <= 0f) return
        // Head + shoulders where a face belongs.
        canvas.drawOval(oval, body)
        val cx = oval.centerX()
        val ow = oval.width()
        val oh = oval.height()
        canvas.drawCircle(cx, oval.top + oh * 0.40f, ow * 0.19f, silhouette)
        // The box reaches past the oval's bottom edge, but the arc from 180° to 360° draws only
        // its upper half. That half runs from 66% to 89% of the oval height.
        shoulders.set(cx - ow * 0.30f, oval.top + oh * 0.66f, cx + ow * 0.30f, oval.top + oh * 1.12f)
        canvas.drawArc(shoulders, 180f, 180f, true, silhouette)

        // The dashes travel 14 dp per second of clock. A negative phase moves them forward along
        // the path.
        outline.pathEffect = dashEffect(-clock * 14f * density)
        canvas.drawOval(oval, outline)

        // Back-and-forth scan across the face (smooth cosine: slows into each turn).
        val p = if (animator != null) (clock / 2.8f) % 1f else 0.42f
        val triangle = if (p < 0.5f) p else 1f - p
        val eased = 0.5f - 0.5f * cos(triangle * 2f * kotlin.math.PI.toFloat())
        // The line stays between 6% and 94% of the oval height, never reaching the tips.
        val scanY = oval.top + oh * (0.06f + 0.88f * eased)
        // Keep the line inside the chord it crosses: the oval's width at this height.
        val t = (scanY - oval.centerY()) / (oh / 2f)
        val chord = (ow / 2f) * sqrt((1f - t * t).coerceAtLeast(0f)) * 0.94f
        // Near the tips the chord shrinks to almost nothing, so lines shorter than 8 dp are
        // skipped.
        if (chord > 4f * density) {
            // The wide glow goes down first so the thin line sits on top of it.
            canvas.drawLine(cx - chord, scanY, cx + chord, scanY, scanGlow)
            canvas.drawLine(cx - chord, scanY, cx + chord, scanY, scan)
        }
    }

    private fun dashEffect(offset: Float) =
        DashPathEffect(floatArrayOf(10f * density, 8f * density), offset)

    // ── Lifecycle: run only while visible ───────────────────────────────────
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // An attached but hidden view does not start. onVisibilityAggregated starts it later.
        if (isShown) startLoop()
    }

    override fun onDetachedFromWindow() {
        stopLoop()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) startLoop() else stopLoop()
    }

    private fun startLoop() {
        if (animator != null || !isAttachedToWindow) return
        // With animators disabled no loop is created, and animator stays null, so onDraw uses the
        // static frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ValueAnimator.areAnimatorsEnabled()) return
        // Rebasing on the saved clock makes a resumed loop continue where it paused instead of
        // jumping.
        baseNanos = System.nanoTime() - (clock * 1_000_000_000f).toLong()
        // The animated value is never read. The animator serves only as a per-frame tick, and time
        // comes from nanoTime.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                clock = (System.nanoTime() - baseNanos) / 1_000_000_000f
                invalidate()
            }
        }.also { it.start() }
    }

    private fun stopLoop() {
        animator?.cancel()
        animator = null
    }

    /**
     * Each shape is drawn with its own paint and no overlap blending is needed, so alpha can be
     * applied without an offscreen buffer.
     */
    override fun hasOverlappingRendering() = false
}
