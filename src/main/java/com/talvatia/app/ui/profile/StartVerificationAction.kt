/*
 * Wraps the fragment as a no-argument callback that forwards to its startVerification.
 */
package com.talvatia.app.ui.profile

internal class StartVerificationAction(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() = fragment.startVerification()
}
