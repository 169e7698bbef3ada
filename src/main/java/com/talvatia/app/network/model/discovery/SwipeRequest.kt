package com.talvatia.app.network.model.discovery

/**
 * The user swiped on; the route (like or dislike) carries the direction.
 */
data class SwipeRequest(
    val userId: String
)
