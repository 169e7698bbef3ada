package com.talvatia.app.ui.matches

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.ui.chat.ChatActivity
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A common phone screen (Robolectric's default is 320x470 dp). */
internal const val PHONE = "w411dp-h891dp"

/** Opens Home on the Matches tab's [subTab], as a notification does, and hands back that page. */
internal inline fun <reified F : Fragment> openHeartTab(subTab: Int): Pair<HomeActivity, F> {
    val intent = HomeActivity.intent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_MATCHES, matchesSubTab = subTab)
    val home = TestApp.startHome(intent).get()
    val host = home.supportFragmentManager.findFragmentById(R.id.homeNavHost) as NavHostFragment
    var page: F? = null
    TestApp.waitRunning(what = "the ${F::class.simpleName} page") {
        page = (host.childFragmentManager.primaryNavigationFragment as? HeartTabsFragment)
            ?.childFragmentManager?.fragments?.filterIsInstance<F>()?.firstOrNull { it.view != null }
        page != null
    }
    return home to page!!
}

/** The next intent [from] started for [cls], once started; intents for anything else on the way are dropped. */
internal fun started(from: Activity, cls: Class<*>): Intent {
    var found: Intent? = null
    TestApp.waitRunning(what = "${cls.simpleName} to start") {
        var next = shadowOf(from).nextStartedActivity
        while (next != null && next.component?.className != cls.name) next = shadowOf(from).nextStartedActivity
        found = next
        found != null
    }
    return found!!
}

/** The row the list shows at [position], once it is laid out. */
internal fun RecyclerView.row(position: Int): View? = findViewHolderForAdapterPosition(position)?.itemView

/** Holds a finger on [row] long enough for a long press. */
internal fun RecyclerView.longPress(row: View) {
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val down = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
}

/** A phone-sized screen: on Robolectric's default small one the tab pages get no room. */
@Config(qualifiers = PHONE)
@RunWith(AppTestRunner::class)
class MatchesFragmentTest {

    @After
    fun close() = TestApp.closeHomes()

    @Test
    fun aMatchOpensItsChatAndALongPressUnmatches() {
        val phoneA = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        val b = TestApp.signUp("Bala", "MALE", "FEMALE")
        runBlocking { DiscoveryRepository().like(a) }
        TestApp.signIn(phoneA)
        runBlocking { DiscoveryRepository().like(b) }

        val (home, matches) = openHeartTab<MatchesFragment>(1)
        val list = matches.requireView().findViewById<RecyclerView>(R.id.matchesRecyclerView)
        TestApp.waitRunning(what = "the match row") { list.adapter!!.itemCount == 1 && list.row(0) != null }
        assertTrue(list.row(0)!!.findViewById<TextView>(R.id.matchNameText).text.startsWith("Bala"))

        list.row(0)!!.findViewById<View>(R.id.matchChatButton).performClick()
        assertEquals(b, started(home, ChatActivity::class.java).getStringExtra("extra_other_user_id"))

        list.longPress(list.row(0)!!)
        TestApp.confirmSheet(home)
        TestApp.waitRunning(what = "the unmatch") { runBlocking { DiscoveryRepository().getMatches().body()!!.data!! }.isEmpty() }
        assertEquals(0, list.adapter!!.itemCount)
    }
}
