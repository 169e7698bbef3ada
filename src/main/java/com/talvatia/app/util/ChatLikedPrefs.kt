package com.talvatia.app.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers, per logged-in user, which other users have already been liked from a banner in a
 * chat thread. It is purely a client-side store — it does not touch chat, like, or boost logic.
 */
object ChatLikedPrefs {

    private const val FILE = "chat_liked_from_banner"
    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
    /**
     * Keys are prefixed by the current user's id, so each account on the device keeps its own
     * liked set.
     */
    private fun key() = SessionManager.getUserId() + ":liked"

    fun hasLiked(context: Context, otherUserId: String): Boolean =
        prefs(context).getStringSet(key(), emptySet())?.contains(otherUserId) == true

    fun markLiked(context: Context, otherUserId: String) {
        val set = prefs(context).getStringSet(key(), emptySet()).orEmpty()
        // A fresh set is written instead of the instance returned by getStringSet. Adding an id
        // that is already present leaves the set unchanged.
        prefs(context).edit().putStringSet(key(), HashSet(set + otherUserId)).apply()
    }
}
