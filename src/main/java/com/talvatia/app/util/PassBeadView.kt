/*
 * Draws a glass bead that fills with ink from the bottom as a 0–1 charge is set through intensity,
 * draws in two cross strokes as the charge grows, and gives a short scale bump when it arms at
 * full charge; a view tagged "burst" draws only an expanding flash ring. One endless ValueAnimator
 * serves as a frame tick that advances a seconds clock taken from System.nanoTime; waves, bubbles,
 * sheen, sway, arming and the burst are all timed by that clock. The loop starts whenever charge,
 * ink or a burst needs it and stops itself once all are idle. drawInk moves ink toward charge each
 * frame, so the fill trails the charge. onSizeChanged must run before anything is drawn, because
 * it sets beadR and builds every shader.
 */
package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/**
 * The bead of the pass — a glass sphere that fills with ink from the bottom
 * as the charge rises, arms once full and draws in its cross strokes with the
 * charge. A view tagged "burst" only plays the one-shot flash ring of
 * [burst] (no charge logic).
 */
class PassBeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * Read once when the view is built; a tag set later does not change the mode.
     */
    private val burstOnly = tag == "burst"
    private val density = resources.displayMetrics.density
    private var beadR = 0f
    /**
     * Seconds since the loop's base time; startLoop rebases that time, so the clock carries on
     * from its last value rather than restarting at zero.
     */
    private var clock = 0f
    private var baseNanos = 0L
    private var charge = 0f
    private var ink = 0f  // lags charge → wobbling surface on oscillation
    private var armed = false  // charge 1.0 confirmed → ~0.25 s arming bump
    private var armedAt = 0f
    /**
     * Starts 10 s in the past, so burstActive is false until burst() is first called.
     */
    private var burstStart = -10f
    private var animator: ValueAnimator? = null
    private var settleAnimator: ValueAnimator? = null
    private val burstLife = 0.50f

    /**
     * Setting a value cancels any settleDown animation, so the caller's value wins; the getter
     * returns the clamped charge.
     */
    var intensity: Float
        get() = charge
        set(value) {
            settleAnimator?.cancel()
            settleAnimator = null
            setCharge(value)
        }

    /**
     * Needs a running loop, so no burst is drawn while the clock is frozen.
     */
    private val burstActive get() = animator != null && clock - burstStart < burstLife
    /**
     * 99 stands for "long since armed": when not armed, or when the loop is stopped, the scale
     * bump is skipped and the arming ramp is complete.
     */
    private val armAge get() = if (armed && animator != null) clock - armedAt else 99f
    /**
     * Ramps from 0 to 1 over 0.25 s after arming; for example, armed 0.1 s ago gives 0.4.
     */
    private val armFactor get() = if (armed) minOf(1f, armAge / 0.25f) else 0f

    // shaders are built once per size; the sheen sweeps with one matrix
    private val halo = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bead = Paint(Paint.ANTI_ALIAS_FLAG)
    private val underGlow = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sheen = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gloss = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xD9FFFFFF.toInt()
    }
    private val cross = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val flash = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }
    private val sheenMatrix = Matrix()

    /**
     * Tells the framework that view-level alpha need not be drawn through an offscreen layer.
     */
    override fun hasOverlappingRendering() = false

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The radius is a fixed 62 dp, whatever w and h are; the halo reaches 2.1 × beadR, and the
        // view's bounds clip anything beyond them.
        beadR = 62f * density
        // All gradients are centred on the origin, because onDraw translates the canvas to the
        // view centre.
        halo.shader = RadialGradient(
            0f, 0f, beadR * 2.1f,
            intArrayOf(0, 0x66DDE4EE, 0x2A94A3B8, 0),
            floatArrayOf(0f, 0.46f, 0.7f, 1f),
            Shader.TileMode.CLAMP,
        )
        bead.shader = RadialGradient(
            beadR * -0.3f, beadR * -0.38f, beadR * 1.5f,
            intArrayOf(0xFF5A5380.toInt(), 0xFF25213F.toInt(), 0xFF0D0B1E.toInt()),
            floatArrayOf(0f, 0.55f, 1f),
            Shader.TileMode.CLAMP,
        )
        underGlow.shader = LinearGradient(
            0f, beadR * 0.15f, 0f, beadR,
            0x00A5B4FC, 0x44A5B4FC,
            Shader.TileMode.CLAMP,
        )
        gloss.shader = LinearGradient(
            0f, -beadR, 0f, beadR * 0.1f,
            0x80FFFFFF.toInt(), 0x00FFFFFF, Shader.TileMode.CLAMP,
        )
        // A band 0.68 × beadR wide; drawBead rotates and slides it through sheenMatrix on each
        // frame.
        sheen.shader = LinearGradient(
            -beadR * 0.34f, 0f, beadR * 0.34f, 0f,
            intArrayOf(0x00FFFFFF, 0x59FFFFFF, 0x00FFFFFF),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP,
        )
        rim.strokeWidth = 0.055f * beadR
        // A base width only; drawBead overwrites it on every frame with the arming thickness.
        cross.strokeWidth = beadR * 0.15f
        flash.strokeWidth = beadR * 0.07f
        // ink surface colors, passed through BrandTint
        inkPaint.shader = LinearGradient(
            -beadR, -beadR, beadR, beadR,
            BrandTint.c(0xFF453A63.toInt()), BrandTint.c(0xFF110D1C.toInt()),
            Shader.TileMode.CLAMP,
        )
        inkBack.shader = LinearGradient(
            -beadR, -beadR, beadR, beadR,
            BrandTint.c(0x99554A75.toInt()), BrandTint.c(0x991E1830.toInt()),
            Shader.TileMode.CLAMP,
        )
        crestPaint.strokeWidth = beadR * 0.03f
        bubbleRim.strokeWidth = beadR * 0.016f
        // The bead circle, rebuilt on each resize and used to clip the ink shapes.
        clip.reset()
        clip.addCircle(0f, 0f, beadR, Path.Direction.CW)
    }

    /**
     * Clamps to 0–1 and returns at once on an unchanged value. Arming needs at least 0.999 and
     * disarming needs less than 0.97, so a value in between keeps the current state: 0.98 stays
     * armed after arming, while 0.96 disarms.
     */
    private fun setCharge(value: Float) {
        val c = value.coerceIn(0f, 1f)
        if (charge == c) return
        charge = c
        if (c >= 0.999f) {
            if (!armed) {
                armed = true
                armedAt = clock
                startLoop()
            }
        } else if (c < 0.97f) {
            armed = false // dropping below full disarms (next confirmation re-arms)
        }
        // The loop keeps running while charge or the lagging ink is visible; when both are empty
        // it stops, unless a burst is still playing.
        if (c > 0.001f || ink > 0.002f) startLoop()
        else if (!burstActive) stopLoop()
        invalidate()
    }

    /** One-shot flash ring. */
    fun burst() {
        // startLoop goes first so the clock keeps counting from its current value; if the loop
        // cannot start, the animator stays null and burstActive stays false.
        startLoop()
        burstStart = clock
        invalidate()
    }

    /** Reset: charge emptied, ink drained instantly. */
    fun reset() {
        settleAnimator?.cancel()
        settleAnimator = null
        armed = false
        ink = 0f
        // The -1 makes the next drawInk take a zero time step instead of a stale gap.
        lastInkClock = -1f
        // Burst-only views never carry a charge.
        if (!burstOnly) setCharge(0f)
        invalidate()
    }

    /** Animates the charge down to zero over [durationMs]. */
    fun settleDown(durationMs: Long = 220L) {
        // The animation feeds setCharge rather than intensity, so its updates do not cancel the
        // animation itself.
        if (charge <= 0.001f) return
        settleAnimator?.cancel()
        settleAnimator = ValueAnimator.ofFloat(charge, 0f).apply {
            duration = durationMs
            interpolator = DecelerateInterpolator()
            addUpdateListener { setCharge(it.animatedValue as Float) }
            start()
        }.also { settleAnimator = it }
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until onSizeChanged has set the radius and the shaders.
        if (beadR <= 0f) return
        canvas.save()
        canvas.translate(width / 2f, height / 2f)

        if (!burstOnly) {
            // the bead fades in with the first bit of fill instead of popping in
            val level = max(ink, charge)
            // Fades in over the first 6% of fill; a level of 0.03 gives appear 0.5, so a layer
            // alpha of 127.
            val appear = if (ink > 0.002f || charge > 0.002f) (level / 0.06f).coerceIn(0f, 1f) else 0f
            if (appear > 0.004f) {
                var layer = -1
                // The offscreen layer is used only while fading, so halo and bead fade as one
                // image; its bounds cover the whole view in the translated coordinates.
                if (appear < 0.999f) layer = canvas.saveLayerAlpha(
                    -width.toFloat(), -height.toFloat(), width.toFloat(), height.toFloat(),
                    (255 * appear).toInt(),
                )
                drawHalo(canvas)
                drawBead(canvas)
                if (layer >= 0) canvas.restoreToCount(layer)
            }
        }
        // Drawn outside the fade layer, so it also shows on burst-only views.
        if (burstActive) drawBurst(canvas)
        canvas.restore()
    }

    private fun drawHalo(canvas: Canvas) {
        // For charge 0.5 and not armed: 255 × 0.65 × 0.85 ≈ 140; fully charged and armed gives
        // 255.
        halo.alpha = (255 * (0.3f + charge * 0.7f) * (0.85f + armFactor * 0.15f)).toInt()
            .coerceIn(0, 255)
        canvas.drawCircle(0f, 0f, beadR * 2.1f, halo)
    }

    private fun drawBead(canvas: Canvas) {
        val arm = armFactor
        // A half sine over 0.3 s that peaks at 1.11 when armAge is 0.15 and returns to 1.
        val scale = if (armAge < 0.3f) 1f + 0.11f * sin(armAge * PI.toFloat() / 0.3f) else 1f
        canvas.save()
        canvas.scale(scale, scale)

        // the ink itself: glass, lagging ink body and wobbling surface
        drawInk(canvas)

        // highlights
        if (animator != null) {
            // Repeats every 3.4 s and is visible only in the first 42%; the offset slides from
            // -1.3 to +1.3 × beadR, so t = 0.21 centres the band.
            val t = (clock % 3.4f) / 3.4f
            if (t < 0.42f) {
                sheenMatrix.setRotate(24f)
                sheenMatrix.postTranslate(beadR * (-1.3f + t / 0.42f * 2.6f), 0f)
                sheen.shader.setLocalMatrix(sheenMatrix)
                canvas.drawCircle(0f, 0f, beadR - rim.strokeWidth, sheen)
            }
        }
        canvas.drawCircle(0f, 0f, beadR, gloss)

        // rim, then the cross strokes with a gentle sway that stops once armed
        canvas.drawCircle(0f, 0f, beadR - rim.strokeWidth / 2f, rim)
        val a = beadR * 0.36f
        canvas.save()
        // A sway in degrees of 4 × charge × (1 − arm), which reaches zero once arming completes.
        canvas.rotate(sin(clock * 2.2f) * 4f * charge * (1f - arm))

        val aggressively = (1f + arm * 0.14f)  // stroke thickens while arming
        cross.strokeWidth = beadR * 0.15f * aggressively

        // the cross strokes are drawn in with the charge; the second one starts at 0.3
        val gL = easeOut(charge / 0.55f)
        // At charge 0.5, gL = easeOut(0.909) ≈ 0.99 and gR = easeOut(0.364) ≈ 0.60; gL is full at
        // charge 0.55 and gR at 0.85.
        val gR = easeOut((charge - 0.3f) / 0.55f)
        // The wider shadow is drawn under each stroke before the stroke itself.
        crossShade.strokeWidth = cross.strokeWidth * 1.45f
        if (gL > 0.02f) {
            // The first stroke grows from the top-left corner toward the bottom-right as p goes
            // from -a to a.
            val p = -a + 2f * a * gL
            canvas.drawLine(-a, -a, p, p, crossShade)
            canvas.drawLine(-a, -a, p, p, cross)
        }
        if (gR > 0.02f) {
            // The second stroke grows from the top-right corner toward the bottom-left.
            val ox = 2f * a * gR
            canvas.drawLine(a, -a, a - ox, -a + ox, crossShade)
            canvas.drawLine(a, -a, a - ox, -a + ox, cross)
        }
        canvas.restore()

        canvas.restore() // scale
    }

    // --- the ink itself: glass, clipped surface, bubbles ---

    private var lastInkClock = -1f
    private val glassFill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x59FFFFFF }
    private val inkPaint = Paint(Paint.ANTI_ALIAS_FLAG)  // shader set in onSizeChanged
    private val inkBack = Paint(Paint.ANTI_ALIAS_FLAG)
    private val crestPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; color = 0x8CFFFFFF.toInt()
    }
    private val bubbleRim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = 0xB3FFFFFF.toInt()
    }
    // shadow drawn under each cross stroke
    private val crossShade = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; color = 0x66000000
    }

    /** ease-out: fast start, settle — the accumulating feel for the drawn-in strokes. */
    private fun easeOut(x: Float): Float {
        // Clamping sends input at or below 0 to 0 and input at or above 1 to 1; x = 0.5 gives
        // 0.75.
        val u = 1f - x.coerceIn(0f, 1f)
        return 1f - u * u
    }
    private val clip = Path()
    private val inkWave = Path()
    private val inkWaveBack = Path()
    private val crest = Path()
    // rising bubbles: x-lane, radius, period, phase — deterministic
    private val bubbleLanes = arrayOf(
        floatArrayOf(-0.35f, 1.5f, 3.2f, 0.0f), floatArrayOf(-0.1f, 1.0f, 2.5f, 0.4f),
        floatArrayOf(0.18f, 1.8f, 3.8f, 0.65f), floatArrayOf(0.38f, 1.1f, 2.8f, 0.2f),
        floatArrayOf(0.02f, 0.8f, 2.2f, 0.85f), floatArrayOf(-0.22f, 1.2f, 3.5f, 0.5f),
    )

    private fun drawInk(canvas: Canvas) {
        // ink follows charge with a ~0.12 s time constant while the loop runs
        val dts = if (lastInkClock < 0f) 0f else (clock - lastInkClock).coerceIn(0f, 0.05f)
        lastInkClock = clock
        // At a 16 ms frame the factor is 1 − exp(−0.133) ≈ 0.125, so about an eighth of the gap
        // closes per frame; with no loop running, ink snaps straight to charge.
        ink += (charge - ink) * if (animator == null) 1f else (1f - exp(-dts / 0.12f))
        // An exponential approach never reaches its target exactly, so this snap is what lets ink
        // equal charge and the loop stop.
        if (abs(charge - ink) < 0.002f) ink = charge

        // the glass is always there
        canvas.drawCircle(0f, 0f, beadR, glassFill)
        val frac = ink
        if (frac > 0.002f) {
            // Frac 0 puts the surface at the bottom (y = beadR); frac 1 puts it at -1.08 × beadR,
            // just above the top, so a full bead is covered.
            val rising = beadR - 2f * beadR * 1.04f * frac // surface height
            // Ripples are largest near empty and flatten at full; frac 0.5 gives 0.0375 × beadR.
            val amp = beadR * 0.05f * (1f - frac * frac)

            canvas.save()
            // The wave shapes reach 1.1 × beadR to each side and 1.2 × beadR down, so the clip
            // trims them to the bead.
            canvas.clipPath(clip)

            // back wave a little higher and out of phase, then the front wave;
            // both are closed shapes down to below the bead
            drawInkSurface(beadR, amp, inkWaveBack, rising - 0.035f * beadR, 2.4f, open = false)
            canvas.drawPath(inkWaveBack, inkBack)
            drawInkSurface(beadR, amp, inkWave, rising, 0f, open = false)
            canvas.drawPath(inkWave, inkPaint)

            // bubbles — short rises inside the ink, fading near the surface
            for (lane in bubbleLanes) {
                // Each lane holds an x fraction of beadR, a radius in dp, a period in seconds and
                // a phase; p runs from 0 at the bottom to 1 at the surface. Bubbles within 0.06 ×
                // beadR of the surface are skipped, and alpha ramps in over the first 15% and out
                // over the last 25%. For period 3.2, phase 0 and clock 1.6, p is 0.5 and the alpha
                // is 180.
                val p = (clock / lane[2] + lane[3]) % 1f
                val by = beadR - p * (beadR - rising)
                if (by < rising + 0.06f * beadR) continue
                val bx = lane[0] * beadR + sin(clock * 2f + lane[3] * 8f) * beadR * 0.04f
                val fadeIn = min(p / 0.15f, (1f - p) / 0.25f).coerceIn(0f, 1f)
                bubbleRim.alpha = (180 * fadeIn).toInt()
                canvas.drawCircle(bx, by, lane[1] * density * (0.7f + p * 0.3f), bubbleRim)
            }
            // crest line along the surface while the bead is not full
            if (ink < 0.985f) {
                drawInkSurface(beadR, amp, crest, rising, 0f, open = true)
                // Alpha 140 when nearly empty, fading with fill but never below 50.
                crestPaint.alpha = (140 * (1f - ink)).toInt().coerceAtLeast(50)
                canvas.drawPath(crest, crestPaint)
            }
            canvas.restore()
        }
        // startLoop returns at once if the loop is already running.
        if (ink != charge) startLoop() // keep animating until the ink catches up
    }

    private fun drawInkSurface(
        b: Float, amp: Float, target: Path, baseY: Float, phase: Float, open: Boolean,
    ) {
        target.reset()
        // 21 points from -1.1b to 1.1b, 0.11b apart; the phase advances 0.42 rad per point and 2.6
        // rad per second.
        val segments = 20
        var i = 0
        while (i <= segments) {
            val x = -b * 1.1f + 2.2f * b * i / segments
            val y = baseY + sin(clock * 2.6f + phase + i * 0.42f) * amp
            if (i == 0) {
                // A closed shape starts below the bead at 1.2b and rises to the surface; an open
                // one traces only the surface line, for the crest.
                if (open) target.moveTo(x, y) else {
                    target.moveTo(x, b * 1.2f); target.lineTo(x, y)
                }
            } else target.lineTo(x, y)
            i++
        }
        if (!open) {
            // Drops down the right side and closes along the bottom, so the ink body is filled.
            target.lineTo(b * 1.1f, b * 1.2f)
            target.close()
        }
    }

    private fun drawBurst(canvas: Canvas) {
        // Normalised burst time, from 0 to 1 over burstLife.
        val t = (clock - burstStart) / burstLife
        if (t < 0f || t > 1f) return
        // Alpha is 216 at t = 0 and about 82 at t = 0.5.
        flash.alpha = (255 * (1f - t).toDouble().pow(1.4) * 0.85f).toInt()
        // The radius eases out from beadR to 1.95 × beadR; at t = 0.5 it is 1.7125 × beadR.
        canvas.drawCircle(0f, 0f, beadR * (1f + 0.95f * (1f - (1f - t).toDouble().pow(2.0).toFloat())), flash)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the animation if fill was left when the view was detached.
        if (charge > 0.001f || ink > 0.002f) startLoop()
    }

    override fun onDetachedFromWindow() {
        // Both animators are cancelled; the clock keeps its last value for the next start.
        settleAnimator?.cancel()
        settleAnimator = null
        stopLoop()
        super.onDetachedFromWindow()
    }

    private fun startLoop() {
        if (animator != null || !isAttachedToWindow) return
        // With animators disabled the loop never runs: the clock stays frozen, ink snaps to charge
        // and no burst is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !ValueAnimator.areAnimatorsEnabled()
        ) return // animations disabled system-wide
        // Rebasing keeps the clock continuous; at clock 2.0 the base becomes now − 2 × 10⁹ ns.
        baseNanos = System.nanoTime() - (clock * 1e9f).toLong()
        // The animated value is never read; the animator only provides the per-frame callback.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                clock = (System.nanoTime() - baseNanos) / 1e9f
                invalidate()
                // Stops itself once there is no fill, no lagging ink and no burst.
                if (charge <= 0.001f && ink <= 0.002f && !burstActive) stopLoop()
            }
            start()
        }
    }

    private fun stopLoop() {
        animator?.cancel()
        animator = null
    }
}
