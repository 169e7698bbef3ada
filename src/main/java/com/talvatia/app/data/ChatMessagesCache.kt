package com.talvatia.app.data

import com.talvatia.app.network.model.chat.MessageDto

/** In-memory cache of chat messages. */
object ChatMessagesCache {
    /**
     * Both the map and its lists are mutable and shared; clearAllUserCaches empties them.
     */
    val messages: MutableMap<String, MutableList<MessageDto>> = mutableMapOf()
}
