/*
 * Loads conversations, sorts them newest-first and stores them in MessagesCache.items; a null body
 * or data, or any exception, leaves the cache untouched.
 */
package com.talvatia.app.ui.splash

import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.MessagesCache

internal suspend fun prefetchConversations() {
    try {
        val resp = ChatRepository().getConversations()
        resp.body()?.data?.let { MessagesCache.items = it.sortedWith(ConversationNewestFirst()) }
    } catch (e: Exception) {
    }
}
