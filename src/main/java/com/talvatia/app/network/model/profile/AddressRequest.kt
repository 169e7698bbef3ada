/*
 * Holds the address fields to send; line2 and label default to null when omitted.
 */
package com.talvatia.app.network.model.profile

data class AddressRequest(
    val line1: String,
    val line2: String? = null,
    val city: String,
    val state: String,
    val country: String,
    val postalCode: String,
    val label: String? = null
)
