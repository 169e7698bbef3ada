/*
 * Gives clickable views a press effect driven by a shared touch listener. On ACTION_DOWN the
 * listener scales and dims the view. On ACTION_UP or ACTION_CANCEL it finishes any remaining
 * travel to the pressed depth, then springs back to scale 1 with overshoot. Per-view state is kept
 * in view tags: the attached flag, the resting alpha, whether a release is running, the down
 * point, and the running click bounce. The click bounce and the touch listener coordinate through
 * these tags, so a bounce blocks presses, and a bounce cancels any press or release in progress.
 * Every listener returns false, so normal click handling still runs.
 */
package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import kotlin.math.abs

import com.talvatia.app.R

/**
 * "Live" button press effect applied to every clickable view in a view tree.
 *
 *  - Press  →  smooth scale-down + light alpha dim (140 ms DECELERATE).
 *  - Release via ACTION_CANCEL or ACTION_UP  →  smooth return to resting scale
 *    from the *current* animated scale (no jump, no clipping).
 *  - Skip: individual views via [exclude].
 */
object ButtonPressEffect {

    private const val PRESS_SCALE = 0.93f
    private const val ICON_PRESS_SCALE = 0.76f
    private const val NAV_PRESS_SCALE = 0.82f
    private const val PRESS_ALPHA = 0.85f
    private const val PRESS_DURATION = 140L

    const val GIFT_ICON_BOUNCE_SHRINK_MS = 190L

    const val GIFT_ICON_BOUNCE_SCALE = 0.6f
    const val GIFT_ICON_BOUNCE_GROW_MS = 320L

    /**
     * Compared with the resource entry name of the view's id in depthFor. These views get the
     * NAV_PRESS_SCALE depth.
     */
    private val NAV_BUTTON_IDS = setOf(
        "nextButton", "skipButton",
        "letsGoButton", "registerButton", "loginButton", "createAccountButton",
        "saveButton", "applyButton", "continueButton", "completeProfileButton",
    )
    private const val RELEASE_DURATION = 340L
    private const val RELEASE_OVERSHOOT = 1.6f

