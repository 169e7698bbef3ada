/*
 * Holds a city name with its latitude and longitude as one value.
 */
package com.talvatia.app.util

data class LocationResult(
    val city: String,
    val latitude: Double,
    val longitude: Double,
)
