/*
 * Sets the resolved method to OTP before passing the identifier to the activity's account
 * confirmation.
 */
package com.talvatia.app.ui.auth

internal class OnOtpConfirmed(val activity: LoginActivity, val identifier: String) : () -> Unit {
    override fun invoke() {
        activity.resolvedMethod = "OTP"
        activity.onAccountMethodConfirmed(identifier)
    }
}
