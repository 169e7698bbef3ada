package com.talvatia.app.ui.common

import android.view.View
import android.view.animation.OvershootInterpolator

import androidx.recyclerview.widget.RecyclerView

/**
 * Slides each row recorded in `oldTops` from its old top to its new
 * position in the adapter's current list, staggered by its order in that
 * list. Rows not in `oldTops` are left alone.
 */
class LiveNotificationsPreDrawRunnable(private val preDrawView: View,
                                       private val activity: NotificationActivity,
                                       private val oldTops: Map<String, Int>,
                                       private val rv: RecyclerView) : Runnable {

    override fun run() {
        val list = activity.adapter.currentList
        // Sorting by index in the current list makes the stagger follow screen order.
        val sorted = oldTops.entries.sortedBy { (id, _) ->
            list.indexOfFirst { it.id == id } }
        sorted.forEachIndexed { i, (id, oldTop) ->
            val newIndex = list.indexOfFirst { it.id == id }
            // Rows without a bound view holder are skipped.
            val vh = rv.findViewHolderForAdapterPosition(newIndex) ?: return@forEachIndexed
            val item = vh.itemView
            // A row that was at 100 and is now at 160 gets delta -60, so it starts 60 px higher
            // and moves down.
            val delta = (oldTop - item.top).toFloat()
            if (delta == 0f) return@forEachIndexed
            item.translationY = delta
            // Each row waits 45 ms more than the one before it, so row i = 2 starts after 90 ms.
            item.animate().translationY(0f).setStartDelay(i * 45L)
                .setDuration(360).setInterpolator(OvershootInterpolator(1.2f)).start()
        }
    }
}
