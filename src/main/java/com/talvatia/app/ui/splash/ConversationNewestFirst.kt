/*
 * Orders conversations by the createdAt of each one's last message, descending, so the latest
 * comes first.
 */
package com.talvatia.app.ui.splash

import com.talvatia.app.network.model.chat.ConversationDto

class ConversationNewestFirst : Comparator<ConversationDto> {
    override fun compare(first: ConversationDto, second: ConversationDto): Int {
        val secondLatest = second.messages.lastOrNull()?.createdAt ?: ""
        val firstLatest = first.messages.lastOrNull()?.createdAt ?: ""
        // The arguments are swapped to reverse the natural order, and a missing message or
        // timestamp compares as an empty string.
        return compareValues(secondLatest, firstLatest)
    }
}
