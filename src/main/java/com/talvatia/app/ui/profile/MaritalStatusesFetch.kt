/*
 * Returns the repository's marital status list, or an empty list when the body or its data is
 * null.
 */
package com.talvatia.app.ui.profile

internal suspend fun fetchMaritalStatuses(activity: CompleteProfileActivity): List<String> {
    val response = activity.lookupRepository.getMaritalStatuses().body()
    return response?.data ?: emptyList()
}
