/*
 * Two-party conversation record; if omitted, messages default to empty, unread count to zero,
 * status to "ACCEPTED" and initiator to null.
 */
package com.talvatia.app.network.model.chat

import com.talvatia.app.network.model.profile.ProfileResponse

data class ConversationDto(
    val id: String,
    val userAId: String,
    val userBId: String,
    val userA: ProfileResponse? = null,
    val userB: ProfileResponse? = null,
    val messages: List<MessageDto> = emptyList(),
    val unreadCount: Int = 0,
    val status: String = "ACCEPTED",
    val initiatorId: String? = null
)
