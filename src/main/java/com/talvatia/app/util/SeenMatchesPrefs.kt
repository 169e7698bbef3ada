/*
 * Tracks which match ids were shown, in a private preferences file: markSeen adds an id,
 * markUnseen takes one out so isSeen reports it unseen again, and a null id is ignored by every
 * method and never counts as seen.
 */
package com.talvatia.app.util

import android.content.Context

/** Device-local set of match ids that were already shown. */
object SeenMatchesPrefs {
    private const val PREFS_NAME = "talvatia_seen_matches"
    private const val KEY_SEEN_IDS = "seen_ids"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isSeen(context: Context, matchId: String?): Boolean {
        if (matchId == null) return false
        val set = prefs(context).getStringSet(KEY_SEEN_IDS, emptySet()) ?: emptySet()
        return set.contains(matchId)
    }

    fun markSeen(context: Context, matchId: String?) {
        if (matchId == null) return
        val p = prefs(context)
        // Copied first, since the set returned by getStringSet must not be changed in place.
        val set = (p.getStringSet(KEY_SEEN_IDS, emptySet()) ?: emptySet()).toMutableSet()
        set.add(matchId)
        p.edit().putStringSet(KEY_SEEN_IDS, set).apply()
    }

    /** Removes [matchId] from the seen set; writes only if it was present. */
    fun markUnseen(context: Context, matchId: String?) {
        if (matchId == null) return
        val p = prefs(context)
        val set = (p.getStringSet(KEY_SEEN_IDS, emptySet()) ?: emptySet()).toMutableSet()
        // remove returns false for an absent id, which skips the write.
        if (set.remove(matchId)) {
            p.edit().putStringSet(KEY_SEEN_IDS, set).apply()
        }
    }
}
