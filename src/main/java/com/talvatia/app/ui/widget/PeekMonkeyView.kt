/*
 * Draws a tiny face that animates by itself while the view is attached, in one of two modes: a
 * pair of eyes, or a monkey with hands. A TimeAnimator calls step with the milliseconds elapsed
 * since it started. step turns that time into a few animation values: gaze, blink, hand opening
 * and nod. Each tick then invalidates the view, and onDraw reads those values to draw the face in
 * the current mode. The Paint and RectF objects are shared by every drawing helper, so each helper
 * sets colour, stroke width and bounds before it uses them.
 */
package com.talvatia.app.ui.widget

import android.animation.TimeAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.talvatia.app.util.BrandTint
import java.util.Random
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/**
 * A small procedurally animated face: either a pair of eyes or a monkey. The eyes glance around
 * and blink at randomized intervals; the monkey's hands rise and fall on a 4.6s loop.
 */
class PeekMonkeyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    /** [EYES] draws only the eyes, [MONKEY] draws the whole monkey with its hands. */
    enum class Mode { EYES, MONKEY }

    /**
     * Changing the mode only redraws the view; the animation values keep running unchanged.
     */
    var mode: Mode = Mode.EYES
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Every size below is in dp and is multiplied by this density, so the face has a fixed size
     * centred in the view.
     */
    private val density = resources.displayMetrics.density
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Reused by all drawing helpers to avoid allocating during draw; each one sets the bounds
     * before it uses it.
     */
    private val oval = RectF()
    private val ease = FastOutSlowInInterpolator()
    private val random = Random()

    /**
     * Gaze position, from -1 to 1, eased from lookFrom to lookTo starting at lookStart; nextLookAt
     * is the animator time at which a new target is chosen.
     */
    private var look = 0f
    private var lookFrom = 0f
    private var lookTo = 0f
    private var lookStart = 0L
    private var nextLookAt = 900L

    /**
     * 0 means the eye is fully open and 1 means it is fully closed; nextBlinkAt is the animator
     * time at which the next blink starts.
     */
    private var blink = 0f
    private var nextBlinkAt = 2600L

    /**
     * open is the hand position (0 to 1) within the loop; nod is the head's downward offset factor
     * (0 to 1).
     */
    private var open = 0f
    private var nod = 0f

    private val clock = TimeAnimator().apply {
        setTimeListener { _, totalMs, _ ->
            step(totalMs)
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Animator time restarts at zero on each start(), so the schedule restarts with it.
        lookFrom = look
        lookTo = look
        lookStart = 0L
        nextLookAt = 900L
        nextBlinkAt = 2600L
        clock.start()
    }

    override fun onDetachedFromWindow() {
        clock.cancel()
        super.onDetachedFromWindow()
    }

    private fun step(t: Long) {
        // Pick a new gaze target (left, right or centre) other than the current one; centre is
        // held for a shorter, randomized time than the sides.
        if (t >= nextLookAt) {
            lookFrom = look
            // The current target is left out of the choice. For example, after looking right (1),
            // the choice is between -1 and 0. Each target is held for at least 800 ms and the move
            // takes 360 ms, so look has normally settled by the time this runs.
            lookTo = listOf(-1f, 1f, 0f).filter { kotlin.math.abs(it - lookFrom) > 0.1f }
                .let { it[random.nextInt(it.size)] }
            lookStart = t
            // The centre is held for 800–1599 ms and each side for 1400–2999 ms.
            nextLookAt = t + (if (lookTo == 0f) 800 + random.nextInt(800) else 1400 + random.nextInt(1600))
        }
        // The move eases over 360 ms; at 180 ms in, the raw fraction is 0.5 before easing.
        look = lookFrom + (lookTo - lookFrom) * ease.getInterpolation(((t - lookStart) / 360f).coerceIn(0f, 1f))

        // A blink lasts 200ms: 90ms closing, 110ms opening.
        val dt = t - nextBlinkAt
        // Worked example: at dt=45, blink is 0.5 while the eye closes; at dt=145, blink is
        // 1-55/110=0.5 while it opens. Past 200 ms, the next blink is scheduled 2600–5199 ms
        // later.
        blink = when {
            dt < 0 -> 0f
            dt < 90 -> dt / 90f
            dt < 200 -> 1f - (dt - 90) / 110f
            else -> {
                nextBlinkAt = t + 2600 + random.nextInt(2600)
                0f
            }
        }

        // One loop cycle: rest → hands rise → hold → hands lower → rest, with a nod near the end.
        val p = (t % LOOP_MS) / LOOP_MS.toFloat()
        // With the 4600 ms loop, the hands move from 1656 ms to 2484 ms, hold until 3220 ms, and
        // are back at 0 by 3956 ms.
        open = when {
            p < 0.36f -> 0f
            p < 0.54f -> ease.getInterpolation((p - 0.36f) / 0.18f)
            p < 0.70f -> 1f
            p < 0.86f -> 1f - ease.getInterpolation((p - 0.70f) / 0.16f)
            else -> 0f
        }
        // A half sine that peaks at 1 when p is 0.90 (4140 ms), overlapping the last part of the
        // hand return.
        nod = if (p in 0.84f..0.96f) sin(((p - 0.84f) / 0.12f) * PI).toFloat() else 0f
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f

        when (mode) {
            Mode.EYES -> drawEyes(canvas, cx, cy)
            Mode.MONKEY -> {
                // The head is offset downward by the nod.
                val lift = nod * 1.2f * density
                drawMonkey(canvas, cx, cy + lift)
            }
        }
    }

    private fun drawEyes(canvas: Canvas, cx: Float, cy: Float) {
        val gap = 5.6f * density
        for (side in floatArrayOf(-1f, 1f)) {
            val ex = cx + side * gap
            val rx = 4.9f * density
            // At a full blink the eye keeps 10% of its 6.6 dp half-height, so the eye outline
            // never disappears.
            val ry = 6.6f * density * (1f - blink * 0.9f)
            oval.set(ex - rx, cy - ry, ex + rx, cy + ry)

            fill.color = Color.WHITE
            canvas.drawOval(oval, fill)
            line.color = BrandTint.c(0xFF2B2140.toInt())
            line.strokeWidth = 1.3f * density
            canvas.drawOval(oval, line)

            // Pupils are skipped once the eye is squashed below 46% of its height.
            if (blink > 0.6f) continue
            val pupil = 2.9f * density
            // The gaze moves the pupil up to 2.1 dp to either side.
            val px = ex + look * 2.1f * density
            val py = cy + 1.2f * density
            canvas.save()
            // This clips to the eye's bounding rectangle, not the oval, so during a blink the
            // flattened rectangle trims the pupil at top and bottom.
            canvas.clipRect(oval)
            fill.color = BrandTint.c(0xFF2B2140.toInt())
            canvas.drawCircle(px, py, pupil, fill)
            fill.color = Color.WHITE
            canvas.drawCircle(px - pupil * 0.35f, py - pupil * 0.4f, pupil * 0.32f, fill)
            canvas.restore()
        }
    }

    private fun drawMonkey(canvas: Canvas, cx: Float, cy: Float) {
        // Ears flanking the head.
        for (side in floatArrayOf(-1f, 1f)) {
            fill.color = 0xFF8A5536.toInt()
            canvas.drawCircle(cx + side * 10.6f * density, cy - 0.5f * density, 4.3f * density, fill)
            fill.color = 0xFFF1C9A0.toInt()
            canvas.drawCircle(cx + side * 10.6f * density, cy - 0.5f * density, 2.4f * density, fill)
        }
        fill.color = 0xFF8A5536.toInt()
        // The head is drawn after the ears, so it covers their inner halves; only the outer edge
        // of each ear shows.
        canvas.drawCircle(cx, cy, 10.6f * density, fill)

        // Face.
        fill.color = 0xFFF1C9A0.toInt()
        canvas.drawCircle(cx - 3.7f * density, cy - 1.6f * density, 4.1f * density, fill)
        canvas.drawCircle(cx + 3.7f * density, cy - 1.6f * density, 4.1f * density, fill)
        oval.set(cx - 7.2f * density, cy - 0.6f * density, cx + 7.2f * density, cy + 8.6f * density)
        canvas.drawOval(oval, fill)

        // Eyes with pupils that trail the shared look direction.
        for (side in floatArrayOf(-1f, 1f)) {
            val ex = cx + side * 3.7f * density
            val ey = cy - 1.6f * density
            // Pupils shift up to 0.7 dp, less than in the eyes-only mode.
            val trail = look * 0.7f * density
            fill.color = BrandTint.c(0xFF2B2140.toInt())
            canvas.drawCircle(ex + trail, ey, 1.5f * density, fill)
            fill.color = Color.WHITE
            canvas.drawCircle(ex + trail - 0.5f * density, ey - 0.5f * density, 0.5f * density, fill)
        }

        // Nostrils and mouth.
        fill.color = 0xFF6A3E26.toInt()
        canvas.drawCircle(cx - 1.1f * density, cy + 2.6f * density, 0.6f * density, fill)
        canvas.drawCircle(cx + 1.1f * density, cy + 2.6f * density, 0.6f * density, fill)
        line.color = 0xFF6A3E26.toInt()
        line.strokeWidth = 1.1f * density
        oval.set(cx - 2.8f * density, cy + 2.6f * density, cx + 2.8f * density, cy + 6.2f * density)
        // Canvas angles run clockwise from the positive x-axis, so 20° to 160° is the lower curve
        // of the oval.
        canvas.drawArc(oval, 20f, 140f, false, line)

        // Hands, moved outward, lowered and rotated as they open.
        for (side in floatArrayOf(-1f, 1f)) {
            // At open=0 the hands sit ±3.9 dp out and 0.6 dp below centre, tilted ∓22°, covering
            // the eyes drawn at ±3.7 dp. At open=1 they sit at ±6.5 dp and 9 dp below centre,
            // tilted ±8°.
            val hx = cx + side * (3.9f + open * 2.6f) * density
            val hy = cy + (0.6f + open * 8.4f) * density
            val angle = side * (-22f + open * 30f)
            drawHand(canvas, hx, hy, angle, 0xFF8A5536.toInt(), 0xFF6A3E26.toInt())
        }
    }

    private fun drawHand(canvas: Canvas, x: Float, y: Float, angle: Float, fur: Int, outline: Int) {
        // save and restore keep the translate and rotate from affecting anything drawn later.
        canvas.save()
        canvas.translate(x, y)
        canvas.rotate(angle)

        // Three fingers, the outer ones shorter.
        fill.color = fur
        for (i in -1..1) {
            // Fingers are centred at -1.9, 0 and 1.9 dp; the outer two start 0.8 dp lower.
            val kx = i * 1.9f * density
            oval.set(
                kx - 1.05f * density, -6.4f * density + abs(i) * 0.8f * density,
                kx + 1.05f * density, -1.2f * density,
            )
            canvas.drawRoundRect(oval, 1.05f * density, 1.05f * density, fill)
        }
        // The palm is drawn after the fingers, so it covers their bases.
        oval.set(-3.4f * density, -3.2f * density, 3.4f * density, 3.6f * density)
        canvas.drawOval(oval, fill)
        line.color = outline
        line.strokeWidth = 0.7f * density
        canvas.drawOval(oval, line)
        canvas.restore()
    }

    private companion object {
        /**
         * Length of one hand-and-nod cycle, in animator milliseconds.
         */
        const val LOOP_MS = 4600L
    }
}
