/*
 * Tests the home screen: its bottom tab navigation, an intent that opens a Matches sub-tab, and
 * the badges raised by socket events while home is open. The visible screen is read from the nav
 * host's primary fragment. Each test starts home through TestApp and closes it afterwards. The
 * badge test clears the caches that home fills, then waits for its first sync before causing a
 * live match.
 */
package com.talvatia.app.ui.common

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.LikesReceivedCache
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MessagesCache
import com.talvatia.app.data.NotificationCache
import com.talvatia.app.network.SocketManager
import com.talvatia.app.ui.discovery.DiscoveryFragment
import com.talvatia.app.ui.matches.HeartTabsFragment
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class HomeActivityTest {

    @After
    fun close() = TestApp.closeHomes()

    /**
     * The current tab is the nav host's primary fragment, which is null before the first
     * destination is shown.
     */
    private fun shown(home: HomeActivity): Fragment? =
        (home.supportFragmentManager.findFragmentById(R.id.homeNavHost) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    @Test
    fun tabTapSwitchesScreenAndBackReturnsToDiscover() {
        TestApp.signUp("Asha")
        val home = TestApp.startHome(HomeActivity.intent(RuntimeEnvironment.getApplication())).get()
        TestApp.waitRunning(what = "the Discover tab") { shown(home) is DiscoveryFragment }

        // The tab is tapped through the bottom navigation's cell for TAB_MATCHES, as a user would
        // tap it.
        home.findViewById<MeowBottomNavigation>(R.id.bottomNav).getCellById(HomeActivity.TAB_MATCHES)!!.performClick()
        TestApp.waitRunning(what = "the Matches tab") { shown(home) is HeartTabsFragment }

        // Back from a tab other than Discover returns to Discover instead of leaving home.
        home.onBackPressed()
        TestApp.waitRunning(what = "back on Discover") { shown(home) is DiscoveryFragment }
    }

    @Test
    fun intentOpensTheMatchesSubTabItNames() {
        TestApp.signUp("Asha")
        // The intent names both the Matches tab and its second sub-tab, at index 1.
        val intent = HomeActivity.intent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_MATCHES, matchesSubTab = 1)
        val home = TestApp.startHome(intent).get()
        TestApp.waitRunning(what = "the Matches tab") { shown(home) is HeartTabsFragment }
        // The sub-tab is read from the heart pager's current item, inside the shown fragment.
        assertEquals(1, shown(home)!!.requireView().findViewById<ViewPager2>(R.id.heartViewPager).currentItem)
    }

    @Test
    fun liveMatchLikeAndNotificationsRaiseTheBadges() {
        val phoneA = TestApp.newPhone()
        val phoneB = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        val b = TestApp.signUp("Bala", "MALE", "FEMALE", phone = phoneB)
        TestApp.signUp("Chetan", "MALE", "FEMALE")
        runBlocking { DiscoveryRepository().like(a) }   // Chetan likes Asha
        TestApp.signIn(phoneA)
        runBlocking { DiscoveryRepository().like(b) }   // Asha likes Bala first

        // A fresh socket for Asha, and caches that only this screen fills.
        SocketManager.disconnect()
        // The caches are cleared so the checks below see only data that this home screen loaded.
        MatchesCache.items = null; LikesReceivedCache.items = null; NotificationCache.items = null; MessagesCache.items = null
        val home = TestApp.startHome(HomeActivity.intent(RuntimeEnvironment.getApplication())).get()
        TestApp.waitRunning(what = "the first sync") {
            // The received likes hold exactly one entry, from the one account that liked before
            // home opened.
            SocketManager.current()?.connected() == true && MatchesCache.items != null && MessagesCache.items != null && LikesReceivedCache.items?.size == 1
        }
        // The notification for that earlier like arrives after the first sync, so it is waited for
        // separately.
        TestApp.waitRunning(what = "the like notification") { NotificationCache.items.orEmpty().any { it.type == "NEW_LIKE" } }

        // Bala likes Asha back while she is on Home: match:new and notification:new arrive over the socket.
        TestApp.signIn(phoneB)
        runBlocking { DiscoveryRepository().like(a) }
        TestApp.signIn(phoneA)
        // The match is found from either side of the pair, since the other account may be userA or
        // userB.
        TestApp.waitRunning(what = "the live match") {
            MatchesCache.items.orEmpty().any { it.userA?.id == b || it.userB?.id == b } && NotificationCache.items.orEmpty().any { it.type == "MATCH" }
        }

        val matchesBadge = home.findViewById<TextView>(R.id.matchesNavBadge)
        // The badge is polled because the socket events that raise it arrive asynchronously.
        TestApp.waitRunning(what = "the matches badge") { matchesBadge.visibility == View.VISIBLE && matchesBadge.text.toString() == "2" }
        val discoverBadge = home.findViewById<TextView>(R.id.discoverNavBadge)
        // The Discover badge must show the notification cache's unread count.
        assertEquals(NotificationCache.unreadCount.toString(), discoverBadge.text.toString())
        assertEquals(View.VISIBLE, discoverBadge.visibility)
    }
}
