/*
 * Tells ListAdapter that two BlockedUserDto entries are the same row when their ids match, and
 * that the row needs rebinding when they differ by equals.
 */
package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.model.chat.BlockedUserDto

internal val BLOCKED_USER_DIFF = object : DiffUtil.ItemCallback<BlockedUserDto>() {
    override fun areItemsTheSame(oldItem: BlockedUserDto, newItem: BlockedUserDto) =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: BlockedUserDto, newItem: BlockedUserDto) =
        oldItem == newItem
}
