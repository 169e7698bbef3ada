package com.talvatia.app.ui.chat

import com.talvatia.app.data.MessagesCache

/**
 * Loads the current conversation and adds it to the front of the cached chats list
 * if it isn't there yet.
 */
internal suspend fun ChatActivity.applyRealtimeMessage() {
    try {
        // A failed response or missing data leaves the cache unchanged.
        val conv = repository.getConversation(conversationId).body()?.data ?: return
        val current = MessagesCache.items ?: emptyList()
        // Skips the insert if already cached, so repeated events never duplicate a conversation.
        if (current.none { it.id == conv.id }) {
            MessagesCache.items = listOf(conv) + current
        }
    } catch (_: Exception) { /* best-effort */ }
}
