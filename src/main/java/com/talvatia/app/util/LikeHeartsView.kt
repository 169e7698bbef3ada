package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin

/**
 * Long-press "charge up" effect: small glossy hearts that grow out of the middle and drift
 * outwards. Several are in the air at once with staggered timing.
 * [intensity] scales the count, size and travel distance of the hearts.
 *
 * The animation loop stops once the intensity has settled back to zero.
 */
class LikeHeartsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val density = resources.displayMetrics.density

    private val heartFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        shader = LinearGradient(
            -1f, -1f, 1f, 1f,
            0xFF7B3FD0.toInt(), 0xFFF60672.toInt(), Shader.TileMode.CLAMP,
        )
    }
    private val shine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFFFFFFFF.toInt()
    }

    private val heartColors = intArrayOf(
        0xFFF60672.toInt(),
        0xFFFF3D8B.toInt(),
        0xFFFF5E9E.toInt(),
        0xFFFF7AB2.toInt(),
        0xFFFF8FC0.toInt(),
        0xFFFFB3D5.toInt(),
    )

    // Unit heart shape, roughly spanning -1..1 on both axes.
    private val heartPath = Path().apply {
        moveTo(0f, 0.95f)
        cubicTo(-1.25f, 0.05f, -0.85f, -0.95f, 0f, -0.35f)
        cubicTo(0.85f, -0.95f, 1.25f, 0.05f, 0f, 0.95f)
        close()
    }

    /** 0..1 — drives count, size and travel. */
    private var charge = 0f

    private var clock = 0f
    private var animator: ValueAnimator? = null
    private var settleAnimator: ValueAnimator? = null

    /** Set the effect strength (0 = nothing). Revives the loop if it had settled. */
    var intensity: Float
        get() = charge
        set(value) {
            settleAnimator?.cancel()
            settleAnimator = null
            setCharge(value)
        }

    // Half-extent of the area the hearts travel in; grows with the charge.
    private fun heartHalf(): Float {
        val c = charge
        // Grows with the charge along an ease-out curve: at charge 0 it is 66 × 0.35 = 23.1 dp,
        // and at charge 1 it is 66 × 1.15 = 75.9 dp.
        return density * 66f * ((1f - (1f - c) * (1f - c)) * 0.8f + 0.35f)
    }

    fun reset() {
        settleAnimator?.cancel()
        settleAnimator = null
        setCharge(0f)
        invalidate()
    }

    /**
     * Shrink the hearts back to nothing; the loop idles itself once it's clear. No-op when idle.
     */
    fun settleDown(durationMs: Long = 220L) {
        // Same threshold at which setCharge stops the loop, so an almost-cleared charge is not
        // animated again.
        if (charge <= 0.001f) return
        settleAnimator?.cancel()
        settleAnimator = ValueAnimator.ofFloat(charge, 0f).apply {
            duration = durationMs
            interpolator = DecelerateInterpolator()
            addUpdateListener { setCharge(it.animatedValue as Float) }
            start()
        }
    }

    private fun setCharge(value: Float) {
        val v = value.coerceIn(0f, 1f)
        // An unchanged value returns early, skipping the loop restart check and the redraw.
        if (charge == v) return
        charge = v
        if (charge > 0.001f) startLoop() else stopLoop()
        invalidate()
    }

    // Pseudo-random value in 0..1 for an integer seed.
    private fun hash(n: Int): Float {
        // The fractional part of a scaled sine, so the result is in [0, 1). The same seed always
        // gives the same value, so per-heart randoms don't flicker between frames.
        val f = sin(n * 12.9898f) * 43758.547f
        return f - floor(f)
    }

    private fun easeOut(x: Float): Float {
        val f = 1f - x.coerceIn(0f, 1f)
        return 1f - f * f
    }

    override fun onDraw(canvas: Canvas) {
        // The loop keeps ticking above 0.001, but nothing is drawn until the charge passes 0.02.
        if (charge <= 0.02f) return
        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        drawHearts(canvas)
        canvas.restore()
    }

    private fun drawHearts(canvas: Canvas) {
        val maxDist = heartHalf()
        // Several hearts in the air at once, each on its own offset cycle; the charge builds
        // the flock up.
        val count = ((6f * (charge + 0.1f)).toInt()).coerceAtMost(6)
        // The count is the integer part of 6 × (charge + 0.1), capped at 6. For example, charge
        // 0.05 gives 0 hearts, 0.1 gives 1, and 0.9 or more gives 6.
        for (i in 0 until count) {
            // Floored so the cycle seed is a stable identity for this heart during one cycle.
            val pr = clock / 2.3f + i / 6f
            // Each heart repeats every 2.3 s, shifted by i/6 of a cycle. The integer part counts
            // its cycles, and p in [0, 1) is its progress through the current one.
            val seed = floor(pr).toInt()
            val p = pr - seed

            // Stable per-heart randoms: direction, curve character, size jitter.
            val s = i * 31 + seed * 13
            val r1 = hash(s + 1)
            val r2 = hash(s + 2)
            val r3 = hash(s + 3)
            val dirJitter = r1 - 0.5f

            // Travels from the middle outwards as the cycle progresses.
            val dist = ((r3 * 0.55f + 0.8f) * p + 0.72f) * maxDist
            // The heart starts at 0.72 × maxDist. By the end of a cycle it is at 1.52 to 2.07 ×
            // maxDist, depending on r3.
            val hd = maxDist
            // Sideways sway that grows along the path; the cycle seed enters r2, so every
            // repeat changes its phase.
            val swing = sin(2f * p * PI.toFloat() * 1.3f + 6f * r2) * hd * 0.1f * p
            // Straight up on screen (−90°) ± 65°, because dirJitter is in [−0.5, 0.5).
            val a = ((130f * dirJitter + -90f) * PI / 180.0).toFloat()
            val px = cos(a) * dist + swing
            val py = sin(a) * dist

            // Base size is 0.13 to 0.24 of maxDist. The next line scales it from 0.45× at p = 0,
            // to about 0.94× at p = 0.25, down to 0.75× at p = 1.
            val base = (r2 * 0.11f + 0.13f) * maxDist
            val size = base * (easeOut(4f * p) * 0.55f + 0.45f) * (1f - 0.25f * p)
            // Fades in at the start of the cycle and out at its end.
            val alpha = sin(PI.toFloat() * p).coerceAtLeast(0f).toDouble().pow(0.7).toFloat()

            // The charge factor has a floor of 0.35, so even a weak charge shows hearts that are
            // clearly visible.
            heartFill.alpha = (235 * alpha * charge.coerceAtLeast(0.35f)).toInt()
            shine.alpha = (150 * alpha).toInt()
            canvas.save()
            canvas.translate(px, py)
            // The tilt follows the sideways sway, so each heart leans into its swing.
            canvas.rotate(dirJitter * 40f + swing / hd * 60f)
            canvas.scale(size, size)
            // Slight upward shift so the lobes read centered (heart area centre is low).
            canvas.translate(0f, -0.21f)
            canvas.drawPath(heartPath, heartFill)
            // Highlight in unit heart coordinates, on the upper-left lobe, drawn after the fill so
            // it sits on top.
            canvas.drawCircle(-0.42f, -0.25f, 0.16f, shine)
            canvas.restore()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (charge > 0.001f) startLoop()
    }

    override fun onDetachedFromWindow() {
        settleAnimator?.cancel()
        settleAnimator = null
        stopLoop()
        super.onDetachedFromWindow()
    }

    private var baseNanos = 0L

    private fun startLoop() {
        // No loop runs while detached or when system animations are off. In those cases
        // setCharge's invalidate still draws a still frame.
        if (animator != null || !isAttachedToWindow) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ValueAnimator.areAnimatorsEnabled()) return
        // Resume from the current clock position.
        baseNanos = System.nanoTime() - (clock * 1_000_000_000f).toLong()
        // Used only as a frame ticker; its animated value is ignored and the repeat never ends.
        // The clock comes from System.nanoTime instead.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Wall-clock paced clock in seconds.
                clock = (System.nanoTime() - baseNanos) / 1_000_000_000f
                invalidate()
                // Idle once cleared — no point waking the frame clock for nothing.
                if (charge <= 0.001f) stopLoop()
            }
            start()
        }
    }

    private fun stopLoop() {
        animator?.cancel()
        animator = null
    }

    /**
     * View-level alpha is applied per draw call without an offscreen layer.
     */
    override fun hasOverlappingRendering() = false
}
