/*
 * Drives the push path end to end. A signed-up user's service receives a data-only RemoteMessage
 * and posts a notification. The notification's content intent is then launched as
 * NotificationActivity, which must route to Home once and not route again after it is re-created.
 */
package com.talvatia.app.push

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.talvatia.app.TestApp
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.common.NotificationActivity
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class TalvatiaMessagingServiceTest {

    @Test
    fun aPushBecomesANotificationWhoseTapOpensItsScreen() {
        TestApp.signUp("Asha")
        // Every field travels as a data key; newPhone's counter makes the notificationId differ
        // between runs.
        val push = RemoteMessage.Builder("app@fcm.googleapis.com")
            .addData("notificationId", "push-${TestApp.newPhone()}").addData("type", "MATCH")
            .addData("title", "It's a match!").addData("body", "You and Bala like each other").addData("relatedUserId", "someone")
            .build()
        Robolectric.setupService(TalvatiaMessagingService::class.java).onMessageReceived(push)

        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // last() takes the most recently posted notification, the one this push produced.
        val posted = shadowOf(manager).allNotifications.last()
        assertEquals("It's a match!", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("You and Bala like each other", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(PushNotifications.CHANNEL_ID, posted.channelId)

        // Builds the screen from the intent the content PendingIntent wraps, as a tap on the
        // notification would.
        val controller = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(posted.contentIntent).savedIntent).setup()
        val screen = controller.get()
        // Lets the main clock advance, since the routing may wait on posted work before starting
        // Home.
        TestApp.waitRunning(what = "the route") { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        // A MATCH push must open Home on matches sub-tab 1; -1 signals the extra was missing.
        assertEquals(1, next.getIntExtra("extra_matches_sub_tab", -1))

        // Re-created, as on a rotation, the screen does not open the target again.
        val again = controller.recreate().get()
        // One second of main-looper time gives any delayed routing the chance to fire before
        // checking that nothing started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(shadowOf(again).peekNextStartedActivity())
    }
}
