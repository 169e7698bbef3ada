package com.talvatia.app.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Four rounded corner brackets on transparent — a viewfinder frame.
 * By default the brackets are white with a dark drop shadow; with
 * `tag = "brand"` they use the brand stroke colour and no shadow.
 */
class ViewfinderCornersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    /**
     * The tag is read once at construction. XML android:tag is applied by then, but setting the
     * tag later has no effect.
     */
    private val brand = tag == "brand"

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 3.2f * density
        color = if (brand) BrandTint.c(0xFF682ABE.toInt()) else 0xF2FFFFFF.toInt()
        if (!brand) setShadowLayer(4f * density, 0f, 1f * density, 0x55000000)
    }

    private val path = Path()
    private val arc = RectF()

    override fun hasOverlappingRendering() = false

    override fun onDraw(canvas: Canvas) {
        // The arm is 30 dp and the radius is 14 dp, so each bracket has a 16 dp straight segment
        // before the curve.
        val margin = 14f * density
        val arm = 30f * density
        val radius = 14f * density
        val l = margin
        val t = margin
        val r = width - margin
        val b = height - margin
        // One Path is reused across draws instead of allocating a new one in onDraw.
        path.rewind()
        corner(l, t, arm, radius, 1f, 1f)
        corner(r, t, arm, radius, -1f, 1f)
        corner(l, b, arm, radius, 1f, -1f)
        corner(r, b, arm, radius, -1f, -1f)
        canvas.drawPath(path, paint)
    }

    /** One L-bracket: a short vertical arm, a rounded corner, a short
     *  horizontal arm. sx/sy point the bracket toward the interior. */
    private fun corner(x: Float, y: Float, arm: Float, r: Float, sx: Float, sy: Float) {
        path.moveTo(x, y + sy * arm)
        path.lineTo(x, y + sy * r)
        // The arc box is 2r square on the interior side of the corner point, chosen by sx and sy.
        val left = if (sx > 0) x else x - 2 * r
        val top = if (sy > 0) y else y - 2 * r
        arc.set(left, top, left + 2 * r, top + 2 * r)
        val start = if (sx > 0) 180f else 0f
        // Positive sweeps run clockwise in screen space. A -90 sweep mirrors the curve for
        // right-hand corners, so each arc ends at (x + sx·r, y).
        val sweep = if (sx * sy > 0) 90f else -90f
        path.arcTo(arc, start, sweep, false)
        path.lineTo(x + sx * arm, y)
    }
}
