/*
 * Fetches received gifts for three statuses in turn and caches each list in GiftListCache.items
 * under a "STATUS:received" key.
 */
package com.talvatia.app.ui.splash

import com.talvatia.app.data.GiftListCache
import com.talvatia.app.data.GiftRepository

internal suspend fun prefetchGiftRequests() {
    try {
        val repo = GiftRepository()
        // An exception skips the remaining requests but keeps entries already stored, while a null
        // body skips only that status.
        repo.getGifts("REQUESTED", "received").body()?.data?.let {
            GiftListCache.items["REQUESTED:received"] = it
        }
        repo.getGifts("ACCEPTED", "received").body()?.data?.let {
            GiftListCache.items["ACCEPTED:received"] = it
        }
        repo.getGifts("REJECTED", "received").body()?.data?.let {
            GiftListCache.items["REJECTED:received"] = it
        }
    } catch (e: Exception) {
    }
}
