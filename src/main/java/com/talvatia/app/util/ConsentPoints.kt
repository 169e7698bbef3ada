package com.talvatia.app.util

import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.talvatia.app.R

/**
 * Shared helpers for consent screens that list "what happens when you allow" bullets.
 */
object ConsentPoints {

    data class Point(val emoji: String, val title: String, val body: String)

    /**
     * Render [points] into [container] using the `item_consent_point` row. Returns the inflated views
     * so a caller can animate them — see [playStaggeredEntrance].
     */
    fun populate(container: LinearLayout, points: List<Point>): List<View> {
        /**
         * Clears existing rows first, so a repeat call replaces the list instead of appending to
         * it.
         */
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        return points.map { point ->
            val row = inflater.inflate(R.layout.item_consent_point, container, false)
            row.findViewById<TextView>(R.id.consentPointEmoji).text = point.emoji
            row.findViewById<TextView>(R.id.consentPointTitle).text = point.title
            row.findViewById<TextView>(R.id.consentPointBody).text = point.body
            container.addView(row)
            row
        }
    }

    /**
     * Each row fades in and slides up, staggered so they settle in turn, with a decelerate interpolator.
     */
    fun playStaggeredEntrance(views: List<View>, firstDelayMs: Long = 120L, stepMs: Long = 90L) {
        // Row i starts after firstDelayMs + i * stepMs. With the defaults that is 120, 210, then
        // 300 ms.
        views.forEachIndexed { i, row ->
            row.alpha = 0f
            row.translationY = 26f
            row.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(firstDelayMs + i * stepMs)
                .setDuration(400)
                .setInterpolator(DecelerateInterpolator(1.6f))
                .start()
        }
    }
}
