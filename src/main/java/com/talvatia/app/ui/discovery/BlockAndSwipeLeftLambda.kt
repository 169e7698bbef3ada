/*
 * Marks the next left swipe as a block, then swipes the fragment's top card left.
 */
package com.talvatia.app.ui.discovery

import com.yuyakaido.android.cardstackview.Direction

internal class BlockAndSwipeLeftLambda(private val fragment: DiscoveryFragment) : () -> Unit {
    override fun invoke() { fragment.isBlockDismissal = true; fragment.swipeTopCard(fragment.manager, Direction.Left) }
}
