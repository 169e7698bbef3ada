/*
 * Process-wide map from string keys to gift lists, with no expiry.
 */
package com.talvatia.app.data

import com.talvatia.app.network.GiftDto

object GiftListCache {
    val items: MutableMap<String, List<GiftDto>> = mutableMapOf()
}
