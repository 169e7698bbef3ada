/*
 * Blocks, reports or does both to the other chat participant and shows a toast for each outcome.
 * After any block it prunes the cached conversation and matches and closes the chat. It uses the
 * activity's repository, discoveryRepository and conversationId.
 */
package com.talvatia.app.ui.chat

import android.widget.Toast
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MessagesCache
import com.talvatia.app.ui.common.BlockReportChoice

internal suspend fun ChatActivity.performBlockReportAsync(
    choice: BlockReportChoice,
    otherUserId: String,
    finalReason: String
) {
    try {
        when (choice) {
            BlockReportChoice.BLOCK -> {
                repository.blockUser(otherUserId)
                Toast.makeText(this, "User blocked", Toast.LENGTH_SHORT).show()
            }
            BlockReportChoice.REPORT -> {
                discoveryRepository.report(otherUserId, finalReason)
                Toast.makeText(this, "User reported", Toast.LENGTH_SHORT).show()
            }
            // BOTH blocks first. If the report then fails, that failure is caught here, so the
            // block still counts and the cleanup and finish below still run. If the block fails,
            // the report is never sent.
            BlockReportChoice.BOTH -> {
                repository.blockUser(otherUserId)
                try {
                    discoveryRepository.report(otherUserId, finalReason)
                    Toast.makeText(this, "User blocked and reported", Toast.LENGTH_SHORT).show()
                } catch (_: Exception) {
                    Toast.makeText(this, "User blocked, but the report couldn't be sent", Toast.LENGTH_SHORT).show()
                }
            }
        }
        if (choice != BlockReportChoice.REPORT) {
            // A blocked user drops out of the cached chat and match lists.
            MessagesCache.items = MessagesCache.items?.filter { it.id != conversationId }
            MatchesCache.items =
                MatchesCache.items?.filter { it.userA?.id != otherUserId && it.userB?.id != otherUserId }
            finish()
        }
    } catch (_: Exception) {
        // A failure of the block or of a plain report skips the cache cleanup and
        // finish.
        Toast.makeText(this, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
    }
}
