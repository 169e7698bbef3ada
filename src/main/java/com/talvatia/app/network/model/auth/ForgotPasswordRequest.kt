package com.talvatia.app.network.model.auth

/**
 * The email or phone number of the account whose password is to be reset.
 */
data class ForgotPasswordRequest(
    val identifier: String
)
