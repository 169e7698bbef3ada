/*
 * Applies a details card's final layout after its expand animation: wrap-content height, the gap
 * as top margin, full opacity and restored rows.
 */
package com.talvatia.app.ui.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class ToggleDetailsAnimatorListener(
    private val cancelled: Ref.BooleanRef,
    private val params: LinearLayout.LayoutParams,
    private val gap: Int,
    private val card: LinearLayout,
    private val rows: List<View>,
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        cancelled.element = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // Android calls onAnimationEnd after onAnimationCancel too, so this shared flag keeps a
        // cancelled run from snapping the card to its final layout.
        if (cancelled.element) return
        // Let the card size itself to its content once the expand animation finishes.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.topMargin = gap
        card.layoutParams = params
        card.alpha = 1f
        ViewProfileActivity.restoreRows(rows)
    }
}
