package com.talvatia.app.ui.common

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.animation.OvershootInterpolator

import com.talvatia.app.R
import com.talvatia.app.ui.onboarding.OnboardingProgress

/**
 * Base for onboarding screens. Wraps each screen's content with the shared progress
 * strip via [setContentView] and applies the chunky forward/back slide transition.
 *
 * Next-button contract:
 *  - Screens that are always acceptable need do NOTHING — their Next stays bright
 *    and is tappable.
 *  - Screens with a prerequisite opt in by overriding [nextReadyState] (null =
 *    unmanaged; true = ready to advance; false = not yet, so it GHOSTS down and a
 *    tap also nudges it) and [getManagedNextButton], and wiring their Next view through
 *    [onManagedNextTap]. The READY transition is an encouraging pop; the not-ready
 *    nudge is a short horizontal shake.
 * To keep the spring bounce visible (parents clip by default) [unclipForBounce]
 * walks up the parents of the moving views and stops at any ScrollView.
 */
open class OnboardingBaseActivity : BaseActivity() {

    /**
     * When true, [finish] skips the backward close transition.
     */
    protected var skipCloseTransition: Boolean = false

    override fun finish() {
        super.finish()
        // The filter_close pair passed here is remapped by the override below to the onboarding
        // back slide.
        if (!skipCloseTransition) {
            // Finishing a screen = going back to the previous page → reverse slide.
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.filter_close_enter, R.anim.filter_close_exit)
        }
    }

    /**
     * Remaps filter_open_* to the chunky forward slide and filter_close_* to the
     * backward slide; any other animation passes through unchanged.
     */
    @Deprecated("Deprecated in Java")
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // Only enterAnim is matched; for the two remapped cases the given exitAnim is replaced,
        // whatever it was.
        when (enterAnim) {
            R.anim.filter_open_enter ->
                super.overridePendingTransition(R.anim.onboarding_slide_fwd_enter, R.anim.onboarding_slide_fwd_exit)
            R.anim.filter_close_enter ->
                super.overridePendingTransition(R.anim.onboarding_slide_back_enter, R.anim.onboarding_slide_back_exit)
            else -> super.overridePendingTransition(enterAnim, exitAnim)
        }
    }

    override fun onResume() {
        super.onResume()
        // Keep Next in sync with input/async changes without touching every call site.
        readyHandler.removeCallbacks(readyTick)
        // Removing first keeps a single tick loop when onResume repeats; run() then reschedules
        // itself every 250 ms until onPause removes it.
        readyTick.run()
    }

    override fun onPause() {
        super.onPause()
        readyHandler.removeCallbacks(readyTick)
    }

    override fun onDestroy() {
        boltNudgeAnimator?.cancel()
        super.onDestroy()
    }

    // The endless bolt nudge on the boost reminder chip, cancelled when the screen is destroyed.
    private var boltNudgeAnimator: ObjectAnimator? = null

    private val readyHandler = android.os.Handler(android.os.Looper.getMainLooper())
    /**
     * Polls on the main looper while resumed. When either the button or the state is null it
     * leaves the button alone but still reschedules.
     */
    private val readyTick = object : Runnable {
        override fun run() {
            val btn = getManagedNextButton()
            val ready = nextReadyState()
            if (btn != null && ready != null) setNextReady(btn, ready)
            readyHandler.postDelayed(this, 250)
        }
    }

    /**
     * Override on screens that disable Next until a prerequisite is met.
     * Return null (the default) when Next should stay enabled — no listener needed.
     * Return a Boolean when the screen manages Next: true = enable + pop it; false =
     * ghost it and let a tap trigger a nudge.
     */
    protected open fun nextReadyState(): Boolean? = null

    /** The Next button the ready tick keeps in sync, or null (unmanaged). */
    protected open fun getManagedNextButton(): android.view.View? = null

    /**
     * Wire Next taps when using [getManagedNextButton] (or any non-reflected view):
     * when [nextReadyState] says not-ready, a tap first nudges the ghosted button;
     * [attempt] runs in every case.
     */
    protected fun onManagedNextTap(button: android.view.View, attempt: () -> Unit) {
        // Only an explicit false nudges; null (unmanaged) and true skip the shake. attempt always
        // runs, so the screen itself decides whether to advance.
        if (nextReadyState() == false) shakeNext(button)
        attempt()
    }

    /** Let [views]' moving children bounce past their parents (stop at any ScrollView). */
    protected fun unclipForBounce(vararg views: android.view.View) {
        for (v in views) {
            var parent = v.parent
            // Stops at the first parent that is not a ViewGroup, such as the view root, or at a
            // scroll container, so scrolled content keeps its clipping.
            while (parent is android.view.ViewGroup && parent !is android.widget.ScrollView &&
                parent !is androidx.core.widget.NestedScrollView
            ) {
                parent.clipChildren = false
                parent.clipToPadding = false
                parent = parent.parent
            }
        }
    }

    /**
     * Animate only when the ready state actually changes (the first call just sets it):
     *  - ready:    pop UP past full size with a playful overshoot spring settle
     *              (encouraging "welcome" feel) and rise to full opacity.
     *  - not-ready: gently fade to a low "disabled" opacity. The tap that follows
     *              triggers the nudge shake (see [shakeNext]).
     */
    protected fun setNextReady(button: android.view.View, ready: Boolean) {
        // The ready state lives in a view tag. A missing tag marks the first call, which applies
        // the state with no animation.
        val prev = button.getTag(R.id.tag_next_ready) as? Boolean
        if (prev == ready) return
        button.setTag(R.id.tag_next_ready, ready)
        button.setTag(R.id.tag_press_releasing, false)
        // Cancelling stops a half-finished fade or pop from fighting the new transition.
        button.animate().cancel()
        if (!ready) {
            // Ghost, don't shrink/squish: a calm fade to 45% opacity.
            if (prev == null) button.alpha = 0.45f
            else button.animate().alpha(0.45f).setDuration(200).start()
        } else {
            // Not ready → ready: back to full opacity with a small size pop.
            if (prev == null) { button.alpha = 1f; return }
            // Pops to 106% in 160 ms, then settles to 100% over 260 ms. The overshoot dips below
            // full size before resting.
            button.animate().alpha(1f)
                .scaleX(1.06f).scaleY(1.06f)
                .setDuration(160)
                .withEndAction {
                    button.animate().scaleX(1f).scaleY(1f)
                        .setDuration(260)
                        .setInterpolator(OvershootInterpolator(2.5f))
                        .start()
                }
                .start()
        }
    }

    /**
     * Gentle "answer me" nudge for a Next tap while not-ready — a short horizontal
     * wiggle with a haptic. Invites, never punishes: no press-down, no red.
     */
    protected fun shakeNext(button: android.view.View) {
        button.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
        val dp = resources.displayMetrics.density
        // A decaying wiggle of 8, 8, 5, 5 and 2 dp, then home, over 400 ms. At density 3 the first
        // swing is 24 px.
        ObjectAnimator.ofFloat(
            button, android.view.View.TRANSLATION_X,
            0f, -8f * dp, 8f * dp, -5f * dp, 5f * dp, -2f * dp, 0f
        ).apply { duration = 400; start() }
    }

    // Route every subclass's content through the strip.
    override fun setContentView(view: android.view.View?) {
        // Every setContentView overload ends here, so each screen is wrapped exactly once.
        super.setContentView(view?.let { withProgressStrip(it) })
    }

    override fun setContentView(view: android.view.View?, params: android.view.ViewGroup.LayoutParams?) {
        // The params are ignored; the wrapper lays out the content itself.
        setContentView(view)
    }

    override fun setContentView(layoutResID: Int) {
        // Inflated with no parent, so the wrapper's layout params are the ones used.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false))
    }

    /** Announcement-style reminder under the step dots, on screens where [OnboardingProgress.showsBoostReminder] is true. */
    private fun boostReminderChip(): android.view.View {
        val dp = resources.displayMetrics.density
        val chip = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setBackgroundResource(R.drawable.bg_boost_reminder_pill)
            setPadding((12 * dp).toInt(), (7 * dp).toInt(), (14 * dp).toInt(), (7 * dp).toInt())
            // Pop out of the surface: a tight depth shadow plus a shimmer sweep.
            elevation = 2f * dp
            val shine = com.talvatia.app.util.ShineSweepDrawable()
            foreground = shine
            shine.start(this)
        }
        val bolt = android.widget.ImageView(this).apply {
            setImageResource(R.drawable.ic_boost_bolt_gold)
            layoutParams = android.widget.LinearLayout.LayoutParams((15 * dp).toInt(), (15 * dp).toInt())
        }
        chip.addView(bolt)
        chip.addView(android.widget.TextView(this).apply {
            text = "Complete your profile, win a free Boost"
            textSize = 11f
            setTextColor(android.graphics.Color.parseColor("#FF7A4A00"))
            typeface = androidx.core.content.res.ResourcesCompat.getFont(
                this@OnboardingBaseActivity, R.font.poppins_semibold
            )
            includeFontPadding = false
            setPadding((6 * dp).toInt(), 0, 0, 0)
        })
        // First-ever chip shown: one-time pop-in so it's noticed arriving.
        if (!boostChipIntroduced) {
            // This flag is process-wide, so later screens in the same process show the chip
            // without the pop-in.
            boostChipIntroduced = true
            chip.alpha = 0f
            chip.scaleX = 0.9f; chip.scaleY = 0.9f
            chip.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setStartDelay(350).setDuration(420)
                .setInterpolator(OvershootInterpolator(1.6f)).start()
        }
        // "Open me" nudge on the bolt, repeating every 3.2s after a short delay: a
        // scale pulse together with a quick tilt wiggle early in each cycle, then a
        // long rest.
        fun keyframes(vararg pairs: Pair<Float, Float>) = pairs.map {
            android.animation.Keyframe.ofFloat(it.first, it.second)
        }.toTypedArray()
        // Keyframe times are fractions of the 3.2 s cycle. The bolt peaks at 135% at about 0.19 s
        // and is back by 0.51 s. The tilt of -14°, 12° and -6° ends by 0.64 s, leaving the rest of
        // the cycle idle.
        val scale = keyframes(0f to 1f, .06f to 1.35f, .16f to 1f, 1f to 1f)
        val tilt = keyframes(0f to 0f, .05f to -14f, .10f to 12f, .15f to -6f, .20f to 0f, 1f to 0f)
        boltNudgeAnimator = ObjectAnimator.ofPropertyValuesHolder(
            bolt,
            android.animation.PropertyValuesHolder.ofKeyframe(android.view.View.SCALE_X, *scale),
            android.animation.PropertyValuesHolder.ofKeyframe(
                android.view.View.SCALE_Y, *keyframes(0f to 1f, .06f to 1.35f, .16f to 1f, 1f to 1f)
            ),
            android.animation.PropertyValuesHolder.ofKeyframe(android.view.View.ROTATION, *tilt)
        ).apply {
            duration = 3200
            // The 0.9 s delay applies only before the first cycle; repeats follow back to back.
            startDelay = 900
            repeatCount = android.animation.ValueAnimator.INFINITE
            start()
        }
        return chip
    }

    /** Wraps [content] in a vertical LinearLayout with the progress dots pinned
     *  at top and the content filling the rest. No-op for screens without a step. */
    private fun withProgressStrip(content: android.view.View): android.view.View {
        // Screens with no step get their content back unwrapped, with neither strip nor chip.
        val step = OnboardingProgress.stepOf(javaClass) ?: return content
        val wrapper = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
        }
        val strip = LayoutInflater.from(this)
            .inflate(R.layout.view_onboarding_progress, wrapper, false)
        // Child order is fixed: strip, then the optional reminder chip, then the content.
        wrapper.addView(strip, android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        if (OnboardingProgress.showsBoostReminder(javaClass)) {
            wrapper.addView(boostReminderChip(), android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = android.view.Gravity.CENTER_HORIZONTAL
                topMargin = (8 * resources.displayMetrics.density).toInt()
                // Tight clearance below the pill.
                bottomMargin = (2 * resources.displayMetrics.density).toInt()
            })
        }
        // A height of 0 with weight 1 gives the content whatever height the strip and chip leave.
        wrapper.addView(content, android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f  // content fills the remaining height
        ))
        OnboardingProgress.bind(strip, step)
        return wrapper
    }
}
