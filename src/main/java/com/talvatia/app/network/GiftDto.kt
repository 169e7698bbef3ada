/*
 * Holds one gift's data as plain values: status and timestamps stay strings, money amounts are
 * whole cents, and product, sender and receiver nest other transfer objects.
 */
package com.talvatia.app.network

/**
 * Kotlin callers may leave out any field with a default: the lists default to empty and the flags
 * to false.
 */
data class GiftDto(
    val id: String,
    val status: String,
    val message: String?,
    val createdAt: String,
    val acceptedAt: String? = null,
    val product: GiftProductDto?,
    val sender: GiftUserDto?,
    val receiver: GiftUserDto?,
    val addressId: String? = null,
    val priceCents: Int? = null,
    val discountCents: Int? = null,
    val gstCents: Int? = null,
    val deliveryCents: Int? = null,
    val finalPriceCents: Int? = null,
    val trackingLink: String? = null,
    val fulfillmentStatus: String? = null,
    val items: List<GiftItemDto> = emptyList(),
    val statusEvents: List<GiftStatusEventDto> = emptyList(),
    val alreadyMatched: Boolean = false,
    val alreadyLiked: Boolean = false,
    val reconsiderUntil: String? = null,
)
