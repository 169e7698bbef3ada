/*
 * Gets body types through LookupsCache.getOrFetch under key "bodyTypes", with fetchBodyTypes as
 * the fetcher.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun CompleteProfileActivity.loadBodyTypes(): List<String> {
    return LookupsCache.getOrFetch("bodyTypes") { fetchBodyTypes() }
}
