/*
 * Wraps the fragment as a no-argument callback that starts the profile-completion activity from
 * the fragment's own context.
 */
package com.talvatia.app.ui.profile

import android.content.Intent

/**
 * Opens [CompleteProfileActivity].
 */
internal class OpenCompleteProfileAction(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() = fragment.startActivity(Intent(fragment.requireContext(), CompleteProfileActivity::class.java))
}
