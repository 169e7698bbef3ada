/*
 * Swipes the fragment's top card left using its animated programmatic swipe.
 */
package com.talvatia.app.ui.discovery

import com.yuyakaido.android.cardstackview.Direction

internal class SwipeLeftLambda(private val fragment: DiscoveryFragment) : () -> Unit {
    override fun invoke() { fragment.swipeTopCard(fragment.manager, Direction.Left) }
}
