/*
 * Loads marital statuses through LookupsCache under the key "maritalStatuses", with
 * fetchMaritalStatuses as the fetch block.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun loadMaritalStatuses(activity: CompleteProfileActivity): List<String> =
    LookupsCache.getOrFetch("maritalStatuses") { fetchMaritalStatuses(activity) }
