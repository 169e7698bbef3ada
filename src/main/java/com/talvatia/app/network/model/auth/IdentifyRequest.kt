package com.talvatia.app.network.model.auth

/**
 * The email or phone number the user typed, to learn whether an account exists for it.
 */
data class IdentifyRequest(
    val identifier: String
)
