/*
 * Refreshes a gift request row's countdown label toward a fixed deadline and reposts itself on the
 * holder's handler every 300 ms.
 */
package com.talvatia.app.adapter

import com.talvatia.app.util.DateUtils

class CountdownRunnable(
    private val deadline: Long,
    private val holder: GiftRequestAdapter.RequestViewHolder
) : Runnable {
    override fun run() {
        val remaining = deadline - System.currentTimeMillis()
        // A deadline now or already past shows the expiry text.
        if (remaining <= 0) {
            holder.binding.matchHintTime.text = "⏰ Expiring any moment"
        } else {
            holder.binding.matchHintTime.text = "⏰ ${DateUtils.formatCountdown(remaining)} to accept"
        }
        // Reposts even after expiry, so it runs until its callbacks are removed from the handler.
        holder.countdownHandler.postDelayed(this, 300L)
    }
}
