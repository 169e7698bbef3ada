/*
 * Predicate keeping gifts whose alreadyMatched flag is false; the inverse of AlreadyMatchedFilter.
 */
package com.talvatia.app.ui.gifts

import com.talvatia.app.network.GiftDto

internal object NotAlreadyMatchedFilter : (GiftDto) -> Boolean {
    override fun invoke(g: GiftDto) = !g.alreadyMatched
}
