/*
 * Returns the current top card holder's swipe hint view on each call, or null when there is no top
 * card holder.
 */
package com.talvatia.app.ui.discovery

import android.view.View

internal class SwipeHintViewProvider(private val fragment: DiscoveryFragment) : () -> View? {
    override fun invoke(): View? = fragment.topCardHolder()?.swipeHintView
}
