/*
 * Locates a tab's label among the tab view's direct children.
 */
package com.talvatia.app.ui.matches

import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

private fun TabLayout.Tab.getTextView(): TextView? {
    val tabView = this.view as? ViewGroup ?: return null
    for (i in 0 until tabView.childCount) {
        val child = tabView.getChildAt(i)
        // The first TextView child wins; nested ones are never searched.
        if (child is TextView) return child
    }
    return null
}
