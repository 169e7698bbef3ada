package com.talvatia.app.util

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

/**
 * Entrance for an empty-state block: its visible children (illustration, headline, subtitle,
 * button) rise 16dp and fade in one after another. A plain view rises as one piece. Calling it
 * again restarts the entrance.
 */
fun View.playEmptyStateEntrance() {
    val rise = 16f * resources.displayMetrics.density
    val parts = if (this is ViewGroup && childCount > 0) {
        (0 until childCount).map { getChildAt(it) }.filter { it.visibility == View.VISIBLE }
    } else listOf(this)
    parts.forEachIndexed { index, part ->
        part.animate().cancel()
        part.alpha = 0f
        part.translationY = rise
        part.animate()
            .alpha(1f)
            .translationY(0f)
            .setStartDelay(60L + index * 70L)
            .setDuration(420L)
            .setInterpolator(DecelerateInterpolator(1.6f))
            .start()
    }
}

/**
 * A one-time pop on the empty state's call to action, timed to land after
 * [playEmptyStateEntrance] has brought the block in: a quick squeeze, then an overshooting
 * settle back to full size. It runs on its own animator, so it never disturbs the entrance's
 * fade on the same view.
 */
fun View.playEmptyStateAccent() {
    val frames = arrayOf(
        Keyframe.ofFloat(0f, 1f),
        Keyframe.ofFloat(0.2f, 0.92f),
        Keyframe.ofFloat(0.55f, 1.06f),
        Keyframe.ofFloat(0.8f, 0.98f),
        Keyframe.ofFloat(1f, 1f),
    )
    ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofKeyframe(View.SCALE_X, *frames),
        PropertyValuesHolder.ofKeyframe(View.SCALE_Y, *frames),
    ).apply {
        startDelay = 620L
        duration = 560L
        start()
    }
}
