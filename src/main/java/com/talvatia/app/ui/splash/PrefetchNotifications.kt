/*
 * Fetches notifications once and stores them in the shared cache only when the response has a body
 * with non-null data.
 */
package com.talvatia.app.ui.splash

import com.talvatia.app.data.NotificationCache
import com.talvatia.app.data.NotificationRepository

// Warms the notification cache from the splash screen
suspend fun prefetchNotifications() {
    try {
        val resp = NotificationRepository().getNotifications()
        resp.body()?.data?.let { NotificationCache.items = it }
    } catch (_: Exception) {
        // Errors are ignored; the cache is simply left as it was
    }
}
