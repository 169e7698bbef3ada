/*
 * Loads the "looking for" option list, returning an empty list when the response has no body or
 * its data is null.
 */
package com.talvatia.app.ui.common

internal suspend fun FilterActivity.fetchLookingForOptions(): List<String> {
    val response = lookupRepository.getLookingFor()
    return response.body()?.data ?: emptyList()
}
