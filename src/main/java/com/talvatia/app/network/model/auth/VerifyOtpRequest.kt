/*
 * Names its key field key rather than otpKey; fcm defaults to null.
 */
package com.talvatia.app.network.model.auth

data class VerifyOtpRequest(
    val key: String,
    val otp: String,
    val fcm: String? = null
)
