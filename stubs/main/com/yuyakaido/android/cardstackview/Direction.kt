// Stands in for card-stack-view (com.yuyakaido.android:card-stack-view 2.3.4), which Maven Central
// does not serve. The side a card leaves the stack by.
package com.yuyakaido.android.cardstackview

enum class Direction {
    Left,
    Right,
    Top,
    Bottom,
}
