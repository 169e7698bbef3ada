package com.talvatia.app.util

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * The loading hourglass, drawn natively so it renders identically on
 * every device. Frame, caps and stroke weights are relative to the icon
 * size, and the whole animation shares ONE ~3.2 s cycle.
 *
 *  - 0.00..0.82 of the cycle: steady flow; the top bulb empties and the
 *    bottom pile rises;
 *  - 0.82..1.00: the full top bulb fades back in while the pile fades out.
 *
 * Colours are fixed so the loader looks the same under light and dark
 * themes.
 */
class HourglassDrawable(private val sizePx: Int) : Drawable(), Animatable {

    private companion object {
        const val CYCLE_MS = 3200L
    }

    // Fixed palette (hardcoded so the theme never recolours the loader).
    private val woodColor = 0xFFA0602C.toInt()
    private val glassEdge = 0xFF8FB3CC.toInt()
    private val sandColor = 0xFFF5A623.toInt()

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = glassEdge
        strokeJoin = Paint.Join.ROUND; strokeCap = Paint.Cap.ROUND
    }
    private val capPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = woodColor; strokeCap = Paint.Cap.ROUND
    }
    private val glassPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; color = 0x66D6ECFA
    }
    private val sandPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; color = sandColor
    }
    private val streamPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = sandColor; strokeCap = Paint.Cap.ROUND
    }

    /**
     * Cycle position 0..1 from the animator. Every phase below is derived from it.
     */
    private var t = 0f
    private val glass = Path()
    private val pile = Path()

    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = CYCLE_MS
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { t = it.animatedValue as Float; invalidateSelf() }
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val size = minOf(b.width(), b.height()).toFloat()
        // Empty bounds draw nothing.
        if (size <= 0f) return
        val cx = b.exactCenterX()
        val cy = b.exactCenterY()

        // At size 100, the bulbs are 60 px wide at the rims and the glass is 80 px tall.
        val neckHalf = size * 0.30f
        val bulbHalf = size * 0.40f
        val top = cy - bulbHalf
        val bot = cy + bulbHalf
        val stroke = size * 0.045f
        val capStroke = size * 0.075f    // wood-cap thickness along the rim

        glass.reset()
        glass.moveTo(cx - neckHalf, top)
        glass.lineTo(cx + neckHalf, top)
        // The waist narrows to ±stroke at the centre line.
        glass.quadTo(cx + neckHalf, cy - size * 0.12f, cx + stroke, cy)
        glass.quadTo(cx + neckHalf, cy + size * 0.12f, cx + neckHalf, bot)
        glass.lineTo(cx - neckHalf, bot)
        glass.quadTo(cx - neckHalf, cy + size * 0.12f, cx - stroke, cy)
        glass.quadTo(cx - neckHalf, cy - size * 0.12f, cx - neckHalf, top)
        glass.close()

        // Phase split: flowing for 82 % of the cycle, resetting for 18 %.
        val flow = if (t < 0.82f) t / 0.82f else 1f
        // At t = 0.41, flow is 0.5 and pause is 0. At t = 0.91, flow is 1 and pause is 0.5.
        val pause = if (t < 0.82f) 0f else (t - 0.82f) / 0.18f

        glassPaint.alpha = 0x66 * alphaMul / 255
        canvas.drawPath(glass, glassPaint)

        canvas.save()
        // Clipping to the glass lets plain rectangles take the bulb's curved shape.
        canvas.clipPath(glass)

        // Falls from 255 to 0 across the pause. It fades the bottom pile, not the top sand.
        val topAlpha = ((1f - pause) * 255).toInt().coerceIn(0, 255)
        val fillInset = capStroke * 0.6f   // sand stays inside the rims
        val sandTop0 = top + fillInset
        val sandBot0 = cy
        // The top surface moves from just under the rim down to the waist as flow goes 0→1.
        val surface = sandTop0 + (sandBot0 - sandTop0) * flow
        val glassLeft = cx - neckHalf
        val glassRight = cx + neckHalf

        // Curtain 1: top surface descends linearly at a constant rate.
        sandPaint.alpha = alphaMul * 255 / 255
        // Skipped at flow 1, when the rect would be empty.
        if (flow < 1f) canvas.drawRect(glassLeft, surface, glassRight, sandBot0, sandPaint)

        // During the pause, fade the full top bulb back in.
        if (pause > 0f) {
            // The refill alpha rises with pause and is scaled by the drawable's alpha.
            sandPaint.alpha = (alphaMul * pause).toInt()
            canvas.drawRect(glassLeft, sandTop0, glassRight, sandBot0, sandPaint)
        }

        // Curtain 2: the bottom pile climbs as the top empties and fades
        // out during the pause.
        if (flow > 0f) {
            sandPaint.alpha = alphaMul * topAlpha / 255
            // The pile peak rises from the bottom rim to 0.06·size below the waist. At size 100
            // and flow 1, it sits 6 px under cy.
            val pileSurface = bot - (bot - cy - size * 0.06f) * flow
            pile.reset()
            val bulgeW = neckHalf * 1.2f
            pile.moveTo(cx - bulgeW, bot)
            pile.quadTo(cx - neckHalf * 0.35f, pileSurface + (bot - pileSurface) * 0.15f,
                cx, pileSurface)
            pile.quadTo(cx + neckHalf * 0.35f, pileSurface + (bot - pileSurface) * 0.15f,
                cx + bulgeW, bot)
            pile.close()
            canvas.drawPath(pile, sandPaint)
        }

        // The falling stream: a dashed line from the neck to the pile
        // surface whose dashes move with the cycle.
        if (flow in 0.01f..0.97f) {
            streamPaint.strokeWidth = stroke
            streamPaint.alpha = alphaMul
            val dash = size * 0.07f
            // The dash pattern advances one dash length per 90 ms of cycle time, about 35.6
            // lengths per cycle.
            val phase = -(t * CYCLE_MS / 90f) * dash
            streamPaint.pathEffect = DashPathEffect(
                floatArrayOf(dash, dash * 0.7f), phase,
            )
            // Ends at the same height as the pile peak computed above.
            canvas.drawLine(cx, cy, cx,
                bot - (bot - cy - size * 0.06f) * flow, streamPaint)
        }
        // Restored before the frame and caps so their strokes are not clipped to the glass
        // interior.
        canvas.restore()

        framePaint.strokeWidth = capStroke * 0.75f
        framePaint.alpha = alphaMul
        canvas.drawPath(glass, framePaint)

        capPaint.alpha = alphaMul
        capPaint.strokeWidth = capStroke * 1.5f
        capPaint.alpha = alphaMul
        // The wooden caps overhang the glass rims by rimOver on each side.
        val rimOver = capStroke * 0.9f
        canvas.drawLine(cx - neckHalf - rimOver, top, cx + neckHalf + rimOver, top, capPaint)
        canvas.drawLine(cx - neckHalf - rimOver, bot, cx + neckHalf + rimOver, bot, capPaint)
    }

    override fun setAlpha(alpha: Int) { alphaMul = alpha; invalidateSelf() }
    /**
     * Defaults to fully opaque. All paint alphas are scaled by it on every draw.
     */
    private var alphaMul = 255
    override fun setColorFilter(colorFilter: ColorFilter?) {
        framePaint.colorFilter = colorFilter; sandPaint.colorFilter = colorFilter
        capPaint.colorFilter = colorFilter; glassPaint.colorFilter = colorFilter
        streamPaint.colorFilter = colorFilter
    }
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
    override fun getIntrinsicWidth(): Int = sizePx
    override fun getIntrinsicHeight(): Int = sizePx

    /**
     * The guard keeps a repeated start() from restarting the cycle.
     */
    override fun start() { if (!animator.isStarted) animator.start() }
    /**
     * Resetting t to 0 leaves the full top bulb showing, with no pile and no stream.
     */
    override fun stop() { animator.cancel(); t = 0f; invalidateSelf() }
    override fun isRunning(): Boolean = animator.isRunning
}
