/*
 * Tests how the gift payment screen handles checkout results without opening the checkout itself:
 * payUpToCheckout loads the screen for an accepted gift and creates the payment order, and
 * razorpayAnswer builds the result the checkout would return for that order. The tests then call
 * the screen's payment callbacks directly. Whether the backend confirms a payment depends on its
 * paymentsSucceed switch, off unless a test turns it on, and each test ends by reading the gift's
 * status back.
 */
package com.talvatia.app.ui.gifts

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.razorpay.PaymentData
import com.talvatia.app.R
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.app.data.GiftRepository
import com.talvatia.stubs.AppTestRunner
import com.talvatia.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class GiftCompletePaymentActivityTest {


    /**
     * Opens the payment screen ready to pay and starts the payment order as its Pay button does;
     * returns the screen with the Razorpay order id. (Razorpay's own checkout is not opened: its
     * loading screen never lets Robolectric's main looper settle.)
     */
    private fun payUpToCheckout(giftId: String): Pair<GiftCompletePaymentActivity, String> {
        val screen = Robolectric.buildActivity(
            GiftCompletePaymentActivity::class.java,
            GiftCompletePaymentActivity.intent(RuntimeEnvironment.getApplication(), giftId),
        ).setup().get()
        val pay = screen.findViewById<View>(R.id.payButton)
        // A visible, enabled Pay button shows the gift has loaded and is ready to pay.
        waitRunning(what = "the pay button") { pay.visibility == View.VISIBLE && pay.isEnabled }
        val order = runBlocking { GiftRepository().initGiftPayment(giftId).body()!!.data!! }
        // A key id and a positive amount show the order can be paid.
        assertTrue(order.razorpayKeyId.isNotEmpty() && order.amountCents > 0)
        return screen to order.razorpayOrderId
    }

    /** What Razorpay hands back on a completed checkout. */
    private fun razorpayAnswer(orderId: String) = PaymentData().apply {
        for ((setter, value) in listOf("setOrderId" to orderId, "setSignature" to "sig_test", "setPaymentId" to "pay_test")) {
            // These setters are not public, so each is looked up with getDeclaredMethod and made
            // accessible before being called with its value.
            PaymentData::class.java.getDeclaredMethod(setter, String::class.java).apply { isAccessible = true }.invoke(this, value)
        }
    }

    @Test
    fun anUnconfirmedPaymentLeavesTheGiftUnpaid() {
        val giftId = Gifting.acceptedGift()
        val (screen, orderId) = payUpToCheckout(giftId)

        // An error callback gives the cancel notice; a success carrying an empty PaymentData, with
        // no order id or signature, gives the unverified notice.
        screen.onPaymentError(0, "cancelled", null)
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast())
        screen.onPaymentSuccess("pay_test", PaymentData())
        assertEquals("Payment succeeded but couldn't be verified - contact support", ShadowToast.getTextOfLatestToast())

        screen.onPaymentSuccess("pay_test", razorpayAnswer(orderId))
        // With the right order id but the backend refusing, the screen says nobody was charged,
        // keeps Pay enabled and leaves the gift awaiting payment.
        waitRunning(what = "the refusal") { ShadowToast.getTextOfLatestToast() == "We couldn't confirm your payment. You have not been charged" }
        assertTrue(screen.findViewById<View>(R.id.payButton).isEnabled)
        assertEquals("ACCEPTED_PENDING_PAYMENT", Gifting.gift(giftId).status)
    }

    @Test
    fun aConfirmedPaymentSendsTheGift() {
        val giftId = Gifting.acceptedGift()
        val (screen, orderId) = payUpToCheckout(giftId)
        // The switch is set on the backend, so finally turns it off again even if the wait fails,
        // leaving later tests with the default.
        Backend.start().paymentsSucceed = true
        try {
            screen.onPaymentSuccess("pay_test", razorpayAnswer(orderId))
            waitRunning(what = "the payment") { ShadowToast.getTextOfLatestToast() == "Payment complete - your gift is on its way!" }
        } finally {
            Backend.start().paymentsSucceed = false
        }
        // After a confirmed payment the Pay button is hidden and the gift moves to ACCEPTED.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.payButton).visibility)
        assertEquals("ACCEPTED", Gifting.gift(giftId).status)
    }
}
