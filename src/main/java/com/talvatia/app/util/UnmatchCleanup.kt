package com.talvatia.app.util

import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MessagesCache
import com.talvatia.app.data.NotificationCache

/**
 * Client-side cleanup of the local caches after an unmatch/block.
 */
object UnmatchCleanup {
    /** True when the cached matches contain a match with [otherId]. */
    fun isMatchedWith(otherId: String): Boolean =
        MatchesCache.items.orEmpty().any { it.userA?.id == otherId || it.userB?.id == otherId }

    /** I unmatched/blocked [otherId]: drop the matches, conversations and
     *  notifications tied to that user. */
    fun afterIUnmatched(otherId: String) {
        // A null cache stays null rather than becoming empty. The same user-match test runs three
        // times here because each cache exposes the other user's id through different fields.
        MatchesCache.items = MatchesCache.items
            ?.filterNot { it.userA?.id == otherId || it.userB?.id == otherId }
        // Conversations are matched on the raw userAId/userBId fields, not on nested user objects.
        MessagesCache.items = MessagesCache.items
            ?.filterNot { it.userAId == otherId || it.userBId == otherId }
        NotificationCache.items = NotificationCache.items
            ?.filterNot { it.relatedUserId == otherId }
    }

    /** The OTHER user unmatched/blocked me: drop the matches with that user
     *  and only their notifications of the [STALE_TYPES]; conversations stay
     *  in MessagesCache. */
    fun afterTheyUnmatched(otherId: String) {
        MatchesCache.items = MatchesCache.items
            ?.filterNot { it.userA?.id == otherId || it.userB?.id == otherId }
        // Only notifications that match both this user and a STALE_TYPES entry are dropped. Any
        // other type tied to this user is kept.
        NotificationCache.items = NotificationCache.items
            ?.filterNot { it.relatedUserId == otherId && it.type in STALE_TYPES }
    }

    // Notification types that no longer apply once the other user has
    // unmatched/blocked me.
    private val STALE_TYPES = setOf(
        "MATCH", "NEW_MESSAGE", "MESSAGE_REQUEST", "MESSAGE_REQUEST_ACCEPTED", "NEW_LIKE", "LIKE_REQUEST",
    )
}
