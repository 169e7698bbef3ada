package com.talvatia.app.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * The light band of a shine sweep: a soft white stripe, tilted like [ShineSweepDrawable]'s
 * band, filling this narrow view. Its owner moves it across a chip (translationX) and fades it
 * (alpha); the view itself is static.
 */
class ShineSweepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Transparent at both edges and brightest in the middle, so the band has no hard sides.
        paint.shader = LinearGradient(
            0f, 0f, w.toFloat(), 0f,
            intArrayOf(0x00FFFFFF, 0x99FFFFFF.toInt(), 0x00FFFFFF),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP,
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (width <= 0 || height <= 0) return
        canvas.save()
        // A 20° lean around the centre; the band is drawn taller than the view so the
        // slanted ends never show inside it.
        canvas.rotate(20f, width / 2f, height / 2f)
        canvas.drawRect(0f, -height.toFloat(), width.toFloat(), height * 2f, paint)
        canvas.restore()
    }
}
