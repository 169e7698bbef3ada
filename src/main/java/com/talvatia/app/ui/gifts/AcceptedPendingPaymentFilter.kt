/*
 * Predicate that keeps only gifts whose status equals ACCEPTED_PENDING_PAYMENT exactly.
 */
package com.talvatia.app.ui.gifts

import com.talvatia.app.network.GiftDto

internal object AcceptedPendingPaymentFilter : (GiftDto) -> Boolean {
    override fun invoke(g: GiftDto) = g.status == "ACCEPTED_PENDING_PAYMENT"
}
