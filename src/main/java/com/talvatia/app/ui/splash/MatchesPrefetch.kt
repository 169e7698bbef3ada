/*
 * Loads matches, sorts them newest-first and stores them in MatchesCache.items; a null body or
 * data, or any exception, leaves the cache untouched.
 */
package com.talvatia.app.ui.splash

import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.MatchesCache

internal suspend fun prefetchMatches() {
    try {
        val resp = DiscoveryRepository().getMatches()
        resp.body()?.data?.let { MatchesCache.items = it.sortedWith(MatchNewestFirst()) }
    } catch (e: Exception) {
    }
}
