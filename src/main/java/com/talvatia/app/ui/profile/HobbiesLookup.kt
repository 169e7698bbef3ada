/*
 * Hobbies come from LookupsCache key "hobbies", with requestHobbies as fetch block.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun CompleteProfileActivity.loadHobbies(): List<String> =
    LookupsCache.getOrFetch("hobbies") { requestHobbies() }
