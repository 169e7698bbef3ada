/*
 * Describes one item in a gift: its product, name, thumbnail, price in cents and quantity.
 */
package com.talvatia.app.network

data class GiftItemDto(
    val id: String,
    val productId: String,
    val name: String,
    val thumbImg: String?,
    val priceCents: Int,
    val quantity: Int,
)
