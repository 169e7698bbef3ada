package com.talvatia.app.network.model.chat

/**
 * The user to block or unblock; the route picks which.
 */
data class BlockUserRequest(
    val userId: String
)
