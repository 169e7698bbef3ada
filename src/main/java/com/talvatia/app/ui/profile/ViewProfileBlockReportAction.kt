package com.talvatia.app.ui.profile

import android.widget.Toast
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MessagesCache
import com.talvatia.app.ui.common.BlockReportChoice
import kotlinx.coroutines.CancellationException

/**
 * Runs the chosen block/report request, then updates the caches and closes the profile. A failed
 * block or plain report skips both steps and leaves the screen open.
 */
internal class ViewProfileBlockReportAction(
    private val activity: ViewProfileActivity,
    private val choice: BlockReportChoice,
    private val userId: String,
    private val finalReason: String,
) {
    suspend fun run() {
        try {
            when (choice) {
                BlockReportChoice.BLOCK -> {
                    activity.chatRepository.blockUser(userId)
                    Toast.makeText(activity, "User blocked", Toast.LENGTH_SHORT).show()
                }
                BlockReportChoice.REPORT -> {
                    activity.discoveryRepository.report(userId, finalReason)
                    Toast.makeText(activity, "User reported", Toast.LENGTH_SHORT).show()
                }
                BlockReportChoice.BOTH -> {
                    // For BOTH, blocking runs first. If it throws, the report is never sent.
                    activity.chatRepository.blockUser(userId)
                    try {
                        activity.discoveryRepository.report(userId, finalReason)
                        Toast.makeText(activity, "User blocked and reported", Toast.LENGTH_SHORT).show()
                    } catch (_: Exception) {
                        Toast.makeText(activity, "User blocked, but the report couldn't be sent", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Report only notifies the user (no feed removal); block /
            // block-and-report remove them from the feeds.
            if (choice != BlockReportChoice.REPORT) {
                // A null cache stays null. Otherwise it drops every entry where the user is on
                // either side.
                MessagesCache.items = MessagesCache.items?.filter { it.userAId != userId && it.userBId != userId }
                MatchesCache.items = MatchesCache.items?.filter { it.userA?.id != userId && it.userB?.id != userId }
            }
            // Reached once the block, or a plain report, succeeded.
            activity.finish()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(activity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
        }
    }
}
