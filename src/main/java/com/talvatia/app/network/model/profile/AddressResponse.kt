/*
 * Holds a returned address with its id; unlike the request, line2 has no default.
 */
package com.talvatia.app.network.model.profile

data class AddressResponse(
    val id: String,
    val line1: String,
    val line2: String?,
    val city: String,
    val state: String,
    val country: String,
    val postalCode: String,
    val label: String? = null
)
