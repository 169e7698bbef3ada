package com.talvatia.app.util

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * Grows the view's touch area by [extraDp] on every side, through a
 * TouchDelegate set on its parent once the layout has run.
 */
fun View.expandTouchTarget(extraDp: Int = 14) {
    val parentView = parent as? View ?: return
    // Posted so the hit rect is read after layout; it is in the parent's coordinates.
    parentView.post {
        val bounds = Rect()
        getHitRect(bounds)
        val slop = (extraDp * resources.displayMetrics.density).toInt()
        // A negative inset grows the rect. 14dp at density 3 adds 42 px on each side.
        bounds.inset(-slop, -slop)
        // A parent holds one delegate, so a later call on a sibling replaces this one.
        parentView.touchDelegate = TouchDelegate(bounds, this)
    }
}
