package com.talvatia.app.network

/**
 * A gift category for one gift type; isActive is false for a category the shop has switched off.
 */
data class GiftCategoryDto(
    val id: String,
    val name: String,
    val type: String,
    val isActive: Boolean = true,
)
