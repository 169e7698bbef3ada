/*
 * Asks lookupRepository for personality traits; a null body or null data gives an empty list.
 */
package com.talvatia.app.ui.profile

internal suspend fun CompleteProfileActivity.fetchTraits(): List<String> =
    lookupRepository.getPersonalityTraits().body()?.data ?: emptyList()
