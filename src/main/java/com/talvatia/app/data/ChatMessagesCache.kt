package com.talvatia.app.data

import com.talvatia.app.network.model.chat.MessageDto

/** In-memory cache of chat messages. */
object ChatMessagesCache {
    /**
     * The map is mutable and shared; each conversation's list is replaced whole.
     * clearAllUserCaches empties it.
     */
    val messages: MutableMap<String, List<MessageDto>> = mutableMapOf()
}
