// Stands in for card-stack-view (com.yuyakaido.android:card-stack-view 2.3.4), which Maven Central
// does not serve. How CardStackView.rewind() brings the last swiped card back.
package com.yuyakaido.android.cardstackview

import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

class RewindAnimationSetting private constructor(
    /** The side the card comes back from. */
    val direction: Direction,
    val duration: Int,
    val interpolator: Interpolator,
) {
    class Builder {
        private var direction = Direction.Bottom
        private var duration = Duration.Normal.duration
        private var interpolator: Interpolator = DecelerateInterpolator()

        fun setDirection(direction: Direction): Builder = apply { this.direction = direction }

        /** Length of the animation in milliseconds. */
        fun setDuration(duration: Int): Builder = apply { this.duration = duration }

        fun setInterpolator(interpolator: Interpolator): Builder = apply { this.interpolator = interpolator }

        fun build(): RewindAnimationSetting = RewindAnimationSetting(direction, duration, interpolator)
    }
}
