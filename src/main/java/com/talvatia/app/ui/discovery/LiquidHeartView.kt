package com.talvatia.app.ui.discovery

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.os.Build
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Choreographer
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.PathParser
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sin

/** The discovery heart: a liquid fill inside a glass heart. [fill] is the target level (0..1);
 *  the drawn level chases it on its own frame clock. [setColorFilter] tints the water and the
 *  glass.
 *
 *  [fadesWithLevel] fades the *whole heart* (shell, glass and all) out as the fill recedes. */
class LiquidHeartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    /** Target water level, 0..1. Setting it starts the easing. */
    var fill: Float = 0f
        set(value) {
            // Coerce before comparing, so an out-of-range value that clamps to the current target
            // does not restart the easing.
            val v = value.coerceIn(0f, 1f)
            if (v == field) return
            field = v
            startEasing()
        }

    /** Fade the entire heart out with the fill (see class doc). */
    var fadesWithLevel: Boolean = false

    // Drawn level, eased toward [fill] on its own frame clock, separate from the wave phase.
    private var shown = 0f
    private var easing = false
    private var lastFrameNanos = 0L

    // Exponential tracking of [fill] with time constant FOLLOW_S, frame time clamped to 50 ms.
    private val easeFrame = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // The first frame after a start has no previous timestamp, so it assumes one 60 Hz
            // frame.
            val dt = if (lastFrameNanos == 0L) 0.016f
                else ((frameTimeNanos - lastFrameNanos) / 1_000_000_000f).coerceIn(0f, 0.05f)
            lastFrameNanos = frameTimeNanos
            // Each frame closes 1 - e^(-dt/FOLLOW_S) of the gap. At dt 0.016 s that is about
            // 12.5%. At the 0.05 s clamp it is about 34%, so a long stall cannot overshoot.
            shown += (fill - shown) * (1f - Math.exp((-dt / FOLLOW_S).toDouble()).toFloat())
            // Snapping within 0.002 is what ends the callback chain, since exponential tracking
            // never reaches the target exactly.
            if (abs(fill - shown) < 0.002f) {
                shown = fill
                easing = false
                // Reset so the next run starts from the default step instead of the gap since this
                // frame.
                lastFrameNanos = 0L
            } else {
                Choreographer.getInstance().postFrameCallback(this)
            }
            syncWave()   // start or stop the wave with the level
            invalidate()
        }
    }

    /** Jump the level with no easing. */
    fun snapFill(value: Float) {
        Choreographer.getInstance().removeFrameCallback(easeFrame)
        easing = false
        fill = value.coerceIn(0f, 1f)
        // Assigning fill above runs its setter, which may have posted the ease callback again.
        // Remove it a second time so no easing frame follows the snap.
        Choreographer.getInstance().removeFrameCallback(easeFrame)
        easing = false
        shown = fill
        syncWave()
        invalidate()
    }

    private fun startEasing() {
        // A pending callback reads fill every frame, so a new target needs no second post.
        if (easing) return
        easing = true
        lastFrameNanos = 0L
        Choreographer.getInstance().postFrameCallback(easeFrame)
    }

    private val density = resources.displayMetrics.density

    // Heart path in its intrinsic 19x18 space, scaled to the view once per size.
    private val unitHeart = PathParser.createPathFromPathData(
        "M13.859,0h-0.046a5.187,5.187 0,0 0,-4.331 2.371A5.187,5.187 0,0 0,5.151 0L5.106,0A5.154,5.154 0,0 0,0 5.151a11.1,11.1 0,0 0,2.179 6.05,38.188 38.188,0 0,0 7.3,7.034 38.188,38.188 0,0 0,7.3 -7.034,11.1 11.1,0 0,0 2.179,-6.05A5.154,5.154 0,0 0,13.859 0Z"
    )
    private val heart = Path()
    private val wave = Path()
    private val back = Path()

    // Recess shadow, glassy shell, the two water surfaces (back lighter for depth), a soft
    // specular sheen on the glass, the outer shell stroke, and a thin inner bevel for volume.
    private val shadow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x40381060
        // Below API 28 the shadow is drawn without the blur, as a hard-edged offset copy of the
        // heart.
        if (Build.VERSION.SDK_INT >= 28) {
            maskFilter = BlurMaskFilter(6f * density, BlurMaskFilter.Blur.NORMAL)
        }
    }
    private val glass = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66FFFFFF }
    private val liquid = Paint(Paint.ANTI_ALIAS_FLAG)
    private val liquidBack = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gloss = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2.4f * density
        color = 0xF2FFFFFF.toInt()
    }
    private val innerRim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f * density
        color = 0x557B3FD0
    }

    // Bubbles: {xFrac, radiusDp, periodSeconds, seed}. They rise through the water while it
    // holds (time-driven, so they need no animator of their own) and fade out near the surface.
    private val bubbles = arrayOf(
        floatArrayOf(0.30f, 1.6f, 3.4f, 0.00f),
        floatArrayOf(0.44f, 1.1f, 2.6f, 0.35f),
        floatArrayOf(0.56f, 2.0f, 4.1f, 0.62f),
        floatArrayOf(0.66f, 1.3f, 3.0f, 0.18f),
        floatArrayOf(0.38f, 0.9f, 2.2f, 0.80f),
        floatArrayOf(0.50f, 1.4f, 3.7f, 0.48f),
        floatArrayOf(0.24f, 1.0f, 2.9f, 0.70f),
        floatArrayOf(0.74f, 1.2f, 3.3f, 0.90f),
        floatArrayOf(0.60f, 0.8f, 2.4f, 0.10f),
    )
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private val bubbleRim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 0.8f * density
        color = 0xCCFFFFFF.toInt()
    }
    private val bornAt = SystemClock.uptimeMillis()

    // The liquid meniscus: a single highlight line where the fill meets the glass.
    private val crest = Path()
    private val crestPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.6f * density
        strokeCap = Paint.Cap.ROUND
        color = 0x99FFFFFF.toInt()
    }

    private var left = 0f; private var right = 0f; private var top = 0f; private var bottom = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val inset = 7f * density
        // 18.965 x 18.235 is the extent of the heart path. Example: 100x100 px at density 1 gives
        // side = min(86/18.965, 86/18.235) ≈ 4.535, a heart of 86 x 82.7 px centred.
        val side = min((w - 2 * inset) / 18.965f, (h - 2 * inset) / 18.235f)
        val hw = 18.965f * side
        val hh = 18.235f * side
        val ox = (w - hw) / 2f
        val oy = (h - hh) / 2f
        val m = Matrix().apply { setScale(side, side); postTranslate(ox, oy) }
        heart.reset(); unitHeart.transform(m, heart)

        left = ox; right = ox + hw; top = oy; bottom = oy + hh
        liquid.shader = LinearGradient(
            left, top, right, bottom, 0xFF7B3FD0.toInt(), 0xFFF60672.toInt(), Shader.TileMode.CLAMP,
        )
        liquidBack.shader = LinearGradient(
            left, top, right, bottom, 0x997B3FD0.toInt(), 0x99F60672.toInt(), Shader.TileMode.CLAMP,
        )
        // A diffuse highlight in the upper-left of the glass.
        val sy = top + (bottom - top) * 0.25f
        gloss.shader = RadialGradient(
            left + (right - left) * 0.3f, sy, (right - left) * 0.42f,
            intArrayOf(0x8CFFFFFF.toInt(), 0x26FFFFFF, 0x00FFFFFF), floatArrayOf(0f, 0.55f, 1f),
            Shader.TileMode.CLAMP,
        )
    }

    // The wave animator runs only while the view is attached and holds water.
    private fun syncWave() {
        // The 0.005 threshold stops the animator once the heart is effectively empty.
        val wanted = isAttachedToWindow && shown > 0.005f
        // The null check keeps repeated calls from stacking animators.
        if (wanted && waveAnimator == null) {
            waveAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 2400L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener {
                    phase = (it.animatedValue as Float) * 2f * PI.toFloat()
                    invalidate()
                }
            }.also { it.start() }
        } else if (!wanted) {
            waveAnimator?.cancel()
            waveAnimator = null
        }
    }

    private var waveAnimator: ValueAnimator? = null

    private var phase = 0f

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (shown != fill) startEasing()
        syncWave()
    }

    override fun onDetachedFromWindow() {
        // Stop both clocks so no frame callback or animator keeps running after detach.
        Choreographer.getInstance().removeFrameCallback(easeFrame)
        easing = false
        waveAnimator?.cancel()
        waveAnimator = null
        super.onDetachedFromWindow()
    }

    /**
     * The filter goes to the water and glass paints, not the image drawable. Shadow, gloss, rims
     * and bubbles stay untinted.
     */
    override fun setColorFilter(cf: ColorFilter?) {
        liquid.colorFilter = cf
        liquidBack.colorFilter = cf
        glass.colorFilter = cf
        invalidate()
    }

    private fun surface(path: Path, level: Float, amp: Float, shift: Float) {
        path.reset()
        val w = right - left
        // The fill extends 4 dp past the heart on the sides and below, so clipping to the heart
        // leaves no uncovered edges.
        path.moveTo(left - 4f * density, bottom + 4f * density)
        path.lineTo(left - 4f * density, level)
        val steps = 24
        for (i in 0..steps) {
            val x = left - 4f * density + (w + 8f * density) * i / steps
            // Each surface spans 1.3 sine cycles across its width. The shift puts the back surface
            // out of phase with the front one.
            val y = level + amp * sin(phase + shift + i * (2f * PI.toFloat() / steps) * 1.3f)
            path.lineTo(x, y)
        }
        path.lineTo(right + 4f * density, bottom + 4f * density)
        path.close()
    }

    override fun onDraw(canvas: Canvas) {
        if (heart.isEmpty) return
        // The whole heart (shell, glass rim, specular — everything) fades in with the first 6%
        // of the level.
        if (fadesWithLevel) {
            // Example: shown 0.03 gives vis 0.5, which is layer alpha 127.
            val vis = (shown / 0.06f).coerceIn(0f, 1f)
            if (vis <= 0.004f) return
            if (vis < 0.999f) {
                // One layer fades the heart as a single image; without it, each translucent part
                // would fade separately and show through the others.
                val layer = canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), (255 * vis).toInt())
                drawHeart(canvas)
                canvas.restoreToCount(layer)
                return
            }
        }
        drawHeart(canvas)
    }

    private fun drawHeart(canvas: Canvas) {
        // Recess shadow under the pendant.
        canvas.save()
        canvas.translate(0f, 2.5f * density)
        canvas.drawPath(heart, shadow)
        canvas.restore()

        // Glassy shell.
        canvas.drawPath(heart, glass)

        if (shown > 0f) {
            // The 1.06 factor lifts a full heart's surface about 6% of its height above the top,
            // so the wave troughs clear the shell.
            val levelPx = (bottom - top) * 1.06f * shown
            val surfaceY = bottom - levelPx
            // The wobble grows with the gap between target and drawn level and fades as the
            // level rises, so a nearly full heart has a calm surface.
            val swell = (abs(fill - shown) * 16f).coerceAtMost(4.5f)
            // Example: shown 0.5 with no gap gives 2.6 * 0.75 = 1.95 dp. At shown 1 the calm term
            // is zero.
            val waterAmp = (2.6f * density * (1f - shown * shown)) + swell * density * (1f - shown * 0.6f)

            // Water, clipped to the heart; both surfaces ride the same fill level.
            canvas.save()
            canvas.clipPath(heart)
            surface(back, surfaceY - 1.5f * density, waterAmp, PI.toFloat() * 0.8f)
            canvas.drawPath(back, liquidBack)
            surface(wave, surfaceY, waterAmp, 0f)
            canvas.drawPath(wave, liquid)

            // Bubbles below the meniscus: spawn at the bottom, rise, gain radius, fade near the surface.
            val t = (SystemClock.uptimeMillis() - bornAt) / 1000f
            val w = right - left
            for (b in bubbles) {
                // The seed offsets each bubble's cycle so they do not rise in step.
                val age = (t / b[2] + b[3]) % 1f                       // 0..1 lifetime
                val by = bottom - (bottom - surfaceY) * age
                // This also hides bubbles within 3 dp under the surface, where the wave would cut
                // them.
                if (by < surfaceY + 3f * density) continue              // not visible above water
                val bx = left + b[0] * w + sin(t * 2.1f + b[3] * 9f) * 2.2f * density
                val r = b[1] * density * (0.7f + age * 0.3f)            // grows as it rises
                // Fades in over the first 15% of the lifetime and out over the last 25%. At age
                // 0.9 the factor is 0.4.
                val alpha = (minOf(age / 0.15f, (1f - age) / 0.25f)).coerceIn(0f, 1f)
                bubblePaint.alpha = (70 * alpha).toInt()
                bubbleRim.alpha = (190 * alpha).toInt()
                canvas.drawCircle(bx, by, r, bubblePaint)
                canvas.drawCircle(bx, by, r, bubbleRim)
            }

            // The meniscus: the wave's crest traced as a highlight line, hidden once nearly full.
            if (shown < 0.985f) {
                crest.reset()
                for (i in 0..24) {
                    val x = left - 4f * density + (w + 8f * density) * i / 24f
                    // Must match the front surface in surface(): same phase, zero shift, 1.3
                    // cycles. Otherwise the highlight drifts off the water edge.
                    val y = surfaceY + waterAmp * sin(phase + i * (2f * PI.toFloat() / 24f) * 1.3f)
                    if (i == 0) crest.moveTo(x, y) else crest.lineTo(x, y)
                }
                // The alpha thins as the heart fills but never drops below 60.
                crestPaint.alpha = (150 * (1f - shown)).toInt().coerceAtLeast(60)
                canvas.drawPath(crest, crestPaint)
            }
            canvas.restore()
        }

        // Gloss over everything inside the shell, then the bevels.
        canvas.drawPath(heart, gloss)
        // Drawn after the water and gloss so the bevels sit on top of both.
        canvas.drawPath(heart, innerRim)
        canvas.drawPath(heart, rim)
    }

    private companion object {
        const val FOLLOW_S = 0.12f
    }
}
