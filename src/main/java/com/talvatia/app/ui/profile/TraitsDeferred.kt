/*
 * Gets the "traits" entry from LookupsCache.getOrFetch, passing fetchTraits as the fetch lambda.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun CompleteProfileActivity.loadTraits() = LookupsCache.getOrFetch("traits") { fetchTraits() }
