/*
 * Describes one gift product with prices in whole cents; if callers omit them, the constructor
 * leaves categoryId and mrpCents null, images empty and stockQuantity at zero.
 */
package com.talvatia.app.network

data class GiftProductDto(
    val id: String,
    val name: String,
    val description: String?,
    val category: String?,
    val categoryId: String? = null,
    val priceCents: Int,
    val mrpCents: Int? = null,
    val imageUrl: String?,
    val images: List<String> = emptyList(),
    val stockQuantity: Int = 0,
)
