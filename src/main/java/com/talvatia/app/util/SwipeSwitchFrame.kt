package com.talvatia.app.util

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AbsSeekBar
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import com.google.android.material.slider.RangeSlider
import com.google.android.material.slider.Slider
import kotlin.math.abs

/**
 * Frame that claims horizontal swipes for switching pages.
 *
 * - ACTION_DOWN on sideways content (sliders, seek bars, horizontal
 *   scrollers, anything that can scroll horizontally, also nested) ->
 *   the gesture stays with that content;
 * - a drag that turns vertical past the touch slop stays with the
 *   children for the rest of the gesture;
 * - once a sideways swipe is claimed, this frame owns the gesture: it
 *   asks its parent not to intercept and reports the horizontal offset
 *   and its width through `onDrag` and, on release or cancel, `onRelease`.
 */
class SwipeSwitchFrame private constructor(
    context: Context,
    private val onDrag: (dx: Float, width: Int) -> Unit,
    private val onRelease: (dx: Float, width: Int) -> Unit
) : FrameLayout(context) {

    /**
     * Minimum travel before a move counts as a drag; used both to claim a sideways swipe and to
     * give up on a vertical one.
     */
    private val slop: Float = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var blocked = false

    /**
     * Mirrors a descendant's disallow-intercept request so a child that keeps its own gesture is
     * not taken over by this frame.
     */
    private var disallowed = false

    /**
     * Records the request, then passes it on so ancestors still honour it.
     */
    override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
        disallowed = disallow
        super.requestDisallowInterceptTouchEvent(disallow)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
                // Cleared on every new gesture, so a request from the previous gesture never
                // blocks this one.
                disallowed = false
                blocked = startsOnSideways(this, ev.x, ev.y)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!blocked && !disallowed && !dragging) {
                    val dx = ev.x - downX
                    val dy = ev.y - downY
                    // Claims only a clearly sideways drag: past the slop and more than 1.5 times
                    // the vertical travel. With dx 30 and dy 15, 30 > 22.5 claims; with dy 25, 30
                    // < 37.5 does not.
                    if (abs(dx) > slop && abs(dx) > abs(dy) * 1.5f) {
                        dragging = true
                        // Keeps ancestors, such as a vertical scroller, from taking the gesture
                        // once this frame owns it.
                        parent?.requestDisallowInterceptTouchEvent(true)
                    } else if (abs(dy) > slop) {
                        // A vertical drag belongs to the content for the
                        // rest of the gesture.
                        blocked = true
                    }
                }
                // Returning true steals the gesture: the children get ACTION_CANCEL and later
                // events come to onTouchEvent.
                return dragging
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Not dragging means the gesture is not claimed yet. When no child took ACTION_DOWN, later
        // moves come straight here and are checked for a sideways swipe.
        if (!dragging) {
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) return !blocked
            if (ev.actionMasked != MotionEvent.ACTION_MOVE || !onInterceptTouchEvent(ev)) return false
        }
        // The offset is measured from the ACTION_DOWN point, not from the previous event.
        val dx = ev.x - downX
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> onDrag(dx, width)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                onRelease(dx, width)
            }
        }
        return true
    }

    /** True when (x ,y) lands on page content that must keep its own gesture. */
    private fun startsOnSideways(group: ViewGroup, x: Float, y: Float): Boolean {
        // Checks the last child first, since it is drawn on top and gets the touch.
        for (i in group.childCount - 1 downTo 0) {
            val child = group.getChildAt(i)
            if (child.visibility != VISIBLE) continue
            // Converts the point into the child's coordinates using this group's scroll and the
            // child's position and translation.
            val cx = x + group.scrollX - child.left - child.translationX
            val cy = y + group.scrollY - child.top - child.translationY
            if (cx < 0 || cy < 0 || cx >= child.width || cy >= child.height) continue
            if (child is Slider ||
                child is RangeSlider ||
                child is AbsSeekBar ||
                child is HorizontalScrollView ||
                child.canScrollHorizontally(1) || child.canScrollHorizontally(-1)
            ) return true
            // Nested content is checked with the point in the child's own coordinates.
            if (child is ViewGroup && startsOnSideways(child, cx, cy)) return true
        }
        return false
    }

    companion object {
        /**
         * Re-parents [target] under a SwipeSwitchFrame at the target's place
         * in its parent; the frame takes over the target's id and layout
         * params. Returns the frame, or null when the target has no
         * ViewGroup parent.
         */
        fun wrap(
            target: View,
            onDrag: (dx: Float, width: Int) -> Unit,
            onRelease: (dx: Float, width: Int) -> Unit
        ): SwipeSwitchFrame? {
            val group = target.parent as? ViewGroup ?: return null
            val index = group.indexOfChild(target)
            val lp = target.layoutParams
            val frame = SwipeSwitchFrame(target.context, onDrag, onRelease)
            // The frame takes the target's id so lookups by that id find the frame; the target
            // gets a fresh id so the two never share one.
            frame.id = target.id
            target.id = View.generateViewId()
            // A view can have only one parent, so it must be removed before it is added to the
            // frame.
            group.removeView(target)
            frame.addView(
                target,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // The same index and the original layout params keep the frame where the target was.
            group.addView(frame, index, lp)
            return frame
        }
    }
}
