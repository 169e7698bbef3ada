/*
 * Pairs a target conversation id with the message text to send.
 */
package com.talvatia.app.network.model.chat

data class SendMessageRequest(
    val conversationId: String,
    val body: String
)
