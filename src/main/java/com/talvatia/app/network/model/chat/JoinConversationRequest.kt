package com.talvatia.app.network.model.chat

/**
 * The other user of the conversation to create or join.
 */
data class JoinConversationRequest(
    val userId: String
)
