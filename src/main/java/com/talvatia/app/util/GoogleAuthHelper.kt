package com.talvatia.app.util

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.auth.TermsAcceptActivity
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.onboarding.LocationActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

/**
 * The "Sign in with Google" flow.
 *
 * - `R.string.default_web_client_id` (the OAuth **Web** client id) is looked up
 *   by name; without it [isConfigured] is false and [signInIntent] returns null.
 * - After sign-in, [completeSignIn] routes to the next screen based on what the
 *   backend returns for the ID token.
 */
object GoogleAuthHelper {

    fun isConfigured(context: Context): Boolean = webClientId(context) != null

    private fun webClientId(context: Context): String? {
        val resId = context.resources
            .getIdentifier("default_web_client_id", "string", context.packageName)
        return if (resId == 0) null else context.getString(resId)
    }

    /**
     * Builds a fresh Google Sign-In intent, requesting an ID token and the
     * e-mail address. Signs out of any prior account first so the account
     * picker is shown instead of reusing a previous sign-in.
     */
    fun signInIntent(context: Context): Intent? {
        val webClientId = webClientId(context) ?: return null
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(webClientId)
            .requestEmail()
            .build()
        val client = GoogleSignIn.getClient(context, options)
        client.signOut() // fire-and-forget
        return client.signInIntent
    }

    /** Returns the Google ID token from a sign-in result intent, or null if sign-in failed/was cancelled. */
    fun extractIdToken(data: Intent?): String? = try {
        // getResult throws ApiException when sign-in fails or is cancelled.
        GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)?.idToken
    } catch (e: ApiException) {
        null
    }

    /**
     * Sends the ID token to the backend and opens the next screen: the terms
     * screen when a phone number is still needed and a signup token was
     * issued, the location screen for new users, otherwise home.
     */
    suspend fun completeSignIn(activity: AppCompatActivity, idToken: String, authRepository: AuthRepository) {
        try {
            val response = authRepository.googleLogin(idToken)
            // Both the HTTP status and the body's success flag must pass. Otherwise the server's
            // message, or the fallback text, is shown.
            if (response.isSuccessful && response.body()?.success == true) {
                val result = response.body()?.data
                // A missing data block is routed like an existing user: isNewUser is false, so it
                // goes to home.
                if (result == null || !result.needsPhone || result.signupToken.isNullOrBlank()) {
                    val isNewUser = result?.isNewUser == true
                    val target = if (isNewUser) LocationActivity::class.java else HomeActivity::class.java
                    val nextIntent = Intent(activity, target)
                    // Existing users get a cleared task, so Back cannot return to sign-in. New
                    // users keep the stack beneath LocationActivity.
                    if (!isNewUser) nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(nextIntent)
                    activity.finish()
                } else {
                    // The calling activity is not finished here, so Back from the terms screen
                    // returns to it.
                    activity.startActivity(
                        Intent(activity, TermsAcceptActivity::class.java)
                            .putExtra("extra_google_signup_token", result.signupToken)
                    )
                }
            } else {
                Toast.makeText(activity, response.serverErrorMessage("Google Sign-In failed"), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Any exception from the call, network or parsing, ends in a long toast carrying the
            // exception message.
            Toast.makeText(activity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
