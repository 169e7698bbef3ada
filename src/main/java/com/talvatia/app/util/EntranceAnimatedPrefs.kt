package com.talvatia.app.util

import android.content.Context

/**
 * Remembers which lists have already played their first-fill entrance (rows flying in), keyed
 * by list ("matches", "likes", "gift_REQUESTED:received", ...), so the entrance plays once per
 * list on this device. Wiped on logout through [clearAll].
 */
object EntranceAnimatedPrefs {
    private const val PREFS_NAME = "talvatia_entrance_played"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun hasPlayed(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

    /**
     * Records [key] as played. Returns true only when it had not been played before, i.e. the
     * caller should play the entrance now.
     */
    fun markPlayed(context: Context, key: String): Boolean {
        val p = prefs(context)
        if (p.getBoolean(key, false)) return false
        p.edit().putBoolean(key, true).apply()
        return true
    }

    /** Forgets every list, so each entrance plays again (used on logout). */
    fun clearAll(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
