package com.talvatia.app.util

import android.content.Context
import com.talvatia.app.network.model.content.SupportTicketDto

/**
 * Device-local store of the last-seen `updatedAt` per support ticket (ticket id ->
 * updatedAt). A RESOLVED ticket whose current `updatedAt` differs from the stored
 * value counts as unseen.
 */
object SeenSupportTicketPrefs {
    /**
     * Keys are the ticket ids themselves, so this file holds nothing else.
     */
    private const val PREFS_NAME = "talvatia_seen_support_tickets"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** True when [ticketId] was already viewed at exactly [updatedAt]. */
    fun isSeen(context: Context, ticketId: String, updatedAt: String): Boolean =
        prefs(context).getString(ticketId, null) == updatedAt

    /** Record [ticketId] as viewed at [updatedAt]. */
    fun markSeen(context: Context, ticketId: String, updatedAt: String) {
        // Overwrites any earlier value. A ticket never marked has no entry, so isSeen stays false
        // until this runs.
        prefs(context).edit().putString(ticketId, updatedAt).apply()
    }

    /**
     * True when at least one RESOLVED ticket's current `updatedAt` differs from the
     * last-seen value. Only resolved tickets count.
     */
    fun hasUnseen(context: Context, tickets: List<SupportTicketDto>): Boolean =
        tickets.any { it.status == "RESOLVED" && !isSeen(context, it.id, it.updatedAt) }
}
