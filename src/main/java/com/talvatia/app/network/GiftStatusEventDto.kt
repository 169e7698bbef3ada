/*
 * Records one status entry of a gift, with its date kept as a raw string that is not parsed into a
 * time.
 */
package com.talvatia.app.network

data class GiftStatusEventDto(
    val id: String,
    val status: String,
    val date: String,
)
