/*
 * Request with a required idToken and an optional fcm that defaults to null.
 */
package com.talvatia.app.network.model.auth

data class GoogleLoginRequest(
    val idToken: String,
    val fcm: String? = null
)
