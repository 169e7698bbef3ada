package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.talvatia.app.R

/**
 * Genie-style open and close animations for a card: the card grows out of a thin sliver with an
 * overshoot, and collapses back into one on exit, while the window backdrop is dimmed and blurred.
 */
object GenieStart {

    /** Horizontal scale of the card at the thinnest point of the genie. */
    private const val THIN = 0.01f

    /**
     * Grow [card] out of a thin sliver, synced to [animator] (0 → overshoot at 80% → settle).
     * Also shows the blurred backdrop and fades in the dim shade.
     */
    fun smooth(card: View, animator: Animator) {
        // Start the card thin so it "appears" only when the animation begins to play.
        card.scaleX = THIN
        (animator as? ObjectAnimator)?.setValues(
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 0.05f),
                Keyframe.ofFloat(0.45f, 0.95f),      // grows to nearly full height by 45%
                Keyframe.ofFloat(0.80f, 1.16f),      // overshoot at 80%
                Keyframe.ofFloat(1f, 1f),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, THIN),
                Keyframe.ofFloat(0.45f, 0.16f),
                Keyframe.ofFloat(0.80f, 1.10f),
                Keyframe.ofFloat(1f, 1f),
            ),
        )
        // Hardware layer for the card only while the animation runs; withLayer drops it again on
        // end or cancel.
        withLayer(card, animator)
        // Play the grow ~15% faster than the given duration.
        animator.duration = (animator.duration * 0.85f).toLong()
        // Runs before fadeShade, whose first run reads tag_genie_blurred to choose the shade's
        // target.
        GenieBackdrop.show(card)
        // Dim the backdrop with the genie, in lockstep with the grow.
        fadeShade(card, show = true, ms = animator.duration + 120L)
        // Start two frames later, and only if the card is still attached.
        card.postOnAnimation { card.postOnAnimation { if (card.isAttachedToWindow) animator.start() } }
    }

    /**
     * Collapse [card] back into a thin sliver with [animator], fading it out over the second
     * half, while the backdrop blur and dim shade are removed in lockstep.
     */
    fun exit(card: View, animator: Animator) {
        // Y stretches up first, then collapses; X stretches slightly, then narrows to a needle.
        // Alpha stays full for the first half, then fades out.
        (animator as? ObjectAnimator)?.setValues(
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.30f, 1.15f),      // stretch into the needle
                Keyframe.ofFloat(1f, 0.05f),         // collapse
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.30f, 1.08f),
                Keyframe.ofFloat(0.65f, 0.16f),
                Keyframe.ofFloat(1f, THIN),
            ),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f),
        )
        withLayer(card, animator)
        // Same 15% speed-up as smooth, e.g. 400 ms becomes 340 ms. The hide and shade fades below
        // read this shortened duration.
        animator.duration = (animator.duration * 0.85f).toLong()
        animator.start()
        // Unblur on the same clock, so blur and genie end together.
        GenieBackdrop.hide(card, animator.duration)
        // Fade the shade back out in lockstep too.
        fadeShade(card, show = false, ms = animator.duration)
    }

    /**
     * Fade the window-root black shade IN (show) or OUT over [ms].
     *
     * On the first show, the shade is created only for a full-screen window; if the window had
     * FLAG_DIM_BEHIND, that flag is removed and its dim amount becomes the shade's target alpha.
     * The alpha animator always runs from the shade's current alpha toward the requested value.
     */
    private fun fadeShade(card: View, show: Boolean, ms: Long) {
        // The shade lives on the window root, so every card in one window shares it and its tags.
        val root = card.rootView ?: return
        var shade = root.getTag(R.id.tag_genie_shade) as? ColorDrawable
        var target = root.getTag(R.id.tag_genie_shade_target) as? Int
        if (shade == null) {
            if (!show) return   // no root dim ever applied (e.g. modal) — nothing to fade
            // Only a root with window layout params that fills the screen gets a shade; otherwise
            // nothing is drawn or tagged.
            val lp = root.layoutParams as? WindowManager.LayoutParams ?: return
            if (lp.width != WindowManager.LayoutParams.MATCH_PARENT ||
                lp.height != WindowManager.LayoutParams.MATCH_PARENT
            ) return
            // The window's own dim becomes the shade target, e.g. dimAmount 0.6 gives 255 * 0.6 =
            // 153.
            target = if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                // With the backdrop blurred, no extra black is added: target 0.
                val base = if (root.getTag(R.id.tag_genie_blurred) == true) 0
                else (255 * lp.dimAmount).toInt().coerceIn(0, 255)
                // Remove the window's own dim so the shade is the only one.
                lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                // If the layout update throws, no shade is installed or tagged.
                try {
                    (card.context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
                        ?.updateViewLayout(root, lp)
                } catch (_: Exception) {
                    return
                }
                base
            } else {
                // 153 is 60% of 255, the same level a 0.6 window dim would give.
                if (root.getTag(R.id.tag_genie_blurred) == true) 0 else 153   // 60% fallback
            }
            // The shade starts transparent, so the first fade always runs up from 0.
            shade = ColorDrawable(Color.BLACK).apply { alpha = 0 }
            root.setTag(R.id.tag_genie_shade, shade)
            root.setTag(R.id.tag_genie_shade_target, target)
            // The shade replaces whatever background the root had.
            root.background = shade
        }
        val dim = target ?: return

        (root.getTag(R.id.tag_genie_shade_anim) as? ValueAnimator)?.cancel()
        val a = ValueAnimator.ofInt(shade.alpha, if (show) dim else 0)
        a.duration = ms
        a.interpolator = FastOutSlowInInterpolator()
        a.addUpdateListener { shade.alpha = it.animatedValue as Int }
        root.setTag(R.id.tag_genie_shade_anim, a)
        a.start()
    }

    /**
     * Each call adds another listener to the animator. It clears the layer on cancel as well as
     * end, so a cut-short animation never leaves the layer on.
     */
    private fun withLayer(card: View, animator: Animator) {
        card.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(a: Animator) = card.setLayerType(View.LAYER_TYPE_NONE, null)
            override fun onAnimationCancel(a: Animator) = card.setLayerType(View.LAYER_TYPE_NONE, null)
        })
    }
}
