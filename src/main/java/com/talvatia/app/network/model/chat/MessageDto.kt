/*
 * Single message record with status and timestamp kept as raw strings; imageUrl may be null, the
 * usage flags default to false and freeMessagesRemaining to zero.
 */
package com.talvatia.app.network.model.chat

data class MessageDto(
    val id: String,
    val conversationId: String,
    val senderId: String,
    val body: String,
    val imageUrl: String? = null,
    val status: String,
    val createdAt: String,
    val usedFreeTrial: Boolean = false,
    val usedMessageCredit: Boolean = false,
    val freeMessagesRemaining: Int = 0
)
