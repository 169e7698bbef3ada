package com.talvatia.app.ui.gifts

import com.talvatia.app.network.GiftDto

// Matches gifts sent by the user with the given id.
internal class ByMeFilter(private val myId: String) : (GiftDto) -> Boolean {
    /**
     * A gift with no sender never matches, since myId is non-null.
     */
    override fun invoke(g: GiftDto) = g.sender?.id == myId
}
