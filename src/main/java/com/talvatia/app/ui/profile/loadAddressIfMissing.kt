package com.talvatia.app.ui.profile

import com.talvatia.app.data.MyProfileCache
import kotlinx.coroutines.CancellationException

/**
 * Loads the first address into [MyProfileCache] unless it is already known.
 * Returns whether an address is available.
 */
internal suspend fun CompleteProfileActivity.loadAddressIfMissing(): Boolean {
    if (MyProfileCache.address != null) return true
    // A failed or empty earlier load is remembered, so no request repeats.
    if (MyProfileCache.addressConfirmedMissing) return false
    // An exception or a null body counts as missing.
    val loaded = runCatching {
        val resp = addressRepository.getAddresses().body()
        resp?.data?.firstOrNull()
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
    MyProfileCache.address = loaded
    MyProfileCache.addressConfirmedMissing = loaded == null
    return loaded != null
}
