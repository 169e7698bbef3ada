/*
 * Wraps the fragment as a no-argument callback that forwards to its refreshBoostCard.
 */
package com.talvatia.app.ui.profile

internal class RefreshBoostCardAction(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() = fragment.refreshBoostCard()
}
