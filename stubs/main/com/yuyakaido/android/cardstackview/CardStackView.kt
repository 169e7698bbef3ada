// Stands in for card-stack-view (com.yuyakaido.android:card-stack-view 2.3.4), which Maven Central
// does not serve. The RecyclerView that shows a CardStackLayoutManager's stack; it hands the
// fling that ends a drag to the layout manager and offers swipe() and rewind().
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class CardStackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    init {
        onFlingListener = object : OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                val manager = layoutManager as? CardStackLayoutManager ?: return false
                // RecyclerView's velocity is the content's; the card moves with the finger.
                if (!manager.onFlingRelease(-velocityX.toFloat(), -velocityY.toFloat())) return false
                // The drag ends here: going idle lets the manager release the card.
                stopScroll()
                return true
            }
        }
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        require(layout == null || layout is CardStackLayoutManager) {
            "CardStackView needs a CardStackLayoutManager"
        }
        super.setLayoutManager(layout)
    }

    /** Swipes the top card out as the layout manager's SwipeAnimationSetting says. */
    fun swipe() {
        (layoutManager as? CardStackLayoutManager)?.swipe()
    }

    /** Brings the last swiped card back as the layout manager's RewindAnimationSetting says. */
    fun rewind() {
        (layoutManager as? CardStackLayoutManager)?.rewind()
    }
}
