/*
 * Returns the repository's looking-for list, or an empty list when the body or its data is null.
 */
package com.talvatia.app.ui.profile

internal suspend fun fetchLookingFor(activity: CompleteProfileActivity): List<String> {
    val response = activity.lookupRepository.getLookingFor().body()
    return response?.data ?: emptyList()
}
