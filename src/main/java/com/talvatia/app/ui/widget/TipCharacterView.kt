package com.talvatia.app.ui.widget

import android.animation.TimeAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.talvatia.app.util.BrandTint
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * A small animated character for the photo tips: a round face that blinks every few seconds.
 * [Mode.FACE] shows the face alone ("show your face clearly"); [Mode.WAVE] adds a hand that
 * waves beside it. Everything is drawn to the view's size, so it scales with the layout.
 */
class TipCharacterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    /** [FACE] draws the face only; [WAVE] adds the waving hand. */
    enum class Mode { FACE, WAVE }

    private var mode: Mode = Mode.FACE

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    /** 0 = eyes open, 1 = closed. */
    private var blink = 0f
    /** Hand angle in degrees for [Mode.WAVE]. */
    private var wave = 0f

    /** Runs on animator time while attached; step() derives the pose from the elapsed time. */
    private val clock = TimeAnimator().apply {
        setTimeListener { _, totalMs, _ ->
            step(totalMs)
            invalidate()
        }
    }

    fun setMode(mode: Mode) {
        this.mode = mode
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        clock.start()
    }

    override fun onDetachedFromWindow() {
        clock.cancel()
        super.onDetachedFromWindow()
    }

    private fun step(t: Long) {
        // A 160 ms blink at the start of every 3.2 s cycle.
        val inCycle = t % BLINK_CYCLE_MS
        blink = if (inCycle < 160) sin(inCycle / 160f * PI).toFloat() else 0f
        // Two quick waves, then a rest, every 2.4 s.
        val waveT = t % WAVE_CYCLE_MS
        wave = if (waveT < 1200) 22f * sin(waveT / 600f * 2 * PI).toFloat() else 0f
    }

    override fun onDraw(canvas: Canvas) {
        val size = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0f) return
        val u = size / 24f
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        // With a hand the face moves left to make room.
        val fx = if (mode == Mode.WAVE) cx - 2.5f * u else cx
        val r = if (mode == Mode.WAVE) 8.5f * u else 10.5f * u

        // Face.
        fill.color = BrandTint.c(0xFFFFC94D.toInt())
        canvas.drawCircle(fx, cy, r, fill)
        line.color = BrandTint.c(0xFF2B2140.toInt())
        line.strokeWidth = 1.1f * u
        canvas.drawCircle(fx, cy, r, line)

        // Eyes; a closed eye keeps 15% of its height.
        fill.color = BrandTint.c(0xFF2B2140.toInt())
        for (side in floatArrayOf(-1f, 1f)) {
            val ex = fx + side * r * 0.36f
            val ey = cy - r * 0.18f
            val rx = r * 0.1f
            val ry = r * 0.16f * (1f - blink * 0.85f)
            oval.set(ex - rx, ey - ry, ex + rx, ey + ry)
            canvas.drawOval(oval, fill)
        }

        // Smile.
        oval.set(fx - r * 0.45f, cy - r * 0.1f, fx + r * 0.45f, cy + r * 0.55f)
        canvas.drawArc(oval, 20f, 140f, false, line)

        // Cheeks.
        fill.color = Color.argb(90, 0xF6, 0x06, 0x72)
        canvas.drawCircle(fx - r * 0.58f, cy + r * 0.22f, r * 0.14f, fill)
        canvas.drawCircle(fx + r * 0.58f, cy + r * 0.22f, r * 0.14f, fill)

        if (mode == Mode.WAVE) drawHand(canvas, fx + r + 2.5f * u, cy + 2f * u, u)
    }

    /** An open palm pivoting at the wrist by [wave] degrees. */
    private fun drawHand(canvas: Canvas, x: Float, y: Float, u: Float) {
        canvas.save()
        canvas.translate(x, y)
        canvas.rotate(wave)
        fill.color = BrandTint.c(0xFFFFC94D.toInt())
        line.strokeWidth = 0.9f * u
        // Four fingers above the palm, then the thumb, drawn before the palm so it covers them.
        for (i in 0..3) {
            val fx = (-2.1f + i * 1.4f) * u
            oval.set(fx - 0.6f * u, -8.2f * u + (if (i == 0 || i == 3) 0.8f * u else 0f), fx + 0.6f * u, -3f * u)
            canvas.drawRoundRect(oval, 0.6f * u, 0.6f * u, fill)
            canvas.drawRoundRect(oval, 0.6f * u, 0.6f * u, line)
        }
        oval.set(2.2f * u, -3.6f * u, 4.6f * u, -2.4f * u)
        canvas.drawRoundRect(oval, 0.6f * u, 0.6f * u, fill)
        canvas.drawRoundRect(oval, 0.6f * u, 0.6f * u, line)
        oval.set(-2.8f * u, -4f * u, 2.8f * u, 1.2f * u)
        canvas.drawRoundRect(oval, 1.6f * u, 1.6f * u, fill)
        canvas.drawRoundRect(oval, 1.6f * u, 1.6f * u, line)
        canvas.restore()
    }

    private companion object {
        const val BLINK_CYCLE_MS = 3200L
        const val WAVE_CYCLE_MS = 2400L
    }
}
