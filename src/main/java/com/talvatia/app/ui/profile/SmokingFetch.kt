/*
 * Asks lookupRepository for smoking habits; a null body or null data gives an empty list.
 */
package com.talvatia.app.ui.profile

internal suspend fun CompleteProfileActivity.fetchSmoking(): List<String> =
    lookupRepository.getSmokingHabits().body()?.data ?: emptyList()
