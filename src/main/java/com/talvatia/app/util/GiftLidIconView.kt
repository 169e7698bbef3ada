/*
 * Draws one drawable as a flat-filled silhouette cut at a horizontal hinge, so the upper part can
 * tilt and lift while the lower part stays still. onSizeChanged fits the drawable into the padded
 * area, places the hinge and builds the locked paint, and onDraw does nothing until that has given
 * the drawable bounds. playLidOpen animates lidOpenFraction through a private Property, and onDraw
 * reads it each frame to move only the upper part.
 */
package com.talvatia.app.util

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.content.res.AppCompatResources
import com.talvatia.app.R
import kotlin.math.min

/**
 * Gift icon drawn in flat white, split at a hinge line so the lid part can
 * swing open independently of the body.
 */
class GiftLidIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val iconDrawable: Drawable =
        AppCompatResources.getDrawable(context, R.drawable.gift__filled_icon)!!.mutate()

    private val whiteTint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }
    private val srcIn = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    private var hingeX = 0f
    private var hingeY = 0f
    /**
     * Null until the first onSizeChanged, and flatten then falls back to whiteTint even when
     * isLocked is true.
     */
    private var lockedTint: Paint? = null
    /** 0f lid closed/off, 1f lid fully open */
    private var lidOpenFraction = 0f
    private var lidAnimator: ObjectAnimator? = null

    var isLocked: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val contentW = w - paddingLeft - paddingRight
        val contentH = h - paddingTop - paddingBottom
        if (contentW <= 0 || contentH <= 0) return

        val iw = iconDrawable.intrinsicWidth.toFloat()
        val ih = iconDrawable.intrinsicHeight.toFloat()
        // Uses a uniform fit-inside scale, then centres the result; for example, a 120x100 content
        // area and a 24x24 drawable give scale min(5, 4.17) = 4.17, so the icon is 100x100 at left
        // 10, top 0.
        val scale = min(contentW / iw, contentH / ih)
        val drawW = iw * scale
        val drawH = ih * scale
        val left = paddingLeft + (contentW - drawW) / 2f
        val top = paddingTop + (contentH - drawH) / 2f
        iconDrawable.setBounds(
            left.toInt(),
            top.toInt(),
            (left + drawW).toInt(),
            (top + drawH).toInt()
        )

        // The hinge is both the pivot for the lid rotation and the clip line between body and lid.
        hingeX = left + drawW / 2f
        hingeY = top + drawH * LID_SPLIT_FRACTION
        val b = iconDrawable.bounds

        lockedTint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                b.left.toFloat(), 0f, b.right.toFloat(), 0f,
                Color.parseColor(BrandTint.hex("#FF7B3FD0")),
                Color.parseColor(BrandTint.hex("#FFF60672")),
                Shader.TileMode.CLAMP
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = iconDrawable.bounds
        if (b.width() <= 0 || b.height() <= 0) return

        val bounds = RectF(b)

        // Body: below the hinge, never moves
        canvas.save()
        canvas.clipRect(b.left.toFloat(), hingeY, b.right.toFloat(), b.bottom.toFloat())
        canvas.flatten(bounds)
        canvas.restore()

        // Lid: above the hinge, rotated and lifted while open
        canvas.save()
        val openFraction = lidOpenFraction
        if (openFraction > 0f) {
            // Negative degrees turn counter-clockwise about the hinge, up to 42 when fully open.
            // Because translate is called after rotate, the lift of up to 32% of the icon height
            // (32 px for a 100 px icon) runs along the tilted lid rather than straight up.
            canvas.rotate(-openFraction * 42f, hingeX, hingeY)
            canvas.translate(0f, -openFraction * b.height() * 0.32f)
        }
        // The clip is set after the transforms, so it moves with the lid and its cut edge stays on
        // the hinge.
        canvas.clipRect(
            b.left.toFloat(),
            b.top.toFloat(),
            b.right.toFloat(),
            hingeY
        )
        canvas.flatten(bounds)
        canvas.restore()
    }

    /** Plays a 1.5s animation that opens the lid, holds it, and closes it again. */
    fun playLidOpen() {
        lidAnimator?.cancel()
        // Keyframes open the lid, hold it fully open, then close it. Their times are positions in
        // interpolated progress, so the ease-in-out makes the open and close phases each take
        // longer than 30% of the 1500 ms.
        lidAnimator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofKeyframe(
                LID_OPEN_FRACTION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.30f, 1f),
                Keyframe.ofFloat(0.70f, 1f),
                Keyframe.ofFloat(1f, 0f)
            )
        ).apply {
            duration = 1500L
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    // Draws the icon into a layer and fills its silhouette with flat white, or the gradient when locked.
    private fun Canvas.flatten(bounds: RectF) {
        // The layer isolates the icon, so SRC_IN blends only with it and not with whatever the
        // view is drawn over.
        val layer = saveLayer(bounds, null)
        iconDrawable.draw(this)
        val tint = lockedTint?.takeIf { isLocked } ?: whiteTint
        // SRC_IN keeps the paint only where the drawable left alpha, so the rectangle fills the
        // icon's shape rather than the whole bounds.
        tint.xfermode = srcIn
        drawRect(bounds, tint)
        restoreToCount(layer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lidAnimator?.cancel()
        lidAnimator = null
        lidOpenFraction = 0f
    }

    companion object {
        /**
         * Lets ObjectAnimator write the private fraction directly; each set also invalidates,
         * because nothing else redraws the view during the animation.
         */
        private val LID_OPEN_FRACTION = object : Property<GiftLidIconView, Float>(Float::class.java, "lidOpenFraction") {
            override fun get(view: GiftLidIconView): Float = view.lidOpenFraction
            override fun set(view: GiftLidIconView, value: Float) {
                view.lidOpenFraction = value
                view.invalidate()
            }
        }

        private const val LID_SPLIT_FRACTION = 0.3957019f
    }
}
