/*
 * Stores gift-request ids in a private preferences file: markSeen reads the whole set, adds one id
 * and saves it, and isSeen tests membership, so a null id is never seen.
 */
package com.talvatia.app.util

import android.content.Context

/** Device-local set of gift-request ids that were already seen. */
object SeenGiftRequestsPrefs {
    private const val PREFS_NAME = "talvatia_seen_gift_requests"
    private const val KEY_SEEN_IDS = "seen_ids"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isSeen(context: Context, giftId: String?): Boolean {
        if (giftId == null) return false
        val set = prefs(context).getStringSet(KEY_SEEN_IDS, emptySet()) ?: emptySet()
        return set.contains(giftId)
    }

    fun markSeen(context: Context, giftId: String?) {
        if (giftId == null) return
        val p = prefs(context)
        // The set from getStringSet is copied, since it must not be changed in place.
        val set = (p.getStringSet(KEY_SEEN_IDS, emptySet()) ?: emptySet()).toMutableSet()
        set.add(giftId)
        p.edit().putStringSet(KEY_SEEN_IDS, set).apply()
    }
}
