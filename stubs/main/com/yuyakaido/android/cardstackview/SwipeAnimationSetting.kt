// Stands in for card-stack-view (com.yuyakaido.android:card-stack-view 2.3.4), which Maven Central
// does not serve. How CardStackView.swipe() moves the top card out.
package com.yuyakaido.android.cardstackview

import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator

class SwipeAnimationSetting private constructor(
    val direction: Direction,
    val duration: Int,
    val interpolator: Interpolator,
) {
    class Builder {
        private var direction = Direction.Right
        private var duration = Duration.Normal.duration
        private val interpolator: Interpolator = AccelerateInterpolator()

        fun setDirection(direction: Direction): Builder = apply { this.direction = direction }

        /** Length of the animation in milliseconds. */
        fun setDuration(duration: Int): Builder = apply { this.duration = duration }

        fun build(): SwipeAnimationSetting = SwipeAnimationSetting(direction, duration, interpolator)
    }
}
