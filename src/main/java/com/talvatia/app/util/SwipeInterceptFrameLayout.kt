package com.talvatia.app.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Wraps a horizontally swiping child (a banner ViewPager2) that sits inside another horizontal
 * swipe surface. While a horizontal drag can still move the child, ancestors are kept from
 * stealing it; once the child is at its end, or the drag turns out vertical, the parents get
 * the gesture back. It never consumes touches itself.
 */
class SwipeInterceptFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                // Claimed at once; the first move past the slop decides who keeps it.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                val dy = e.y - downY
                if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                    val horizontal = abs(dx) > abs(dy)
                    // Dragging left scrolls content forward (positive direction).
                    val childCanMove = horizontal && swipeable()?.canScrollHorizontally(if (dx < 0) 1 else -1) == true
                    parent?.requestDisallowInterceptTouchEvent(childCanMove)
                }
            }
        }
        return false
    }

    /** The first child, or the scrolling view inside it (ViewPager2 scrolls through its RecyclerView). */
    private fun swipeable(): View? {
        val child = if (childCount > 0) getChildAt(0) else return null
        if (child.canScrollHorizontally(1) || child.canScrollHorizontally(-1)) return child
        return (child as? ViewGroup)?.takeIf { it.childCount > 0 }?.getChildAt(0) ?: child
    }
}
