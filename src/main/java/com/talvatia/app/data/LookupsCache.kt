package com.talvatia.app.data

import java.util.Collections

/**
 * Process-lifetime cache for the lookup lists (hobbies, religions, etc.).
 */
object LookupsCache {
    private val lists = Collections.synchronizedMap(mutableMapOf<String, List<String>>())

    /**
     * Returns the cached list for [key] immediately if present. Otherwise awaits
     * [fetch], caches any non-empty result, and returns it.
     */
    suspend fun getOrFetch(key: String, fetch: suspend () -> List<String>): List<String> {
        lists[key]?.let { return it }
        val fetched = fetch()
        // Empty results are not cached, so an empty or failed fetch is tried again on the next
        // call for that key.
        if (fetched.isNotEmpty()) lists[key] = fetched
        return fetched
    }
}
