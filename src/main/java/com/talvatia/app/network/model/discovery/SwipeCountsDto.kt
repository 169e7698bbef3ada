/*
 * Groups four swipe and visitor counters, each defaulting to zero when not supplied.
 */
package com.talvatia.app.network.model.discovery

data class SwipeCountsDto(
    val likedCount: Int = 0,
    val dislikedCount: Int = 0,
    val visitorCount: Int = 0,
    val newVisitorCount: Int = 0
)
