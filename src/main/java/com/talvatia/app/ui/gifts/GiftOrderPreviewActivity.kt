package com.talvatia.app.ui.gifts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.adapter.CartAdapter
import com.talvatia.app.data.GiftCartCache
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.ActivityGiftOrderPreviewBinding
import com.talvatia.app.network.CartItemDto
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.formatRupees
import com.talvatia.app.util.NumberRoll
import com.talvatia.app.util.expandTouchTarget
import kotlinx.coroutines.launch

/**
 * Order preview/confirmation: shows the receiver, the cart items and the
 * price breakdown before the order is placed.
 */
class GiftOrderPreviewActivity : BaseActivity() {

    private lateinit var binding: ActivityGiftOrderPreviewBinding
    private lateinit var adapter: CartAdapter
    private lateinit var receiverId: String
    private var receiverName: String? = null
    private var receiverAvatarUrl: String? = null
    private val giftRepository = GiftRepository()
    private val profileRepository = ProfileRepository()

    /** Cart items from the last loadCartAndPrice() — used to build the success
     *  screen's "Gift:" summary line (see buildItemsSummary below). */
    private var currentItems: List<CartItemDto> = emptyList()

    /** Incremented on each loadCartAndPrice() call; only the newest call applies its results. */
    private var cartLoadGeneration = 0

    /**
     * Whether the receiver's profile and the cart/price breakdown have both
     * finished loading. The content area fades in once both are true, so
     * everything arrives as one block.
     */
    private var receiverLoadDone = false
    private var cartLoadDone = false

    /**
     * Fades the content area in once BOTH loadReceiver() and loadCartAndPrice()
     * have finished. Called from each loader's completion so whichever finishes
     * last is the one that reveals it. The alpha guard keeps this safe to call
     * more than once.
     */
    private fun revealContentIfReady() {
        if (!receiverLoadDone || !cartLoadDone) return
        // loadCartAndPrice() runs again after every quantity change, removal and return from
        // product detail. Once the content is fully shown, later calls skip the fade instead of
        // replaying it.
        if (binding.contentScroll.alpha >= 1f) return
        binding.contentScroll.animate().alpha(1f).setDuration(260).start()
    }

    private val productDetailLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Reloads whatever the result code is, because the cart may have been changed on the
            // product detail screen.
            loadCartAndPrice()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftOrderPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With no receiver id there is nothing to preview, so onCreate stops here before any
        // listener or loader is set up.
        receiverId = intent.getStringExtra(EXTRA_RECEIVER_ID) ?: run { finish(); return }

        binding.backButton.setOnClickListener { finish() }
        binding.cartButton.setOnClickListener { finish() }

