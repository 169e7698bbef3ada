/*
 * Process-wide in-memory holder for a feed profile list and a mutable set of swiped ids.
 */
package com.talvatia.app.data

import com.talvatia.app.network.model.profile.ProfileResponse

object DiscoveryFeedCache {
    var profiles: List<ProfileResponse>? = null
    val recentlySwipedIds: MutableSet<String> = mutableSetOf()
}
