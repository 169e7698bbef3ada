/*
 * Deletes a notification through the repository; if that fails, it puts the item back into the
 * cache and adapter and shows the list again.
 */
package com.talvatia.app.ui.common

import android.view.View
import android.widget.Toast

import com.talvatia.app.data.NotificationCache
import com.talvatia.app.network.NotificationDto

import kotlinx.coroutines.CancellationException

internal suspend fun removeFromListAndCache(activity: NotificationActivity, notification: NotificationDto) {
    try {
        activity.repository.delete(notification.id)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Toast.makeText(activity, "Couldn't delete - restoring", Toast.LENGTH_SHORT).show()
        // The item is prepended to the adapter's full list, so it reappears at the top, and the
        // cache receives that same list before the adapter does.
        val restored = listOf(notification) + activity.adapter.getFullList()
        NotificationCache.items = restored
        activity.binding.emptyStateAnimation.visibility = View.GONE
        activity.binding.emptyStateText.visibility = View.GONE
        activity.binding.notificationRecyclerView.visibility = View.VISIBLE
        activity.adapter.submitList(restored)
    }
}
