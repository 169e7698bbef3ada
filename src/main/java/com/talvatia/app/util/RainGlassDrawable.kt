package com.talvatia.app.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Choreographer
import java.util.Random
import kotlin.math.max
import kotlin.math.min

/**
 * Animated raindrops sliding down a rounded glass pane: beads grow, slide down,
 * leave a watery trail and merge with resting beads they touch.
 */
class RainGlassDrawable(context: Context) : Drawable(), Animatable {

    private val density = context.resources.displayMetrics.density
    private fun dp(v: Float) = v * density

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val innerRim = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val highlight = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val beadBody = Paint(Paint.ANTI_ALIAS_FLAG)
    private val beadArc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val glint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trailPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val box = RectF()
    private val clip = Path()
    private var shaderForHeight = -1f

    private class Drop(
        var x: Float,          // fraction of width 0..1
        var y: Float,          // fraction of height 0..1
        var r: Float,          // px
        var targetR: Float,    // px, grows to this first
        var trail: Float = 0f, // length of watery streak left behind, fraction of height
        var sliding: Boolean = false,
        var vy: Float = 0f,
        var wantV: Float = 0f,
        var slideUntil: Float = 0f,
        var nextChange: Float = 0f,
        var canSlideAt: Float = 0f   // earliest time (seconds) the bead may start sliding
    )

    private val drops = mutableListOf<Drop>()
    /**
     * Fixed seed: every instance plays the same random sequence.
     */
    private val random = Random(11)
    private var seconds = 0f
    private var lastFrameNanos = 0L
    private var running = false

    init {
        // Initial beads: x and y as fractions of the bounds, radius in dp.
        val starts = listOf(
            Triple(0.10f, 0.30f, 3.4f), Triple(0.05f, 0.74f, 1.8f), Triple(0.22f, 0.66f, 2.4f),
            Triple(0.34f, 0.26f, 1.9f), Triple(0.47f, 0.70f, 3.6f), Triple(0.56f, 0.34f, 2.2f),
            Triple(0.69f, 0.74f, 2.0f), Triple(0.77f, 0.28f, 3.0f), Triple(0.88f, 0.64f, 2.6f),
            Triple(0.94f, 0.30f, 1.7f), Triple(0.62f, 0.55f, 1.3f), Triple(0.28f, 0.48f, 1.2f),
        )
        starts.forEach { (fx, fy, size) ->
            val start = dp(size)
            drops += Drop(fx, fy, start, start).also {
                // Staggers the first slides over the first three seconds.
                it.canSlideAt = random.nextFloat() * 3f
            }
        }
    }

    override fun start() {
        if (running) return
        // With system animations turned off the drawable stays still. The check needs API 26.
        if (Build.VERSION.SDK_INT >= 26 && !ValueAnimator.areAnimatorsEnabled()) return
        running = true
        lastFrameNanos = 0L
        Choreographer.getInstance().postFrameCallback(frame)
    }

    override fun stop() {
        running = false
        Choreographer.getInstance().removeFrameCallback(frame)
    }

