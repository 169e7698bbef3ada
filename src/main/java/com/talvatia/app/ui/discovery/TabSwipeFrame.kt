package com.talvatia.app.ui.discovery

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/** A frame that takes over horizontal drags: while you drag horizontally it swallows every
 *  touch and reports the drag through [onDrag], and on release it reports through [onRelease].
 *  Vertical drags pass through to the children untouched. */
internal class TabSwipeFrame(context: Context) : FrameLayout(context) {

    /** Raw (x, y) of a down event; returning true leaves that gesture to the children. */
    var isExcluded: ((Float, Float) -> Boolean)? = null
    var onDrag: ((dx: Float, width: Int) -> Unit)? = null
    var onRelease: ((dx: Float, width: Int) -> Unit)? = null

    private var downX = 0f
    private var downY = 0f
    private var horizontal = false
    private var decided = false
    private var skip = false

    // The direction is locked only once the move clears this slop, 60% of the framework's
    // touch slop.
    private val slop = ViewConfiguration.get(context).scaledTouchSlop * 0.6f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX; downY = ev.rawY; decided = false; horizontal = false
                // Exclusion is decided once per gesture. An excluded gesture never locks to
                // horizontal.
                skip = isExcluded?.invoke(ev.rawX, ev.rawY) == true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!skip && !decided) {
                    val dx = ev.rawX - downX
                    val dy = ev.rawY - downY
                    // The first axis past the slop wins. An exact tie counts as vertical.
                    if (abs(dx) > slop || abs(dy) > slop) {
                        decided = true
                        horizontal = abs(dx) > abs(dy)
                        if (horizontal) {
                            // Keep ancestors from intercepting while we drag.
                            parent?.requestDisallowInterceptTouchEvent(true)
                            // The children saw this gesture up to now; cancel it for them.
                            val cancel = MotionEvent.obtain(ev)
                            cancel.action = MotionEvent.ACTION_CANCEL
                            // Passing the cancel to super reaches only the children and skips this
                            // override's own tracking.
                            super.dispatchTouchEvent(cancel)
                            cancel.recycle()
                        }
                    }
                }
                // After the lock, every move is consumed here and the children receive none.
                if (horizontal) {
                    onDrag?.invoke(ev.rawX - downX, width)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Vertical or undecided gestures fall through, so the children get their own up or
                // cancel.
                if (horizontal) {
                    onRelease?.invoke(ev.rawX - downX, width)
                    horizontal = false; decided = false
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
