package com.talvatia.app.ui.profile

/** Adds a new trait on the backend; failures are ignored. */
internal suspend fun CompleteProfileActivity.submitTrait(label: String) {
    // The Result is discarded, so callers never learn whether the label was stored.
    runCatching { lookupRepository.submitPersonalityTrait(label) }
}
