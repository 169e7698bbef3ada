/*
 * Holds one page of profiles, with a nextCursor that defaults to null when not given.
 */
package com.talvatia.app.network.model.discovery

import com.talvatia.app.network.model.profile.ProfileResponse

data class LikedDislikedPage(
    val items: List<ProfileResponse>,
    val nextCursor: String? = null
)
