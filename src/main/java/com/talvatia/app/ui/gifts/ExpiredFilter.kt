/*
 * Predicate matching any status that contains EXPIRED anywhere, not only an exact match.
 */
package com.talvatia.app.ui.gifts

import com.talvatia.app.network.GiftDto

internal object ExpiredFilter : (GiftDto) -> Boolean {
    override fun invoke(g: GiftDto) = g.status.contains("EXPIRED")
}
