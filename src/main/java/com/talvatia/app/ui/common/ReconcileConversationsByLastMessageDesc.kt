/*
 * Orders conversations by the createdAt text of each one's last message, greatest first;
 * conversations without messages compare as empty text.
 */
package com.talvatia.app.ui.common

import com.talvatia.app.network.model.chat.ConversationDto

private class ReconcileConversationsByLastMessageDesc<T> : Comparator<ConversationDto> {
    override fun compare(
        first: ConversationDto,
        second: ConversationDto
    ): Int = compareValues(
        second.messages.lastOrNull()?.createdAt.orEmpty(),
        first.messages.lastOrNull()?.createdAt.orEmpty()
    )
}
