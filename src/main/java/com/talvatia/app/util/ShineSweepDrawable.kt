package com.talvatia.app.util

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/**
 * A single bright band that glides left-to-right across the drawable at a fixed angle,
 * then rests for the remainder of the period. Clipped to the drawable's pill-shaped
 * bounds so it never paints past the corners.
 *
 * @param periodMs total cycle length; the sweep occupies [sweepFraction] of it.
 * @param sweepFraction portion of the period spent sweeping (the rest is a pause).
 */
class ShineSweepDrawable @JvmOverloads constructor(
    private val periodMs: Long = 3400L,
    private val sweepFraction: Float = 0.32f,
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clip = Path()
    private val box = RectF()
    private val shaderMatrix = Matrix()
    private var shader: LinearGradient? = null
    private var shaderWidth = -1f
    private var progress = -1f // -1 = at rest (nothing drawn)
    private var animator: ValueAnimator? = null

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        box.set(bounds)
        clip.reset()
        // A radius of half the height makes fully rounded pill ends.
        val r = bounds.height() / 2f // pill ends
        clip.addRoundRect(box, r, r, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn while resting or when the bounds are empty.
        if (progress < 0f || bounds.isEmpty) return

        // Rebuild the gradient only when the band width changes; reuse otherwise.
        val bandWidth = bounds.height() * 1.6f
        if (shader == null || shaderWidth != bandWidth) {
            shader = LinearGradient(
                0f, 0f, bandWidth, 0f,
                intArrayOf(0x00FFFFFF, 0x99FFFFFF.toInt(), 0x00FFFFFF),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP,
            )
            shaderWidth = bandWidth
        }
        // Translate the band from off-left to off-right across the sweep window.
        val start = bounds.left - bandWidth
        // This travel starts and ends with the band fully outside the bounds. For a 200×40 box:
        // start = left − 64 and distance = 328, so at progress 0.5 the band's left edge sits at
        // left + 100.
        val distance = bounds.width() + 2 * bandWidth
        shaderMatrix.reset()
        // The band is rotated around its own centre before it is translated, so the 20° tilt does
        // not shift where the sweep begins.
        shaderMatrix.setRotate(20f, bandWidth / 2f, 0f)
        shaderMatrix.postTranslate(start + distance * progress, 0f)
        shader!!.setLocalMatrix(shaderMatrix)
        paint.shader = shader

        canvas.save()
        canvas.clipPath(clip)
        canvas.drawRect(box, paint)
        canvas.restore()
    }

    /** Begin the cycle, stopping whenever [host] detaches. */
    fun start(host: View, startDelayMs: Long = 1200L) {
        animator?.cancel()
        val curve = FastOutSlowInInterpolator()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = periodMs
            // ValueAnimator applies the start delay only before the first cycle, not between
            // repeats.
            this.startDelay = startDelayMs
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val t = it.animatedValue as Float
                // With the defaults the sweep takes 3400 × 0.32 ≈ 1088 ms and is eased by the
                // curve. The remaining ≈ 2312 ms draws nothing. A sweepFraction of 0 never sweeps.
                progress = if (t < sweepFraction) curve.getInterpolation(t / sweepFraction) else -1f
                invalidateSelf()
            }
            start()
        }
        host.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            // Reattaching does not resume the sweep. start must be called again.
            override fun onViewDetachedFromWindow(v: View) {
                animator?.cancel()
                v.removeOnAttachStateChangeListener(this)
            }
        })
    }

    /**
     * Alpha scales the gradient's own partial transparency.
     */
    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
