package com.talvatia.app.ui.auth

import com.talvatia.app.util.GoogleAuthHelper

/** Finishes a Google sign-in with the returned ID token. */
internal class GoogleSignInCompletion(val activity: LoginActivity, val idToken: String) {
    suspend operator fun invoke() {
        GoogleAuthHelper.completeSignIn(activity, idToken, activity.authRepository)
    }
}
