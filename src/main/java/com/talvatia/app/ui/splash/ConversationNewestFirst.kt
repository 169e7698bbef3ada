package com.talvatia.app.ui.splash

import com.talvatia.app.network.model.chat.ConversationDto

class ConversationNewestFirst : Comparator<ConversationDto> {
    override fun compare(first: ConversationDto, second: ConversationDto): Int {
        // Uses the list's last message, not the newest; empty conversations sort last.
        val aLatest = second.messages.lastOrNull()?.createdAt ?: ""
        val bLatest = first.messages.lastOrNull()?.createdAt ?: ""
        return compareValues(aLatest, bLatest)
    }
}
