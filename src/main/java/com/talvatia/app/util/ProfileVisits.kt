package com.talvatia.app.util

import android.os.SystemClock
import com.talvatia.app.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Records profile visits against the backend and stops a profile from
 * being counted over and over from every scroll back/forth of the same session.
 * Repeat visits are throttled on-device so the common re-open/scroll-back
 * case never sends a request.
 */
object ProfileVisits {

    // Only re-record a given profile once this has elapsed since it was last
    // recorded this session.
    private const val REPEAT_WINDOW_MS = 30L * 60L * 1000L

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later visits.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lastSent = LinkedHashMap<String, Long>()

    fun record(userId: String?) {
        // Blank ids and the user's own profile are never recorded.
        if (userId.isNullOrBlank() || userId == SessionManager.userId) return

        // elapsedRealtime is monotonic, so wall-clock changes cannot shorten or stretch the
        // window.
        val now = SystemClock.elapsedRealtime()
        // Check and stamp happen under one lock, so concurrent calls for the same id send only one
        // request.
        synchronized(lastSent) {
            val last = lastSent[userId]
            if (last != null && now - last < REPEAT_WINDOW_MS) return
            // Stamped before sending, so repeat calls while a request is in flight are also
            // suppressed.
            lastSent[userId] = now
        }

        scope.launch {
            try {
                ApiClient.service.visitProfile(userId)
            } catch (e: Exception) {
                // A failed visit must never surface in the UI.
                // Forget it so a later open can retry instead of being suppressed.
                synchronized(lastSent) { lastSent.remove(userId) }
            }
        }
    }
}
