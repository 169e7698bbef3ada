package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import kotlin.math.sin

/**
 * Moves a pill-shaped highlight from one chip to another: the pill's edges travel at different
 * rates, so it stretches along the way, and a short trail of earlier positions is drawn behind it.
 * Both chips are styled off while it travels; the target's label is tinted as the pill arrives and
 * the target is styled on at the end, optionally landing with a squash-stretch.
 *
 * Returns false without touching styles if there is no pill, the container already has a
 * background, or either chip is unmeasured.
 */
object LiquidChipMove {

    // Fraction of the move at which the target's background starts to cross-fade.
    private const val SETTLE_FROM = 0.62f

    @Suppress("LongParameterList")
    fun play(
        container: ViewGroup,
        from: TextView,
        to: TextView,
        pill: Drawable?,
        offText: Int,
        onText: Int,
        styleOff: (TextView) -> Unit,
        styleOn: (TextView) -> Unit,
        landSquash: Boolean = true,
    ): Boolean {
        // While a move runs, the blob is the container's background, so this also refuses a second
        // move that overlaps the first.
        if (pill == null || container.background != null) return false
        if (from.width == 0 || to.width == 0) return false
        // mutate() keeps alpha and bounds changes made by the blob from reaching other drawables
        // that share the pill's state.
        val blob = TravelBlob(pill.mutate())
        container.background = blob
        styleOff(from)
        styleOff(to)

        // Layout positions relative to the chips' parent. The blob draws in these coordinates as
        // the container background.
        val a = Rect(from.left, from.top, from.right, from.bottom)
        val b = Rect(to.left, to.top, to.right, to.bottom)
        // Forward = the target lies below, or on the same row to the right.
        val forward = b.top > a.top || (b.top == a.top && b.left >= a.left)

        val density = container.resources.displayMetrics.density
        // Without the landing squash the move runs longer, linear, and eased by [settle].
        val reach = !landSquash
        var crossfaded = false
        val settle = DecelerateInterpolator(1.8f)

        fun lerp(start: Int, end: Int, t: Float) = (start + (end - start) * t).toInt()

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = if (reach) 640L else 480L
            interpolator = if (reach) LinearInterpolator() else FastOutSlowInInterpolator()
            addUpdateListener {
                val raw = it.animatedValue as Float
                val f = if (reach) settle.getInterpolation(raw) else raw
                // At f = 0.5, lr is about 0.66 and lr2 about 0.31, so the pill spans more than
                // both chips mid-move and closes up at f = 1.
                val lr = Math.pow(f.toDouble(), 0.6).toFloat() // leading edge, ahead of f
                val lr2 = Math.pow(f.toDouble(), 1.7).toFloat() // trailing edge, behind f
                // The edge on the side of travel leads, the other one trails.
                val left = if (forward) lerp(a.left, b.left, lr2) else lerp(a.left, b.left, lr)
                val right = if (forward) lerp(a.right, b.right, lr) else lerp(a.right, b.right, lr2)
                // Height shrinks mid-way through the move.
                val ripple = (sin(Math.PI * f) * 0.12 * a.height()).toInt()
                // Moves between rows lift the pill slightly while traveling.
                val stretch = if (b.top != a.top) (sin(Math.PI * f) * 12 * density).toInt() else 0
                // Late in an eased move the trail is consumed; otherwise the current rect is stamped.
                if (reach && raw >= 0.7f) blob.fadeTrail() else blob.push()
                // minOf/maxOf keep the rect well-formed when chips of different widths make the
                // interpolated edges cross.
                blob.rect.set(
                    minOf(left, right),
                    lerp(a.top, b.top, f) + ripple / 2 - stretch,
                    maxOf(left, right),
                    lerp(a.bottom, b.bottom, f) - ripple / 2 - stretch,
                )
                // Cross-fade the destination chip's background to the pill once.
                if (reach && !crossfaded && raw >= SETTLE_FROM) {
                    crossfaded = true
                    // If the pill has no constant state or the chip has no background, the
                    // cross-fade is skipped.
                    val dest = pill.constantState?.newDrawable()?.mutate()
                    val press = to.background
                    if (dest != null && press != null) {
                        // duration is the animator's: 640 ms × 0.32 ≈ 204 ms.
                        to.background = TransitionDrawable(arrayOf(press, dest))
                            .apply { startTransition((duration * 0.32f).toInt()) }
                    }
                }
                // Tint the landing label as the pill passes over it.
                if (f > 0.55f) {
                    // The label blends linearly from offText at f = 0.55 to onText at f = 1, and
                    // is halfway at f ≈ 0.78.
                    to.setTextColor(
                        ColorUtils.blendARGB(offText, onText, ((f - 0.55f) / 0.45f).coerceIn(0f, 1f)),
                    )
                }
                blob.invalidateSelf()
                container.invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hand off to the real chip for everything post-landing.
                    if (container.background === blob) container.background = null
                    // Runs after the cross-fade, so its styling is what remains on the chip.
                    styleOn(to)
                    if (!landSquash) return
                    // Horizontal overshoot + vertical compress, elastic return. Cancel first — a
                    // second move landing mid-spring would otherwise fight it.
                    to.animate().cancel()
                    // A 100 ms squash, then a 300 ms overshooting return to scale 1.
                    to.animate().scaleX(1.08f).scaleY(0.93f).setDuration(100).withEndAction {
                        to.animate().scaleX(1f).scaleY(1f).setDuration(300)
                            .setInterpolator(OvershootInterpolator(2.4f)).start()
                    }.start()
                }
            })
            start()
        }
        return true
    }

    // ────────────────── blob ──────────────────

    /**
     * Draws the pill at its current rect over a short trail of recent rects, older ones fainter.
     */
    private class TravelBlob(private val base: Drawable) : Drawable() {
        val rect = Rect()

        // Recent positions, oldest first — kept at most 4.
        private val trail = ArrayDeque<Rect>()

        fun push() {
            // Copied, because rect is overwritten on every frame.
            trail.addLast(Rect(rect))
            while (trail.size > 4) trail.removeFirst()
        }

        /** Each call consumes the oldest slice — the trail shortens. */
        fun fadeTrail() {
            if (trail.isNotEmpty()) trail.removeFirst()
        }

        override fun draw(canvas: Canvas) {
            // Before the first update the rect is empty, and neither the trail nor the head is
            // drawn.
            if (rect.isEmpty) return
            trail.forEachIndexed { i, r ->
                base.alpha = 30 + i * 22
                // Alpha goes from 30 for the oldest slice to 96 for the newest of four, all under
                // the opaque head.
                base.bounds = r
                base.draw(canvas)
            }
            // The trail changed the alpha, so full opacity is restored for the head.
            base.alpha = 255
            base.bounds = rect // solid head last
            base.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            base.alpha = alpha
        }
        override fun setColorFilter(cf: ColorFilter?) {
            base.colorFilter = cf
        }
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
