/*
 * Holds an otpKey and otp pair, the same shape as VerifyResetCodeRequest.
 */
package com.talvatia.app.network.model.auth

data class VerifyEmailRecoveryRequest(
    val otpKey: String,
    val otp: String
)
