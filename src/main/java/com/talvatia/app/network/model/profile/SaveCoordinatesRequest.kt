package com.talvatia.app.network.model.profile

/**
 * The device position in decimal degrees, latitude first.
 */
data class SaveCoordinatesRequest(
    val latitude: Double,
    val longitude: Double
)
