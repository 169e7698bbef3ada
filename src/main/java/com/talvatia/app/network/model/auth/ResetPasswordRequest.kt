/*
 * Pairs an otpKey and otp with the newPassword to set.
 */
package com.talvatia.app.network.model.auth

data class ResetPasswordRequest(
    val otpKey: String,
    val otp: String,
    val newPassword: String
)
