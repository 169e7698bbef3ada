/*
 * Genders come from LookupsCache key "genders", with requestGenders as fetch block.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun CompleteProfileActivity.loadGenders(): List<String> =
    LookupsCache.getOrFetch("genders") { requestGenders() }
