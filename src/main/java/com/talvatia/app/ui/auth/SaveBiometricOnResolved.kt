package com.talvatia.app.ui.auth

import com.talvatia.app.util.BiometricLoginManager

/** Saves credentials when the user accepts biometric login, then runs [onResolved]. */
internal class SaveBiometricOnResolved(
    val identifier: String,
    val password: String,
    val onResolved: () -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        if (enabled) {
            BiometricLoginManager.saveCredentials(identifier, password)
        }
        onResolved()
    }
}
