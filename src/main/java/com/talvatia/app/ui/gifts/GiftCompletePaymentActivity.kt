/*
 * Lets the sender pay for a gift the receiver has already accepted, then confirms that payment
 * with the server. onCreate reads the gift id, paints any cached copy at once and calls loadGift
 * to fetch a fresh one; render sets the screen from the gift's status and runs a deadline
 * countdown while payment is pending. startPayment gets a Razorpay order from the server and opens
 * checkout, whose result arrives in onPaymentSuccess or onPaymentError. onPaymentSuccess confirms
 * with the server, updates the shared caches and may show a match dialog. The gift field and the
 * pay button's enabled flag are shared across these steps: the button is disabled when payment
 * starts and re-enabled on each failure path.
 */
package com.talvatia.app.ui.gifts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.data.GiftListCache
import com.talvatia.app.data.GiftOrdersCache
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.databinding.ActivityGiftCompletePaymentBinding
import com.talvatia.app.network.GiftDto
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.matches.MatchCelebrationDialog
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.formatRupees
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements PaymentResultWithDataListener so that Razorpay delivers checkout results to
 * onPaymentSuccess and onPaymentError on this activity.
 */
class GiftCompletePaymentActivity : BaseActivity(), PaymentResultWithDataListener {

    //ViewBinding instance for Gift Complete Payment screen
    private lateinit var binding: ActivityGiftCompletePaymentBinding

    //Gift Repository instance
    private val repository = GiftRepository()

    //Gift ID
    private lateinit var giftId: String

    //Gift DTO
    private var gift: GiftDto? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftCompletePaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Retrieve gift ID
        giftId = intent.getStringExtra(EXTRA_GIFT_ID) ?: run { finish(); return }

        // Reached only when the intent carried a gift id; without one the activity has already
        // called finish and returned before any listener is set.
        binding.backButton.setOnClickListener { finish() }

        // When user clicks complete payment button
        binding.payButton.setOnClickListener { startPayment() }

        // Show gift preview dialog
        binding.viewGiftIcon.setOnClickListener { gift?.let { showGiftPreview(it) } }

        binding.receiverAvatar.setOnClickListener {
            // The url is null when the gift is not loaded yet or the receiver has no photos, and
            // it is passed to the viewer unchanged.
            val url = gift?.receiver?.profile?.photos?.firstOrNull()
            startActivityWithCrossFade(this, PhotoViewerActivity.intent(this, url, false))
        }
        binding.receiverAvatar.expandTouchTarget()

        binding.receiverProfileClickArea.setOnClickListener {
            // Before any gift is loaded there is no receiver id, so the tap is ignored.
            val receiverId = gift?.receiver?.id ?: return@setOnClickListener
            startActivityWithFade(this, ViewProfileActivity.intent(this, receiverId))
        }

        // Paint instantly from cache (ACCEPTED tab or Orders), then refresh below
        findCachedGift(giftId)?.let {
            // The cached copy is shown immediately, and loadGift below still runs and replaces it
            // with the server's version.
            gift = it
            render(it)
        }

