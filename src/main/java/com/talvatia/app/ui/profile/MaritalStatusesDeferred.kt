package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

/**
 * The "maritalStatuses" key separates this list from other cached lookups.
 */
internal suspend fun maritalStatusesDeferred(activity: CompleteProfileActivity): List<String> =
    LookupsCache.getOrFetch("maritalStatuses") { maritalStatusesFetch(activity) }
