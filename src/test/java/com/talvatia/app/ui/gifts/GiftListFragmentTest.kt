/*
 * Tests the gift list fragment against the app's own repositories. Each case creates people and
 * gift requests through Gifting and picks whose session is stored. It then hosts one list kind,
 * waits for its RecyclerView rows, taps a row control, and checks the toast, the gift's stored
 * status, a dialog fragment or the started activity. Gifting.request leaves the sender's session
 * stored, so a case that calls her.be() afterwards sees Asha's side and one that doesn't sees
 * Ravi's. The screen loads asynchronously, so rows and toasts are checked inside waitRunning polls
 * rather than by an immediate assert.
 */
package com.talvatia.app.ui.gifts

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.TestApp.recreateClosing
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.app.data.AddressRepository
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The 2000dp height leaves room for every row these tests create, since a RecyclerView's
 * childCount only counts rows laid out on screen.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class GiftListFragmentTest {

    /**
     * Gifting.host commits with commitNow, so the returned fragment is already attached and has
     * its view.
     */
    private fun list(kind: GiftListFragment.Kind) = Gifting.host(GiftListFragment.newInstance(kind))

    /**
     * Reads the list from the fragment's current view on every call, so it works inside repeated
     * polls; requireView throws if the view is gone.
     */
    private fun rows(f: GiftListFragment) = f.requireView().findViewById<RecyclerView>(R.id.giftRecyclerView)

    @Test
    fun requestsAreAcceptedIntoAMatchOrDeclined() {
        val her = Gifting.person("Asha", address = true)
        val ravi = Gifting.person("Ravi", "MALE", "FEMALE")
        val first = Gifting.request(ravi, her)
        val second = Gifting.request(ravi, her, "p-lilies")
        // Gifting.request left Ravi's session stored; switching to Asha makes the Requests tab
        // list the two gifts sent to her.
        her.be()
        val f = list(GiftListFragment.Kind.REQUESTS)
        waitRunning(what = "two requests") { rows(f).childCount == 2 }

        // Newest first: the lilies, then the roses.
        rows(f).getChildAt(1).findViewById<View>(R.id.acceptButton).performClick()
        waitRunning(what = "the accept") { ShadowToast.getTextOfLatestToast() == "Accepted - waiting for them to complete payment" }
        // Accepting from the list stores ACCEPTED_PENDING_PAYMENT rather than ACCEPTED, read back
        // through trackOrder.
        assertEquals("ACCEPTED_PENDING_PAYMENT", Gifting.gift(first).status)
        // The celebration is a child fragment of the list, found by its tag.
        waitRunning(what = "the match celebration") { f.childFragmentManager.findFragmentByTag("match_celebration") != null }

        // Once the accepted gift leaves the list, only the lilies remain, at position 0.
        waitRunning(what = "one request") { rows(f).childCount == 1 }
        rows(f).getChildAt(0).findViewById<View>(R.id.rejectButton).performClick()
        waitRunning(what = "the decline") { ShadowToast.getTextOfLatestToast() == "Gift declined" }
        // Declining writes REJECTED to the second gift only.
        assertEquals("REJECTED", Gifting.gift(second).status)
    }

    @Test
    fun aDeclinedGiftCanBeReconsidered() {
        val her = Gifting.person("Asha", address = true)
        val giftId = Gifting.request(Gifting.person("Ravi", "MALE", "FEMALE"), her)
        her.be()
        // Declined directly through the repository while Asha's session is stored, so the Rejected
        // tab has a row without driving the Requests tab.
        runBlocking { GiftRepository().changeGiftStatus(giftId, "REJECTED") }
        val f = list(GiftListFragment.Kind.REJECTED)
        waitRunning(what = "the declined gift") { rows(f).childCount == 1 }

        // Reconsidering ends the same way as accepting: the same toast and the
        // ACCEPTED_PENDING_PAYMENT status.
        rows(f).getChildAt(0).findViewById<View>(R.id.reconsiderChip).performClick()
        waitRunning(what = "the reconsider") { ShadowToast.getTextOfLatestToast() == "Accepted - waiting for them to complete payment" }
        assertEquals("ACCEPTED_PENDING_PAYMENT", Gifting.gift(giftId).status)
    }

    @Test
    fun holdingARowRemovesTheGiftFromMyList() {
        val her = Gifting.person("Asha", address = true)
        val ravi = Gifting.person("Ravi", "MALE", "FEMALE")
        Gifting.request(ravi, her)
        // There is no be() call here, so Ravi's session from Gifting.request stays stored and the
        // Sent tab shows his gift to Asha.
        val f = list(GiftListFragment.Kind.SENT)
        waitRunning(what = "the sent gift") { rows(f).childCount == 1 }

        val row = rows(f).getChildAt(0)
        val down = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, at the row's centre; with no ACTION_UP following, the touch
        // counts as held.
        rows(f).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row.width / 2f, row.top + row.height / 2f, 0))
        // Idling the main looper for 800 ms lets the held touch pass the long-press timeout, which
        // opens the confirm sheet.
        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS)
        // single() fails if the hold opened no sheet or more than one.
        val sheet = f.childFragmentManager.fragments.filterIsInstance<ConfirmActionBottomSheet>().single()
        sheet.requireView().findViewById<View>(R.id.confirmYesButton).performClick()

        // The test expects the RecyclerView itself to turn GONE once its only row is removed.
        waitRunning(what = "the row gone") { rows(f).visibility == View.GONE }
        // The gift must also be gone from Ravi's REQUESTED sent list on the server, not only from
        // the screen.
        waitRunning(what = "the gift hidden") { runBlocking { GiftRepository().getGifts("REQUESTED", "sent").body()!!.data!!.isEmpty() } }
    }

    @Test
    fun aRowOpensTheGiftPreviewItsPhotosAndTheSender() {
        val her = Gifting.person("Asha", address = true)
        Gifting.request(Gifting.person("Ravi", "MALE", "FEMALE"), her)
        her.be()
        val f = list(GiftListFragment.Kind.REQUESTS)
        waitRunning(what = "the request") { rows(f).childCount == 1 }
        val row = rows(f).getChildAt(0)
        // Each nextStartedActivity call takes one launched intent, so the three asserts below read
        // the launches in click order.
        val host = shadowOf(f.requireActivity())

        row.findViewById<View>(R.id.giftPreviewButton).performClick()
        // The preview is a dialog fragment added by transaction; running pending transactions
        // makes its view available at once.
        f.childFragmentManager.executePendingTransactions()
        val preview = f.childFragmentManager.findFragmentByTag("gift_preview")!!.requireView()
        assertEquals("Dozen red roses", preview.findViewById<TextView>(R.id.giftPreviewName).text.toString())
        // The sender line uses Ravi's name, and the message is the For you note that
        // Gifting.request always sends, shown inside curly quotes.
        assertEquals("Ravi sent you this 🎁", preview.findViewById<TextView>(R.id.giftPreviewSenderLine).text.toString())
        assertEquals("“For you”", preview.findViewById<TextView>(R.id.giftPreviewMessage).text.toString())
        preview.findViewById<View>(R.id.giftPreviewImageFrame).performClick()
        assertEquals(GiftPhotoGalleryActivity::class.java.name, host.nextStartedActivity.component?.className)

        row.findViewById<View>(R.id.avatarFrame).performClick()
        assertEquals(PhotoViewerActivity::class.java.name, host.nextStartedActivity.component?.className)
        row.findViewById<View>(R.id.profileClickArea).performClick()
        assertEquals(ViewProfileActivity::class.java.name, host.nextStartedActivity.component?.className)
    }

    @Test
    fun aRecreatedHostClosesTheRestoredAddressPromptAndGiftPreview() {
        val her = Gifting.person("Asha", address = true)
        Gifting.request(Gifting.person("Ravi", "MALE", "FEMALE"), her)
        her.be()
        // A request needs her address; she removes it afterwards.
        runBlocking { AddressRepository().run { deleteAddress(getAddresses().body()!!.data!!.single().id) } }
        // Clears the cached address and both static flags so the screen looks the address up again
        // and doesn't treat the prompt as already shown; earlier tests in the process could have
        // set them.
        MyProfileCache.address = null
        MyProfileCache.addressConfirmedMissing = false
        AddressRequiredDialog.hasShownThisSession = false
        // Hosted as Gifting.host does, keeping the controller to re-create the screen.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, GiftListFragment.newInstance(GiftListFragment.Kind.REQUESTS)).commitNow()
        // Re-creation gives the activity new fragment instances, so the fragment is looked up from
        // whichever activity the controller holds at call time.
        fun shown(activity: AppCompatActivity) = activity.supportFragmentManager.fragments.filterIsInstance<GiftListFragment>().single()

        // With no address on file, the Requests tab prompts for one.
        waitRunning(what = "the address prompt") {
            (shown(host.get()).childFragmentManager.findFragmentByTag("address_required") as? AddressRequiredDialog)?.view != null
        }
        // recreateClosing gets the controller and the dialog class; the test name expects the
        // restored address prompt to be closed afterwards.
        recreateClosing(host, AddressRequiredDialog::class.java)

        // Taken again after re-creation, because the fragment found before the prompt belongs to
        // the destroyed activity.
        val f = shown(host.get())
        waitRunning(what = "the request") { rows(f).childCount == 1 }
        rows(f).getChildAt(0).findViewById<View>(R.id.giftPreviewButton).performClick()
        f.childFragmentManager.executePendingTransactions()
        val preview = f.childFragmentManager.findFragmentByTag("gift_preview")!!.requireView()
        assertEquals("Dozen red roses", preview.findViewById<TextView>(R.id.giftPreviewName).text.toString())
        // The same re-creation check for the restored gift preview dialog.
        recreateClosing(host, GiftPreviewDialog::class.java)
        // Set back to false, since this static flag outlives the test.
        MyProfileCache.addressConfirmedMissing = false
    }
}
