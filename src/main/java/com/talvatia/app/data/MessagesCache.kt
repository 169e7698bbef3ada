/*
 * Holds the conversation list in process memory; null until something assigns it.
 */
package com.talvatia.app.data

import com.talvatia.app.network.model.chat.ConversationDto

object MessagesCache {
    var items: List<ConversationDto>? = null
}
