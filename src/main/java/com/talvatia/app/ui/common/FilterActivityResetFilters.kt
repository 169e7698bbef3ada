/*
 * A function object that reapplies the default filters, chosen by the user's own gender, to the
 * filter UI.
 */
package com.talvatia.app.ui.common

import com.talvatia.app.util.FilterPrefs

class FilterActivityResetFilters(
    private val activity: FilterActivity,
) : () -> Unit {
    /**
     * ownGender() is read on each call, so a reset uses the gender current at that moment.
     */
    override fun invoke() = activity.applyFiltersToUi(FilterPrefs.defaultFilters(activity.ownGender()))
}
