package com.talvatia.app.network

/**
 * Whether a gift receiver has a delivery address, and whether the two users already matched.
 * Either may be missing from the reply, so both are nullable.
 */
data class AddressCheckDto(
    val hasAddress: Boolean? = null,
    val alreadyMatched: Boolean? = null,
)
