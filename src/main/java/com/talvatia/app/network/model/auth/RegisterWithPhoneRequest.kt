/*
 * Bundles otpKey, otp, phone, password and a nullable email; isMarketingNeeded defaults to false
 * and fcm to null.
 */
package com.talvatia.app.network.model.auth

data class RegisterWithPhoneRequest(
    val otpKey: String,
    val otp: String,
    val phone: String,
    val email: String?,
    val password: String,
    val isMarketingNeeded: Boolean = false,
    val fcm: String? = null
)
