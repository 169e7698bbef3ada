/*
 * When invoked, it calls the fragment's refreshBoostIcon, wrapped as a no-argument callback.
 */
package com.talvatia.app.ui.discovery

private class RefreshBoostIconCallback(private val fragment: DiscoveryFragment) : () -> Unit {
    override fun invoke() { fragment.refreshBoostIcon() }
}
