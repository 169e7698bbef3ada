package com.talvatia.app.network

/**
 * One cart line: a product and how many of it. The id is the server's cart item id.
 */
data class CartItemDto(
    val id: String,
    val quantity: Int,
    val product: GiftProductDto,
)
