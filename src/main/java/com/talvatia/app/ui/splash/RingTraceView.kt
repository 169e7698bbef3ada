/*
 * Draws two animated comets, each tracing part of a circle laid out in a fixed 192.6 × 132.18
 * viewport that is scaled uniformly and centred in the view. start() runs an endlessly repeating
 * ValueAnimator. Its update listener writes the head angles, swept distance, fade-in, flash
 * intensity and position, spike spin and flicker into shared fields, then invalidates. onDraw
 * reads those fields and calls drawComet once per ring inside a rotated canvas, then drawFlash
 * while a flash is active. Nothing appears until start() runs, because onDraw returns while fade
 * is zero, and the animator is cancelled on detach.
 */
package com.talvatia.app.ui.splash

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.view.animation.LinearInterpolator
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

/**
 * Two comet heads tracing a purple and a pink circle arc. Each comet is drawn
 * with a soft afterglow arc, a multi-pass tail, an optional blur bloom, a
 * RadialGradient head with a horizontal streak, and a flash at the turnaround.
 */
private const val VPW = 192.6f
private const val VPH = 132.18f

// Circle centres and radii in viewport units.
private val PURPLE_C = floatArrayOf(65.75f, 66.42f)
private val PINK_C = floatArrayOf(126.72f, 65.87f)
private const val PURPLE_R = 54.76f
private const val PINK_R = 54.88f

// Start angles in degrees (y-down, as used by Canvas.drawArc).
private const val PURPLE_TOP = -56.2f
private const val PINK_TOP = -123.8f
/**
 * Default length of one full cycle covering both phases, copied into cycleMs.
 */
private const val CYCLE_MS = 1700L

class RingTraceView(context: Context) : View(context) {

