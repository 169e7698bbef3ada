/*
 * Gets the "religions" entry from LookupsCache.getOrFetch, passing fetchReligions as the fetch
 * lambda.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun CompleteProfileActivity.loadReligions() = LookupsCache.getOrFetch("religions") { fetchReligions() }
