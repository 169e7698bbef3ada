/*
 * Holds a signed-in user with access and refresh tokens, where isNewUser defaults to false.
 */
package com.talvatia.app.network.model.auth

data class AuthResult(
    val user: AuthUser,
    val accessToken: String,
    val refreshToken: String,
    val isNewUser: Boolean = false
)
