/*
 * Robolectric test of the visitors screen. While the user has no Gold plan, the screen shows only
 * a count of visitors, and its unlock button opens the fragment tagged "premium". After a
 * successful Gold purchase, a freshly opened screen lists the visitor by name.
 */
package com.talvatia.app.ui.profile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.network.ApiClient
import com.talvatia.stubs.AppTestRunner
import com.talvatia.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class VisitorsActivityTest {

    private fun open() = Robolectric.buildActivity(VisitorsActivity::class.java, VisitorsActivity.intent(RuntimeEnvironment.getApplication())).setup().get()

    @Test
    fun visitorsStayLockedUntilGold() {
        val myPhone = TestApp.newPhone()
        val me = TestApp.signUp("Hema", phone = myPhone)
        TestApp.signUp("Yash", gender = "MALE", interestedIn = "FEMALE")
        // This call is made as Yash, the user signed up last, and records one visit to Hema's
        // profile.
        runBlocking { ApiClient.service.visitProfile(me) }
        TestApp.signIn(myPhone)

        val locked = open()
        val text = locked.findViewById<TextView>(R.id.lockedText)
        TestApp.waitUntil { text.text == "1 person visited your profile. Get Gold to see who." }
        locked.findViewById<View>(R.id.unlockButton).performClick()
        TestApp.waitUntil { locked.supportFragmentManager.findFragmentByTag("premium") != null }

        Backend.start().paymentsSucceed = true
        try { runBlocking { PlanRepository().buyPlan("gold-1m") } } finally { Backend.start().paymentsSucceed = false }
        // A new activity is opened because the first one already drew the locked state.
        val unlocked = open()
        val list = unlocked.findViewById<RecyclerView>(R.id.visitorsRecyclerView)
        TestApp.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.GONE, unlocked.findViewById<View>(R.id.lockedText).visibility)
        // Only the text before the first comma is compared, so anything the row appends after the
        // name is ignored.
        assertEquals("Yash", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.visitorNameText).text.split(",").first())
    }
}
