// Stands in for card-stack-view (com.yuyakaido.android:card-stack-view 2.3.4), which Maven Central
// does not serve. What the stack reports to the screen that hosts it.
package com.yuyakaido.android.cardstackview

import android.view.View

interface CardStackListener {
    /** The top card moves (finger drag, or a released card on its way out): [ratio] is 0..1. */
    fun onCardDragging(direction: Direction, ratio: Float)

    /** The top card has left the stack; the layout manager's topPosition already points past it. */
    fun onCardSwiped(direction: Direction)

    /** A rewind has brought the last swiped card back on top. */
    fun onCardRewound()

    /** The card was released short of the swipe threshold and snaps back to the center. */
    fun onCardCanceled()

    /** [view] at adapter [position] became the top card. */
    fun onCardAppeared(view: View, position: Int)

    /** [view] at adapter [position] left the top of the stack. */
    fun onCardDisappeared(view: View, position: Int)
}
