/*
 * Fetches drinking habits; a null response body or data gives an empty list.
 */
package com.talvatia.app.ui.profile

internal suspend fun CompleteProfileActivity.fetchDrinkingHabits(): List<String> {
    val response = lookupRepository.getDrinkingHabits().body()
    return response?.data ?: emptyList()
}
