package com.talvatia.app.util

import android.content.Context

/**
 * Device-local set of gift senders the signed-in user has already told "my address is ready",
 * so the notify sheet can switch to "notify again" wording.
 */
object AddressNotifiedPrefs {
    private const val PREFS_NAME = "talvatia_address_notified"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun key(senderId: String) = "${SessionManager.getUserId()}:$senderId"

    fun hasNotified(context: Context, senderId: String): Boolean =
        prefs(context).getBoolean(key(senderId), false)

    fun markNotified(context: Context, senderId: String) {
        prefs(context).edit().putBoolean(key(senderId), true).apply()
    }
}
