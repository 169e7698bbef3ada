package com.talvatia.app.util

/**
 * Shared pass-through hit-test so a touch over bottom-nav UI is not consumed by
 * a content screen's backdrop.
 *
 * [test] decides whether a raw screen point lands on nav UI; [wants] asks it and
 * returns false when no [test] is installed or it throws.
 */
object NavPassThrough {
    var test: ((rawX: Float, rawY: Float) -> Boolean)? = null

    fun wants(rawX: Float, rawY: Float): Boolean = try {
        test?.invoke(rawX, rawY) == true
    } catch (_: Exception) {
        false
    }
}
