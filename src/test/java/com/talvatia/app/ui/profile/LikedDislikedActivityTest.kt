/*
 * Checks the liked list end to end. One user likes another through DiscoveryRepository, and the
 * list screen must show that person. Tapping the row opens their profile tagged with the LIKED
 * source. Tapping the row's action icon and confirming moves the person to the disliked list.
 */
package com.talvatia.app.ui.profile

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class LikedDislikedActivityTest {

    @Test
    fun likedPersonIsListedAndFlippedToDisliked() {
        // The returned id is what the list items are later matched against. The later sign-up,
        // Bela, is the account the like and the screen act for.
        val liked = TestApp.signUp("Arjun", gender = "MALE", interestedIn = "FEMALE")
        TestApp.signUp("Bela")
        val discovery = DiscoveryRepository()
        runBlocking { discovery.like(liked) }

        // The true flag opens the list the test expects Arjun in, the liked one.
        val screen = Robolectric.buildActivity(LikedDislikedActivity::class.java, LikedDislikedActivity.intent(RuntimeEnvironment.getApplication(), true)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.peopleRecyclerView)
        TestApp.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<TextView>(R.id.personNameText).text.startsWith("Arjun"))

        row.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ViewProfileActivity::class.java.name, opened.component?.className)
        assertEquals("LIKED", opened.getStringExtra("extra_source"))

        row.findViewById<android.view.View>(R.id.personActionIcon).performClick()
        TestApp.confirmSheet(screen)
        // The flip is asynchronous, so the test polls the disliked list until the id shows up.
        // Only then does it check that the liked list is empty.
        TestApp.waitUntil { runBlocking { discovery.getDislikedProfiles().body()!!.data!!.items.any { it.id == liked } } }
        assertTrue(runBlocking { discovery.getLikedProfiles().body()!!.data!!.items.isEmpty() })
    }
}
