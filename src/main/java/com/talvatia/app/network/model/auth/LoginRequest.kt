/*
 * Holds userName and password; fcm is optional and defaults to null.
 */
package com.talvatia.app.network.model.auth

data class LoginRequest(
    val userName: String,
    val password: String,
    val fcm: String? = null
)
