package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import java.util.WeakHashMap

/**
 * Number change animations for [TextView]s.
 *
 * - [roll]      → slides the old text out one way while the new text comes in from the other.
 * - [tick]      → steps through intermediate values with [roll], each step faster than the
 *                 last; the final value pops in.
 * - [slide]     → slides the new text in against a clone of the old one inside a FrameLayout.
 * - [slideTick] → counts through values as a two-row wheel inside a FrameLayout.
 * - [flip]      → squashes a badge, swaps its text and springs it back.
 *
 * Starting [tick] or [slideTick] on a view cancels the count already running on it.
 */
object NumberRoll {
    private val running = WeakHashMap<TextView, Runnable>()
    private val rolling = WeakHashMap<TextView, ValueAnimator>()

    /** Slide old text OUT one way while new text slides in from the other. */
    fun roll(
        text: TextView,
        newText: String,
        up: Boolean = true,
        outMs: Long = 140,
        inMs: Long = 280,
        pop: Boolean = true,
    ) {
        // While a tick is registered, the equality check is skipped, so every counted frame
        // animates.
        if (text.text.toString() == newText && running[text] == null) return
        // Travel is 75% of the height, or 18dp before layout. For example, a height of 40 px gives
        // 30 px.
        val travel = (if (text.height > 0) text.height.toFloat()
            else text.resources.displayMetrics.density * 18f) * 0.75f
        // Cancelling drops the pending end action of an earlier roll, so its text can't later
        // overwrite newText.
        text.animate().cancel()
        text.animate()
            .translationY(if (up) -travel else travel).alpha(0f)
            .setStartDelay(0).setDuration(outMs)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                text.text = newText
                // Jump to the opposite side so the new text enters from there.
                text.translationY = if (up) travel else -travel
                text.animate().translationY(0f).alpha(1f).setDuration(inMs)
                    .setInterpolator(if (pop) OvershootInterpolator(1.8f) else DecelerateInterpolator())
                    .start()
            }.start()
    }

    /**
     * Counts from [from] to [to] in the same TextView, rolling each intermediate
     * value with [roll]. [format] turns a value into its text. Each step is
     * shorter than the one before; only the final value pops in.
     */
    fun tick(text: TextView, from: Int, to: Int, format: (Int) -> String = { it.toString() }) {
        running.remove(text)?.let { text.removeCallbacks(it) }
        if (from == to) {
            text.text = format(to); return
        }
        val up = to > from
        // Step size keeps the count to about ten frames.
        val span: Int = Math.max(1, (Math.abs(to - from) + 9) / 10)
        // Values step by span and clamp at to, and the loop stops at the first to, so the last
        // frame always equals to. For 0 to 95, span 10 gives 10, 20, … 90, 95.
        val frames = generateSequence(from) { v ->
            if (up) Math.min(v + span, to) else Math.max(v - span, to)
        }.drop(1).takeWhile { true }
            .let { seq ->
                val out = mutableListOf<Int>()
                var v = from
                for (x in seq) { v = x; out += x; if (v == to) break }
                out
            }
        var i = 0
        text.text = format(from)
        val tick = object : Runnable {
            override fun run() {
                // Deregistering restores roll's equality check.
                if (i >= frames.size) { running.remove(text); return }
                val last = i == frames.lastIndex
                val p = if (frames.size > 1) i / (frames.size - 1f) else 1f
                // Step time falls from 300 ms on the first frame to 70 ms on the last. A single
                // frame gets p 1, so 70 ms.
                val dur = (300 - 230 * p).toLong()
                val v = frames[i]
                // 45% of the step, floored at 50 ms. For example, 300 gives 135 and 70 gives 50.
                val outMs = (dur * 0.45f).toLong().coerceAtLeast(50)
                // Final value: longer overshoot pop-in; earlier values decelerate-settle.
                val inMs = if (last) 320L else (dur * 0.6f).toLong().coerceAtLeast(60)
                roll(text, format(v), up, outMs, inMs, pop = last)
                if (last) {
                    // Scale down, then spring back; delayed so it lands with
                    // the incoming value.
                    text.postDelayed({
                        text.scaleX = 0.85f; text.scaleY = 0.85f
                        text.animate().scaleX(1f).scaleY(1f).setDuration(320)
                            .setInterpolator(OvershootInterpolator(2.6f)).start()
                    }, 120)
                }
                i++
                text.postDelayed(this, dur)
            }
        }
        // Registered before the first post so a later tick or slideTick can remove it.
        running[text] = tick
        text.post(tick)
    }

    /**
     * In-place slide: a clone carries the old value out while [text] brings the
     * new value in. Needs [text] to be inside a FrameLayout, otherwise falls back
     * to [roll]. If [text] isn't laid out yet it retries after layout, or just
     * sets the text when it still has no height.
     */
    fun slide(text: TextView, newText: String, up: Boolean = true, ms: Long = 650) {
        if (text.text.toString() == newText) return
        val host = text.parent as? FrameLayout ?: run { roll(text, newText, up); return }
        // Only one retry. A still-unmeasured view just gets the text.
        if (text.height == 0) { text.post { if (text.height > 0) slide(text, newText, up, ms) else text.text = newText }; return }
        val travel = text.height * 0.9f
        val old = android.widget.TextView(text.context).apply {
            this.text = text.text
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, text.textSize)
            typeface = text.typeface
            setTextColor(text.currentTextColor)
            includeFontPadding = text.includeFontPadding
            gravity = text.gravity
            // The clone starts wherever text currently sits.
            translationY = text.translationY
        }
        host.addView(old, android.widget.FrameLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.Gravity.CENTER_HORIZONTAL))
        val interp = FastOutSlowInInterpolator()
        text.animate().cancel()
        // An interrupted roll may have left text partly faded.
        text.alpha = 1f
        text.text = newText
        text.translationY = if (up) travel else -travel
        old.animate().translationY(if (up) -travel else travel)
            .setDuration(ms).setInterpolator(interp)
            .withEndAction { removeGhost(host, old) }.start()
        text.animate().translationY(0f).setDuration(ms).setInterpolator(interp).start()
    }

    private fun removeGhost(host: android.widget.FrameLayout, g: android.widget.TextView) {
        host.removeView(g)
    }

    /**
     * Counts from [from] to [to] in at most eight steps as a two-row wheel:
     * [text] carries the current value out while a second TextView brings the
     * next value in, both moving continuously. When [edge] is given, the travel
     * is stretched to reach past the space between [text] and [edge]'s top and
     * bottom. Sets the text directly when [from] equals [to] or the parent isn't
     * a FrameLayout.
     */
    fun slideTick(text: TextView, from: Int, to: Int, edge: View? = null) {
        running.remove(text)?.let { text.removeCallbacks(it) }
        // cancel() also fires onAnimationEnd, so the previous wheel removes its own row and leaves
        // text at its old target with translationY 0 before this one starts.
        rolling.remove(text)?.cancel()
        val host = text.parent as? android.widget.FrameLayout
        if (from == to || host == null) { text.text = to.toString(); return }
        if (text.height == 0) { text.post { slideTick(text, from, to, edge) }; return }

        val up = to > from
        val delta = Math.abs(to - from)
        val span = Math.max(1, (delta + 7) / 8)          // value step per frame
        // For example, delta 20 gives span 3 and 7 frames. Delta 100 gives span 13 and 8 frames.
        val frameCount = (delta + span - 1) / span       // ≤ 8

        val gap = text.resources.displayMetrics.density * 6f   // extra travel beyond the row height
        var travelOut = text.height + gap
        var travelIn = text.height + gap
        if (edge != null) {
            val tl = IntArray(2); text.getLocationInWindow(tl)
            val cl = IntArray(2); edge.getLocationInWindow(cl)
            // The old value travels past edge's top. For example, text 40 px tall and 100 px below
            // it gives travelOut 142.
            val gapUp = (tl[1] - cl[1]).toFloat()                       // space up to edge's top
            val gapDown = ((cl[1] + edge.height) - (tl[1] + text.height)).toFloat() // space down to edge's bottom
            if (gapUp > 0f) travelOut = gapUp + text.height + 2f
            if (gapDown > 0f) travelIn = Math.max(travelIn, gapDown * 0.6f + text.height * 0.5f)
        }

        val context = text.context
        // Second row: same typography, shows the next value.
        val next = android.widget.TextView(context).apply {
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, text.textSize)
            typeface = text.typeface
            setTextColor(text.currentTextColor)
            includeFontPadding = text.includeFontPadding
            gravity = text.gravity
        }
        host.addView(next, android.widget.FrameLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.Gravity.CENTER_HORIZONTAL))
        text.animate().cancel()
        text.alpha = 1f
        val sign = if (up) 1f else -1f
        fun valueAt(t: Int) = if (up) Math.min(from + span * t, to) else Math.max(from - span * t, to)

        val over = ValueAnimator.ofFloat(0f, frameCount.toFloat()).apply {
            // 8 frames would be 7 * 260 + 750 = 2570, capped to 2200. One frame gets 750.
            duration = ((frameCount - 1) * 260L + 750L).coerceAtMost(2200)
            interpolator = FastOutSlowInInterpolator()
        }

        var shownIndex = -1

        over.addUpdateListener { a ->
            val g = a.animatedValue as Float
            // Capping the index makes the final value (g == frameCount) read as the last frame
            // with sub 1, with the next row fully in place, instead of a frame past the end.
            val t = Math.floor(g.toDouble()).toFloat().toInt().coerceAtMost(frameCount - 1)
            val sub = g - t  // 0→1 through this frame
            // Texts change only when the frame index changes, not on every update.
            if (t != shownIndex) {
                shownIndex = t
                val curV = valueAt(t); val nextV = valueAt(t + 1)
                text.text = curV.toString()
                next.text = nextV.toString()
            }
            // Current value leaves while the next one arrives, at the same pace.
            text.translationY = -sign * sub * travelOut
            next.translationY = sign * (1f - sub) * travelIn
        }
        over.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(a: Animator) {
                rolling.remove(text)
                // The final value is restored at rest before the second row is removed. This also
                // runs on cancel.
                text.text = to.toString(); text.translationY = 0f
                host.removeView(next)
            }
        })
        rolling[text] = over
        over.startDelay = 250
        over.start()
    }

    /** Squash-and-pop text swap; sets the text directly when the badge isn't visible or laid out. */
    fun flip(badge: TextView, newText: String) {
        if (badge.text.toString() == newText) return
        if (badge.visibility != View.VISIBLE || badge.height == 0) { badge.text = newText; return }
        badge.animate().cancel()
        // Collapse scaleY around the centre while widening slightly, swap the
        // text, then spring back.
        badge.pivotY = badge.height / 2f
        badge.animate()
            .scaleY(0f).scaleX(1.15f).setDuration(120).setInterpolator(AccelerateInterpolator())
            .withEndAction {
                // Swapped at zero height so the change is hidden.
                badge.text = newText
                badge.animate().scaleY(1f).scaleX(1f).setDuration(300)
                    .setInterpolator(OvershootInterpolator(3.0f)).start()
            }.start()
    }
}
