/*
 * Returns server genders; a null body or data gives an empty list.
 */
package com.talvatia.app.ui.profile

internal suspend fun CompleteProfileActivity.requestGenders(): List<String> {
    val response = lookupRepository.getGenders().body()
    return response?.data ?: emptyList()
}
