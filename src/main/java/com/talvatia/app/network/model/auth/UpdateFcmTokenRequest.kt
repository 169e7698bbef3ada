/*
 * Wraps one fcm string, which, unlike the fcm fields of the other requests here, is required and
 * non-null.
 */
package com.talvatia.app.network.model.auth

data class UpdateFcmTokenRequest(
    val fcm: String
)
