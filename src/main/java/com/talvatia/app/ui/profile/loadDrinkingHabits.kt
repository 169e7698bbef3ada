/*
 * Gets drinking habits through LookupsCache.getOrFetch under key "drinking", with
 * fetchDrinkingHabits as the fetcher.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun CompleteProfileActivity.loadDrinkingHabits(): List<String> {
    return LookupsCache.getOrFetch("drinking") { fetchDrinkingHabits() }
}
