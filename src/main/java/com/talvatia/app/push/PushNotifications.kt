/*
 * Wraps the Firebase Cloud Messaging token lookup in a suspend call that yields null on any
 * failure, and prepares what posting notifications needs: one high-importance channel under
 * CHANNEL_ID and, on Android 13 and later, the runtime notification permission. The messaging
 * service calls createChannel before each notify, so the channel check has to stay cheap when
 * repeated.
 */
package com.talvatia.app.push

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.talvatia.app.R
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object PushNotifications {

    const val CHANNEL_ID = "talvatia_default"
    /**
     * Android hands this code back to the activity's onRequestPermissionsResult so the reply can
     * be matched to this request.
     */
    private const val PERMISSION_REQUEST_CODE = 9001

    /**
     * Returns the FCM registration token for this install, or null if Firebase fails to
     * resolve one.
     */
    suspend fun getTokenOrNull(): String? = suspendCancellableCoroutine { cont ->
        try {
            // The Task completes later; the listener bridges it to the coroutine, and the isActive
            // check keeps a cancelled caller from being resumed.
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (cont.isActive) {
                        // The result is read only after a success check, because reading the
                        // result of a failed Task throws instead of returning.
                        cont.resume(if (task.isSuccessful) task.result else null)
                    }
                }
        } catch (_: Exception) {
            // An exception while starting the lookup also becomes null, so callers never see it.
            if (cont.isActive) cont.resume(null)
        }
    }

    fun createChannel(context: Context) {
        // Channels exist only from API 26; on older versions notifications post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is left as it is, so repeated calls do nothing after the first.
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return

        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Matches, messages, gifts and support updates"
        }
        manager.createNotificationChannel(channel)
    }

    /**
     * Asks for POST_NOTIFICATIONS on Android 13+ when it hasn't been granted yet.
     */
    fun requestPermissionIfNeeded(activity: Activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that there is nothing
        // to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val granted = ContextCompat.checkSelfPermission(
            activity, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
        if (granted) return

        // The request is asynchronous and this method neither waits for nor reports the user's
        // answer.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            PERMISSION_REQUEST_CODE
        )
    }
}
