/*
 * Process-wide map from string keys to single gifts, with no expiry.
 */
package com.talvatia.app.data

import com.talvatia.app.network.GiftDto

object GiftOrderTrackingCache {
    val orders: MutableMap<String, GiftDto> = mutableMapOf()
}
