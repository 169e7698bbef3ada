// Stands in for card-stack-view (com.yuyakaido.android:card-stack-view 2.3.4), which Maven Central
// does not serve. Preset animation lengths.
package com.yuyakaido.android.cardstackview

/** A preset animation length; [duration] is in milliseconds. */
enum class Duration(val duration: Int) {
    Fast(100),
    Normal(200),
}
