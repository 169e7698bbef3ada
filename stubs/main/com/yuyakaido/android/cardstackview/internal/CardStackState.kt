// Stands in for card-stack-view (com.yuyakaido.android:card-stack-view 2.3.4), which Maven Central
// does not serve. The live state of a card stack, kept by CardStackLayoutManager.
package com.yuyakaido.android.cardstackview.internal

import com.yuyakaido.android.cardstackview.Direction
import kotlin.math.abs

class CardStackState {
    enum class Status {
        Idle,
        /** The finger holds the top card. */
        Dragging,
        /** A released card flies out. */
        ManualSwipeAnimating,
        /** CardStackView.swipe() moves the top card out. */
        AutomaticSwipeAnimating,
        /** A released card snaps back to the center. */
        CancelAnimating,
        /** CardStackView.rewind() brings the last card back. */
        RewindAnimating;

        val isDragging: Boolean get() = this == Dragging
    }

    var status = Status.Idle

    /** Adapter position of the card on top. */
    var topPosition = 0

    /** Offset of the top card from its resting place, in pixels. */
    var dx = 0f
    var dy = 0f

    /** Size of the area the cards are laid out in. */
    var width = 0
    var height = 0

    /**
     * How far (0..1) the top card has moved toward leaving; the cards beneath grow by it.
     * Written on every move of the top card.
     */
    var proportion = 0f

    /** The side the top card is heading to: the axis it has moved most along. */
    val direction: Direction
        get() = if (abs(dx) >= abs(dy)) {
            if (dx < 0f) Direction.Left else Direction.Right
        } else {
            if (dy < 0f) Direction.Top else Direction.Bottom
        }

    /** Travel along [direction] as a share of half the stack's size, 0..1. */
    val ratio: Float
        get() {
            val half = (if (direction == Direction.Left || direction == Direction.Right) width else height) / 2f
            if (half <= 0f) return 0f
            val travel = if (direction == Direction.Left || direction == Direction.Right) abs(dx) else abs(dy)
            return (travel / half).coerceIn(0f, 1f)
        }
}
