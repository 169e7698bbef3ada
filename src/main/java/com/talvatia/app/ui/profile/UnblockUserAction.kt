/*
 * Unblocks a user through the chat repository, confirms with a toast and reloads the profile, or
 * shows a server-error toast if any step fails.
 */
package com.talvatia.app.ui.profile

import android.widget.Toast
import kotlinx.coroutines.CancellationException

internal class UnblockUserAction(
    private val activity: ViewProfileActivity,
    private val userId: String,
) {
    suspend fun run() {
        try {
            activity.chatRepository.unblockUser(userId)
            Toast.makeText(activity, "Unblocked", Toast.LENGTH_SHORT).show()
            activity.loadProfile(userId)
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation isn't reported as a server error.
            throw e
        } catch (e: Exception) {
            Toast.makeText(activity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
        }
    }
}
