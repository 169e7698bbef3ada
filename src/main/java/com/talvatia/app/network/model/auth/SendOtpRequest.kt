/*
 * Wraps a single phone string as its only field.
 */
package com.talvatia.app.network.model.auth

data class SendOtpRequest(
    val phone: String
)
