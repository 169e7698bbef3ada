package com.talvatia.app.util

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Soft rose glow behind the empty-state icon. A heart is hand drawn from
 * two circles plus a quadratic tail, blurred.
 */
class HeartGlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFFFF3D91.toInt()
    }
    private val heartPath = Path()

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null) // BlurMaskFilter needs it
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // On zero size, the previous path and blur filter are kept. This also keeps the blur
        // radius below above zero.
        if (w <= 0 || h <= 0) return
        val cx = w / 2f
        val top = h * 0.30f
        // The heart is 42 % of the view width, and its box spans 40 % of the height from 30 %
        // down. At 200×200 it is 84 px wide and runs from y = 60 to 140.
        val size = w * 0.42f
        buildHeartPath(cx, top, size, h * 0.40f)
        // The blur radius is 16 % of the smaller side: 32 px at 200×200.
        val radius = minOf(w, h) * 0.16f
        glowPaint.maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
    }

    /** Heart inscribed in a (w, h) box whose top sits at y = top. */
    private fun buildHeartPath(cx: Float, top: Float, w: Float, h: Float) {
        heartPath.reset()
        val r = w * 0.28f
        val cy = top + h * 0.22f
        // Lobes are centred ±0.26w with radius 0.28w, so they overlap by 0.04w at the middle.
        heartPath.addCircle(cx - w * 0.26f, cy, r, Path.Direction.CW)
        heartPath.addCircle(cx + w * 0.26f, cy, r, Path.Direction.CW)
        val tail = Path().apply {
            moveTo(cx - w * 0.52f, cy)
            quadTo(cx - w * 0.52f, top + h * 0.62f, cx, top + h)
            quadTo(cx + w * 0.52f, top + h * 0.62f, cx + w * 0.52f, cy)
            close()
        }
        // The union merges circles and tail into a single outline before blurring.
        heartPath.op(tail, Path.Op.UNION)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(heartPath, glowPaint)
    }
}
