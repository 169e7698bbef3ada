/*
 * A callback that takes the full notification list and refreshes each filter chip's count from its
 * matching test. It then shows or hides the filter frame, fading and sliding the frame in when it
 * appears.
 */
package com.talvatia.app.ui.common

import android.view.View
import com.talvatia.app.network.NotificationDto
import com.talvatia.app.util.FilterChips

internal class NotificationFilterUpdater(
    private val chips: FilterChips,
    private val tests: List<((NotificationDto) -> Boolean)?>,
    private val activity: NotificationActivity
) : (List<NotificationDto>) -> Unit {
    override fun invoke(all: List<NotificationDto>) {
        // A null test stands for "all", so its count is the full list size.
        chips.setCounts(tests.map { t -> if (t == null) all.size else all.count(t) })
        val visible = activity.binding.notificationFilterFrame.visibility == View.VISIBLE
        // Eight or more items always show the frame; below that, a frame that is already visible
        // stays while items remain or chips.selected is nonzero.
        val shouldShow = all.size >= 8 || (visible && (all.isNotEmpty() || chips.selected != 0))
        if (shouldShow != visible) {
            activity.binding.notificationFilterFrame.visibility = if (shouldShow) View.VISIBLE else View.GONE
            if (shouldShow) {
                // The frame starts transparent and 8dp higher, so the animation below settles it
                // into place.
                activity.binding.notificationFilterFrame.alpha = 0f
                activity.binding.notificationFilterFrame.translationY =
                    -8f * activity.resources.displayMetrics.density
                activity.binding.notificationFilterFrame.animate()
                    .alpha(1f).translationY(0f).setDuration(260L).start()
            }
        }
    }
}
