/*
 * Predicate that keeps gifts whose alreadyMatched flag is true.
 */
package com.talvatia.app.ui.gifts

import com.talvatia.app.network.GiftDto

internal object AlreadyMatchedFilter : (GiftDto) -> Boolean {
    override fun invoke(g: GiftDto) = g.alreadyMatched
}
