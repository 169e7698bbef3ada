/*
 * Returns the repository's language list, or an empty list when the response body or its data is
 * null.
 */
package com.talvatia.app.ui.profile

internal suspend fun fetchLanguages(activity: CompleteProfileActivity): List<String> {
    val response = activity.lookupRepository.getLanguages().body()
    return response?.data ?: emptyList()
}
