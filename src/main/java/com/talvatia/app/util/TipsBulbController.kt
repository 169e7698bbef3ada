package com.talvatia.app.util

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView

/**
 * Drives the tips bulb from [CoachMarks.pendingTours].
 *
 * While tours are pending the bulb is lit, its glow breathes and a
 * "still to see" subtitle names what is left; when the last one is
 * done the bulb flickers out and the subtitle shows "All caught up"
 * before fading away.
 */
class TipsBulbController(
    private val fill: ImageView,
    private val icon: ImageView,
    private val glow: View,
    private val rays: BulbRaysView,
    private val subtitle: TextView,
) {
    private val context: Context = icon.context
    private val density = icon.resources.displayMetrics.density
    /**
     * Null until the first render, so the first state is set without animation; after that, true
     * means lit and false means off.
     */
    private var lit: Boolean? = null
    private var flicker: ObjectAnimator? = null
    private var pulse: ObjectAnimator? = null

    init {
        // Let the glow and the scale pop draw outside the icon's ancestors,
        // up to the nearest scroll container.
        var p: ViewParent? = icon.parent
        // Stops at the scroll container so scrolled content is still clipped there.
        while (p is ViewGroup && p !is NestedScrollView && p !is ScrollView) {
            p.clipChildren = false
            p.clipToPadding = false
            p = p.parent
        }
        glow.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Restarts the breathing only if the bulb is still lit; detaching always cancels
                // the endless pulse.
                if (lit == true) startPulse()
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopPulse()
            }
        })
    }

    fun render(animate: Boolean, burst: Boolean = false) {
        val pending = CoachMarks.pendingTours(context)
        val now = pending.isNotEmpty()
        val before = lit
        lit = now
        // True only after an earlier render that was off, not on the first render.
        val fromOff = before == false
        when {
            // First render, or animate false: jump to the end state. Lit after being off, or on a
            // burst: ignite, even when already lit. Lit to off: extinguish. Off staying off:
            // nothing.
            before == null || !animate -> applyStatic(now, pending)
            now && (fromOff || burst) -> ignite(pending, alreadyOn = before == true)
            // Already lit and staying lit: only refresh what is left.
            now -> setWaitingText(pending)
            before == true -> extinguish()
            else -> {}
        }
    }

    private fun waitingLine(pending: List<String>): String {
        val names = pending.joinToString(", ") {
            // Readable names for the known tour keys
            when (it) {
                "profile_v1" -> "Profile"
                "heart_v1" -> "Heart"
                "discover_v2" -> "Discover"
                "gifts_v1" -> "Gifts"
                else -> it
            }
        }
        // Keys without a readable name are shown as they are.
        return "Tips on - still to see: $names"
    }

    private fun setWaitingText(pending: List<String>) {
        subtitle.text = waitingLine(pending)
    }

    private fun applyStatic(on: Boolean, pending: List<String>) {
        // Running animations are cancelled first so they cannot overwrite the values set below.
        flicker?.cancel()
        fill.animate().cancel()
        glow.animate().cancel()
        subtitle.animate().cancel()
        fill.alpha = if (on) 1f else 0f
        glow.alpha = if (on) 0.85f else 0f
        if (on) {
            setWaitingText(pending)
            subtitle.alpha = 1f
            subtitle.translationY = 0f
            subtitle.visibility = View.VISIBLE
            startPulse()
        } else {
            stopPulse()
            subtitle.visibility = View.GONE
        }
    }

    private fun ignite(pending: List<String>, alreadyOn: Boolean) {
        stopPulse()
        flicker?.cancel()
        fill.animate().cancel()
        // From off, the flicker starts from a dark bulb
        if (!alreadyOn) fill.alpha = 0f
        // The keyframes start from the current alpha, so re-igniting an already lit bulb does not
        // jump.
        flicker = ObjectAnimator.ofFloat(fill, View.ALPHA,
            fill.alpha, 0.55f, 0.85f, 0.7f, 1f).apply {
            duration = 480
            start()
        }
        glow.animate().cancel()
        if (!alreadyOn) glow.alpha = 0f
        // The pulse starts only after the fade-in ends, and only if no extinguish happened in the
        // meantime.
        glow.animate().alpha(0.95f).setStartDelay(0).setDuration(420)
            .withEndAction { if (lit == true) startPulse() }
            .start()
        // Pop the icon and its fill together, then settle with an overshoot
        for (v in listOf<View>(icon, fill)) {
            // Cancelling first restarts the pop on each ignite: up to 1.25 over 150 ms, then back
            // to 1 over 380 ms.
            v.animate().cancel()
            v.animate().scaleX(1.25f).scaleY(1.25f).setDuration(150)
                .withEndAction {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(380)
                        .setInterpolator(OvershootInterpolator(3.2f)).start()
                }
                .start()
        }
        rays.burst()
        subtitle.animate().cancel()
        setWaitingText(pending)
        // Only a hidden subtitle slides in from 6dp below; a visible one animates from where it
        // is.
        if (subtitle.visibility != View.VISIBLE) {
            subtitle.alpha = 0f
            subtitle.translationY = 6f * density
            subtitle.visibility = View.VISIBLE
        }
        subtitle.animate().alpha(1f).translationY(0f).setStartDelay(0).setDuration(320).start()
    }

    private fun extinguish() {
        stopPulse()
        flicker?.cancel()
        // Flicker the fill out instead of snapping it off
        flicker = ObjectAnimator.ofFloat(fill, View.ALPHA,
            fill.alpha, 0.3f, 0.95f, 0.2f, 0.7f, 0f).apply {
            duration = 620
            start()
        }
        // The glow fades after a short delay
        glow.animate().cancel()
        glow.animate().alpha(0f).setStartDelay(200).setDuration(520)
            .setInterpolator(AccelerateDecelerateInterpolator()).start()
        subtitle.animate().cancel()
        subtitle.text = "All caught up ✓"
        subtitle.visibility = View.VISIBLE
        subtitle.animate().alpha(1f).translationY(0f).setStartDelay(0).setDuration(200)
            .withEndAction {
                subtitle.animate().alpha(0f).setStartDelay(1800)
                    .setDuration(400).withEndAction {
                        // Hides the subtitle only if still off; an ignite during the 1.8 s hold
                        // keeps it shown.
                        if (lit == false) subtitle.visibility = View.GONE
                    }.start()
            }.start()
    }

    private fun startPulse() {
        stopPulse()
        // Slow, endless breathing of the glow while the bulb is lit
        pulse = ObjectAnimator.ofPropertyValuesHolder(glow,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.85f, 1.1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.85f, 1.1f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 0.95f, 0.55f)).apply {
            duration = 1400
            repeatCount = ObjectAnimator.INFINITE
            // Each leg takes 1400 ms, so one full breath in and out lasts 2.8 s.
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun stopPulse() {
        // Cancelling leaves the glow scale and alpha where the pulse stopped.
        pulse?.cancel()
        pulse = null
    }
}
