/*
 * Tells DiffUtil that two notifications are the same row when their ids match, and need no rebind
 * when the objects are equal.
 */
package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.NotificationDto

internal val NOTIFICATION_DIFF = object : DiffUtil.ItemCallback<NotificationDto>() {
    override fun areItemsTheSame(old: NotificationDto, new: NotificationDto) = old.id == new.id
    override fun areContentsTheSame(old: NotificationDto, new: NotificationDto) = old == new
}
