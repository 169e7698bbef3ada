package com.talvatia.app.network

/**
 * Sends one product as a gift to the receiver, with an optional note.
 */
data class SendGiftRequest(
    val productId: String,
    val receiverId: String,
    val message: String? = null,
)
