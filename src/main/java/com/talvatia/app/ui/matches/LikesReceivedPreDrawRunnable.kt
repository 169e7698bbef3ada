package com.talvatia.app.ui.matches

import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.RecyclerView

internal class LikesReceivedPreDrawRunnable(
    private val view: View,
    private val fragment: LikesReceivedFragment,
    private val oldTops: Map<String, Int>,
    private val rv: RecyclerView,
) : Runnable {
    override fun run() {
        val newList = fragment.adapter.currentList
        // Ids missing from the new list are dropped before sorting, so they use no stagger slots.
        val ordered = oldTops.entries.filter { (id, _) ->
            newList.any { it.id == id }
        }.sortedBy { (id, _) ->
            newList.indexOfFirst { it.id == id }
        }
        // Slide each moved item from its old position, staggered by its new order.
        ordered.forEachIndexed { stagger, (id, oldTop) ->
            val newPos = newList.indexOfFirst { it.id == id }
            if (newPos == -1) return@forEachIndexed
            // Positions without a bound holder are not animated.
            val holder = rv.findViewHolderForAdapterPosition(newPos) ?: return@forEachIndexed
            val iv = holder.itemView
            // Old top 300 and new top 120 give dy 180, so the view starts where it was.
            val dy = (oldTop - iv.top).toFloat()
            if (dy != 0f) {
                iv.translationY = dy
                iv.animate().translationY(0f)
                    .setStartDelay(stagger * 45L)
                    .setDuration(360L)
                    .setInterpolator(OvershootInterpolator(1.2f))
                    .start()
            }
        }
    }
}
