/*
 * Shows and hides an error TextView: showing fades and slides it in, hiding sets it GONE at once,
 * and both first start a ChangeBounds transition on the root view so the views around it shift
 * smoothly.
 */
package com.talvatia.app.util

import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

private fun TextView.animateSiblingShift() {
    val root = rootView as? ViewGroup ?: return
    TransitionManager.beginDelayedTransition(
        root, ChangeBounds().setDuration(220))
}

fun TextView.showError(message: String) {
    text = message
    // A fully shown error only gets its new text, so repeated calls don't replay the fade.
    if (visibility == View.VISIBLE && alpha == 1f) return
    animateSiblingShift()
    animate().cancel()
    // Fade in while sliding down a few pixels into place.
    translationY = -6f
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).translationY(0f)
        .setDuration(220).start()
}

fun TextView.hideError() {
    if (visibility != View.GONE) animateSiblingShift()
    animate().cancel()
    alpha = 1f
    translationY = 0f
    visibility = View.GONE
}
