package com.talvatia.app.data

import com.talvatia.app.network.model.profile.ProfileResponse

/**
 * Profiles of other users opened in this session, keyed by user id, so reopening one paints at
 * once while it is fetched again.
 */
object ViewedProfileCache {
    val profiles = mutableMapOf<String, ProfileResponse>()
}
