/*
 * Gets the "smoking" entry from LookupsCache.getOrFetch, passing fetchSmoking as the fetch lambda.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun CompleteProfileActivity.loadSmoking() = LookupsCache.getOrFetch("smoking") { fetchSmoking() }
