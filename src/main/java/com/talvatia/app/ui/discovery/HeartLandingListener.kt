/*
 * Handles the end of a heart animation. On a normal end it hides the heart and, if the shared
 * landed flag is still false, sets the flag and bounces the home screen's nav heart. A cancelled
 * run does neither.
 */
package com.talvatia.app.ui.discovery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import com.talvatia.app.ui.common.HomeActivity
import kotlin.jvm.internal.Ref

private class HeartLandingListener(
    private val heart: ImageView,
    private val landed: Ref.BooleanRef,
    private val home: HomeActivity,
) : AnimatorListenerAdapter() {
    /**
     * Android calls onAnimationCancel before onAnimationEnd when an animator is cancelled, so this
     * flag is already set by the time the end callback runs.
     */
    private var cancelled = false
    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) heart.visibility = View.INVISIBLE
        // Bounce the nav heart at most once.
        if (!landed.element && !cancelled) {
            landed.element = true
            home.bounceHeartNav()
        }
    }
    override fun onAnimationCancel(animation: Animator) { cancelled = true }
}
