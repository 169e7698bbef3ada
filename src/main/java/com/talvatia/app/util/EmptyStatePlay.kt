/*
 * Turns a static empty-state layout into an animated one. attach wires three independent effects
 * onto a container. The first is an OrbsDrawable layered into its background, advanced by a
 * looping animator that pauses while the container is hidden or detached. The second is an
 * appended tip TextView whose text changes every 6.5 s. The third is a click handler on the
 * illustration that squishes it, launches sparkleBurst and swaps the subtitle. The caller's Theme
 * supplies both the tap lines and the tips, and every delayed runnable stops rescheduling once its
 * view has left the window.
 */
package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.talvatia.app.R
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Makes an empty state feel ALIVE: drifting colour orbs, rotating tips, a swapped subtitle line,
 * and a squish + sparkle burst when the illustration is tapped.
 *
 * Attach to a wrapping container. Orbs become the background layer; the tip is a new view;
 * the illustration becomes tappable. Tagged so it binds once.
 */
object EmptyStatePlay {

    /**
     * lines feed the subtitle swap on an illustration tap; tips feed the rotating text under the
     * content. Each list needs at least one entry, because attach picks from them with random()
     * and first().
     */
    enum class Theme(val lines: List<String>, val tips: List<String>) {
        HEART(
            listOf(
                "Patience - cupid is stuck in traffic 🚗",
                "Your future match is still choosing an outfit 👗",
                "Love loading… 23% 💗",
                "Even Shah Rukh waited for his Simran 🌻",
                "Somewhere, someone is checking out your vibe 👀",
                "Good things take a swipe or two ✨"
            ),
            listOf(
                "💡 Profiles with 4+ photos get way more likes",
                "💡 A short, funny bio = more matches",
                "💡 Boost puts you first in Discover ⚡",
                "💡 Verified profiles get more trust ✅"
            )
        ),
        CHAT(
            listOf(
                "Your inbox is practising silence 🤫",
                "First message = main character energy 💬",
                "Say hi. Worst case, someone smiles 😄",
                "Plot twist: you text first 😎"
            ),
            listOf(
                "💡 Asking a question gets more replies",
                "💡 Matches can always message each other free",
                "💡 Try a suggested opener from their profile"
            )
        ),
        GIFT(
            listOf(
                "This box is waiting for a story 🎁",
                "Good things come wrapped in bows 🎀",
                "Someone's surprise is still being wrapped ✨",
                "Plot twist: you send the first gift 😉"
            ),
            listOf(
                "💡 Accepting a gift makes it a match 💞",
                "💡 You only pay if they accept your gift",
                "💡 Add a free note with your gift 💌"
            )
        )
    }

