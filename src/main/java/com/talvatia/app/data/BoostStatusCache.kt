package com.talvatia.app.data

import com.talvatia.app.network.model.plan.BoostStatusDto

/** App-scope holder for the user's boost status. Listeners are notified whenever a non-null
 *  status is set (not when it's cleared). Listeners are a set so several observers can
 *  watch at once. */
object BoostStatusCache {

    /** The latest boost status, or null when none is known. */
    var status: BoostStatusDto? = null
        set(value) {
            field = value
            // Iterating a copy lets a listener add or remove listeners during the callback without
            // a ConcurrentModificationException.
            if (value != null) listeners.toList().forEach { it(value) }
        }

    /**
     * Adding the same lambda instance twice registers it only once.
     */
    private val listeners = mutableSetOf<(BoostStatusDto) -> Unit>()
    fun addListener(listener: (BoostStatusDto) -> Unit) { listeners.add(listener) }
    fun removeListener(listener: (BoostStatusDto) -> Unit) { listeners.remove(listener) }
}
