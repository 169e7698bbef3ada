/*
 * Returns server income ranges; a null body or data gives an empty list.
 */
package com.talvatia.app.ui.profile

internal suspend fun CompleteProfileActivity.requestIncomeRanges(): List<String> {
    val response = lookupRepository.getIncomeRanges().body()
    return response?.data ?: emptyList()
}
