/*
 * Turns sideways drags on notification rows into the swipe-to-reveal delete gesture.
 * onInterceptTouchEvent records where a touch goes down and which holder lies under it. It claims
 * the gesture only once the finger moves sideways past the touch slop and more than it moves
 * vertically. After that, onTouchEvent moves the card and, on release, settles it open or closed
 * from fling speed or position. A VelocityTracker is obtained for each gesture and recycled at the
 * next down or at release.
 */
package com.talvatia.app.adapter

import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class NotificationSwipeTouchListener(recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener {

    private var activeHolder: NotificationAdapter.NotificationViewHolder? = null
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private var dragStartX = 0f
    private var velocityTracker: VelocityTracker? = null

    private val touchSlop: Int = ViewConfiguration.get(recyclerView.context).scaledTouchSlop
    private val minFlingVelocity: Int = ViewConfiguration.get(recyclerView.context).scaledMinimumFlingVelocity

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                dragging = false
                activeHolder = rv.findChildViewUnder(e.x, e.y)
                    ?.let { rv.getChildViewHolder(it) as? NotificationAdapter.NotificationViewHolder }
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(e) }
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(e)
                if (!dragging && activeHolder != null) {
                    val dx = e.x - downX
                    val dy = e.y - downY
                    // Needing both the slop and a mostly sideways move lets vertical scrolls reach
                    // the list. With a slop of 24 px, a move of dx -30, dy 10 starts a drag, but
                    // dx -30, dy 40 does not.
                    if (abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                        dragging   = true
                        // Offsets are measured from here rather than from downX, so the card
                        // doesn't jump by the slop distance when the drag begins.
                        dragStartX = e.x
                    }
                }
            }
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return dragging
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        val holder = activeHolder ?: return
        velocityTracker?.addMovement(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // A drag on an open row starts from -revealPx, so dragging right closes it.
                val startOffset = if (holder.isOpen) -holder.revealPx else 0f
                val rawDx = e.x - dragStartX
                holder.applyDragOffset(elasticClamp(startOffset + rawDx, -holder.revealPx, 0f))
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Pixels per second. A fast fling decides by direction, with leftward opening the
                // row. A slower release opens it only if the card is past half the reveal width:
                // -120 px with revealPx 228 opens.
                velocityTracker?.computeCurrentVelocity(1000)
                val vx = velocityTracker?.xVelocity ?: 0f
                val shouldOpen = when {
                    abs(vx) > minFlingVelocity -> vx < 0
                    else -> holder.currentForegroundTranslationX < -holder.revealPx / 2
                }
                holder.setOpen(shouldOpen, animate = true)
                dragging = false
                activeHolder = null
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    /**
     * Past the range, only 6% of the overshoot is applied, which gives a rubber-band feel. With
     * min -228, a raw -328 yields -234.
     */
    private fun elasticClamp(raw: Float, min: Float, max: Float): Float = when {
        raw < min -> min + 0.06f * (raw - min)
        raw > max -> max + 0.06f * (raw - max)
        else      -> raw
    }
}
