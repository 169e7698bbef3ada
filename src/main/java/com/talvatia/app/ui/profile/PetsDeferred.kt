/*
 * Gets the "pets" entry from LookupsCache.getOrFetch, passing fetchPets as the fetch lambda.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun CompleteProfileActivity.loadPets() = LookupsCache.getOrFetch("pets") { fetchPets() }
