/*
 * Loads looking-for options through LookupsCache under the key "lookingFor", with fetchLookingFor
 * as the fetch block.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun loadLookingFor(activity: CompleteProfileActivity): List<String> =
    LookupsCache.getOrFetch("lookingFor") { fetchLookingFor(activity) }
