/*
 * Forwards each notification call, including marking read and deleting by id, to the shared API
 * service and returns its result unchanged.
 */
package com.talvatia.app.data

import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.ApiService

/**
 * Thin data-layer wrapper over [ApiService] for notifications.
 */
class NotificationRepository {
    private val api = ApiClient.service

    suspend fun getNotifications() = api.getNotifications()
    suspend fun markRead(id: String) = api.markNotificationRead(id)
    suspend fun markAllRead() = api.markAllNotificationsRead()
    suspend fun delete(id: String) = api.deleteNotification(id)
}
