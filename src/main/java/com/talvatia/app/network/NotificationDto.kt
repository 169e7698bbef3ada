/*
 * Holds one notification; createdAt stays a raw string, relatedGiftId defaults to null, and count
 * defaults to 1 when no value is supplied.
 */
package com.talvatia.app.network

data class NotificationDto(
    val id: String,
    val title: String,
    val body: String?,
    val type: String?,
    val relatedUserId: String?,
    val relatedGiftId: String? = null,
    val isRead: Boolean,
    val createdAt: String,
    val count: Int = 1,
)
