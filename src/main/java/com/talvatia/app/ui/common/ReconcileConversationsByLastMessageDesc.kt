package com.talvatia.app.ui.common

import com.talvatia.app.network.model.chat.ConversationDto

/**
 * Ranks by the last message's createdAt, largest first; no messages sorts last.
 */
private class ReconcileConversationsByLastMessageDesc<T> : Comparator<ConversationDto> {
    override fun compare(
        p0: ConversationDto,
        p1: ConversationDto
    ): Int = compareValues(
        p1.messages.lastOrNull()?.createdAt.orEmpty(),
        p0.messages.lastOrNull()?.createdAt.orEmpty()
    )
}
