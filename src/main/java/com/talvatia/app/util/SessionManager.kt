package com.talvatia.app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object SessionManager {

    private const val PREFS_NAME = "talvatia_session"
    private const val DEVICE_PREFS = "talvatia_device"
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_ONBOARDING_PENDING = "onboarding_pending"
    private const val KEY_EVER_SIGNED_IN = "ever_signed_in"

    /**
     * Any getter called before init throws UninitializedPropertyAccessException, because this
     * property is lateinit.
     */
    private lateinit var prefs: SharedPreferences
    // Ambient (unencrypted) device flags: cheap to read, nothing sensitive in them.
    private lateinit var devicePrefs: SharedPreferences

    fun init(context: Context) {
        devicePrefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE)
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // Preference keys are encrypted deterministically (SIV) so lookups by name still work,
        // while values use GCM.
        prefs = EncryptedSharedPreferences.create(
            context,
            PREFS_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * The two files are written separately and asynchronously with apply(), so they are not
     * updated together as one unit.
     */
    fun saveSession(userId: String, accessToken: String, refreshToken: String) {
        prefs.edit()
            .putString(KEY_USER_ID, userId)
            .putString(KEY_ACCESS_TOKEN, accessToken)
            .putString(KEY_REFRESH_TOKEN, refreshToken)
            .apply()
        // Flips on at the first successful sign-in and is never turned off.
        devicePrefs.edit().putBoolean(KEY_EVER_SIGNED_IN, true).apply()
    }

    /**
     * True once this device has ever held a session. `clear()` wipes only the
     * encrypted preferences file, so this flag survives a sign-out.
     * False while [init] has not run yet.
     */
    fun hasEverSignedIn(): Boolean =
        ::devicePrefs.isInitialized && devicePrefs.getBoolean(KEY_EVER_SIGNED_IN, false)

    fun getAccessToken(): String? = prefs.getString(KEY_ACCESS_TOKEN, null)

    fun getRefreshToken(): String? = prefs.getString(KEY_REFRESH_TOKEN, null)

    fun getUserId(): String? = prefs.getString(KEY_USER_ID, null)

    /** Property form of [getUserId]; its JVM getter is renamed so the two do not clash. */
    @get:JvmName("userIdProperty")
    val userId: String? get() = getUserId()

    /**
     * This only checks that an access token is stored. Its expiry is not checked.
     */
    fun isLoggedIn(): Boolean = getAccessToken() != null

    fun setOnboardingPending(pending: Boolean) {
        // The flag lives in the encrypted file, so clear() resets it on sign-out.
        prefs.edit().putBoolean(KEY_ONBOARDING_PENDING, pending).apply()
    }

    /** Whether the signed-in account still has to go through onboarding. */
    fun isOnboardingPending(): Boolean =
        prefs.getBoolean(KEY_ONBOARDING_PENDING, false)

    /** Property form of [isOnboardingPending] / [setOnboardingPending]. */
    @set:JvmName("onboardingPendingProperty")
    var onboardingPending: Boolean
        get() = isOnboardingPending()
        set(value) = setOnboardingPending(value)

    /**
     * This removes the tokens, the user id and the onboarding flag. The ever-signed-in flag in the
     * device file is left as is.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }
}
