/*
 * Refreshes the gold status for the current session user and, if the user has gold, selects the
 * second filter tab, packaged as a no-argument function object.
 */
package com.talvatia.app.ui.common

import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.util.SessionManager

private fun FilterActivity.goldTabRefreshSelected() {
        hasGold = PremiumStatusCache.hasGoldForUserId(SessionManager.userId)
        // A false or null cache result leaves the tab selection unchanged.
        if (hasGold == true) binding.filterTabs.getTabAt(1)?.select()
    }

class FilterActivityGoldTabSelected(
    private val activity: FilterActivity,
) : () -> Unit {
    override fun invoke() = activity.goldTabRefreshSelected()
}
