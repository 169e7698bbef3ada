/*
 * Process-wide nullable list of gifts, null until first assigned, never expiring.
 */
package com.talvatia.app.data

import com.talvatia.app.network.GiftDto

object GiftOrdersCache {
    var items: List<GiftDto>? = null
}
