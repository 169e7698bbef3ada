package com.talvatia.app.util

import androidx.viewpager2.widget.ViewPager2

/** Gradually warms ViewPager2 pre-binding: raises offscreenPageLimit one step at a time,
 *  starting shortly after the call, instead of one big bind pass. Retries later while the
 *  pager is not idle or not shown, and stops once every page is within the limit. */
object PagerWarmup {
    private const val FIRST_STEP_DELAY_MS = 380L
    private const val STEP_GAP_MS = 260L
    private const val RETRY_MS = 700L

    fun start(pager: ViewPager2) {
        val step = object : Runnable {
            override fun run() {
                // A detached pager ends the chain, and nothing is reposted.
                if (!pager.isAttachedToWindow) return
                val last = (pager.adapter?.itemCount ?: 0) - 1
                // The default limit is negative, so it counts as 0 and the first step sets 1.
                val want = pager.offscreenPageLimit.coerceAtLeast(0)
                // With 5 pages last is 4, so the limit climbs through 1, 2, 3 and 4, then the
                // chain stops.
                if (last <= 0 || want >= last) return
                // Never fight an in-progress swipe or a view that is not on screen.
                if (!pager.isShown || pager.scrollState != ViewPager2.SCROLL_STATE_IDLE) {
                    pager.postDelayed(this, RETRY_MS)
                    return
                }
                pager.offscreenPageLimit = want + 1
                pager.postDelayed(this, STEP_GAP_MS)
            }
        }
        pager.postDelayed(step, FIRST_STEP_DELAY_MS)
    }
}