    /**
     * Touches are ignored while the view is disabled or a click bounce is running, so the press
     * cannot fight the bounce.
     */
    private val touchListener = View.OnTouchListener { v, event ->
        val bounceing = (v.getTag(R.id.tag_press_effect_click_bounce) as? Animator)?.isRunning == true
        if (!v.isEnabled || bounceing) return@OnTouchListener false
        trackDisallowInterceptSlop(v, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Preserve pre-existing alpha (select states) — prefer stored rest alpha
                // while a release spring-back is still running.
                val restAlpha = if (v.getTag(R.id.tag_press_releasing) == true) {
                    (v.getTag(R.id.tag_press_rest_alpha) as? Float) ?: v.alpha
                } else {
                    v.alpha
                }
                // This is the alpha the release restores, and the base that PRESS_ALPHA dims from.
                v.setTag(R.id.tag_press_rest_alpha, restAlpha)
                v.setTag(R.id.tag_press_releasing, false)
                v.animate().cancel()
                val depth = depthFor(v)
                v.animate()
                    .scaleX(depth).scaleY(depth)
                    .alpha(restAlpha * PRESS_ALPHA)
                    .setDuration(PRESS_DURATION)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Falls back to fully opaque if no ACTION_DOWN stored a resting alpha.
                val restAlpha = (v.getTag(R.id.tag_press_rest_alpha) as? Float) ?: 1f
                v.setTag(R.id.tag_press_releasing, true)
                releaseWithFullDepth(
                    view = v,
                    restAlpha = restAlpha,
                    pressedAlpha = restAlpha * PRESS_ALPHA,
                    releaseDuration = RELEASE_DURATION,
                    startScale = when (event.actionMasked) {
                        // ACTION_UP always reaches the full pressed depth, so even a very quick
                        // tap shows a visible press. ACTION_CANCEL springs back from wherever the
                        // view currently is.
                        MotionEvent.ACTION_UP -> depthFor(v)
                        else -> v.scaleX
                    },
                    onEnd = { v.setTag(R.id.tag_press_releasing, false) },
                )
            }
        }
        false  // allow click to propagate
    }

    /**
     * Picks the press depth in order: a navigation id gives 0.82, an icon-like view gives 0.76,
     * and anything else gives 0.93. Wrapping the name lookup in runCatching matters because
     * getResourceEntryName throws for ids that have no resource entry.
     */
    private fun depthFor(v: View): Float {
        val entry = runCatching {
            if (v.id != android.view.View.NO_ID) v.resources.getResourceEntryName(v.id) else null
        }.getOrNull()

        if (entry != null && entry in NAV_BUTTON_IDS) return NAV_PRESS_SCALE

        val maxDimPx = 72f * v.resources.displayMetrics.density
        val isIcon = v is ImageView ||
            entry?.contains("icon", ignoreCase = true) == true ||
            (v.width in 1..maxDimPx.toInt() && v.height in 1..maxDimPx.toInt())

        return if (isIcon) ICON_PRESS_SCALE else PRESS_SCALE
    }

    /**
     * [startScale] is the pressed depth to reach before releasing.
     * Phase 1 finishes travelling down to [startScale], then Phase 2 springs back
     * to 1.0 with overshoot.
     */
    private fun releaseWithFullDepth(
        view: View,
        restAlpha: Float?,
        pressedAlpha: Float?,
        releaseDuration: Long,
        startScale: Float,
        onEnd: () -> Unit,
    ) {
        view.animate().cancel()
        val pendingScale = view.scaleX
        // Finish only what is left to travel down to the pressed depth before springing back.
        val depthRemaining = pendingScale - startScale
        if (depthRemaining > 0.01f) {
            val travel = 1f - startScale
            // The settle time scales with the remaining fraction of travel. For example, with
            // startScale 0.93 and scaleX 0.97, 0.04 / 0.07 ≈ 0.57, which gives 62ms. The clamp
            // keeps the time at or above 33ms.
            val settleDuration = (110L * (depthRemaining / travel).coerceIn(0.3f, 1f)).toLong()
            val settle = view.animate()
                .scaleX(startScale).scaleY(startScale)
                .setDuration(settleDuration)
                .setInterpolator(DecelerateInterpolator())
            // attachCustom passes null here, so those views change only scale and never alpha.
            if (pressedAlpha != null) settle.alpha(pressedAlpha)
            settle.withEndAction {
                springBack(view, releaseDuration, onEnd, restAlpha)
            }.start()
        } else {
            springBack(view, releaseDuration, onEnd, restAlpha)
        }
    }

    private fun springBack(
        view: View,
        releaseDuration: Long,
        onEnd: () -> Unit,
        restAlpha: Float?,
    ) {
        // With overshoot 1.6, the view briefly grows past 1.0 before settling. If a new press
        // cancels this animation, the end action does not run; ACTION_DOWN clears the releasing
        // flag itself.
        val spring = view.animate()
            .scaleX(1.0f).scaleY(1.0f)
            .setDuration(releaseDuration)
            .setInterpolator(OvershootInterpolator(RELEASE_OVERSHOOT))
            .withEndAction { onEnd() }
        if (restAlpha != null) spring.alpha(restAlpha)
        spring.start()
    }

    /** True if any ancestor is tagged with R.id.tag_long_press_list. */
    private fun insideHoldList(view: View): Boolean {
        var p = view.parent
        // The walk stops at the first parent that is not a View, meaning the top of the hierarchy.
        while (p is View) {
            if (p.getTag(R.id.tag_long_press_list) == true) return true
            p = p.parent
        }
        return false
    }

    /**
     * On press, blocks parent interception (unless inside a hold list); once the
     * finger moves past touch slop, lets the parent intercept again.
     */
    private fun trackDisallowInterceptSlop(view: View, event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Inside a hold list, the parent is still allowed to intercept the touch.
                if (!insideHoldList(view)) {
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                }
                // Raw screen coordinates are used so the comparison does not depend on the view's
                // own scale animation.
                view.setTag(R.id.tag_press_effect_down_point, PointF(event.rawX, event.rawY))
            }
            MotionEvent.ACTION_MOVE -> {
                val down = (view.getTag(R.id.tag_press_effect_down_point) as? PointF)
                    ?: return
                val slop = ViewConfiguration.get(view.context).scaledTouchSlop
                // Once either axis passes slop, the parent may take over the gesture, for example
                // to scroll. Nothing blocks interception again until the next ACTION_DOWN.
                if (abs(event.rawX - down.x) > slop || abs(event.rawY - down.y) > slop) {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
    }

    private fun attach(view: View) {
        // The shared attached flag makes repeat tree walks harmless and lets exclude and
        // attachCustom keep their views out.
        if (view.getTag(R.id.tag_press_effect_attached) == true) return
        view.setTag(R.id.tag_press_effect_attached, true)
        view.setOnTouchListener(touchListener)
    }

    /** Walks the full view tree automatically — no per-view opt-in needed. */
    fun applyToTree(root: View) {
        // Only clickable views get the listener, but recursion still visits every descendant.
        // Views that become clickable later need another walk.
        if (root.isClickable) attach(root)
        if (root is android.view.ViewGroup) {
            for (i in 0 until root.childCount) applyToTree(root.getChildAt(i))
        }
    }

    /** Opt a single view out of the automatic press effect. */
    fun exclude(view: View) {
        // This takes effect only if called before applyToTree reaches the view. It does not remove
        // a listener that is already set.
        view.setTag(R.id.tag_press_effect_attached, true)
    }

    /**
     * One-shot bounce (shrink from current scale, then overshoot grow back to 1f).
     */
    fun playClickBounce(
        view: View,
        scale: Float = 0.7f,
        shrinkDuration: Long = 380L,
        growDuration: Long = 520L,
        onComplete: (() -> Unit)? = null,
    ) {
        (view.getTag(R.id.tag_press_effect_click_bounce) as? Animator)?.cancel()
        // Stops any press or release animation so it cannot fight the bounce. A cancelled
        // release has its resting alpha restored here, since the bounce animates scale only.
        view.animate().cancel()
        // A cancelled press, as opposed to a release, leaves the dimmed alpha in place.
        if (view.getTag(R.id.tag_press_releasing) == true) {
            (view.getTag(R.id.tag_press_rest_alpha) as? Float)?.let { view.alpha = it }
            view.setTag(R.id.tag_press_releasing, false)
        }

        // scaleX is used as the start value for both axes.
        val restScaleX = view.scaleX
        val shrink = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, restScaleX, scale),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, restScaleX, scale),
        ).apply {
            // Shrink time is proportional to the distance left to travel. For example, with scale
            // 0.7, a view at 0.85 gives 0.15 / 0.3 = 0.5, so 190ms. A view already at or below
            // scale gives 0, so the 40ms floor applies.
            val fraction = ((restScaleX - scale).coerceAtLeast(0f) /
                (1f - scale).coerceAtLeast(0.01f))
            duration = (shrinkDuration * fraction).toLong().coerceAtLeast(40L)
            interpolator = DecelerateInterpolator()
        }
        val grow = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, scale, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, scale, 1f),
        ).apply {
            duration = growDuration
            interpolator = OvershootInterpolator(3f)
        }
        // When the set is cancelled, onAnimationEnd still runs after onAnimationCancel. This flag
        // keeps onComplete from firing in that case.
        var cancelled = false
        val set = AnimatorSet().apply {
            playSequentially(shrink, grow)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    view.scaleX = 1f
                    view.scaleY = 1f
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The identity check keeps an older, replaced set from clearing the tag of a
                    // newer bounce.
                    if (view.getTag(R.id.tag_press_effect_click_bounce) === animation) {
                        view.setTag(R.id.tag_press_effect_click_bounce, null)
                    }
                    if (!cancelled) onComplete?.invoke()
                }
            })
        }
        // The touch listener reads this tag to ignore presses while the bounce runs.
        view.setTag(R.id.tag_press_effect_click_bounce, set)
        set.start()
    }

    /**
     * Attach press effect with custom scale / durations (same smooth spring-back).
     * Optional hooks run when the press starts and after the release spring ends.
     */
    fun attachCustom(
        view: View,
        pressScale: Float = NAV_PRESS_SCALE,
        pressDuration: Long = PRESS_DURATION,
        releaseDuration: Long = RELEASE_DURATION,
        onPressStart: (() -> Unit)? = null,
        onPressEnd: (() -> Unit)? = null,
    ) {
        // Marking the view as attached stops applyToTree from replacing this listener. Unlike the
        // shared listener, this one does not dim alpha, does not check enabled state, and does not
        // check for a running bounce.
        view.setTag(R.id.tag_press_effect_attached, true)
        view.setOnTouchListener { v, event ->
            trackDisallowInterceptSlop(v, event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Runs on every ACTION_DOWN, before the press animation starts.
                    onPressStart?.invoke()
                    v.animate().cancel()
                    v.animate()
                        .scaleX(pressScale).scaleY(pressScale)
                        .setDuration(pressDuration)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    releaseWithFullDepth(
                        view = v,
                        restAlpha = null,
                        pressedAlpha = null,
                        releaseDuration = releaseDuration,
                        startScale = when (event.actionMasked) {
                            // The release always starts from pressScale on ACTION_UP, so a quick
                            // tap still reaches the full custom depth.
                            MotionEvent.ACTION_UP -> pressScale
                            else -> v.scaleX
                        },
                        onEnd = { onPressEnd?.invoke() },
                    )
                }
            }
            // Returning false lets the view's click handling run.
            false
        }
    }

}