    fun attach(container: ViewGroup, illustration: View, subtitle: TextView?, theme: Theme) {
        // The flag is stored on the container itself, so a second attach on the same container
        // returns here and adds no second orb layer, tip view or animator.
        if (container.getTag(R.id.tag_empty_play) == true) return
        container.setTag(R.id.tag_empty_play, true)
        val ctx = container.context
        val d = ctx.resources.displayMetrics.density

        // ── 1. drifting orb background; pauses while off-screen ──
        val orbs = OrbsDrawable(d)
        // An existing background is kept as the bottom layer with the orbs drawn over it; without
        // one, the orbs become the whole background.
        container.background = container.background?.let { bg ->
            android.graphics.drawable.LayerDrawable(arrayOf(bg, orbs))
        } ?: orbs
        // The 0→1 value is never read; the animator only serves as a per-frame tick, and each
        // update calls orbs.step() once.
        val heartbeat = android.animation.ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000L; repeatCount = android.animation.ValueAnimator.INFINITE
            interpolator = android.view.animation.LinearInterpolator()
            addUpdateListener {
                if (container.isShown) orbs.step()
                // not visible (tab hidden / scrolled away / app backgrounded) → pause, not keep spinning
                else if (isRunning) { pause()
                    container.postDelayed(object : Runnable { override fun run() {
                        if (!container.isAttachedToWindow) return
                        if (container.isShown) resume() else container.postDelayed(this, 900)
                    }}, 900) }
            }
        }
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // The first attach starts the ticker, and later re-attaches resume it, because a
            // paused animator still reports isStarted.
            override fun onViewAttachedToWindow(v: View) { if (!heartbeat.isStarted) heartbeat.start() else heartbeat.resume() }
            override fun onViewDetachedFromWindow(v: View) { heartbeat.pause() }
        })
        // Covers the case where attach runs on a container that is already in a window, since the
        // listener only reacts to future attach events.
        if (container.isAttachedToWindow) heartbeat.start()

        // ── 2. rotating tip, re-polled every 6.5s ──
        val quip = TextView(ctx).apply {
            typeface = ResourcesCompat.getFont(ctx, R.font.poppins)
            textSize = 12f; gravity = Gravity.CENTER; setTextColor(0xFF8A8399.toInt())
            text = theme.tips.random()
            setPadding(px(d, 20f), px(d, 14f), px(d, 20f), 0)
        }
        // Appended as the container's last child, full width, so the tip sits below the existing
        // content.
        container.addView(quip, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        quip.postDelayed(object : Runnable {
            override fun run() {
                // Once the tip view leaves the window, this returns without reposting, which ends
                // the rotation loop.
                if (!quip.isAttachedToWindow) return
                // fade OUT, swap, fade IN — so the tip visibly changes (no-op when not shown)
                if (quip.isShown) {
                    quip.animate().alpha(0f).setDuration(220).withEndAction {
                        // The current tip is excluded so the text visibly changes. With a single
                        // tip, the pool is empty and first() keeps the same text.
                        val pool = theme.tips.filter { it != quip.text }
                        quip.text = pool.randomOrNull() ?: theme.tips.first()
                        quip.animate().alpha(1f).setDuration(320).start()
                    }.start()
                }
                // Reposts even when the view is hidden, so the 6.5 s cycle keeps polling until the
                // view is detached.
                quip.postDelayed(this, 6500)
            }
        }, 6500)

        // ── 3. illustration squish + sparkle burst ──
        var lastLineAt = 0L
        illustration.isClickable = true
        illustration.setOnClickListener { v ->
            v.animate().cancel()
            v.scaleX = 0.92f; v.scaleY = 0.92f
            v.animate().scaleX(1f).scaleY(1f).setDuration(420)
                .setInterpolator(android.view.animation.OvershootInterpolator(2.6f)).start()
            v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            sparkleBurst(v)
            // subtitle line swapped with a type-on, 700ms cooldown so it never spams
            val now = android.os.SystemClock.uptimeMillis()
            // lastLineAt is captured per attach call, so the 700 ms cooldown is per container. For
            // example, taps at 1000 ms and 1500 ms swap the line only once.
            if (subtitle != null && now - lastLineAt > 700) {
                lastLineAt = now
                val pool = theme.lines.filter { it != subtitle.text.toString() }
                TypeReveal.start(subtitle, pool.random(), 18L, 350L, 900L)
            }
        }
    }

    private fun activityOf(c: Context): android.app.Activity? {
        var current: Context? = c
        // Unwraps ContextWrapper layers until an Activity is found, and returns null for a context
        // that never wraps one.
        while (current is android.content.ContextWrapper) { if (current is android.app.Activity) return current; current = current.baseContext }
        return null
    }

    /** Tiny ❤️/✨ sparkles that pop, drift and fade from the illustration centre. An overlay on
     *  the Activity's content view (clears nested/scrolled parents) and excluded from the
     *  accessibility tree. */
    private fun sparkleBurst(v: View) {
        // With no Activity behind the view's context, no burst is drawn.
        val host: ViewGroup = activityOf(v.context)
            ?.findViewById<ViewGroup>(android.R.id.content) ?: return
        val loc = IntArray(2); v.getLocationInWindow(loc)
        val hLoc = IntArray(2); host.getLocationInWindow(hLoc)
        // Both positions are window coordinates, so subtracting the host's offset gives the
        // illustration centre in the overlay's own coordinate space.
        val cx = (loc[0] - hLoc[0]) + v.width / 2f
        val cy = (loc[1] - hLoc[1]) + v.height / 2f
        val d = v.resources.displayMetrics.density

        val n = 12
        val r = Random(android.os.SystemClock.uptimeMillis())
        // The twelve particles start 30° apart (2π/12), each nudged by up to ±0.2 rad. They travel
        // 60–110 dp and are 3.5–6.5 dp in size, scaled by density.
        val ang = FloatArray(n) { (it * 2 * Math.PI / n + (r.nextFloat() - .5f) * .4f).toFloat() }
        val dist = FloatArray(n) { (60 + r.nextFloat() * 50) * d }
        val size = FloatArray(n) { (3.5f + r.nextFloat() * 3f) * d }
        // Indices 0, 3, 6 and 9 are hearts. i % 2 + 1 alternates them between cols[1] (i = 0, 6)
        // and cols[2] (i = 3, 9), while sparkles always use cols[0].
        val heart = IntArray(n) { if (it % 3 == 0) 1 else 0 } // hearts (1) vs 4-point sparkles (0)
        val cols = intArrayOf(0xFFFFD45E.toInt(), BrandTint.passThrough(0xFFF60672.toInt()), BrandTint.passThrough(0xFFB48DEB.toInt()))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val path = Path()
        val view = object : View(host.context) {
            var t = 0f
            override fun onDraw(canvas: Canvas) {
                // e = 1 − (1 − t)² eases out, so at t = 0.5 a particle has already covered 75% of
                // its distance. fade drops alpha linearly to 0 at t = 1.
                val e = 1f - (1f - t) * (1f - t); val fade = (1f - t).coerceIn(0f, 1f)
                for (i in 0 until n) {
                    val x = cx + cos(ang[i]) * dist[i] * e
                    // Besides moving outward, every particle rises 14 dp over the burst and
                    // shrinks to 70% of its size by t = 1.
                    val y = cy + sin(ang[i]) * dist[i] * e - (14 * d) * t
                    val sz = size[i] * (1f - t * 0.3f)
                    paint.color = if (heart[i] == 1) cols[i % 2 + 1] else cols[0]
                    paint.alpha = (255 * fade).toInt(); path.reset()
                    if (heart[i] == 1) {
                        path.moveTo(x, y + sz * .95f)
                        // The two cubic curves mirror each other around x, running from the bottom
                        // point up through the two lobes to the notch at y − 0.45·sz.
                        path.cubicTo(x - sz * 1.55f, y - sz * .05f, x - sz * .75f, y - sz * 1.25f, x, y - sz * .45f)
                        path.cubicTo(x + sz * .75f, y - sz * 1.25f, x + sz * 1.55f, y - sz * .05f, x, y + sz * .95f)
                    } else {
                        val s = sz * 1.3f
                        // Each quadratic uses the centre as its control point, which pinches the
                        // four tips into a concave four-point star.
                        path.moveTo(x, y - s); path.quadTo(x, y, x + s, y); path.quadTo(x, y, x, y + s)
                        path.quadTo(x, y, x - s, y); path.quadTo(x, y, x, y - s)
                    }
                    path.close(); canvas.drawPath(path, paint)
                }
            }
        }
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // Passing −1, −1 means MATCH_PARENT, so the overlay spans the whole content view and can
        // draw anywhere over it.
        host.addView(view, ViewGroup.LayoutParams(-1, -1))
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 820
            addUpdateListener { view.t = it.animatedValue as Float; view.invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                // Removing the overlay when the 820 ms animation ends keeps repeated taps from
                // leaving stale views behind.
                override fun onAnimationEnd(a: Animator) { host.removeView(view) }
            })
            start()
        }
    }

    private fun px(d: Float, dp: Float) = (dp * d).toInt()

    /** Pastel brand-palette orbs, slowly drifting with soft edges (radial fade). */
    private class OrbsDrawable(private val d: Float) : Drawable() {
        // x and y are stored relative to the drawable's bounds. vx and vy are in pixels per second
        // and fall in ±5 dp/s.
        private class Orb(var x: Float, var y: Float, val r: Float, val vx: Float, val vy: Float, val phase: Float, val color: Int)
        private val orbs = ArrayList<Orb>()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // A fixed seed makes the orb layout and drift the same on every launch.
        private val rnd = Random(7)
        private val palette = intArrayOf(
            BrandTint.passThrough(0xFFB48DEB.toInt()), BrandTint.passThrough(0xFFFF86B8.toInt()),
            BrandTint.passThrough(0xFFD7C2F7.toInt()), BrandTint.passThrough(0xFFFFC3DC.toInt())
        )
        private var lastW = 0
        private var clock = 0f

        fun step() {
            val b = bounds; if (b.width() <= 0 || b.height() <= 0) return
            // Orbs are rebuilt only when the width changes or on the first sized call, not when
            // only the height changes. They are sized 60–130 dp and coloured by cycling through
            // the four palette entries.
            if (b.width() != lastW || orbs.isEmpty()) {
                lastW = b.width(); orbs.clear()
                repeat(5) {
                    orbs += Orb(
                        b.width() * rnd.nextFloat(), b.height() * rnd.nextFloat(),
                        (60 + rnd.nextFloat() * 70) * d,
                        (rnd.nextFloat() - .5f) * 10f * d, (rnd.nextFloat() - .5f) * 10f * d,
                        rnd.nextFloat() * 6.28f, palette[it % palette.size]
                    )
                }
            }
            // Each step counts as 1/60 s whatever the real frame interval, so drift speed follows
            // the tick rate.
            clock += 1f / 60f
            for (o in orbs) {
                o.x += o.vx * (1f / 60f); o.y += o.vy * (1f / 60f)
                // An orb that moves fully past one edge reappears just beyond the opposite edge.
                // For example, with r = 100, x < −100 jumps to width + 100.
                if (o.x < -o.r) o.x = b.width() + o.r; if (o.x > b.width() + o.r) o.x = -o.r
                if (o.y < -o.r) o.y = b.height() + o.r; if (o.y > b.height() + o.r) o.y = -o.r
            }
            invalidateSelf()
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            for (o in orbs) {
                // The radius swings ±8% around its base, with a period of about 7.9 clock units
                // (2π / 0.8).
                val breathe = o.r * (1f + 0.08f * kotlin.math.sin(clock * 0.8f + o.phase))
                // RadialGradient rejects a non-positive radius, so such an orb is skipped.
                if (breathe <= 0f) continue
                val soft = (o.color and 0x00FFFFFF) or 0x2E000000   // same hue, ~18% alpha at centre
                val clear = (o.color and 0x00FFFFFF)                 // same hue, alpha 0 (real fade-to-transparent)
                paint.shader = android.graphics.RadialGradient(
                    b.left + o.x, b.top + o.y, breathe, soft, clear, android.graphics.Shader.TileMode.CLAMP)
                canvas.drawCircle(b.left + o.x, b.top + o.y, breathe, paint)
            }
            // The shared paint's shader is cleared so the last gradient is not kept on it between
            // draws.
            paint.shader = null
        }
        // Alpha and colour filters are ignored, so the orbs always draw with their built-in
        // translucency.
        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {}
        @Deprecated("Deprecated in Java") override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
    }
}
