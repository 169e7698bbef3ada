/*
 * Request combining signupToken, otpKey, otp and phone, with fcm optional and null by default.
 */
package com.talvatia.app.network.model.auth

data class GoogleCompleteRequest(
    val signupToken: String,
    val otpKey: String,
    val otp: String,
    val phone: String,
    val fcm: String? = null
)