    /**
     * Shared by the afterglow and tail slices. BUTT caps end each short slice exactly at its
     * sweep, so neighbouring slices do not spill past each other.
     */
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
    }
    /**
     * Fill paint whose shader is replaced on every head and flash draw.
     */
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()
    /**
     * When true, the blurred bloom is drawn and the widest tail pass is dropped.
     */
    private val canBlur = Build.VERSION.SDK_INT >= 28
    private val bloomPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Cached blur radius. -1 never equals 7 × s for a positive scale, so the first draw always
     * builds the mask filter.
     */
    private var bloomBlurPx = -1f

    // Brightness flicker applied to the comets.
    private var flicker = 1f

    // Duration of one animation cycle; takes effect on the next start().
    var cycleMs: Long = CYCLE_MS

    /**
     * Caps the afterglow, bloom and tail lengths, so they grow from zero at the start of each
     * phase.
     */
    private var travelled = 0f // degrees swept in the current phase

    /**
     * Each tail pass is cut into this many arc slices, giving up to 144 drawArc calls per comet
     * with three passes.
     */
    private val segments = 48
    private val afterglowDeg = 165f
    private val tailDeg = 80f

    private val purpleGlow = Color.rgb(176, 132, 255)
    private val pinkGlow = Color.rgb(255, 120, 190)
    /**
     * Head angles are in degrees, in the same y-down convention as drawArc.
     */
    private var purpleHead = PURPLE_TOP
    private var pinkHead = PINK_TOP
    private var animator: ValueAnimator? = null
    /**
     * Ramps from 0 to 1 over the first 220 ms after start() and multiplies every alpha.
     */
    private var fade = 0f

    // Intensity of the flash around each phase boundary.
    private var flash = 0f
    /**
     * Degrees of canvas rotation about each ring's own centre, applied in onDraw. The flash is
     * drawn after the restore, so it is not rotated.
     */
    var purpleTwist = 0f
    var pinkTwist = 0f
    /**
     * Flash centre in viewport units, not pixels.
     */
    private var flashX = 0f
    private var flashY = 0f
    private var glintSpin = 0f // rotation of the crossed spikes

    private class Spark(var x: Float, var y: Float, val dx: Float, val dy: Float, val born: Long, val color: Int)
    private val sparks = ArrayList<Spark>()
    private var lastSparkAt = 0L
    private val sparkLifeMs = 560L
    private val random = Random()

    init {
        // PLUS-blend overlapping arcs accumulate + saturate toward white at the
        // crossing — the joined-heart glow with no extra geometry.
        if (Build.VERSION.SDK_INT >= 29) {
            arcPaint.blendMode = BlendMode.PLUS
            glowPaint.blendMode = BlendMode.PLUS
            bloomPaint.blendMode = BlendMode.PLUS
            linePaint.blendMode = BlendMode.PLUS
        }
    }

    /**
     * Cosine ease-in-out, clamped to 0..1: p = 0.25 gives 0.5 − cos(π/4) × 0.5 ≈ 0.146, and p =
     * 0.5 gives 0.5.
     */
    private fun ease(p: Float): Float = (0.5 - cos(p.coerceIn(0f, 1f) * Math.PI) * 0.5).toFloat()

    fun start() {
        // Cancelling first keeps two listeners from writing the same fields after a repeated
        // start().
        animator?.cancel()
        sparks.clear()
        // Captured once, so fade, spike spin and flicker run on elapsed time rather than
        // restarting with each animator repeat.
        val t0 = SystemClock.uptimeMillis()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = cycleMs
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Phase 1 (v < split): the heads sweep 247.6° in opposite
                // directions. Phase 2: they sweep 112.4° from the mirrored
                // start angles.
                val split = 0.6877778f
                val purpleSpan = 247.6f
                val pinkSpan = 112.4f
                val now = SystemClock.uptimeMillis()
                val age = now - t0
                // At an age of 110 ms, fade is 0.5.
                fade = (age / 220f).coerceIn(0f, 1f)
                val v = it.animatedValue as Float
                if (v < split) {
                    // Halfway through phase 1, ease gives 0.5 and d = 123.8, so purple sits at
                    // −180° and pink at 0°.
                    val d = purpleSpan * ease(v / split)
                    purpleHead = PURPLE_TOP - d
                    pinkHead = PINK_TOP + d
                    travelled = d
                } else {
                    val d = pinkSpan * ease((v - split) / (1f - split))
                    // Phase 1 ends at purple −303.8° (equivalent to 56.2°) and pink 123.8°, which
                    // are exactly the mirrored start angles here, so the heads move without a
                    // jump.
                    purpleHead = -PURPLE_TOP - d
                    pinkHead = -PINK_TOP + d
                    travelled = d
                }
                // Flash ramps up at the end and fades out at the start of each
                // phase, placed at the purple ring's start angle (mirrored).
                val p = if (v < split) v / split else (v - split) / (1f - split)
                // The flash peaks at 1 on each phase boundary: p = 0.93 gives 0.5, and p = 0.08
                // gives 0.5.
                flash = when {
                    p > 0.86f -> (p - 0.86f) / 0.14f
                    p < 0.16f -> 1f - p / 0.16f
                    else -> 0f
                }
                // Late in phase 1 and early in phase 2, this picks +56.2°, where the purple head
                // turns around. Otherwise it picks −56.2°, where phase 2 ends and phase 1
                // restarts, so the flash sits on the purple head at the nearest boundary.
                val topAngle = Math.toRadians(if ((v < split && p > 0.5f) || (v >= split && p < 0.5f)) -PURPLE_TOP.toDouble() else PURPLE_TOP.toDouble())
                flashX = PURPLE_C[0] + PURPLE_R * cos(topAngle).toFloat()
                flashY = PURPLE_C[1] + PURPLE_R * sin(topAngle).toFloat()
                // An age of 1200 ms gives 45°.
                glintSpin = (age % 2400L) / 2400f * 90f // 90° per 2.4 s
                // Irregular flicker: two detuned sines ≈ plasma unrest.
                flicker = 0.93f + 0.07f * sin(age * 0.021f) * sin(age * 0.0073f + 1.3f)
                // Requests onDraw, which reads the fields set above.
                invalidate()
            }
            start()
        }
    }

    private fun shedSparks(now: Long) {
        sparks.removeAll { now - it.born > sparkLifeMs }
        if (fade < 1f || travelled < 6f) return // no sparks while merely fading in
        if (now - lastSparkAt < 45L) return
        lastSparkAt = now
        val quads = listOf(
            Quad(PURPLE_C, PURPLE_R, purpleHead, Color.rgb(236, 222, 255)),
            Quad(PINK_C, PINK_R, pinkHead, Color.rgb(255, 226, 240)),
        )
        for (q in quads) {
            val a = Math.toRadians(q.head.toDouble())
            val ox = q.c[0] + q.r * cos(a).toFloat()
            val oy = q.c[1] + q.r * sin(a).toFloat()
            // Emit radially outward from the head with a shared random scatter.
            val scatter = (random.nextFloat() - 0.5f) * 2f
            sparks.add(
                Spark(
                    ox, oy,
                    cos(a).toFloat() * (random.nextFloat() * 3f + 2.5f) + scatter,
                    sin(a).toFloat() * (random.nextFloat() * 3f + 2.5f) + scatter,
                    now, q.color,
                )
            )
        }
    }

    /**
     * Without this, the animator keeps invalidating a detached view; start() must be called again
     * after reattaching.
     */
    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val vw = width
        val vh = height
        // A zero width or height would give a zero scale.
        if (vw == 0 || vh == 0 || fade == 0f) return
        // Integer sizes divide as floats. For example, a 400 × 200 view gives s = min(2.077,
        // 1.513) = 1.513, ox ≈ (400 − 291.4) / 2 ≈ 54.3, and oy = 0.
        val s = minOf(vw / VPW, vh / VPH)
        val ox = (vw - VPW * s) / 2f
        val oy = (vh - VPH * s) / 2f
        // Each ring is rotated by its twist around its own centre.
        canvas.save()
        canvas.rotate(purpleTwist, ox + PURPLE_C[0] * s, oy + PURPLE_C[1] * s)
        drawComet(canvas, s, ox, oy, PURPLE_C, PURPLE_R, purpleHead, direction = -1f, glow = purpleGlow)
        canvas.restore()
        canvas.save()
        canvas.rotate(pinkTwist, ox + PINK_C[0] * s, oy + PINK_C[1] * s)
        drawComet(canvas, s, ox, oy, PINK_C, PINK_R, pinkHead, direction = 1f, glow = pinkGlow)
        canvas.restore()
        // Drawn last and outside the rotations, so the flash lies over both comets.
        if (flash > 0f) drawFlash(canvas, s, ox, oy)
    }

    /**
     * direction −1 for purple (head walks decreasing angle), +1 for pink.
     */
    private fun drawComet(canvas: Canvas, s: Float, ox: Float, oy: Float, c: FloatArray, r: Float, head: Float, direction: Float, glow: Int) {
        // Bounding box of the ring in view pixels.
        oval.set(ox + (c[0] - r) * s, oy + (c[1] - r) * s, ox + (c[0] + r) * s, oy + (c[1] + r) * s)
        // Combined alpha multiplier for every layer of this comet.
        val a = fade * flicker

        // Afterglow — long soft arc scar.
        val ag = minOf(afterglowDeg, travelled.coerceAtLeast(0f))
        // Below half a degree, nothing is drawn.
        if (ag > 0.5f) {
            val steps = 30
            // At the full 165°, each of the 30 slices spans 5.5°. Slice i lies between head −
            // (i+1)·direction·step and head − i·direction·step, which is always on the side the
            // head has already passed.
            val step = ag / steps
            arcPaint.strokeWidth = 12f * s
            for (i in 0 until steps) {
                val f = 1f - i.toFloat() / steps
                // Quadratic falloff: the slice next to the head gets about 25 × a, and slices with
                // alpha of 1 or less are skipped.
                val alpha = (f * f * 0.10f * 255f * a).toInt()
                if (alpha <= 1) continue
                arcPaint.color = Color.argb(alpha, 255, 255, 255)
                canvas.drawArc(oval, head - (i + 1) * direction * step, direction * step, false, arcPaint)
            }
        }

        // Blur bloom behind the head (API 28+).
        if (canBlur) {
            val blurPx = 7f * s
            // The mask filter is rebuilt only when the scale changes.
            if (blurPx != bloomBlurPx) {
                bloomBlurPx = blurPx
                bloomPaint.maskFilter = BlurMaskFilter(blurPx, BlurMaskFilter.Blur.NORMAL)
            }
            val bloomDeg = minOf(34f, travelled.coerceAtLeast(0f))
            if (bloomDeg > 0.5f) {
                bloomPaint.color = Color.argb((150 * a).toInt(), Color.red(glow), Color.green(glow), Color.blue(glow))
                bloomPaint.strokeWidth = 13f * s
                canvas.drawArc(oval, head - bloomDeg * direction, bloomDeg * direction, false, bloomPaint)
            }
        }

        // Multi-pass tail: wide glow (only without blur) → mid → white-hot,
        // each fading along the tail.
        val tail = minOf(tailDeg, travelled.coerceAtLeast(0f))
        if (tail > 0.5f) {
            val step = tail / segments
            val passes = buildList {
                // Without blur, the wide faint pass stands in for the bloom.
                if (!canBlur) add(Triple(16f, 0.16f, glow))
                add(Triple(8.5f, 0.42f, glow))
                add(Triple(3.2f, 0.95f, Color.WHITE))
            }
            for ((w, alphaMax, color) in passes) {
                for (i in 0 until segments) {
                    val f = i.toFloat() / segments
                    val t = 1f - f
                    // For the white pass, i = 0 gives 0.95 × 255 × a ≈ 242a, while i = 24 (f =
                    // 0.5) gives 0.25 × 0.85 × 0.95 × 255 ≈ 51.
                    val alpha = (t * t * (1f - 0.3f * f) * alphaMax * 255f * a).toInt()
                    if (alpha <= 1) continue
                    arcPaint.color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
                    // Stroke width tapers to half by the tail's end.
                    arcPaint.strokeWidth = w * s * (1f - f * 0.5f)
                    canvas.drawArc(oval, head - (i + 1) * direction * step, direction * step, false, arcPaint)
                }
            }
        }

        // Heat core: RadialGradient bloom head + horizontal streak.
        val hx = ox + (c[0] + kotlin.math.cos(Math.toRadians(head.toDouble())).toFloat() * r) * s
        val hy = oy + (c[1] + kotlin.math.sin(Math.toRadians(head.toDouble())).toFloat() * r) * s
        val coreR = 12f * s
        // Rebuilt every frame because the gradient's centre moves with the head.
        glowPaint.shader = RadialGradient(
            hx, hy, coreR,
            intArrayOf(
                Color.argb((255 * a).toInt(), 255, 255, 255),
                Color.argb((150 * a).toInt(), Color.red(glow), Color.green(glow), Color.blue(glow)),
                Color.argb(0, Color.red(glow), Color.green(glow), Color.blue(glow)),
            ),
            floatArrayOf(0f, 0.32f, 1f), Shader.TileMode.CLAMP
        )
        canvas.drawCircle(hx, hy, coreR, glowPaint)
        val hl = 15f * s
        linePaint.shader = LinearGradient(
            hx - hl, hy, hx + hl, hy,
            intArrayOf(0, Color.argb((200 * a).toInt(), 255, 255, 255), 0),
            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
        )
        linePaint.strokeWidth = 1.3f * s
        canvas.drawLine(hx - hl, hy, hx + hl, hy, linePaint)
        // Cleared so drawFlash's plain-coloured spikes on linePaint are not masked by this streak
        // gradient.
        linePaint.shader = null
    }

    private data class Quad(val c: FloatArray, val r: Float, val head: Float, val color: Int)

    private fun drawSparks(canvas: Canvas, s: Float, ox: Float, oy: Float) {
        if (sparks.isEmpty()) return
        val now = SystemClock.uptimeMillis()
        glowPaint.shader = null
        for (sp in sparks) {
            val age = (now - sp.born).toFloat() / sparkLifeMs
            val p = age.coerceIn(0f, 1f)
            val x = ox + (sp.x + sp.dx * p) * s
            val y = oy + (sp.y + sp.dy * p) * s
            // Twinkle while fading out.
            val tw = 0.75f + 0.25f * sin(p * 18f)
            val alpha = ((1f - p) * tw * 230f * fade).toInt().coerceIn(0, 255)
            glowPaint.color = Color.argb(alpha, Color.red(sp.color), Color.green(sp.color), Color.blue(sp.color))
            val sr = (1.7f - p * 0.9f) * s
            canvas.drawCircle(x, y, sr, glowPaint)
        }
    }

    /** White-to-pink burst with twinkle spikes at the flash point. */
    private fun drawFlash(canvas: Canvas, s: Float, ox: Float, oy: Float) {
        // Scaled like the comets but without any twist.
        val hx = ox + flashX * s
        val hy = oy + flashY * s
        val a = fade * flash
        // The radius grows from 18 × s with no flash to 34 × s at a full flash.
        val r = (18f + flash * 16f) * s
        glowPaint.shader = RadialGradient(
            hx, hy, r,
            intArrayOf(
                Color.argb((240 * a).toInt(), 255, 255, 255),
                Color.argb((150 * a).toInt(), 232, 170, 255),
                Color.argb((70 * a).toInt(), 255, 120, 190),
                Color.argb(0, 255, 120, 190),
            ),
            floatArrayOf(0f, 0.25f, 0.55f, 1f), Shader.TileMode.CLAMP
        )
        canvas.drawCircle(hx, hy, r, glowPaint)

        // Crossed spikes, slowly spun, with a shorter diagonal pair.
        canvas.save()
        // Both spike pairs share this spin. The extra 45° below stacks on it, and one restore
        // undoes both rotations.
        canvas.rotate(glintSpin, hx, hy)
        val long = (14f + flash * 18f) * s
        val short = long * 0.55f
        // Spike alpha follows the same fade × flash product as the burst.
        linePaint.color = Color.argb((235 * a).toInt(), 255, 255, 255)
        linePaint.strokeWidth = 1.6f * s
        canvas.drawLine(hx - long, hy, hx + long, hy, linePaint)
        canvas.drawLine(hx, hy - long, hx, hy + long, linePaint)
        linePaint.color = Color.argb((150 * a).toInt(), 255, 236, 248)
        linePaint.strokeWidth = 1.1f * s
        canvas.rotate(45f, hx, hy)
        canvas.drawLine(hx - short, hy, hx + short, hy, linePaint)
        canvas.drawLine(hx, hy - short, hx, hy + short, linePaint)
        canvas.restore()
    }
}