    override fun isRunning(): Boolean = running

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        // Animation starts only once bounds are set. onBoundsChange starts it if bounds arrive
        // after the drawable becomes visible.
        if (visible && !bounds.isEmpty) start() else if (!visible) stop()
        return changed
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        if (isVisible && !bounds.isEmpty && !running) start()
    }

    private val frame = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!running) return
            // The first frame after start() yields dt 0, so time spent stopped is never simulated.
            // Gaps are capped at 0.05 s: a 200 ms hitch advances the scene by only 50 ms, so beads
            // never jump across the pane.
            val dt = if (lastFrameNanos == 0L) 0f
            else ((frameTimeNanos - lastFrameNanos) / 1_000_000_000f).coerceAtMost(0.05f)
            lastFrameNanos = frameTimeNanos
            step(dt)
            invalidateSelf()
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    private fun step(dt: Float) {
        // A zero dt changes nothing, including the random rolls below.
        if (dt <= 0f) return
        seconds += dt
        val removed = mutableListOf<Drop>()

        for (drop in drops) {
            // Resting beads grow toward their target size.
            if (!drop.sliding && drop.r < drop.targetR) {
                drop.r = min(drop.targetR, drop.r + dp(0.45f) * dt)
            }
            // A resting bead's trail slowly dries up.
            if (!drop.sliding) drop.trail = (drop.trail - dt * 0.35f).coerceAtLeast(0f)
            // Per-frame odds scale with dt, so a grown, eligible bead starts sliding at roughly
            // 35% per second whatever the frame rate, about 0.6% per frame at 60 fps.
            if (!drop.sliding) {
                // Grown beads occasionally decide to go — gravity wins, eventually.
                if (drop.r >= dp(2f) && seconds >= drop.canSlideAt &&
                    random.nextFloat() < dt * 0.35f
                ) {
                    drop.sliding = true
                    drop.slideUntil = seconds + 1.1f + random.nextFloat() * 1.6f
                    drop.wantV = 0.22f + random.nextFloat() * 0.3f
                    drop.nextChange = seconds + 0.15f
                }
                continue
            }

            // Re-roll the target speed every fraction of a second: mostly running, sometimes nearly stalling.
            if (seconds >= drop.nextChange) {
                drop.wantV = if (random.nextFloat() < 0.35f) 0.02f + random.nextFloat() * 0.06f
                else 0.25f + random.nextFloat() * 0.4f
                drop.nextChange = seconds + 0.12f + random.nextFloat() * 0.3f
            }
            // Ease toward the target speed.
            drop.vy += (drop.wantV - drop.vy) * (5f * dt).coerceAtMost(1f)
            drop.y += drop.vy * dt
            drop.x += (random.nextFloat() - 0.5f) * 0.0025f
            drop.trail = (drop.trail + drop.vy * dt * 1.15f).coerceAtMost(0.85f)
            // Evaporation: long rides thin the bead between merges.
            drop.r = (drop.r - dt * dp(0.16f)).coerceAtLeast(dp(1.1f))

            // Merging: a sliding bead absorbs the resting beads it touches. It grows,
            // the other one is absorbed whole.
            val w = bounds.width().coerceAtLeast(1).toFloat()
            val h = bounds.height().coerceAtLeast(1).toFloat()
            // Positions are fractions, so offsets are scaled by width and height before being
            // compared with pixel radii. The size guard keeps this finite on empty bounds.
            for (other in drops) {
                // Beads already absorbed this frame are skipped, so one bead is never merged
                // twice. Removal waits until after the loop because drops cannot change while it
                // is being iterated.
                if (other === drop || other.sliding || other in removed) continue
                val dx = (drop.x - other.x) * w
                val dy = (drop.y - other.y) * h
                if (kotlin.math.sqrt(dx * dx + dy * dy) < drop.r + other.r * 0.8f) {
                    // Adding squared radii keeps the combined area: beads of 3 dp and 2 dp make
                    // about 3.6 dp, capped at 4.6 dp.
                    drop.r = min(dp(4.6f), kotlin.math.sqrt(drop.r * drop.r + other.r * other.r))
                    drop.slideUntil = max(drop.slideUntil, seconds + 0.7f) // richer beads run longer
                    drop.vy = (drop.vy + 0.12f).coerceAtMost(0.7f)
                    removed += other
                }
            }

            if (seconds >= drop.slideUntil) {
                drop.sliding = false
                drop.vy = 0f
                // A bead that stops rests 1.5 to 5 s before it may slide again.
                drop.canSlideAt = seconds + 1.5f + random.nextFloat() * 3.5f
                // Keep a minimum size for the next run.
                drop.r = max(drop.r, dp(1.4f))
                // Setting targetR to the current size keeps the growth step from changing it while
                // it rests.
                drop.targetR = drop.r
            }
            // Past 1.25 of the height the bead is wholly below the pane, so it is dropped.
            if (drop.y > 1.25f) removed += drop
        }
        drops.removeAll(removed.toSet())

        // Top up the pane with a new small bead that grows in place.
        if (drops.size < 12 && random.nextFloat() < dt * 0.9f) {
            // New beads appear only while fewer than 12 remain, at about 0.9 per second. x stays
            // within 0.03..0.97 and y within 0.12..0.82, so they start inside the pane.
            val start = dp(0.5f)
            val target = dp(1.3f + random.nextFloat() * 2.3f)
            val drop = Drop(
                random.nextFloat() * 0.94f + 0.03f,
                random.nextFloat() * 0.7f + 0.12f,
                start, target,
            )
            drop.canSlideAt = seconds + 1.5f + random.nextFloat() * 4f
            drops += drop
        }
    }

    override fun draw(canvas: Canvas) {
        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()
        if (w <= 0f || h <= 0f) return

        // A corner radius of half the height gives a pill with fully round ends.
        val corner = h / 2f
        // box is rebuilt on every draw because the rim step at the end insets it in place.
        box.set(
            bounds.left + dp(0.5f), bounds.top + dp(0.5f),
            bounds.right - dp(0.5f), bounds.bottom - dp(0.5f),
        )
        // The gradient depends only on the height, so it is rebuilt only when that changes.
        if (shaderForHeight != h) {
            // A faint vertical wash: the pane is glass, not paint.
            fill.shader = LinearGradient(
                0f, 0f, 0f, h,
                Color.argb(82, 255, 255, 255), Color.argb(56, 255, 255, 255),
                Shader.TileMode.CLAMP,
            )
            shaderForHeight = h
        }
        canvas.drawRoundRect(box, corner, corner, fill)

        // Everything below is the water running ON the glass: confined to the pane.
        canvas.save()
        clip.reset()
        clip.addRoundRect(box, corner, corner, Path.Direction.CW)
        canvas.clipPath(clip)

        // Watery trails first, so beads ride on top of their own tracks.
        drops.forEach { drop ->
            if (drop.trail <= 0.01f) return@forEach
            val cx = bounds.left + drop.x * w
            val top = bounds.top + drop.y * h
            val len = drop.trail * h
            // Seven segments that thin and fade away from the bead.
            repeat(7) { i ->
                val t = i / 7f
                // Alpha falls from 64 to about 9 along the trail. Trails shorter than a third of
                // the height fade further: a trail of 0.1 peaks at about 19.
                val alpha = ((1f - t) * 64f * min(1f, drop.trail * 3f)).toInt()
                trailPaint.color = Color.argb(alpha, 255, 255, 255)
                trailPaint.strokeWidth = dp(0.9f) * (0.4f + 0.6f * (1f - t)) *
                    (drop.r / dp(2.5f)).coerceIn(0.5f, 1.4f)
                // Segments run upward from just above the bead, each covering a seventh of the
                // trail.
                canvas.drawLine(
                    cx, top - drop.r * 0.6f - t * len,
                    cx, top - drop.r * 0.6f - (i + 1) / 7f * len,
                    trailPaint,
                )
            }
        }

        drops.forEach { drop ->
            val cx = bounds.left + drop.x * w
            val cy = bounds.top + drop.y * h
            val r = drop.r
            if (r < dp(0.4f)) return@forEach

            // A sliding drop is stretched vertically, more so the faster it moves.
            val stretch = if (drop.sliding) 1f + min(0.25f, drop.vy * 0.4f) else 1f

            // Bead body: a unit-space radial gradient scaled to this bead's real
            // (possibly stretched) shape.
            canvas.save()
            // Scaling lets one shared unit-space shader fit every bead. The stretch reaches its
            // 1.25 cap once vy is 0.625.
            canvas.translate(cx, cy)
            canvas.scale(r, r * stretch)
            beadBody.shader = unitBody
            canvas.drawCircle(0f, 0f, 1f, beadBody)
            canvas.restore()

            // A dark rim along the bottom, a bright rim up top, and an inner catch-light below.
            beadArc.strokeWidth = dp(0.7f)
            beadArc.color = Color.argb(52, 0, 0, 0)
            // Angles run clockwise from three o'clock with y pointing down, so 20..160 is the
            // lower edge and 200..320 the upper.
            canvas.drawArc(cx - r, cy - r * stretch, cx + r, cy + r * stretch, 20f, 140f, false, beadArc)
            beadArc.color = Color.argb(160, 255, 255, 255)
            canvas.drawArc(cx - r, cy - r * stretch, cx + r, cy + r * stretch, 200f, 120f, false, beadArc)
            beadArc.color = Color.argb(80, 255, 255, 255)
            beadArc.strokeWidth = dp(0.9f)
            canvas.drawArc(
                cx - r * 0.62f, cy - r * stretch * 0.62f, cx + r * 0.62f, cy + r * stretch * 0.62f,
                40f, 100f, false, beadArc,
            )

            // Lighting baked INTO the bead: one key glint up-left, a fill glint lower-right.
            glint.color = Color.argb(238, 255, 255, 255)
            canvas.drawCircle(cx - r * 0.38f, cy - r * stretch * 0.42f, r * 0.24f, glint)
            glint.color = Color.argb(102, 255, 255, 255)
            canvas.drawCircle(cx + r * 0.36f, cy + r * stretch * 0.40f, r * 0.11f, glint)
        }
        highlight.color = Color.argb(153, 255, 255, 255)
        highlight.strokeWidth = dp(1.4f)
        // Drawn before restore so the highlight stays inside the pane's clip.
        canvas.drawLine(bounds.left + corner * 0.9f, bounds.top + dp(3f),
            bounds.right - corner * 0.9f, bounds.top + dp(3f), highlight)
        canvas.restore()

        rim.color = Color.argb(204, 255, 255, 255)
        rim.strokeWidth = dp(1.2f)
        canvas.drawRoundRect(box, corner, corner, rim)
        innerRim.color = Color.argb(34, 0, 0, 0)
        innerRim.strokeWidth = dp(0.8f)
        // The inner rim sits 1.2 dp inside the outer one, with its corner shrunk by the same
        // amount to stay concentric.
        box.inset(dp(1.2f), dp(1.2f))
        canvas.drawRoundRect(box, corner - dp(1.2f), corner - dp(1.2f), innerRim)
    }

    override fun setAlpha(alpha: Int) {
        fill.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fill.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    // Translucent white bead body in unit space: faint near the up-left centre,
    // growing more opaque toward the edge.
    private val unitBody = RadialGradient(
        -0.20f, -0.25f, 1.25f,
        intArrayOf(0x14FFFFFF, 0x30FFFFFF, 0x70FFFFFF.toInt()),
        floatArrayOf(0f, 0.60f, 1f),
        Shader.TileMode.CLAMP,
    )
}
