package com.talvatia.app.network

/**
 * Sets the quantity of one product in the cart.
 */
data class SaveCartItemRequest(
    val productId: String,
    val quantity: Int,
)
