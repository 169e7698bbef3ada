package com.talvatia.app.util

import android.content.Context

/**
 * The one free Boost each account is given (for completing the profile). Until the user
 * activates a Boost, one of their boost credits is shown as the free one. Only the label
 * depends on this; credits and activation are the server's.
 */
object FreeBoost {
    private const val PREFS_NAME = "talvatia_free_boost"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun key() = "${SessionManager.getUserId()}:used"

    /** True when the user holds [credits] boosts and has not activated one yet. */
    fun hasUnused(context: Context, credits: Int): Boolean =
        credits > 0 && !prefs(context).getBoolean(key(), false)

    /** Called after any successful activation: the free one is spent first. */
    fun markUsed(context: Context) {
        prefs(context).edit().putBoolean(key(), true).apply()
    }
}
