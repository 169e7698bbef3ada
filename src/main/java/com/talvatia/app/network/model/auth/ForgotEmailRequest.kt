/*
 * Request body holding one required, non-null phone string.
 */
package com.talvatia.app.network.model.auth

data class ForgotEmailRequest(
    val phone: String
)
