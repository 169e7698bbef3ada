/*
 * Keeps received likes in memory, null until assigned; removal drops likes whose sender id
 * matches.
 */
package com.talvatia.app.data

import com.talvatia.app.network.model.discovery.SwipeReceivedDto

object LikesReceivedCache {
    var items: List<SwipeReceivedDto>? = null

    fun removeLikeFrom(userId: String) {
        items = items?.filter { it.sender?.id != userId }
    }
}
