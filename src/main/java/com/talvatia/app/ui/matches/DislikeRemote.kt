/*
 * Sends a dislike for the sender. The cached disliked count rises only on success, with null
 * counted as zero. Any failure shows a toast only while the fragment is attached. The likes always
 * reload afterwards.
 */
package com.talvatia.app.ui.matches

import android.widget.Toast
import com.talvatia.app.data.SwipeCountsCache

private suspend fun LikesReceivedFragment.dislikeRemote(senderId: String) {
    try {
        repository.dislike(senderId)
        SwipeCountsCache.dislikedCount = (SwipeCountsCache.dislikedCount ?: 0) + 1
    } catch (_: Exception) {
        if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
    } finally {
        loadLikes()
    }
}
