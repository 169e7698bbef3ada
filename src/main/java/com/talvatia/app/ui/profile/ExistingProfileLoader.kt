package com.talvatia.app.ui.profile

import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.network.model.profile.Profile

/**
 * Returns null only when neither the cache nor the server response holds a profile.
 */
internal suspend fun CompleteProfileActivity.loadExistingProfile(): Profile? {
    // 1) Prefer the in-memory cached profile.
    MyProfileCache.profile?.profile?.let { return it }
    // 2) Otherwise fetch it from the server.
    return profileRepository.getMyProfile()
        .body()?.data?.profile
}
