/*
 * Returns the boost icon from the fragment's binding, or null once the binding has been cleared,
 * checked again on every call.
 */
package com.talvatia.app.ui.discovery

import android.view.View

internal class BoostIconViewProvider(private val fragment: DiscoveryFragment) : () -> View? {
    override fun invoke(): View? = if (fragment._binding != null) fragment.binding.boostAvailableIcon else null
}
