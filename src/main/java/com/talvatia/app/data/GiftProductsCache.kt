/*
 * Process-wide map of gift product lists keyed by a category string.
 */
package com.talvatia.app.data

import com.talvatia.app.network.GiftProductDto

object GiftProductsCache {
    val productsByCategory: MutableMap<String, List<GiftProductDto>> = mutableMapOf()
}
