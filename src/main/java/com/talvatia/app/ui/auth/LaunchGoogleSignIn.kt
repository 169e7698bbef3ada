/*
 * Wraps the launch of the activity's Google sign-in launcher with a given intent as a no-argument
 * function.
 */
package com.talvatia.app.ui.auth

import android.content.Intent

internal class LaunchGoogleSignIn(val activity: LoginActivity, val signInIntent: Intent) : () -> Unit {
    override fun invoke() {
        activity.googleSignInLauncher.launch(signInIntent)
    }
}
