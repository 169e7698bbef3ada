package com.talvatia.app.ui.gifts

import com.talvatia.app.network.GiftDto

import kotlin.comparisons.compareValues

// Orders map entries keyed by gift id by that gift's position in newList;
// ids missing from the list sort first (index -1).
internal class GiftOrderComparator<T>(
    private val newList: List<com.talvatia.app.network.GiftDto>
) : Comparator<Map.Entry<*, *>> {
    override fun compare(a: Map.Entry<*, *>, b: Map.Entry<*, *>): Int {
        // Keys must be Strings; any other key type throws ClassCastException.
        val aId = a.key as String
        val bId = b.key as String
        // Linear scan on every comparison, so cost grows with list length.
        fun score(id: String) = newList.indexOfFirst { it.id == id }
        return compareValues(score(aId), score(bId))
    }
}
