package com.talvatia.app.ui.common

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

import androidx.recyclerview.widget.RecyclerView

import com.talvatia.app.network.NotificationDto

/**
 * Post-delete animation, two passes:
 *
 * 1. Rows that were visible before the delete and whose top moved slide
 *    from their old top to the new one with a slight vertical squash,
 *    staggered by their order in the new list.
 * 2. When `deletedIndex` is not -1, rows that weren't visible before and
 *    sat below the removed row fade in and rise into place.
 */
class DeletedRowAnimationRunnable(private val preDrawView: View,
                                  private val oldTops: Map<String, Int>,
                                  private val deletedIndex: Int,
                                  private val rv: RecyclerView,
                                  private val withoutIt: List<NotificationDto>,
                                  private val oldList: List<NotificationDto>) : Runnable {
    override fun run() {
        // Ordering by position in the new list makes the stagger follow on-screen order from top
        // down. Ids missing from the new list are dropped first, so they use no stagger slots.
        val sorted = oldTops.entries.filter { (id, _) ->
            withoutIt.any { it.id == id } }.sortedBy { (id, _) ->
            withoutIt.indexOfFirst { it.id == id } }
        sorted.forEachIndexed { i, (id, oldTop) ->
            val newIndex = withoutIt.indexOfFirst { it.id == id }
            // Rows with no bound view holder after the delete are skipped.
            val vh = rv.findViewHolderForAdapterPosition(newIndex) ?: return@forEachIndexed
            val item = vh.itemView
            // A row whose top was 300 and is now 180 gets delta 120, so it starts 120 px lower and
            // slides up.
            val delta = (oldTop - item.top).toFloat()
            if (delta == 0f) return@forEachIndexed

            // Pinned at the old spot first, so the row holds there during its start delay instead
            // of jumping.
            item.translationY = delta
            val slide = ObjectAnimator.ofFloat(item, View.TRANSLATION_Y,
                delta, 0f)
            // Keyframed squash-and-rebound: the row compresses to 94% at
            // 65% of the move and eases back to rest.
            val breathe = ObjectAnimator.ofPropertyValuesHolder(item,
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.65f, 0.94f),
                    Keyframe.ofFloat(1f, 1f)))
            AnimatorSet().apply {
                playTogether(slide, breathe)
                // Each row waits 45 ms more than the one before it, so the fourth row (i = 3)
                // starts after 135 ms.
                startDelay = i * 45L
                duration = 360L
                interpolator = OvershootInterpolator(1.2f)
            }.start()
        }

        // Fill-in: rows that weren't on screen before the delete but sat
        // below the removed row in the old list get a gentle fade+rise.
        if (deletedIndex != -1) {
            for (i in 0 until rv.childCount) {
                val node = rv.getChildAt(i)
                val positionInNew = rv.getChildAdapterPosition(node)
                val item = withoutIt.getOrNull(positionInNew) ?: continue
                val id = item.id ?: continue
                // Skips rows already slid in the first pass and rows at or above the removed one.
                // An id missing from oldList gives -1 and is skipped too.
                if (id in oldTops || oldList.indexOfFirst { it.id == id } <= deletedIndex)
                    continue
                // Stops any running fade so it can't overwrite the new starting values.
                node.animate().cancel()
                node.alpha = 0f
                // The row starts transparent and 40 px below its place.
                node.translationY = 40f
                node.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(280L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }
    }
}
