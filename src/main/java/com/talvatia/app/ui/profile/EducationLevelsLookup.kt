/*
 * Education levels come from LookupsCache key "educationLevels", with requestEducationLevels as
 * fetch block.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun CompleteProfileActivity.loadEducationLevels(): List<String> =
    LookupsCache.getOrFetch("educationLevels") { requestEducationLevels() }
