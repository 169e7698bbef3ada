/*
 * Awaits the permission fetch and caches a non-null result under the profile id; null leaves the
 * cache unchanged.
 */
package com.talvatia.app.ui.discovery

import com.talvatia.app.network.model.chat.MessagePermissionDto
import com.talvatia.app.network.model.profile.ProfileResponse
import kotlinx.coroutines.Deferred

internal suspend fun DiscoveryFragment.cachePermission(fetch: Deferred<MessagePermissionDto?>, profile: ProfileResponse) {
    val perm = fetch.await()
    if (perm != null) messagePermissionCache[profile.id] = perm
}
