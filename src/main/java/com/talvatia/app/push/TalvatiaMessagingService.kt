/*
 * Handles FCM callbacks: it forwards a rotated token to the backend when SessionManager says a
 * user is signed in, and it turns each incoming message into a tray notification that opens
 * NotificationActivity. Title and body come first from the notification payload, then from the
 * data payload, with the app name as the last fallback for the title. The chosen values are merged
 * back into the data map so the opened activity sees the same text as the tray.
 */
package com.talvatia.app.push

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.talvatia.app.R
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.ui.common.NotificationActivity
import com.talvatia.app.util.SessionManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TalvatiaMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Pipe the freshly issued token to the backend if we're already signed in.
        if (!SessionManager.isLoggedIn()) return
        // A new coroutine on the IO dispatcher lets onNewToken return at once; a failed upload is
        // dropped and not retried here.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                AuthRepository().updateFcmToken(token)
            } catch (_: Exception) {
                // Intentionally swallowed.
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Example: a data-only message with data title "Hi" shows "Hi"; a message with neither
        // title shows the app name.
        val title = message.notification?.title
            ?: message.data["title"]
            ?: getString(R.string.app_name)
        // Body can stay null; then no body key is added and the notification shows a title only.
        val body = message.notification?.body ?: message.data["body"]

        // Works on a copy, so title and body reach the activity even when they came only from the
        // notification block.
        val mergedData = message.data.toMutableMap().apply {
            put("title", title)
            if (body != null) put("body", body)
        }

        val intent = NotificationActivity.pushIntent(this, mergedData)
        // The same notificationId string hashes to the same request code, so FLAG_UPDATE_CURRENT
        // refreshes that PendingIntent's extras; without an id, the current time truncated to Int
        // gives a new code per message.
        val pending = PendingIntent.getActivity(
            this,
            message.data["notificationId"]?.hashCode() ?: System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // On API 26 and later a notification posted to a channel that does not exist is not shown,
        // so the channel is ensured first.
        PushNotifications.createChannel(this)

        val notification = NotificationCompat.Builder(this, PushNotifications.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notifications_black_24dp)
            .setColor(getColor(R.color.theme_purple))
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pending)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

        // Tag and id come from the payload when present, so a repeat delivery
        // with the same values replaces the earlier one in the tray.
        NotificationManagerCompat.from(this).notify(
            message.data["tag"],
            message.data["notificationId"]?.hashCode() ?: System.currentTimeMillis().toInt(),
            notification
        )
    }
}
