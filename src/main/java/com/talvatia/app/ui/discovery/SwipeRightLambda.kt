/*
 * Swipes the fragment's top card right using its animated programmatic swipe.
 */
package com.talvatia.app.ui.discovery

import com.yuyakaido.android.cardstackview.Direction

internal class SwipeRightLambda(private val fragment: DiscoveryFragment) : () -> Unit {
    override fun invoke() { fragment.swipeTopCard(fragment.manager, Direction.Right) }
}
