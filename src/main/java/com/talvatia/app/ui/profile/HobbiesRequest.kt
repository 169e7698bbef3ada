/*
 * Returns server hobbies; a null body or data gives an empty list.
 */
package com.talvatia.app.ui.profile

internal suspend fun CompleteProfileActivity.requestHobbies(): List<String> {
    val response = lookupRepository.getHobbies().body()
    return response?.data ?: emptyList()
}
