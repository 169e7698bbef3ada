package com.talvatia.app.network.model.content

/**
 * A reply to a support ticket; the ticket id travels in the path.
 */
data class SupportTicketReplyRequest(
    val message: String
)
