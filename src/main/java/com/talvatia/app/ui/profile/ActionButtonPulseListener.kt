/*
 * Chains the action-button pulse: when one pulse animation ends, it asks the activity to schedule
 * the next one for the same cards, unless the activity's pulse runnable has been cleared to null.
 */
package com.talvatia.app.ui.profile

import android.animation.Animator
import android.view.View

class ActionButtonPulseListener(
    private val activity: ViewProfileActivity,
    private val cards: List<View>,
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        if (activity.actionButtonPulseRunnable != null) activity.scheduleActionButtonPulse(cards)
    }
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
