/*
 * Fetches body types; a null response body or data gives an empty list.
 */
package com.talvatia.app.ui.profile

internal suspend fun CompleteProfileActivity.fetchBodyTypes(): List<String> {
    val response = lookupRepository.getBodyTypes().body()
    return response?.data ?: emptyList()
}
