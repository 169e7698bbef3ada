/*
 * Reports a swipe outcome: a matched flag, a nullable match, and two flags that default to false.
 */
package com.talvatia.app.network.model.discovery

data class SwipeResult(
    val matched: Boolean,
    val match: MatchDto?,
    val alreadyMatched: Boolean = false,
    val isRematch: Boolean = false
)
