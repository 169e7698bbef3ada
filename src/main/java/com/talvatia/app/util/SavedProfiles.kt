package com.talvatia.app.util

import android.content.Context
import com.talvatia.app.network.model.profile.ProfileResponse
import com.google.gson.Gson

/**
 * Device-local save/bookmark list. A summary is stored per saved profile so the
 * list can be shown without fetching each profile again.
 */
object SavedProfiles {

    data class Entry(
        val userId: String,
        val name: String,
        val age: Int?,
        val city: String?,
        val photo: String?,
        val savedAt: Long
    )

    private const val PREFS = "saved_profiles"
    private val gson = Gson()

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    // Per-account key so switching accounts doesn't show another account's saves.
    private fun key() = "${SessionManager.userId}:list"

    fun all(context: Context): List<Entry> {
        // No stored list for the current account yields an empty list rather than null.
        val json = prefs(context).getString(key(), null) ?: return emptyList()
        // Unparseable JSON, or a null result from Gson, also yields an empty list. The result is
        // always ordered newest savedAt first.
        return try {
            (gson.fromJson(json, Array<Entry>::class.java)?.toList().orEmpty())
                .sortedByDescending { it.savedAt }
        } catch (e: Exception) { emptyList() }
    }

    private fun write(context: Context, list: List<Entry>) {
        prefs(context).edit().putString(key(), gson.toJson(list)).apply()
    }

    fun isSaved(context: Context, userId: String): Boolean = all(context).any { it.userId == userId }

    fun count(context: Context): Int = all(context).size

    fun remove(context: Context, userId: String) {
        write(context, all(context).filterNot { it.userId == userId })
    }

    /** Saves the profile (newest first) or removes it if already saved. Returns the new saved state. */
    fun toggle(context: Context, response: ProfileResponse): Boolean {
        // Each call rereads and rewrites the whole list for the current account.
        val list = all(context)
        return if (list.any { it.userId == response.id }) {
            write(context, list.filterNot { it.userId == response.id })
            false
        } else {
            val data = response.profile
            // A blank display name falls back to the formatted customer id, and a blank city
            // becomes null.
            val entry = Entry(
                userId = response.id,
                name = data?.displayName?.takeIf { it.isNotBlank() }
                    ?: formatCustomerId(response.customerId),
                age = data?.dob?.let { DateUtils.computeAge(it) },
                city = data?.city?.takeIf { it.isNotBlank() },
                photo = data?.photos?.firstOrNull(),
                savedAt = System.currentTimeMillis()
            )
            // Prepending keeps newest first even before all() re-sorts by savedAt.
            write(context, listOf(entry) + list)
            true
        }
    }
}
