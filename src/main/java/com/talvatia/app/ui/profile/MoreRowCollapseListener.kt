package com.talvatia.app.ui.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * When the animation finishes: restore the wrap_content height and, if the
 * section is collapsed, drop the body from layout (GONE).
 */
class MoreRowCollapseListener(
    private val fragment: ProfileFragment,
    private val more: LinearLayout,
    private val body: LinearLayout,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // The animation can end after the view is destroyed; views are left untouched then.
        if (fragment._binding == null) return
        more.layoutParams = more.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        // The flag is read at end time, so a toggle during the animation decides visibility.
        if (!fragment.accountMoreExpanded) body.visibility = View.GONE
    }
}
