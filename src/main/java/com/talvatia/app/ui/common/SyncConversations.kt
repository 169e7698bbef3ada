/*
 * Fetches conversations and caches them sorted by the last message's createdAt text, greatest
 * first. Badges are refreshed whether the request succeeds or fails.
 */
package com.talvatia.app.ui.common

import com.talvatia.app.data.MessagesCache

internal suspend fun HomeActivity.syncConversations() {
    try {
        val resp = chatRepository.getConversations()
        try {
            val items = resp.body()?.data
            if (items != null) {
                MessagesCache.items = items.sortedByDescending { it.messages.lastOrNull()?.createdAt ?: "" }
            }
        } catch (_: Exception) {}
    } catch (_: Exception) {
        refreshBottomNavBadges(true)
        return
    }
    refreshBottomNavBadges(true)
}
