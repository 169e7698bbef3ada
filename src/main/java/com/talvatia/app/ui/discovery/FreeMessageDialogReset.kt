/*
 * When invoked, it sets the fragment's free-message-dialog-showing flag back to false, acting as a
 * no-argument callback.
 */
package com.talvatia.app.ui.discovery

private class FreeMessageDialogReset(private val fragment: DiscoveryFragment) : () -> Unit {
    override fun invoke() { fragment.freeMessageDialogShowing = false }
}
