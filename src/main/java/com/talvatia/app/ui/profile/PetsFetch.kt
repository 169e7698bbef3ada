package com.talvatia.app.ui.profile

internal suspend fun petsFetch(activity: CompleteProfileActivity): List<String> {
    val response = activity.lookupRepository.getPets().body()
    // Null body or data yields empty; exceptions from getPets propagate.
    return response?.data ?: emptyList()
}
