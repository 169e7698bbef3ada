package com.talvatia.app.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A pill background with a soft coloured shadow drawn inside the view's own bounds, so it
 * shows in wrapping layouts that clip children (unlike elevation). The [pill] drawable is inset
 * by the margins, leaving room for the shadow; under it sits a pill of [casterColor] that casts
 * a shadow of [shadowColor] with [shadowRadius] blur, [shadowDy] down. The host view adds the
 * margins to its padding. Shadow layers need software rendering below API 28.
 */
class SoftShadowPillDrawable(
    private val pill: Drawable,
    private val hMargin: Int,
    private val topMargin: Int,
    private val bottomMargin: Int,
    shadowColor: Int,
    shadowRadius: Float,
    shadowDy: Float,
    casterColor: Int,
) : Drawable() {

    private val caster = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = casterColor
        setShadowLayer(shadowRadius, 0f, shadowDy, shadowColor)
    }
    private val pillRect = RectF()
    private val inner = Rect()

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        inner.set(
            bounds.left + hMargin,
            bounds.top + topMargin,
            bounds.right - hMargin,
            bounds.bottom - bottomMargin,
        )
        pillRect.set(inner)
        pill.bounds = inner
    }

    override fun draw(canvas: Canvas) {
        if (inner.isEmpty) return
        // Fully rounded ends: the radius is half the pill's height.
        val r = pillRect.height() / 2f
        canvas.drawRoundRect(pillRect, r, r, caster)
        pill.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        caster.alpha = alpha
        pill.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        pill.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getPadding(padding: Rect): Boolean {
        // The host sets its own padding (margins plus text room), so none is imposed here.
        padding.set(0, 0, 0, 0)
        return false
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
