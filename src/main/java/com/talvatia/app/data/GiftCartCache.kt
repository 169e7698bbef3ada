/*
 * Process-wide nullable list of cart items, null until first assigned.
 */
package com.talvatia.app.data

import com.talvatia.app.network.CartItemDto

object GiftCartCache {
    var items: List<CartItemDto>? = null
}
