package com.talvatia.app.util

import android.content.Context

/**
 * Seen-state of the teaching swipe demo on the discovery card, per signed-in user. The demo
 * keeps playing until the user has swiped cards by themselves or has watched it a few times.
 */
object SwipeCuePrefs {
    private const val PREFS_NAME = "talvatia_swipe_cue"
    /** Real swipes after which the user clearly knows the gesture. */
    private const val SWIPES_TO_LEARN = 2
    /** Demo passes after which the demo stops nagging. */
    private const val MAX_DEMOS = 3

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun swipesKey() = "${SessionManager.getUserId()}:swipes"
    private fun demosKey() = "${SessionManager.getUserId()}:demos"

    /** Counts one real swipe by the user. */
    fun record(context: Context) {
        val p = prefs(context)
        val n = p.getInt(swipesKey(), 0)
        // Counting stops at the threshold; nothing changes after that.
        if (n < SWIPES_TO_LEARN) p.edit().putInt(swipesKey(), n + 1).apply()
    }

    /** Counts one demo pass. */
    fun recordDemo(context: Context) {
        val p = prefs(context)
        p.edit().putInt(demosKey(), p.getInt(demosKey(), 0) + 1).apply()
    }

    /** True while the demo is still wanted. */
    fun shouldDemo(context: Context): Boolean {
        val p = prefs(context)
        return p.getInt(swipesKey(), 0) < SWIPES_TO_LEARN && p.getInt(demosKey(), 0) < MAX_DEMOS
    }

    /** Re-arms the demo for the signed-in user (replaying the tours). */
    fun reset(context: Context) {
        prefs(context).edit().remove(swipesKey()).remove(demosKey()).apply()
    }
}
