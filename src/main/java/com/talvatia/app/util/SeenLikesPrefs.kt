/*
 * Holds like ids in a private preferences file: markSeen loads the set, appends an id and saves it
 * back, while isSeen only checks membership, returning false for a null id.
 */
package com.talvatia.app.util

import android.content.Context

/** Device-local set of like-notification ids that were already seen. */
object SeenLikesPrefs {
    private const val PREFS_NAME = "talvatia_seen_likes"
    private const val KEY_SEEN_IDS = "seen_ids"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isSeen(context: Context, likeId: String?): Boolean {
        if (likeId == null) return false
        val set = prefs(context).getStringSet(KEY_SEEN_IDS, emptySet()) ?: emptySet()
        return set.contains(likeId)
    }

    fun markSeen(context: Context, likeId: String?) {
        if (likeId == null) return
        val p = prefs(context)
        // The returned set must not be edited in place, so a mutable copy is taken first.
        val set = (p.getStringSet(KEY_SEEN_IDS, emptySet()) ?: emptySet()).toMutableSet()
        set.add(likeId)
        p.edit().putStringSet(KEY_SEEN_IDS, set).apply()
    }
}
