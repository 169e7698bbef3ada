package com.talvatia.app.ui.splash

import com.talvatia.app.data.AuthRepository

/**
 * Best-effort removal of a signup that was left unfinished; any failure is ignored.
 */
internal suspend fun discardAbandonedSignup() {
    try {
        // Any Exception is swallowed, so this call never fails for its caller.
        AuthRepository().discardIncompleteSignup()
    } catch (e: Exception) {
    }
}
