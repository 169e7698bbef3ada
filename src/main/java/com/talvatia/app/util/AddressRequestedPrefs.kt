package com.talvatia.app.util

import android.content.Context

/**
 * Device-local set of gift receivers the signed-in user has already asked to add a delivery
 * address, so the ask dialog can switch to "poke them again" wording.
 */
object AddressRequestedPrefs {
    private const val PREFS_NAME = "talvatia_address_requested"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun key(receiverId: String) = "${SessionManager.getUserId()}:$receiverId"

    fun hasRequested(context: Context, receiverId: String): Boolean =
        prefs(context).getBoolean(key(receiverId), false)

    fun markRequested(context: Context, receiverId: String) {
        prefs(context).edit().putBoolean(key(receiverId), true).apply()
    }
}
