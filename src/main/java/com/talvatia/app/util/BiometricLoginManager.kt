/*
 * Keeps one identifier and password pair in encrypted shared preferences and hands it back only
 * after a biometric prompt succeeds. init must run first, because every call except
 * isHardwareAvailable reads the lateinit prefs. saveCredentials turns the feature on and clear
 * turns it off, since isEnabled only checks whether the identifier key exists. prompt reads the
 * stored pair before it shows any dialog, then reports either that pair or an error message
 * through the two callbacks.
 */
package com.talvatia.app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Stores login credentials in EncryptedSharedPreferences (Android
 * Keystore-backed) and hands them out after a Fingerprint/Biometric prompt.
 */
object BiometricLoginManager {

    private const val PREFS_NAME = "talvatia_biometric"
    private const val KEY_IDENTIFIER = "identifier"
    private const val KEY_PASSWORD = "password"

    /**
     * Set only by init; any read before init throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        prefs = EncryptedSharedPreferences.create(
            context,
            PREFS_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    /**
     * Any result other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, gives
     * false.
     */
    fun isHardwareAvailable(context: Context): Boolean =
        BiometricManager.from(context)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Only the identifier key is checked, so a stored identifier with no password still counts as
     * enabled.
     */
    fun isEnabled(): Boolean = prefs.contains(KEY_IDENTIFIER)

    fun saveCredentials(identifier: String, password: String) {
        // Both keys go into one edit, so they are committed together; apply() writes to disk
        // asynchronously.
        prefs.edit()
            .putString(KEY_IDENTIFIER, identifier)
            .putString(KEY_PASSWORD, password)
            .apply()
    }

    fun clear() {
        // Removes both keys, which makes isEnabled return false.
        prefs.edit().clear().apply()
    }

    fun prompt(
        activity: FragmentActivity,
        onSuccess: (identifier: String, password: String) -> Unit,
        onError: (String) -> Unit,
    ) {
        val identifier = prefs.getString(KEY_IDENTIFIER, null)
        val password = prefs.getString(KEY_PASSWORD, null)
        // A missing value of either kind ends the call here, and no prompt is shown.
        if (identifier == null || password == null) {
            onError("Fingerprint login isn't set up on this device")
            return
        }
        val executor = ContextCompat.getMainExecutor(activity)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // Hands back the pair that was read before the prompt; prefs are not read again
                // after authentication.
                onSuccess(identifier, password)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                // Don't treat a deliberate cancel (user tapped Cancel / backed out) as an error toast
                if (errorCode != BiometricPrompt.ERROR_USER_CANCELED &&
                    errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON
                ) {
                    // Any other error, such as a lockout, reaches onError with the system's
                    // message text.
                    onError(errString.toString())
                }
            }

            override fun onAuthenticationFailed() {
                // One attempt failed — prompt stays open for another try, no toast needed yet.
            }
        }
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Login with Fingerprint")
            .setSubtitle("Confirm it's you to continue")
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or
                    BiometricManager.Authenticators.BIOMETRIC_WEAK
            )
            .setNegativeButtonText("Cancel")
            .build()
        // Callbacks are delivered through the main executor created above, so onSuccess and
        // onError run on the main thread.
        BiometricPrompt(activity, executor, callback).authenticate(promptInfo)
    }
}
