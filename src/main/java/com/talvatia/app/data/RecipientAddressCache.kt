package com.talvatia.app.data

/**
 * In-memory cache of whether each recipient has a saved address.
 */
object RecipientAddressCache {
    /**
     * Keyed by recipient ID. A missing key means that recipient has not been checked yet.
     */
    val hasAddress = mutableMapOf<String, Boolean>()
}
