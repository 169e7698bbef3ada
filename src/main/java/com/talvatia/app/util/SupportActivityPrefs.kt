package com.talvatia.app.util

import android.content.Context

/**
 * Per-user flag that support has something new for the user (a ticket sent or a reply
 * arrived). It keeps the "My requests" badge and the Profile tab badge showing until the
 * ticket history has been looked at with nothing left unseen.
 */
object SupportActivityPrefs {
    private const val PREFS_NAME = "talvatia_support_activity"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // Keyed by account, so another account on the device never inherits the badge.
    private fun key() = "${SessionManager.getUserId()}:has_activity"

    fun hasActivity(context: Context): Boolean = prefs(context).getBoolean(key(), false)

    fun markActivity(context: Context) {
        prefs(context).edit().putBoolean(key(), true).apply()
    }

    fun clear(context: Context) {
        prefs(context).edit().remove(key()).apply()
    }
}
