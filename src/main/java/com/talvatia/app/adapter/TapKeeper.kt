package com.talvatia.app.adapter

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Keeps a tap on a view inside a scrollable container from being
 * intercepted by the parent.
 *
 * On DOWN it calls `parent.requestDisallowInterceptTouchEvent(true)`. If the
 * finger then moves further than 3× the touch slop, the parent is allowed
 * to intercept again so drags still scroll.
 */
internal class TapKeeper(private val view: View) : View.OnTouchListener {

    /**
     * If scaledTouchSlop is 8 px, a move has to exceed 24 px on one axis to count as a drag.
     */
    private val slop = ViewConfiguration.get(view.context).scaledTouchSlop
            .toFloat() * 3f      // 3× touch slop

    private var downX = 0f
    private var downY = 0f
    private var holding = false

    override fun onTouch(v: View, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates keep the distance correct even if the view itself moves
                // under the finger.
                downX = e.rawX; downY = e.rawY
                holding = true
                v.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Once released, the parent keeps the gesture until the next DOWN.
                if (holding && (abs(e.rawX - downX) > slop || abs(e.rawY - downY) > slop)) {
                    // User started a drag → give the finger back to the framework.
                    holding = false
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                holding = false
            }
        }
        // Returning false lets the view's own touch handling still deliver the click.
        return false   // don't consume — let the click listener fire normally
    }
}
