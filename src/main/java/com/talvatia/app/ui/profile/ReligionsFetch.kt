/*
 * Asks lookupRepository for religions; a null body, as on an unsuccessful response, or null data
 * gives an empty list.
 */
package com.talvatia.app.ui.profile

internal suspend fun CompleteProfileActivity.fetchReligions(): List<String> =
    lookupRepository.getReligions().body()?.data ?: emptyList()
