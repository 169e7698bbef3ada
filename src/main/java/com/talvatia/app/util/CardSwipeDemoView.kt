package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.talvatia.app.R

/**
 * A scripted swipe demo: a finger appears, taps, drags to the right with a LIKE stamp growing,
 * lifts off, then repeats the same to the left with a PASS stamp. The whole run plays once and
 * then calls the completion callback.
 *
 * Every frame the demo's direction and drag ratio are reported through [onFrame].
 */
class CardSwipeDemoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /* phase timeline, all in seconds (1 unit = 1s) */
    private val appearEnd   = 0.45f   // finger fades in and comes to rest
    private val dragEnd     = 1.55f   // finger drags to one side
    private val liftStart   = 1.80f   // finger lifts off
    private val liftEnd     = 2.00f
    private val releaseEnd  = 2.40f   // stamp fades out
    private val gapBetween  = 0.10f   // brief breath between the LIKE and PASS passes
    /**
     * 2.40 × 2 + 0.10 = 4.90s, so the animator runs 4900 ms with one second per unit.
     */
    private val total       = releaseEnd * 2 + gapBetween   // full LIKE -> PASS run (~4.9s)

    /** called every frame with the demo's direction (+1 right / -1 left / 0 none) and drag ratio */
    var onFrame: ((direction: Int, ratio: Float) -> Unit)? = null

    private var animator: ValueAnimator? = null
    private var onEnd: (() -> Unit)? = null
    private var t = 0f            // running demo time — the finger/stamp are computed from this

    // current frame state, recomputed from t every tick
    private class Frame(
        var direction: Int = 0,
        var ratio: Float = 0f,            // drag progress, 0..1 (drives the stamp)
        var fingerAlpha: Float = 0f,
        var fingerScale: Float = 1f,
        var ripple: Float = -1f,
        var x: Float = 0f, var y: Float = 0f,
        var dragging: Boolean = false
    )
    private val frame = Frame()

    private val trail = ArrayList<TrailPoint>()
    private class TrailPoint(val x: Float, val y: Float, val at: Float)

    private val density = resources.displayMetrics.density
    private fun dp(v: Float) = v * density

    val isPlaying get() = animator != null

    /** Play the LIKE -> PASS demo once; [done] is called when it finishes (not when cancelled). */
    fun play(onFrame: (direction: Int, ratio: Float) -> Unit, done: () -> Unit) {
        cancel()
        // Honor the system animator-scale: with animations off, just drop the demo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ValueAnimator.areAnimatorsEnabled()) {
            // Returns synchronously, with no onFrame call and no animator started.
            done(); return
        }
        this.onFrame = onFrame
        onEnd = done
        trail.clear()
        animator = ValueAnimator.ofFloat(0f, total).apply {
            duration = (total * 1000).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                t = it.animatedValue as Float
                computeFrame()
                this@CardSwipeDemoView.onFrame?.invoke(frame.direction, frame.ratio)
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                private var cancelled = false
                override fun onAnimationCancel(anim: Animator) { cancelled = true }
                override fun onAnimationEnd(anim: Animator) {
                    // onAnimationEnd also fires after a cancel. This flag keeps a cancelled run
                    // from reaching finish() and its completion callback.
                    if (!cancelled) finish()
                }
            })
            start()
        }
    }

    /** Stop the demo quietly — clears the view, no completion call. */
    fun cancel() {
        // animator is nulled before cancel(), so isPlaying and onDraw see the demo as stopped even
        // while cancel callbacks run.
        val a = animator
        animator = null
        a?.cancel()
        onEnd = null
        trail.clear()
        frame.direction = 0; frame.ratio = 0f; frame.fingerAlpha = 0f
        invalidate()
    }

    /** Completion hook once the demo has run to its end. */
    internal fun finish() {
        animator = null
        // onEnd is taken and cleared first, and invoked last. The callback may then call play()
        // again without its new state being wiped.
        val end = onEnd
        onEnd = null
        trail.clear()
        frame.direction = 0; frame.ratio = 0f; frame.fingerAlpha = 0f
        // Listeners get one last neutral frame, because update callbacks stop at the end.
        onFrame?.invoke(0, 0f)
        invalidate()
        end?.invoke()
    }

    override fun onDetachedFromWindow() {
        cancel(); super.onDetachedFromWindow()
    }

    /* ---- simulation ---- */

    private fun smooth(x: Float, from: Float, to: Float): Float {
        // Smoothstep clamped to 0..1. A point a quarter of the way gives 0.25² × 2.5 = 0.15625,
        // and halfway gives 0.5.
        val t = ((x - from) / (to - from)).coerceIn(0f, 1f)
        return t * t * (3f - 2f * t)
    }

    private fun computeFrame() {
        val w = width.toFloat()
        val h = height.toFloat()
        var s = t
        // The switch happens at 2.45s, halfway through the gap. Subtracting 2.50 makes s run from
        // -0.05 to 2.40, so the PASS pass reuses the same phase times as LIKE.
        val pass = t >= releaseEnd + gapBetween / 2   // second half of the run swipes to the PASS side
        if (pass) s -= releaseEnd + gapBetween
        val dir = if (pass) -1 else 1

        // This catches 2.40–2.45s (s past releaseEnd on the LIKE side) and 2.45–2.50s (s negative
        // on the PASS side), which forms the 0.10s blank gap.
        if (s < 0f || s > releaseEnd) {   // the brief pause between the two passes: hide the finger
            frame.direction = 0; frame.ratio = 0f; frame.fingerAlpha = 0f; frame.ripple = -1f
            frame.dragging = false
            return
        }

        val centerX = w * 0.5f
        val cardY = h * 0.42f

        val drag = when {
            s < appearEnd -> 0f
            else -> smooth(s, appearEnd, dragEnd)
        }

        frame.direction = dir
        // Trail points are recorded only in this 0.45–1.55s window.
        frame.dragging = s in appearEnd..dragEnd
        // At full drag the finger travels 30% of the width. On a 1000px view it goes from x=500 to
        // 800 (LIKE) or 200 (PASS).
        frame.x = centerX + dir * (w * 0.30f) * drag
        frame.y = cardY - (h * 0.045f) * drag   // finger rises slightly while dragging

        frame.fingerAlpha = when {
            s < appearEnd -> smooth(s, 0f, appearEnd)
            s > liftStart -> 1f - smooth(s, liftStart, liftEnd)
            else -> 1f
        }
        // the finger scales down while the drag is under way
        frame.fingerScale = when {
            s < appearEnd -> 0.6f + 0.4f * smooth(s, 0f, appearEnd)
            frame.dragging -> 0.94f
            else -> 1f
        }
        // ripple radiates while the finger presses down
        frame.ripple = if (s in 0.12f..0.5f) (s - 0.12f) / 0.38f else -1f

        // stamp follows the drag, fading with the release
        frame.ratio = when {
            s < appearEnd -> 0f
            // releaseEnd - 0.4 = 2.00s, so the stamp holds at drag until the finger has fully
            // lifted (liftEnd), then fades to 0 by 2.40s.
            s < releaseEnd - 0.4f -> drag
            else -> drag * (1f - smooth(s, releaseEnd - 0.4f, releaseEnd))
        }

        // trail of finger positions
        if (frame.dragging) trail.add(TrailPoint(frame.x, frame.y, t))
        // The 0.40s age limit matches the fade window in drawTrail, so points are dropped just as
        // they reach zero alpha.
        while (trail.isNotEmpty() && t - trail.first().at > 0.40f) trail.removeAt(0)
    }

    /* ---- rendering ---- */

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF000000.toInt() }  // alpha set per frame
    private val glowPaint   = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private val discPaint   = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private val ringPaint   = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = 0xFFFFFFFF.toInt(); strokeWidth = dp(2f)
    }
    private val trailPaint  = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; color = 0xFFFFFFFF.toInt()
    }

    private val stampW = dp(108f); private val stampH = dp(42f)
    private val stampRect = RectF(-stampW / 2, -stampH / 2, stampW / 2, stampH / 2)
    private val likeFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = LinearGradient(-stampW / 2, 0f, stampW / 2, 0f,
            BrandTint.c(0xFF7B3FD0.toInt()), BrandTint.c(0xFFF60672.toInt()), Shader.TileMode.CLAMP)
    }
    private val passFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // neutral gradient
        shader = LinearGradient(-stampW / 2, 0f, stampW / 2, 0f,
            0xFF64748B.toInt(), 0xFF3B4658.toInt(), Shader.TileMode.CLAMP)
    }
    private val stampBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = 0xFFFFFFFF.toInt(); strokeWidth = dp(2.4f)
    }
    private val stampText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt(); textSize = dp(17f); textAlign = Paint.Align.LEFT
        letterSpacing = 0.10f
        typeface = ResourcesCompat.getFont(context, R.font.poppins_bold)
    }
    /**
     * mutate() keeps the white tint and per-frame alpha changes off the drawable state shared with
     * other users of this resource.
     */
    private val heart = ContextCompat.getDrawable(context, R.drawable.heart_icon)?.mutate()?.apply { setTint(0xFFFFFFFF.toInt()) }
    private val cross = ContextCompat.getDrawable(context, R.drawable.cross_icon)?.mutate()?.apply { setTint(0xFFFFFFFF.toInt()) }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn while idle, so cancel() and finish() only need invalidate() to clear
        // the view.
        if (animator == null) return
        drawTrail(canvas)
        drawFinger(canvas)

        val w = width.toFloat(); val h = height.toFloat()
        if (frame.direction != 0) {
            // The stamp stays invisible until the drag ratio passes 0.12 and is fully opaque from
            // 0.55.
            val stampAlpha = smooth(frame.ratio, 0.12f, 0.55f)
            if (stampAlpha > 0f) {
                if (frame.direction > 0) {
                    drawStamp(canvas, w * 0.27f, h * 0.20f, -12f, stampAlpha, "LIKE", heart, likeFill)
                } else {
                    drawStamp(canvas, w * 0.73f, h * 0.20f, 12f, stampAlpha, "PASS", cross, passFill)
                }
            }
        }
    }

    private fun drawTrail(canvas: Canvas) {
        if (trail.size < 2) return
        for (i in 1 until trail.size) {
            val p0 = trail[i - 1]; val p1 = trail[i]
            // Segments fade with age over 0.40s. Stroke width narrows from 16dp on the newest
            // segment to 3dp.
            val fade = 1f - ((t - p1.at) / 0.40f).coerceIn(0f, 1f)
            trailPaint.alpha = (150 * fade * frame.fingerAlpha).toInt()
            trailPaint.strokeWidth = dp(3f) + dp(13f) * fade
            canvas.drawLine(p0.x, p0.y, p1.x, p1.y, trailPaint)
        }
    }

    private fun drawFinger(canvas: Canvas) {
        val a = frame.fingerAlpha
        // Below this alpha the finger would be practically invisible, so drawing is skipped.
        if (a <= 0.01f) return
        val x = frame.x; val y = frame.y; val s = frame.fingerScale

        // grab ring
        if (frame.ripple >= 0f) {
            ringPaint.alpha = (200 * (1f - frame.ripple) * a).toInt()
            canvas.drawCircle(x, y, dp(16f) + dp(26f) * frame.ripple, ringPaint)
        }
        // drop shadow + soft glow behind the puck
        shadowPaint.alpha = (60 * a).toInt()
        canvas.drawCircle(x + dp(1f), y + dp(3f), dp(21f) * s, shadowPaint)
        glowPaint.alpha = (48 * a).toInt()
        canvas.drawCircle(x, y, dp(36f) * s, glowPaint)

        // a pale "puck" for the finger
        discPaint.alpha = (225 * a).toInt()
        canvas.drawCircle(x, y, dp(20f) * s, discPaint)
    }

    private fun drawStamp(canvas: Canvas, cx: Float, cy: Float, degrees: Float, alpha: Float, label: String, icon: Drawable?, fill: Paint) {
        canvas.save()
        canvas.translate(cx, cy)
        canvas.rotate(degrees)
        // The stamp grows from 80% at alpha 0 to full size at alpha 1.
        val scale = 0.80f + 0.20f * alpha   // gentle pop-in
        canvas.scale(scale, scale)
        val a = (255 * alpha).toInt()

        fill.alpha = (235 * alpha).toInt()
        canvas.drawRoundRect(stampRect, stampH / 2, stampH / 2, fill)
        stampBorder.alpha = a
        canvas.drawRoundRect(stampRect, stampH / 2, stampH / 2, stampBorder)

        // icon + label centered as a group
        val iconSize = dp(20f); val gap = dp(8f)
        // Icon, gap and label are measured as one group so the whole row stays centered inside the
        // stamp.
        val groupW = iconSize + gap + stampText.measureText(label)
        var left = -groupW / 2
        icon?.let {
            it.setBounds(left.toInt(), (-iconSize / 2).toInt(), (left + iconSize).toInt(), (iconSize / 2).toInt())
            it.alpha = a
            it.draw(canvas)
        }
        left += iconSize + gap
        stampText.alpha = a
        // Offsetting the baseline by half of ascent plus descent centers the text vertically on
        // the stamp's origin.
        canvas.drawText(label, left, -(stampText.ascent() + stampText.descent()) / 2f, stampText)
        canvas.restore()
    }
}
