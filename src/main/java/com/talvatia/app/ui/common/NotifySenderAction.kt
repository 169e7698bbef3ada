/*
 * Returns an action that, in the activity's lifecycle scope, asks the gift repository to notify
 * the sender, records that locally only after success, and shows a toast for each outcome.
 */
package com.talvatia.app.ui.common

import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.talvatia.app.util.AddressNotifiedPrefs

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class NotifySenderAction(private val activity: NotificationActivity,
                         private val senderId: String) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch {
            try {
                val response = activity.giftRepository.notifyAddressAdded(senderId)
                // A non-successful response is turned into an exception so it takes the same path
                // as a network failure.
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops rather than showing an error
                // toast.
                throw e
            } catch (e: Exception) {
                Toast.makeText(activity, "Couldn't reach the server",
                    Toast.LENGTH_SHORT).show(); return@launch
            }
            try {
                AddressNotifiedPrefs.markNotified(activity, senderId)
                Toast.makeText(activity, "They've been notified",
                    Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(activity, "Couldn't reach the server",
                    Toast.LENGTH_SHORT).show()
            }
        }
    }
}
