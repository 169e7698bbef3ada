package com.talvatia.app.ui.discovery

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener

/** Damps vertical card movement during a drag. See [scrollVerticallyBy] for the mechanism. */
class SoftVerticalCardStackLayoutManager(context: Context, listener: CardStackListener) :
    CardStackLayoutManager(context, listener) {

    // Fractional track left behind by the truncated-to-int pixel offsets, carried into the
    // next scroll so it is not lost.
    private var carry = 0f

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, s: RecyclerView.State): Int {
        // Only the finger-tracking phase (DRAGGING) is damped; every other state takes the
        // base path untouched.
        if (cardStackState.status.isDragging) {
            // Example: dy 5 gives 1.5, which scrolls 1 and carries 0.5. The next dy 5 gives 2.0
            // and scrolls 2.
            val pending = dy * VERTICAL_FOLLOW + carry
            val whole = pending.toInt()
            carry = pending - whole
            if (whole != 0) super.scrollVerticallyBy(whole, recycler, s)
            // The full dy is reported as consumed to RecyclerView.
            return dy
        }
        // Drop the leftover fraction so one drag does not offset the next.
        carry = 0f
        return super.scrollVerticallyBy(dy, recycler, s)
    }

    private companion object {
        /** 30% of the pointer's vertical travel. */
        const val VERTICAL_FOLLOW = 0.3f
    }
}
