/*
 * Ties a pincode to one city and state, with city and area lists that default to empty.
 */
package com.talvatia.app.network.model.profile

data class PincodeInfo(
    val pincode: String,
    val city: String,
    val state: String,
    val cities: List<String> = emptyList(),
    val areas: List<String> = emptyList()
)
