package com.talvatia.app.util

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.talvatia.app.R

/**
 * Drives the verification chip.
 *
 * VERIFIED → verified badge + slow shine loop, and a one-time celebration
 *   per account user id; PENDING → pending badge + "Under review" with no
 *   loop; anything else → shield icon + "Verify now", chevron and an
 *   attention loop.
 */
class VerifyChipController(
    private val chip: View,
    private val icon: ImageView,
    private val badge: StatusBadgeView,
    private val label: TextView,
    private val chevron: View,
    private val sweep: View,
) {
    private companion object {
        const val PREFS = "verify_badge_prefs"
        // CTA loop timing.
        const val FIRST_DELAY_MS = 900L
        const val PERIOD_MS = 3600L
        // Slower rhythm for the verified shine.
        const val VERIFIED_FIRST_DELAY_MS = 1600L
        const val VERIFIED_PERIOD_MS = 5200L
    }

    private val density = chip.resources.displayMetrics.density
    private var loopKind: Loop = Loop.NONE
    private var actionable = false
    private var loop: Runnable? = null
    private var popAnimator: ObjectAnimator? = null

    private enum class Loop { NONE, CTA, VERIFIED_SHINE }

    init {
        // Loops run only while the chip is attached.
        chip.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (loopKind != Loop.NONE) startLoop()
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopLoop()
                // The pop is ended on detach so the chip is not left mid-scale.
                popAnimator?.end()
            }
        })
    }

    /** Returns whether the chip is actionable (should be wired for taps). */
    fun render(status: String?): Boolean {
        when (status) {
            "VERIFIED" -> {
                chip.setBackgroundResource(R.drawable.bg_chip_verified)
                showBadge(StatusBadgeView.Mode.VERIFIED)
                label.text = "Verified"
                label.setTextColor(Color.parseColor("#FF0B7A3E"))
                chip.contentDescription = "Verified"
                actionable = false
                loopKind = Loop.VERIFIED_SHINE
            }
            "PENDING" -> {
                chip.setBackgroundResource(R.drawable.bg_chip_pending)
                showBadge(StatusBadgeView.Mode.PENDING)
                label.text = "Under review"
                label.setTextColor(Color.parseColor("#FF8A5200"))
                chip.contentDescription = "Verification under review"
                actionable = false
                loopKind = Loop.NONE
            }
            else -> {
                chip.setBackgroundResource(R.drawable.bg_chip_verify_cta)
                badge.visibility = View.GONE
                icon.visibility = View.VISIBLE
                icon.setImageResource(R.drawable.ic_verify_shield_white)
                label.text = "Verify now"
                label.setTextColor(Color.WHITE)
                chip.contentDescription = "Unverified. Tap to verify your profile"
                actionable = true
                loopKind = Loop.CTA
            }
        }

        chevron.visibility = if (actionable) View.VISIBLE else View.GONE

        // A detached chip still records loopKind. The attach listener then starts the loop once
        // the chip is attached.
        if (loopKind != Loop.NONE && chip.isAttachedToWindow) startLoop()
        else stopLoop()

        // This runs after the loop has been started, so the celebration's shine overlaps the
        // scheduled verified shine rather than replacing it.
        if (status == "VERIFIED") maybeCelebrate()
        return actionable
    }

    private fun showBadge(mode: StatusBadgeView.Mode) {
        icon.visibility = View.GONE
        badge.mode = mode
        badge.visibility = View.VISIBLE
    }

    /** First VERIFIED render per account user: marks it as seen, then plays
     *  the celebration after a short delay if the chip is still attached. */
    private fun maybeCelebrate() {
        // The key is per account user id, so each account on the device gets its own celebration.
        val key = "celebrated_${SessionManager.userId}"
        val prefs = chip.context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(key, false)) return
        // The flag is saved before the delayed playback. If the chip detaches during the 450 ms
        // delay, this user never sees the celebration.
        prefs.edit().putBoolean(key, true).apply()

        chip.postDelayed({
            if (!chip.isAttachedToWindow) return@postDelayed
            replayCelebration()
        }, 450L)
    }

    /** Plays the verified celebration: badge burst, chip pop and one shine. */
    fun replayCelebration() {
        // This guard makes replayCelebration a no-op unless the verified badge is showing,
        // including when it is called directly.
        if (badge.mode != StatusBadgeView.Mode.VERIFIED ||
            badge.visibility != View.VISIBLE) return
        badge.celebrate()
        // Cancelling the previous pop avoids two scale animators fighting over the chip.
        popAnimator?.cancel()
        popAnimator = ObjectAnimator.ofPropertyValuesHolder(
            chip,
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.22f, 1.12f),
                Keyframe.ofFloat(0.50f, 0.97f),
                Keyframe.ofFloat(0.75f, 1.03f),
                Keyframe.ofFloat(1f, 1f),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.22f, 1.12f),
                Keyframe.ofFloat(0.50f, 0.97f),
                Keyframe.ofFloat(0.75f, 1.03f),
                Keyframe.ofFloat(1f, 1f),
            ),
        ).apply {
            duration = 620
            interpolator = DecelerateInterpolator(1.2f)
            start()
        }
        // One shine without the chevron nudge.
        playShine(chevronAfter = false)
    }

    // ---- loops ----------------------------------------------------------

    private fun startLoop() {
        // Existing callbacks are cleared first, so repeated render or attach calls never stack two
        // loops.
        stopLoop()
        // The kind is captured here so a runnable from an earlier kind stops itself at its next
        // tick.
        val kind = loopKind
        if (kind == Loop.NONE) return
        val step = object : Runnable {
            override fun run() {
                // Stop once the loop kind changed or the chip is detached.
                if (loopKind != kind || !chip.isAttachedToWindow) return
                playShine(chevronAfter = kind == Loop.CTA)
                // The step re-posts itself. For CTA, shines play at 900, 4500 and 8100 ms. For
                // verified, they play at 1600 and then 6800 ms.
                chip.postDelayed(this, if (kind == Loop.CTA) PERIOD_MS else VERIFIED_PERIOD_MS)
            }
        }
        loop = step
        chip.postDelayed(step, if (kind == Loop.CTA) FIRST_DELAY_MS else VERIFIED_FIRST_DELAY_MS)
    }

    private fun stopLoop() {
        loop?.let { chip.removeCallbacks(it) }
        loop = null
        sweep.animate().cancel()
        // The sweep and chevron are reset so a stopped loop leaves no half-finished shine or
        // offset chevron.
        sweep.alpha = 0f
        sweep.translationX = 0f
        chevron.animate().cancel()
        chevron.translationX = 0f
    }

    // Sweeps the shine across the chip; chevronAfter also nudges the chevron.
    private fun playShine(chevronAfter: Boolean) {
        sweep.animate().cancel()
        // The sweep starts 30 dp left of the chip and ends 8 dp past its right edge, so it enters
        // and leaves fully. The end uses chip.width at call time, which is 0 before layout.
        sweep.translationX = -30f * density
        sweep.alpha = 1f
        sweep.animate()
            .translationX(chip.width + 8f * density)
            .setDuration(850)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction { sweep.alpha = 0f }
            .start()

        if (!chevronAfter) return
        chevron.animate().cancel()
        // The chevron moves 4 dp out from 420 to 620 ms, then overshoots back over 320 ms,
        // settling about 940 ms after the shine starts.
        chevron.animate()
            .translationX(4f * density)
            .setStartDelay(420)
            .setDuration(200)
            .withEndAction {
                chevron.animate()
                    .translationX(0f)
                    .setStartDelay(0)
                    .setDuration(320)
                    .setInterpolator(OvershootInterpolator(2.5f))
                    .start()
            }
            .start()
    }
}
