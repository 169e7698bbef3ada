package com.talvatia.app.data

/** Cache for swipe and visitor counters. */
object SwipeCountsCache {
    /**
     * Each counter is null until loaded, independently of the others.
     */
    var likedCount: Int? = null
    var dislikedCount: Int? = null
    var visitorCount: Int? = null
    var newVisitorCount: Int? = null
}
