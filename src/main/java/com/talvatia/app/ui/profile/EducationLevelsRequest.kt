/*
 * Returns server education levels; a null body or data gives an empty list.
 */
package com.talvatia.app.ui.profile

internal suspend fun CompleteProfileActivity.requestEducationLevels(): List<String> {
    val response = lookupRepository.getEducationLevels().body()
    return response?.data ?: emptyList()
}
