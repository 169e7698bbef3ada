package com.talvatia.app.adapter

import android.content.Context

internal var discoverLeaveCount = 0

private class MatchCountUpState(
    val firstPlayLeaveCount: Int,
    var returnPlayed:        Boolean = false,
)

private val matchCountUpLog = LinkedHashMap<String, MatchCountUpState>()

/**
 * Screen width and height in pixels, used as the decode size for card photos.
 */
fun cardPhotoOverrideSize(context: Context): Pair<Int, Int> {
    val dm = context.resources.displayMetrics
    return dm.widthPixels to dm.heightPixels
}

fun onLeftDiscoverTab() {
    discoverLeaveCount += 1
}

/**
 * Allows the first count-up, then one more after leaving Discover: first at count 2, next at 3 or
 * more.
 */
internal fun canMatchCountUp(profileId: String): Boolean {
    val state = matchCountUpLog[profileId] ?: return true
    if (state.returnPlayed) return false
    return discoverLeaveCount > state.firstPlayLeaveCount
}

internal fun recordMatchCountUp(profileId: String) {
    val state = matchCountUpLog[profileId]
    if (state == null) {
        matchCountUpLog[profileId] = MatchCountUpState(discoverLeaveCount)
        return
    }
    // Second and later plays set returnPlayed, blocking any further count-up.
    state.returnPlayed = true
}
