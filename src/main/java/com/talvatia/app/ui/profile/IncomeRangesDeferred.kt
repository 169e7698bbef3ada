/*
 * Loads income ranges through LookupsCache under the key "incomeRanges", passing the activity's
 * request as the fetch block.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun loadIncomeRanges(activity: CompleteProfileActivity): List<String> =
    LookupsCache.getOrFetch("incomeRanges") { activity.requestIncomeRanges() }
