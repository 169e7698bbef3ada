/*
 * Every field is nullable or defaulted, so an instance can be built with only some of them set,
 * such as just tokens or just signupToken.
 */
package com.talvatia.app.network.model.auth

data class GoogleLoginResult(
    val user: AuthUser? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val isNewUser: Boolean = false,
    val needsPhone: Boolean = false,
    val signupToken: String? = null,
    val email: String? = null
)
