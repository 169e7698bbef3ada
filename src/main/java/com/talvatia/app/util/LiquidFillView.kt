/*
 * Draws a rounded pill gauge whose liquid level eases toward the value set on fill, with a
 * rippling surface. Setting fill runs a level animator that moves shown, which is the level
 * actually painted. A separate looping animator advances wavePhase. onSizeChanged builds the box,
 * the pill clip and the gradient from the padded size. onDraw layers the glass, then the clipped
 * wave-topped liquid, then the rim, and sync starts or stops the wave ticker from the attach, size
 * and visibility callbacks.
 */
package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import kotlin.math.PI
import kotlin.math.sin

/**
 * A glass pill filled with brand-gradient liquid up to [fill] (0..1), its surface rolling in a
 * gentle wave; the compatibility gauge. Setting [fill] eases the level to the new value.
 */
class LiquidFillView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /** Target level, 0..1; the drawn level eases toward it. */
    var fill: Float = 0f
        set(value) {
            val v = value.coerceIn(0f, 1f)
            // Setting the current target again returns early, so it neither restarts the ease nor
            // cancels one already running.
            if (v == field) return
            field = v
            levelAnimator?.cancel()
            // The ease starts from shown rather than the old target, so a change made mid-ease
            // carries on from the level drawn now.
            levelAnimator = ValueAnimator.ofFloat(shown, v).apply {
                duration = 900L
                interpolator = DecelerateInterpolator(1.6f)
                addUpdateListener { shown = it.animatedValue as Float; invalidate() }
                start()
            }
        }

    /**
     * The painted level, moved only by the level animator or snapped to fill on detach.
     */
    private var shown = 0f
    private var levelAnimator: ValueAnimator? = null
    private var wavePhase = 0f
    private var waveAnimator: ValueAnimator? = null

    private val glass = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x33FFFFFF }
    private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0x66FFFFFF
    }
    private val liquid = Paint(Paint.ANTI_ALIAS_FLAG)
    private val box = RectF()
    private val clip = Path()
    private val wave = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        box.set(paddingLeft.toFloat(), paddingTop.toFloat(), (w - paddingRight).toFloat(), (h - paddingBottom).toFloat())
        // Half the smaller side rounds the ends fully; a 200 by 40 box gives a radius of 20.
        val r = minOf(box.width(), box.height()) / 2f
        clip.reset()
        clip.addRoundRect(box, r, r, Path.Direction.CW)
        liquid.shader = LinearGradient(
            box.left, 0f, box.right, 0f,
            BrandTint.art(0xFFF60672.toInt()), BrandTint.art(0xFF7B3FD0.toInt()),
            Shader.TileMode.CLAMP,
        )
        rim.strokeWidth = resources.displayMetrics.density
        sync()
    }

    override fun onDraw(canvas: Canvas) {
        if (box.isEmpty) return
        val r = minOf(box.width(), box.height()) / 2f
        canvas.drawRoundRect(box, r, r, glass)
        if (shown > 0f) {
            canvas.save()
            canvas.clipPath(clip)
            // The surface sits at the level, rippling by up to 6% of the height.
            val surface = box.bottom - box.height() * shown
            // A full gauge gets a flat surface, so no trough dips below the top edge of a full
            // pill.
            val amp = box.height() * 0.06f * (if (shown >= 1f) 0f else 1f)
            wave.reset()
            wave.moveTo(box.left, box.bottom)
            var x = box.left
            // The width is split into about 24 segments of at least 1px each. The loop runs one
            // step past the right edge so the wave reaches it, and the clip trims the overshoot.
            val step = (box.width() / 24f).coerceAtLeast(1f)
            while (x <= box.right + step) {
                // One sine period spans the box width, shifted by wavePhase. With a 200 by 40 box
                // at shown 0.5, the surface sits 20px above the bottom and swings by 2.4px.
                val y = surface + amp * sin((x - box.left) / box.width() * 2f * PI.toFloat() + wavePhase)
                wave.lineTo(x, y)
                x += step
            }
            wave.lineTo(box.right, box.bottom)
            wave.close()
            canvas.drawPath(wave, liquid)
            canvas.restore()
        }
        canvas.drawRoundRect(box, r, r, rim)
    }

    // The wave only rolls while the view is on screen.
    private fun sync() {
        val run = isAttachedToWindow && isShown && width > 0 &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled())
        if (run && waveAnimator == null) {
            // The phase makes one full turn every 2200 ms, so each repeat joins the previous one
            // without a jump.
            waveAnimator = ValueAnimator.ofFloat(0f, 2f * PI.toFloat()).apply {
                duration = 2200L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { wavePhase = it.animatedValue as Float; invalidate() }
                start()
            }
        } else if (!run) {
            waveAnimator?.cancel()
            waveAnimator = null
        }
    }

    override fun onAttachedToWindow() { super.onAttachedToWindow(); sync() }
    override fun onDetachedFromWindow() {
        waveAnimator?.cancel(); waveAnimator = null
        // Snapping shown to the target means a view attached again later draws the final level,
        // not a half-finished ease.
        levelAnimator?.cancel(); shown = fill
        super.onDetachedFromWindow()
    }
    /**
     * sync is posted rather than called, so it runs after this callback returns.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) { super.onVisibilityAggregated(isVisible); post { sync() } }
}
