package com.talvatia.app.data

import com.talvatia.app.network.model.profile.ProfileResponse

// Caches the current liked/disliked pages in memory alongside their next-page cursors.
object LikedDislikedCache {
    /**
     * Each list and its next-page cursor should be replaced together.
     */
    var liked: List<ProfileResponse>? = null
    var likedNextCursor: String? = null
    var disliked: List<ProfileResponse>? = null
    var dislikedNextCursor: String? = null
}