        loadGift()
    }

    /**
     * Looks first in the "ACCEPTED:received" list of GiftListCache, then in GiftOrdersCache. It
     * returns null when neither cache holds the id or neither cache is filled.
     */
    private fun findCachedGift(id: String): GiftDto? =
        GiftListCache.items["ACCEPTED:received"]?.find { it.id == id }
            ?: GiftOrdersCache.items?.find { it.id == id }

    /** Fetch gift details for screen rendering **/
    private fun loadGift() {
        lifecycleScope.launch {
            try {
                val resp = repository.trackOrder(giftId)
                val fresh = resp.body()?.data
                // A fresh gift replaces the field and is rendered again. A failed response closes
                // the screen only when nothing was painted from cache, so a cached view survives a
                // failed refresh.
                if (resp.isSuccessful && fresh != null) {
                    gift = fresh
                    render(fresh)
                } else if (gift == null) {
                    Toast.makeText(this@GiftCompletePaymentActivity, "Couldn't load this gift", Toast.LENGTH_SHORT).show()
                    finish()
                }
            } catch (e: Exception) {
                // On an exception a toast appears only when nothing is cached, and the activity
                // stays open in either case.
                if (gift == null) Toast.makeText(this@GiftCompletePaymentActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Render gift details on screen
    private fun render(g: GiftDto) {
        // Receiver's display name
        val senderName = g.receiver?.profile?.displayName
            ?: g.receiver?.let { formatCustomerId(it.customerId) }
            ?: "them"
        // The receiver's name falls back from display name to formatted customer id to "them". The
        // same value is reused in the pending-payment status message.
        binding.receiverNameText.text = senderName

        // Items
        binding.itemsSummaryText.text = buildItemsSummary(g)

        // Receiver profile avatar
        Glide.with(this).load(MediaUrl.resolve(g.receiver?.profile?.photos?.firstOrNull()))
            .placeholder(R.drawable.avatar_icon).error(R.drawable.avatar_icon)
            .into(binding.receiverAvatar)

        // Payment Amount
        binding.totalRow.priceRowLabel.text = "Total Amount"
        // A null price is shown as formatRupees(0).
        binding.totalRow.priceRowValue.text = formatRupees(g.finalPriceCents ?: 0)
        binding.totalRow.priceRowValue.setTextColor(getColor(R.color.theme_purple))

        // Only ACCEPTED_PENDING_PAYMENT shows the pay button and the deadline card. Every other
        // status hides both and stops the ticker, so the re-render after a confirmed payment also
        // clears the timer.
        when (g.status) {
            "ACCEPTED_PENDING_PAYMENT" -> {
                binding.statusText.text = "$senderName accepted your gift - you're already matched! Complete payment to send it 💕"
                binding.payButton.visibility = View.VISIBLE
                // Each render of a pending gift re-enables the button, including renders that come
                // from loadGift.
                binding.payButton.isEnabled = true
                binding.deadlineCard.visibility = View.VISIBLE
                startCountdown(g)
            }
            "PAYMENT_EXPIRED" -> {
                binding.statusText.text = "The payment window for this gift expired"
                binding.payButton.visibility = View.GONE
                binding.deadlineCard.visibility = View.GONE
                stopCountdown()
            }
            "ACCEPTED" -> {
                binding.statusText.text = "Payment complete - this gift is on its way"
                binding.payButton.visibility = View.GONE
                binding.deadlineCard.visibility = View.GONE
                stopCountdown()
            }
            else -> {
                binding.statusText.text = "This gift isn't awaiting payment"
                binding.payButton.visibility = View.GONE
                binding.deadlineCard.visibility = View.GONE
                stopCountdown()
            }
        }
    }

    // Countdown ticker state
    private var countdownRunnable: Runnable? = null
    /**
     * Bound to the main looper, so each tick updates views on the UI thread.
     */
    private val countdownHandler = Handler(Looper.getMainLooper())

    // Start countdown for complete payment
    private fun startCountdown(g: GiftDto) {
        // Any earlier ticker is removed first, so repeated renders (cache, then network) never
        // leave two runnables posting.
        stopCountdown()
        // If no deadline can be derived from acceptedAt, no ticker starts and the deadline text is
        // left as it was.
        val deadline = DateUtils.deadlineMillis(g.acceptedAt) ?: return
        countdownRunnable = object : Runnable {
            override fun run() {
                // Remaining time goes negative once the deadline passes. It is passed unchanged to
                // formatCountdown and countdownUrgency, and the ticker keeps running, because the
                // status only changes after a new render.
                val remaining = deadline - System.currentTimeMillis()

                // countdown message text
                binding.deadlineText.text = "🕐 ${DateUtils.formatCountdown(remaining)}"

                // countdown background color
                val bg = when (DateUtils.countdownUrgency(remaining)) {
                    DateUtils.CountdownUrgency.CRITICAL -> R.drawable.bg_countdown_critical
                    DateUtils.CountdownUrgency.WARNING -> R.drawable.bg_countdown_warning
                    DateUtils.CountdownUrgency.NORMAL -> R.drawable.bg_countdown_normal
                }
                binding.deadlineCard.setBackgroundResource(bg)

                // Re-posts itself every 100 ms until stopCountdown removes it; for example, a
                // deadline 5000 ms away takes about 50 ticks to reach zero.
                countdownHandler.postDelayed(this, 100)
            }
        }
        // The first tick runs at once so the text appears without waiting 100 ms.
        countdownRunnable?.run()
    }

    // Stop complete payment countdown
    private fun stopCountdown() {
        // removeCallbacks drops the pending post, and clearing the field makes a second call a
        // no-op.
        countdownRunnable?.let { countdownHandler.removeCallbacks(it) }
        countdownRunnable = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticker so the handler stops posting after the activity is destroyed.
        stopCountdown()
    }
    private fun showGiftPreview(g: GiftDto) {
        // Computes the icon's centre in screen coordinates and hands it to the dialog; for
        // example, an icon at (100, 200) sized 48×48 gives cx = 124 and cy = 224.
        val loc = IntArray(2)
        binding.viewGiftIcon.getLocationOnScreen(loc)
        val cx = loc[0] + binding.viewGiftIcon.width / 2f
        val cy = loc[1] + binding.viewGiftIcon.height / 2f
        GiftPreviewDialog(g, cx, cy).show(supportFragmentManager, "gift_preview")
    }

    private fun buildItemsSummary(g: GiftDto): String {
        val items = g.items
        // With no items, the summary falls back to the product name and then to "Gift".
        if (items.isEmpty()) return g.product?.name ?: "Gift"
        val first = items.first()
        // The first item shows its quantity only above one, and any further items are counted; for
        // example, [Rose ×3, Card] gives "Rose ×3 +1 more", while a single Card gives just "Card".
        val base = if (first.quantity > 1) "${first.name} ×${first.quantity}" else first.name
        return if (items.size > 1) "$base +${items.size - 1} more" else base
    }

    // Start gift purchase payment
    private fun startPayment() {
        // The button is disabled before the request to block double taps. Each failure below
        // re-enables it, and after checkout opens it stays disabled until a Razorpay callback
        // arrives.
        binding.payButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val resp = repository.initGiftPayment(giftId)
                val data = resp.body()?.data
                if (resp.isSuccessful && data != null) {
                    // Order id, key id and amount come straight from the server's init response.
                    openRazorpayCheckout(data.razorpayOrderId, data.razorpayKeyId, data.amountCents)
                } else {
                    Toast.makeText(this@GiftCompletePaymentActivity,
                        resp.serverErrorMessage("Couldn't start payment"), Toast.LENGTH_SHORT).show()
                    binding.payButton.isEnabled = true
                }
            } catch (e: Exception) {
                Toast.makeText(this@GiftCompletePaymentActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                binding.payButton.isEnabled = true
            }
        }
    }

    private fun openRazorpayCheckout(razorpayOrderId: String, razorpayKeyId: String, amountCents: Int) {
        //Razorpay instance
        val checkout = Checkout()

        //Checkout screen
        checkout.setKeyID(razorpayKeyId)
        // The amount is the server's amountCents sent as is, with currency INR. The description
        // reuses the items summary when a gift is loaded.
        val options = JSONObject().apply {
            put("name", "Talvatia")
            put("description", gift?.let { buildItemsSummary(it) } ?:"Gift")
            put("order_id", razorpayOrderId)
            put("currency", "INR")
            put("amount", amountCents)
        }

        // If checkout cannot open, no callback will come, so the button is re-enabled here.
        try { checkout.open(this, options) } catch (e: Exception) {
            Toast.makeText(this, "Couldn't open the payment screen", Toast.LENGTH_SHORT).show()
            binding.payButton.isEnabled = true
        }
    }

    // When Razorpay payment is succeeded
    override fun onPaymentSuccess(razorpayPaymentId: String, paymentData: PaymentData) {
        // The server confirmation needs both orderId and signature. If either is missing, no
        // confirm request is made and the user can try again.
        val orderId = paymentData.orderId
        val signature = paymentData.signature
        if (orderId == null || signature == null) {
            Toast.makeText(this, "Payment succeeded but couldn't be verified - contact support", Toast.LENGTH_LONG).show()
            binding.payButton.isEnabled = true
            return
        }
        // Confirm gift payment
        lifecycleScope.launch {
            try {
                val resp = repository.confirmGiftPayment(giftId, orderId, razorpayPaymentId, signature)
                val data = resp.body()?.data
                // On success the returned gift is rendered, and its status then hides the pay
                // button and the countdown.
                if (resp.isSuccessful && data != null) {
                    // Display Updated Gifts Details
                    render(data.gift)

                    // Update the cache to refresh gift details
                    GiftListCache.items["ACCEPTED:received"] =
                        (GiftListCache.items["ACCEPTED:received"] ?: emptyList())
                            .map { if (it.id == data.gift.id) data.gift else it }
                    // The list cache above becomes an empty list when absent, but the orders cache
                    // stays null if it was never loaded. In both caches only the entry with the
                    // same id is swapped.
                    GiftOrdersCache.items = GiftOrdersCache.items
                        ?.map { if (it.id == data.gift.id) data.gift else it }
                    // With a match the celebration dialog is shown; because let returns show's
                    // non-null Unit, the toast after ?: appears only when match is null.
                    data.match?.let { match ->
                        val myId = SessionManager.getUserId()
                        // The partner is whichever side of the match is not the current user: when
                        // userA's id differs from my id, userA is taken.
                        val partner = if (match.userA?.id == myId) match.userB else match.userA
                        val partnerName = partner?.profile?.displayName
                            ?: data.gift.receiver?.profile?.displayName
                            ?: data.gift.receiver?.let { formatCustomerId(it.customerId) }
                            ?: "them"
                        val existing = MatchesCache.items ?: emptyList()
                        // Puts the match at the front and removes any older copy with the same id,
                        // so the cache holds it only once.
                        MatchesCache.items = listOf(match) + existing.filterNot { it.id == match.id }
                        SeenMatchesPrefs.markUnseen(this@GiftCompletePaymentActivity, match.id)
                        // The partner id falls back to the receiver's id and then to an empty
                        // string.
                        val partnerId = partner?.id ?: data.gift.receiver?.id ?: ""
                        val partnerPhoto = partner?.profile?.photos?.firstOrNull()
                            ?: data.gift.receiver?.profile?.photos?.firstOrNull()
                        // My own photo comes from MyProfileCache and is null when that cache is
                        // empty.
                        val myPhoto = MyProfileCache.profile?.profile?.photos?.firstOrNull()
                        MatchCelebrationDialog(
                            partnerId,
                            partnerName,
                            partnerPhoto,
                            myPhoto,
                            "Accepting a gift means you both liked each other - you and $partnerName are officially matched 💕",
                        ).show(supportFragmentManager, "match_celebration")
                    } ?: Toast.makeText(this@GiftCompletePaymentActivity, "Payment complete - your gift is on its way!", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@GiftCompletePaymentActivity,
                        resp.serverErrorMessage("Couldn't confirm the payment"), Toast.LENGTH_SHORT).show()
                    binding.payButton.isEnabled = true
                }
            } catch (e: Exception) {
                Toast.makeText(this@GiftCompletePaymentActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                binding.payButton.isEnabled = true
            }
        }
    }
    // When Razorpay payment failed
    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        // Every error code, including the user dismissing checkout, shows the same toast and
        // re-enables the button.
        Toast.makeText(this, "Payment cancelled", Toast.LENGTH_SHORT).show()
        binding.payButton.isEnabled = true
    }
    companion object {
        private const val EXTRA_GIFT_ID = "extra_gift_id"
        /**
         * Builds the launch intent. The gift id extra is required, because onCreate finishes
         * without it.
         */
        fun intent(context: Context, giftId: String) =
            Intent(context, GiftCompletePaymentActivity::class.java).putExtra(EXTRA_GIFT_ID, giftId)
    }
}
