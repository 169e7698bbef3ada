package com.talvatia.app.ui.discovery

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.talvatia.app.util.DateUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator

class DiscoveryFragment : Fragment() {

    private var _binding: FragmentDiscoveryBinding? = null

    private var boostActiveUntilIso: String? = null
    private var boostCountdownTickRunnable: Runnable? = null
    private var boostCountdownHideRunnable: Runnable? = null
    private var boostCountdownShineRunnable: Runnable? = null
    private var boostBubbleHideRunnable: Runnable? = null
    private var boostCountdownShineAnimator: android.animation.AnimatorSet? = null
    private var boostCountdownGlowAnimator: android.animation.AnimatorSet? = null

    private fun resetBoostReadyHint() {
        val b = _binding ?: return
        b.boostRipple.apply {
            visibility = View.GONE
            alpha = 0f
            scaleX = 1f
            scaleY = 1f
        }
        b.boostSparkle.apply {
            visibility = View.GONE
            alpha = 0f
            scaleX = 1f
            scaleY = 1f
            rotation = 0f
        }
    }

    /**
     * A Keyframe's interpolator governs the segment leading into that keyframe.
     */
    private fun applyBoostIconStateKey(
        fraction: Float,
        value: Float,
        interpolator: android.animation.TimeInterpolator? = null
    ): android.animation.Keyframe {
        return android.animation.Keyframe.ofFloat(fraction, value).apply {
            if (interpolator != null) {
                this.interpolator = interpolator
            }
        }
    }

    private fun shakeBoostIcon() {
        val icon = binding.boostAvailableIcon
        icon.animate().cancel()
        // Offsets are in pixels and shrink toward 0, so the shake ends where it started.
        ObjectAnimator.ofFloat(icon, View.TRANSLATION_X, 0f, -6f, 6f, -4f, 4f, 0f).apply {
            duration = 360
            start()
        }
    }

    private fun showBoostUnavailableBubble(
        text: String = "No boost available right now",
        holdMs: Long = 1600L
    ) {
        val bubble = binding.boostUnavailableBubble
        bubble.text = text
        bubble.animate().cancel()
        // Removes a pending hide so a repeat call restarts the full hold.
        boostBubbleHideRunnable?.let { bubble.removeCallbacks(it) }

        bubble.visibility = View.VISIBLE
        bubble.alpha = 0f
        bubble.scaleX = 0.85f
        bubble.scaleY = 0.85f
        bubble.translationY = -8f

        bubble.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .translationY(0f)
            .setDuration(220)
            .setInterpolator(OvershootInterpolator(2f))
            .withEndAction {
                // The hold only starts after the pop-in ends, so the bubble is fully visible for
                // holdMs.
                val hide = Runnable {
                    // The delayed hide can fire after the view is destroyed, so it does nothing
                    // without a binding.
                    if (_binding == null) return@Runnable
                    bubble.animate()
                        .alpha(0f)
                        .translationY(-8f)
                        .setDuration(200)
                        .withEndAction {
                            if (_binding != null) bubble.visibility = View.INVISIBLE
                        }
                        .start()
                }
                boostBubbleHideRunnable = hide
                bubble.postDelayed(hide, holdMs)
            }
            .start()
    }

