/*
 * Holds an otpKey and otp pair, both required non-null strings.
 */
package com.talvatia.app.network.model.auth

data class VerifyResetCodeRequest(
    val otpKey: String,
    val otp: String
)
