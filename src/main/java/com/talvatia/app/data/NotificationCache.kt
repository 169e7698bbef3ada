/*
 * Holds notifications in memory; the unread count is zero while the list is null.
 */
package com.talvatia.app.data

import com.talvatia.app.network.NotificationDto

object NotificationCache {
    var items: List<NotificationDto>? = null

    val unreadCount: Int get() = items.orEmpty().count { !it.isRead }
}
