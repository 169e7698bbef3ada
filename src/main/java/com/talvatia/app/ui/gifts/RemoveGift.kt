/*
 * Asks the repository to hide a gift. On failure or an exception, it shows a toast and reloads the
 * list for key, but only while the fragment is still added. Cancellation is rethrown.
 */
package com.talvatia.app.ui.gifts

import android.widget.Toast

import com.talvatia.app.network.GiftDto

import kotlinx.coroutines.CancellationException

internal suspend fun removeGift(fragment: GiftListFragment, key: String, gift: GiftDto) {
    val success = runCatching { fragment.repository.hideGift(gift.id).isSuccessful }
        .onFailure { if (it is CancellationException) throw it }
        .getOrDefault(false)
    if (!success && fragment.isAdded) {
        Toast.makeText(fragment.requireContext(), "Couldn't remove that gift", Toast.LENGTH_SHORT).show()
        fragment.loadGifts(key) // reload so the list matches the server again
    }
}
