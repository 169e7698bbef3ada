package com.talvatia.app.ui.discovery

import com.talvatia.app.network.model.chat.MessagePermissionDto
import com.talvatia.app.network.model.profile.ProfileResponse

/* ------------------------------------------------------------------
 * Fetches the messaging permission for a profile.
 * Any failure (network error, missing body or data) yields null.
 * ------------------------------------------------------------------ */
internal suspend fun DiscoveryFragment.fetchMessagePermission(profile: ProfileResponse): MessagePermissionDto? = try {
    chatRepository.getMessagePermission(profile.id).body()?.data
} catch (e: Exception) { null }
