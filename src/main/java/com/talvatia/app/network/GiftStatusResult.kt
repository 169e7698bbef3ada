/*
 * Pairs a gift with a matched flag and an optional match; the types do not require match to be
 * non-null when matched is true.
 */
package com.talvatia.app.network

import com.talvatia.app.network.model.discovery.MatchDto

data class GiftStatusResult(
    val gift: GiftDto,
    val matched: Boolean,
    val match: MatchDto?,
)
