/*
 * A function object that returns the same match-count text on every call.
 */
package com.talvatia.app.ui.common

class FilterActivityMatchCountText(
    private val text: String,
) : () -> String {
    override fun invoke(): String = text
}