        adapter = CartAdapter(
            onQtyChange = { item, newQty ->
                lifecycleScope.launch {
                    try {
                        giftRepository.saveCartItem(item.product.id, newQty)
                        loadCartAndPrice() // re-fetch for server-computed subtotal/badge
                    } catch (_: Exception) {
                        // The cart is not reloaded on failure, so the list keeps its previous
                        // quantities.
                        Toast.makeText(this@GiftOrderPreviewActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                    }
                }
            },
            onDelete = { item ->
                lifecycleScope.launch {
                    try {
                        giftRepository.deleteCartItem(item.id)
                        loadCartAndPrice()
                    } catch (_: Exception) {
                        Toast.makeText(this@GiftOrderPreviewActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                    }
                }
            },
            onItemClick = { item ->
                productDetailLauncher.launch(
                    GiftProductDetailActivity.intent(this, receiverId, item.product.id)
                )
            }
        )
        binding.previewCartRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.previewCartRecyclerView.adapter = adapter

        binding.receiverAvatar.setOnClickListener {
            // receiverAvatarUrl is still null if the profile hasn't loaded or had no photos.
            startActivityWithCrossFade(
                this,
                PhotoViewerActivity.intent(this, receiverAvatarUrl, false)
            )
        }
        binding.receiverAvatar.expandTouchTarget()
        binding.receiverInfoColumn.setOnClickListener {
            startActivityWithFade(
                this,
                ViewProfileActivity.intent(this, receiverId)
            )
        }

        // Each include of the shared price row gets its own label.
        binding.discountRow.priceRowLabel.text = "Discount"
        binding.gstRow.priceRowLabel.text = "Tax"
        binding.deliveryRow.priceRowLabel.text = "Delivery Charge"
        binding.totalRow.priceRowLabel.text = "Total Amount"
        binding.totalRow.priceRowLabel.setTextColor(getColor(R.color.black))

        // The note entered in the prompt is passed through to checkout.
        binding.continueButton.setOnClickListener { GiftNotePrompt.show(this, receiverName) { note -> placeOrder(note) } }

        loadReceiver()
        loadCartAndPrice()
        loadMatchHintVisibility()
    }

    /** Shows the match hint unless the receiver has already matched. */
    private fun loadMatchHintVisibility() {
        lifecycleScope.launch {
            try {
                val response = giftRepository.checkAddress(receiverId)
                val check = response.body()?.data
                // A missing body or missing data counts as not matched, so the hint is shown in
                // that case.
                val matchPending = check?.alreadyMatched != true
                binding.matchHintCard.visibility = if (matchPending) View.VISIBLE else View.GONE
            } catch (_: Exception) {
                // Leave the hint as it is.
            }
        }
    }

    private fun loadReceiver() {
        lifecycleScope.launch {
            try {
                val response = profileRepository.getUserProfile(receiverId)
                val profileData = response.body()?.data
                if (profileData != null) {
                    val p = profileData.profile
                    // If the profile has no display name, the formatted customer id is used
                    // instead. The same value is passed to the note prompt and the success screen.
                    receiverName = p?.displayName ?: formatCustomerId(profileData.customerId)
                    receiverAvatarUrl = p?.photos?.firstOrNull()
                    val age = p?.dob?.let { DateUtils.computeAge(it) }
                    // When a date of birth is present, the age is appended, e.g. "Asha, 27".
                    binding.receiverNameText.text = if (age != null) "$receiverName, $age" else receiverName
                    binding.receiverGenderText.text = p?.gender ?: ""
                    Glide.with(this@GiftOrderPreviewActivity)
                        .load(MediaUrl.resolve(receiverAvatarUrl))
                        .placeholder(R.drawable.avatar_icon)
                        .error(R.drawable.avatar_icon)
                        .into(binding.receiverAvatar)
                }
            } catch (_: Exception) {
                // Non-blocking header failure — leave defaults.
            } finally {
                // Always mark done (even on failure) so a receiver-fetch outage
                // can't keep the content area hidden forever.
                receiverLoadDone = true
                revealContentIfReady()
            }
        }
    }

    fun loadCartAndPrice() {
        val generation = ++cartLoadGeneration
        lifecycleScope.launch {
            try {
                val cartResponse = giftRepository.getCart()
                if (generation != cartLoadGeneration) return@launch
                val items = cartResponse.body()?.data ?: emptyList()
                // Stored before the empty check, so currentItems always mirrors the latest fetched
                // cart, even an empty one.
                currentItems = items
                adapter.submitList(items)
                if (items.isEmpty()) {
                    // Nothing to confirm.
                    Toast.makeText(this@GiftOrderPreviewActivity, "Your cart is empty", Toast.LENGTH_SHORT).show()
                    // return@launch still runs the finally block below, so cartLoadDone is set
                    // even though the activity is finishing.
                    finish()
                    return@launch
                }
                // Counts units, not lines. For example, lines with quantities 3 and 1 give "Cart
                // Total (4 items)", and the badge shows 4.
                val itemCount = items.sumOf { it.quantity }
                binding.subtotalRow.priceRowLabel.text =
                    if (itemCount == 1) "Cart Total (1 item)" else "Cart Total ($itemCount items)"

                val priceResponse = giftRepository.calculateCartPrice()
                if (generation != cartLoadGeneration) return@launch
                val price = priceResponse.body()?.data
                if (price != null) {
                    binding.subtotalRow.priceRowValue.text = formatRupees(price.subtotalCents)
                    // The discount is shown as a negative amount, e.g. "-₹50.00" when formatRupees
                    // yields "₹50.00".
                    binding.discountRow.priceRowValue.text = "-${formatRupees(price.discountCents)}"
                    binding.gstRow.priceRowValue.text = formatRupees(price.gstCents)
                    binding.deliveryRow.priceRowValue.text =
                        if (price.deliveryCents == 0) "Free" else formatRupees(price.deliveryCents)
                    binding.totalRow.priceRowValue.text = formatRupees(price.finalPriceCents)
                    binding.totalRow.priceRowValue.setTextColor(getColor(R.color.theme_purple))
                    // The badge is refreshed only when the price call returned data. If the price
                    // body is null, the rows and the badge keep their previous values.
                    refreshCartBadge(itemCount)
                }
            } catch (_: Exception) {
                Toast.makeText(this@GiftOrderPreviewActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                // Always mark done — covers both the success path and the
                // empty-cart finish() above, plus the network-failure path, so
                // the content area can't stay hidden if the API errors.
                cartLoadDone = true
                revealContentIfReady()
            }
        }
    }

    /**
     * Builds the success screen's "Gift:" summary line from what was bought this
     * checkout: the first item's product name (with an ×N suffix when its
     * quantity is above 1), plus "+N more" when the cart had additional items
     * beyond it.
     */
    private fun buildItemsSummary(items: List<CartItemDto>): String {
        // This can only happen if checkout runs before any cart load has stored items.
        if (items.isEmpty()) return "Gift"
        val first = items.first()
        val firstLabel = if (first.quantity > 1) {
            "${first.product.name} ×${first.quantity}"
        } else {
            first.product.name
        }
        // Counts extra lines, not extra units. For example, [Rose ×2, Card, Mug] gives "Rose ×2 +2
        // more".
        val extraCount = items.size - 1
        return if (extraCount > 0) "$firstLabel +$extraCount more" else firstLabel
    }

    private fun refreshCartBadge(count: Int) {
        binding.cartBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
        // Counts above 9 are capped, so 12 shows "9+".
        val label = if (count > 9) "9+" else count.toString()
        // The roll animation runs only while the badge is visible. A hidden badge just gets its
        // text set.
        if (binding.cartBadge.visibility == View.VISIBLE) {
            NumberRoll.flip(binding.cartBadge, label)
        } else {
            binding.cartBadge.text = label
        }
    }

    fun placeOrder(note: String? = null) {
        // Disabled before the request so a second tap can't send a second checkout. It is
        // re-enabled only on the failure paths, and on success the screen finishes.
        binding.continueButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val response = giftRepository.checkout(receiverId, note)
                if (response.isSuccessful) {
                    // The local cart cache is cleared only after the server accepted the order.
                    GiftCartCache.items = emptyList()
                    // Id of the created gift order, passed on to the success screen.
                    val caseId = response.body()?.data?.id
                    startActivity(
                        GiftOrderSuccessActivity.intent(
                            this@GiftOrderPreviewActivity,
                            receiverName, receiverAvatarUrl, caseId, buildItemsSummary(currentItems)
                        )
                    )
                    // RESULT_OK is set before finish() so the caller receives it.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // Show the server's own error message, with a generic fallback.
                    Toast.makeText(
                        this@GiftOrderPreviewActivity,
                        response.serverErrorMessage("Couldn't place the order"),
                        Toast.LENGTH_SHORT
                    ).show()
                    binding.continueButton.isEnabled = true
                }
            } catch (_: Exception) {
                Toast.makeText(this@GiftOrderPreviewActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                binding.continueButton.isEnabled = true
            }
        }
    }

    companion object {
        private const val EXTRA_RECEIVER_ID = "extra_receiver_id"

        fun intent(context: Context, receiverId: String): Intent {
            return Intent(context, GiftOrderPreviewActivity::class.java)
                .putExtra(EXTRA_RECEIVER_ID, receiverId)
        }
    }
}
