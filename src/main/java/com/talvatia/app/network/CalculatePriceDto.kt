package com.talvatia.app.network

/**
 * The price of the cart the server holds, every amount in whole cents.
 */
data class CalculatePriceDto(
    val subtotalCents: Int,
    val discountCents: Int,
    val gstCents: Int,
    val deliveryCents: Int,
    val finalPriceCents: Int,
)
