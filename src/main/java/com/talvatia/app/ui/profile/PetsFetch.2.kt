package com.talvatia.app.ui.profile

/**
 * A null body or null data yields an empty list; thrown exceptions still propagate.
 */
internal suspend fun CompleteProfileActivity.fetchPets(): List<String> =
    lookupRepository.getPets().body()?.data ?: emptyList()
