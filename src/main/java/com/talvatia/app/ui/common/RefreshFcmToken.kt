package com.talvatia.app.ui.common

import com.talvatia.app.data.AuthRepository
import com.talvatia.app.push.PushNotifications

/**
 * Re-registers the current FCM device token with the server. Failures are swallowed so a
 * transient error never propagates to the caller.
 */
internal suspend fun refreshFcmToken() {
    // A failed token lookup ends silently, as a failed upload does.
    val token = try {
        PushNotifications.getTokenOrNull()
    } catch (_: Exception) {
        return
    }
    // A null token skips the server call.
    if (token == null) return
    try {
        AuthRepository().updateFcmToken(token)
    } catch (_: Exception) {}
}
