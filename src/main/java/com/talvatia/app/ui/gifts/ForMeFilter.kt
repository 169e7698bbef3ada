/*
 * Predicate matching gifts received by myId; a null receiver never matches.
 */
package com.talvatia.app.ui.gifts

import com.talvatia.app.network.GiftDto

internal class ForMeFilter(private val myId: String) : (GiftDto) -> Boolean {
    override fun invoke(g: GiftDto) = g.receiver?.id == myId
}
