package com.talvatia.app.data

// shouldShow returns true only the first time an id is seen, until it is reset.
object HighlightedOnceTracker {
    private val shown = mutableSetOf<String>()
    /**
     * Set.add returns false when the id is already present, so repeat calls give false.
     */
    fun shouldShow(id: String) = shown.add(id)
    fun reset(id: String) { shown.remove(id) }
}
