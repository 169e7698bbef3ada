/*
 * Diff callback for conversation lists: rows match by id, and a row is rebound when its messages,
 * its status, or either participant's id or profile changes. A change in any other ConversationDto
 * field leaves the row as it was drawn.
 */
package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.model.chat.ConversationDto

private const val VIEW_TYPE_NORMAL = 0
private const val VIEW_TYPE_REQUEST = 1

internal val CONVERSATION_DIFF = object : DiffUtil.ItemCallback<ConversationDto>() {
    override fun areItemsTheSame(oldItem: ConversationDto, newItem: ConversationDto) =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ConversationDto, newItem: ConversationDto): Boolean {
        // Compares messages, both participants (id and profile) and status.
        return oldItem.messages == newItem.messages &&
            oldItem.userA?.id == newItem.userA?.id &&
            oldItem.userA?.profile == newItem.userA?.profile &&
            oldItem.userB?.id == newItem.userB?.id &&
            oldItem.userB?.profile == newItem.userB?.profile &&
            oldItem.status == newItem.status
    }
}
