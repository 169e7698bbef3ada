package com.talvatia.app.network

/**
 * Checks the current cart out as a gift to the receiver, with an optional note.
 */
data class CheckoutRequest(
    val receiverId: String,
    val message: String? = null,
)
