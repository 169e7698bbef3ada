/*
 * Slides rows from their recorded old pixel tops to their new ones after the adapter list changes.
 * Each oldTops id is matched to its new adapter position. The view is shifted back by the
 * difference and animated to zero, staggered 45 ms per step in new-list order. itemView.top is
 * read as the new position, so this relies on layout having run.
 */
package com.talvatia.app.ui.matches

import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.RecyclerView

private class AnimateOldTopsRunnable(
    private val view: View,
    private val fragment: LikesReceivedFragment,
    private val oldTops: Map<String, Int>,
    private val rv: RecyclerView
) : Runnable {
    override fun run() {
        val stayList = fragment.adapter.currentList
        for ((order, entry) in oldTops.entries.sortedBy { e ->
            stayList.indexOfFirst { it.id == e.key }
        }.withIndex()) {
            val (id, oldTop) = entry
            val newIndex = stayList.indexOfFirst { it.id == id }
            if (newIndex == -1) continue
            val vh = rv.findViewHolderForAdapterPosition(newIndex) ?: continue
            val itemView = vh.itemView
            // Example: an old top of 300 and a new top of 180 give a dy of 120, so the view starts
            // 120 px lower and rises into place.
            val dy = (oldTop - itemView.top).toFloat()
            if (dy != 0f) {
                itemView.translationY = dy
                itemView.animate()
                    .translationY(0f)
                    .setStartDelay(order * 45L) // Waterfall delay!
                    .setDuration(360)
                    .setInterpolator(OvershootInterpolator(1.2f))
                    .start()
            }
        }
    }
}
