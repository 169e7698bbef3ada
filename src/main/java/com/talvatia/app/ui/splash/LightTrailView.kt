package com.talvatia.app.ui.splash

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.SystemClock
import android.view.View

/**
 * View that draws a fading, glowing trail of line segments for each key.
 *
 * Keeps one fading polyline per key in a LinkedHashMap and repaints them all
 * each frame, so several trails can be drawn at once.
 */
class LightTrailView(context: Context) : View(context) {

    private class TrailPoint(val x: Float, val y: Float, val t: Long)
    private class Trail(val color: Int) {
        val points = ArrayDeque<TrailPoint>()
    }

    // One trail per key — several trails draw at once.
    private val trails = linkedMapOf<Any, Trail>()

    private val lifeMs = 460f
    private val density = resources.displayMetrics.density

    // Three stroked passes per segment: blurred glow, coloured body, white core.
    private val glow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            maskFilter = BlurMaskFilter(density * 8f, BlurMaskFilter.Blur.NORMAL)
        }
    }
    private val body = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT    // never bulge past segment ends into a thick dot
    }
    private val core = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
    }

    fun add(key: Any, x: Float, y: Float, color: Int) {
        // The colour is fixed by the first add for a key; colours passed in later calls for the
        // same key are ignored.
        val trail = trails.getOrPut(key) { Trail(color) }
        trail.points.addLast(TrailPoint(x, y, SystemClock.uptimeMillis()))
        postInvalidateOnAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        val now = SystemClock.uptimeMillis()
        // The blurred glow is only available from API 28; without it a wider, fainter stroke is used.
        val wide = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        var any = false
        for (trail in trails.values) {
            val pts = trail.points
            // Points are appended with increasing uptime, so expired ones are always at the front
            // and trimming stops at the first live point. Emptied trails stay in the map.
            while (pts.isNotEmpty() && now - pts.first().t > lifeMs) pts.removeFirst()
            // A single point has no segment to draw and does not keep frames coming.
            if (pts.size >= 2) {
                any = true
                val r = Color.red(trail.color)
                val gr = Color.green(trail.color)
                val b = Color.blue(trail.color)
                for (i in 1 until pts.size) {
                    val a = pts[i - 1]
                    val c = pts[i]
                    val age = now - c.t
                    // Age is taken at the segment's newer end. Example: a point 230 ms old gives f
                    // = 0.5 and k = 0.25, so body alpha is 50 at 65% of full width.
                    val f = (1f - age / lifeMs).coerceIn(0f, 1f)  // 1 fresh -> 0 fading
                    val k = f * f                                  // quick fade, long thin tail
                    // pass 1 — glow in the trail colour.
                    glow.color = Color.argb(((if (wide) 150 else 70) * k).toInt(), r, gr, b)
                    glow.strokeWidth = (if (wide) 10f else 16f) * density * (0.35f + f * 0.65f)
                    canvas.drawLine(a.x, a.y, c.x, c.y, glow)
                    // pass 2 — body in the trail colour.
                    body.color = Color.argb((200 * k).toInt(), r, gr, b)
                    body.strokeWidth = 5.5f * density * (0.3f + f * 0.7f)
                    canvas.drawLine(a.x, a.y, c.x, c.y, body)
                    // pass 3 — thin white core.
                    core.color = Color.argb((235 * k).toInt(), 255, 255, 255)
                    core.strokeWidth = 2.2f * density * (0.25f + f * 0.75f)
                    canvas.drawLine(a.x, a.y, c.x, c.y, core)
                }
            }
        }
        // Frames are requested only while some trail still has a segment; once all expire, drawing
        // stops until the next add.
        if (any) postInvalidateOnAnimation()
    }
}
