package com.talvatia.app.util

import android.view.View
import android.view.animation.OvershootInterpolator

import com.talvatia.app.R

/**
 * Shows or hides the view. When [animate] is true it pops in (fade + scale
 * 0.5→1 with overshoot) or shrinks out (fade + scale 1→0.5); otherwise the
 * final state is applied at once. Hidden means INVISIBLE, so the view keeps
 * its space.
 */
fun View.setVisibleAnimated(visible: Boolean, animate: Boolean = false) {
    val target = if (visible) View.VISIBLE else View.INVISIBLE
    if (visibility == target && alpha == 1f &&
        (scaleX == 1f || getTag(R.id.tag_badge_beating) == true)
    ) return   // already in the requested state (a beating badge may be mid-scale)

    // A cancelled shrink never runs its end action, so a pending hide never lands. This call sets
    // the final state itself.
    animate().cancel()
    if (!animate) {
        // Full reset so the early-return check sees a settled view next time.
        alpha = 1f; scaleX = 1f; scaleY = 1f
        visibility = target
        return
    }
    if (visible) {
        // Starts from half size even if a shrink was mid-way, so the pop always restarts.
        alpha = 0f; scaleX = 0.5f; scaleY = 0.5f
        visibility = View.VISIBLE
        animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setDuration(240)
            .setInterpolator(OvershootInterpolator(3.0f))
            .start()
    } else {
        // INVISIBLE only after the shrink ends, then reset for the next show.
        animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
            .setDuration(180)
            .withEndAction {
                visibility = View.INVISIBLE
                alpha = 1f; scaleX = 1f; scaleY = 1f
            }
            .start()
    }
}
