/*
 * Animates the list after a row is removed. Rows recorded in oldTops (id to old pixel top) slide
 * from their old tops to their new ones, staggered from top to bottom. Rows that are newly on
 * screen and sat below the deleted row in oldList fade and rise in. All of this runs in a pre-draw
 * callback, so positions come from the new layout.
 */
package com.talvatia.app.ui.matches

import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.network.model.discovery.SwipeReceivedDto

internal class RemoveFromListAndCacheAction(
    private val rv: RecyclerView,
    private val fragment: LikesReceivedFragment,
    private val oldTops: Map<String, Int>,
    private val deletedIndex: Int,
    private val oldList: List<SwipeReceivedDto>
) : Runnable {
    override fun run() {
        rv.itemAnimator = DefaultItemAnimator()
        // doOnPreDraw fires once after the new layout is measured and before it is drawn. That
        // makes itemView.top the post-removal position.
        rv.doOnPreDraw {
            val stayList = fragment.adapter.currentList
            // Sorting by new index makes the delay grow from top to bottom; ids missing from the
            // new list are dropped first, so they use no stagger slots.
            for ((order, entry) in oldTops.entries.filter { e ->
                stayList.any { it.id == e.key }
            }.sortedBy { e ->
                stayList.indexOfFirst { it.id == e.key }
            }.withIndex()) {
                val (id, oldTop) = entry
                val newIndex = stayList.indexOfFirst { it.id == id }
                if (newIndex == -1) continue
                val vh = rv.findViewHolderForAdapterPosition(newIndex) ?: continue
                val itemView = vh.itemView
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
            // A deletedIndex of -1 means there is no known removed row, so only the slide
            // animation runs.
            if (deletedIndex == -1) return@doOnPreDraw
            // Fade in items that moved up into view from below the deleted one
            for (i in 0 until rv.childCount) {
                val child = rv.getChildAt(i)
                val position = rv.getChildAdapterPosition(child)
                val item = stayList.getOrNull(position)
                val id = item?.id ?: continue
                // Rows with a recorded old top were already handled by the slide loop above.
                if (oldTops.containsKey(id)) continue
                val oldPosition = oldList.indexOfFirst { it.id == id }
                // Only rows that were after the deleted one fade in. For example, with
                // deletedIndex 3, a row formerly at 7 fades in and a row at 2 is skipped. Ids
                // absent from oldList give -1 and are skipped too.
                if (oldPosition <= deletedIndex) continue
                // Cancels any running animation on the reused child before its start alpha and
                // offset are set.
                child.animate().cancel()
                child.alpha = 0f; child.translationY = 40f
                child.animate()
                    .alpha(1f).translationY(0f)
                    .setDuration(280).setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }
    }
}
