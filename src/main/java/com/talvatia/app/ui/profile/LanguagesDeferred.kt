/*
 * Loads languages through LookupsCache under the key "languages", with fetchLanguages as the fetch
 * block.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.data.LookupsCache

internal suspend fun loadLanguages(activity: CompleteProfileActivity): List<String> =
    LookupsCache.getOrFetch("languages") { fetchLanguages(activity) }