    private fun showBoostActiveCountdown() {
        val wrap = binding.boostActiveCountdownWrap
        val shine = binding.boostActiveCountdownShine
        val texts = binding.boostActiveCountdownText
        val untilIso = boostActiveUntilIso

        // Clears loops from an earlier call so repeated calls don't stack extra tick, hide or
        // sweep runnables. sweepOnce cancels its own animator.
        wrap.animate().cancel()
        boostCountdownTickRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownHideRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownShineRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownGlowAnimator?.cancel()

        // Fix the chip width to the widest possible text ("00m 00s left") so it never resizes as the time changes.
        texts.minWidth = kotlin.math.ceil(texts.paint.measureText("00m 00s left").toDouble()).toInt()

        val ring = binding.boostActiveCountdownRing
        // The ring reads full for 120 s or more left. tick runs before the reset below, so
        // startProgress holds the real current value.
        tick(untilIso, texts, ring, wrap, 120_000L)
        // Animate the ring filling up from empty to its current value.
        val startProgress = ring.progress
        ring.progress = 0
        ring.setProgressCompat(startProgress, true)

        wrap.visibility = View.VISIBLE
        wrap.alpha = 0f
        wrap.scaleX = 0.85f
        wrap.scaleY = 0.85f
        wrap.translationY = -8f

        // Pop in, then start the repeating shine sweep and a glow pulse loop, and hide after a delay.
        wrap.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .translationY(0f)
            .setDuration(260)
            .setInterpolator(OvershootInterpolator(2f))
            .withEndAction {
                sweepOnce(shine, wrap)

                val pulseX = ObjectAnimator.ofFloat(wrap, View.SCALE_X, 1f, 1.035f).apply {
                    duration = 1400
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
                val pulseY = ObjectAnimator.ofFloat(wrap, View.SCALE_Y, 1f, 1.035f).apply {
                    duration = 1400
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
                val bolt = binding.boostActiveCountdownBolt
                val boltX = ObjectAnimator.ofFloat(bolt, View.SCALE_X, 1f, 1.3f).apply {
                    duration = 700
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
                val boltY = ObjectAnimator.ofFloat(bolt, View.SCALE_Y, 1f, 1.3f).apply {
                    duration = 700
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
                android.animation.AnimatorSet().apply {
                    playTogether(pulseX, pulseY, boltX, boltY)
                    // An interpolator set on the AnimatorSet applies to every child animator.
                    interpolator = AccelerateDecelerateInterpolator()
                    start()
                }.also { boostCountdownGlowAnimator = it }

                // This runs 3200 ms after the 260 ms pop-in. Hiding also removes the tick, so the
                // countdown stops updating once hidden.
                val hide = Runnable { hideBoostActiveCountdown() }
                boostCountdownHideRunnable = hide
                wrap.postDelayed(hide, 3200)
            }
            .start()
    }

    // Maps the time left onto the ring: full at maxMs or more, empty at zero.
    private fun ringValue(
        maxMs: Long,
        progress: CircularProgressIndicator,
        timeLeftMs: Long
    ): Int = (progress.max * (timeLeftMs.toDouble() / maxMs)).toInt().coerceIn(0, progress.max)

    private fun tick(
        untilIso: String?,
        text: TextView,
        ring: CircularProgressIndicator,
        wrap: MaterialCardView,
        ringMaxMs: Long
    ) {
        if (_binding == null) return
        val ms = DateUtils.millisUntil(untilIso)
        // A missing or past end time hides the chip and ends the loop, because no further tick is
        // posted.
        if (ms == null || ms <= 0) {
            hideBoostActiveCountdown()
            return
        }

        text.text = DateUtils.formatCountdown(ms)
        ring.setProgressCompat(ringValue(ringMaxMs, ring, ms), true)

        // Re-posted every 500 ms, so the shown seconds are never more than half a second stale.
        // The runnable is stored so hideBoostActiveCountdown can remove it.
        val tickRunnable = Runnable { tick(untilIso, text, ring, wrap, ringMaxMs) }
        boostCountdownTickRunnable = tickRunnable
        wrap.postDelayed(tickRunnable, 500L)
    }

    // Sweeps the shine across the chip once, then schedules the next sweep.
    private fun sweepOnce(shine: View, wrap: MaterialCardView) {
        if (_binding == null) return
        val density = shine.resources.displayMetrics.density
        // Match the shine height to the content row.
        val contentHeight = binding.boostActiveCountdownContent.height
        // Height is 0 before layout, so the shine keeps its size until the row is measured.
        if (contentHeight > 0 && shine.layoutParams.height != contentHeight) {
            shine.layoutParams = shine.layoutParams.apply { height = contentHeight }
        }
        boostCountdownShineAnimator?.cancel()

        // The stripe is at least 30 dp wide, e.g. 60 px at density 2. A wrap 200 px wide then
        // moves it from -120 to 260, so it starts and ends off the chip.
        val stripe = shine.width.toFloat().coerceAtLeast(30f * density)
        val wipeDistance = wrap.width + stripe
        val translate = ObjectAnimator.ofFloat(
            shine,
            View.TRANSLATION_X,
            -stripe * 2,
            wipeDistance
        )
        // Four values split the 1100 ms into equal thirds: fade in, hold at 0.9, fade out.
        val fade = ObjectAnimator.ofFloat(
            shine,
            View.ALPHA,
            0f,
            0.9f,
            0.9f,
            0f
        )
        android.animation.AnimatorSet().apply {
            playTogether(translate, fade)
            duration = 1100
            interpolator = android.view.animation.LinearInterpolator()
            start()
        }.also { boostCountdownShineAnimator = it }

        val again = Runnable { sweepOnce(shine, wrap) }
        boostCountdownShineRunnable = again
        // The next sweep starts 2200 ms after this one, leaving about 1100 ms between sweeps.
        wrap.postDelayed(again, 2200)
    }

    private fun hideBoostActiveCountdown() {
        val b = _binding ?: return
        val wrap = b.boostActiveCountdownWrap ?: return
        boostCountdownTickRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownTickRunnable = null
        boostCountdownHideRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownHideRunnable = null
        boostCountdownShineRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownShineRunnable = null
        boostCountdownGlowAnimator?.cancel()
        boostCountdownGlowAnimator = null
        boostCountdownShineAnimator?.cancel()
        boostCountdownShineAnimator = null
        _binding?.boostActiveCountdownShine?.animate()?.cancel()
        _binding?.boostActiveCountdownShine?.alpha = 0f
        _binding?.boostActiveCountdownBolt?.scaleX = 1f
        _binding?.boostActiveCountdownBolt?.scaleY = 1f
        // Canceling the pulse can leave the chip mid-scale, so it is reset before fading out.
        wrap.scaleX = 1f
        wrap.scaleY = 1f
        wrap.animate()
            .alpha(0f)
            .translationY(-8f)
            .setDuration(200)
            .withEndAction {
                // The binding is read again here because the view may be gone by the time the fade
                // ends.
                _binding?.boostActiveCountdownWrap?.visibility = View.INVISIBLE
            }
            .start()
    }

    private fun spinRefreshIcon() {
        val icon = _binding?.emptyStateRefreshIcon ?: return
        icon.animate().cancel()
        // Starting from 0 makes every spin a full turn from the same angle, even if the last one
        // was interrupted.
        icon.rotation = 0f
        icon.animate()
            .rotationBy(360f)
            .setDuration(500)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

}
