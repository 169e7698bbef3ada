/*
 * Fetches the pet list in two ways, as a plain function and as an activity extension, both
 * returning an empty list on a null body or data.
 */
package com.talvatia.app.ui.profile

internal suspend fun petsFetch(activity: CompleteProfileActivity): List<String> {
    val response = activity.lookupRepository.getPets().body()
    return response?.data ?: emptyList()
}

internal suspend fun CompleteProfileActivity.fetchPets(): List<String> =
    lookupRepository.getPets().body()?.data ?: emptyList()

