/*
 * Wraps the fragment as a no-argument callback that calls its performLogout.
 */
package com.talvatia.app.ui.profile

internal class LogoutAction(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() = fragment.performLogout()
}
