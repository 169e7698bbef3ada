package com.talvatia.app.ui.gifts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.data.GiftCartCache
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.databinding.ActivityGiftProductDetailBinding
import com.talvatia.app.network.CartItemDto
import com.talvatia.app.network.GiftProductDto
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.PhotoGalleryActivity
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.CartFly
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.NumberRoll
import com.talvatia.app.util.StepperFlip
import com.talvatia.app.util.formatRupees
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Product detail page — swipeable hero image (tap for the gallery), then title,
 * price/MRP, stock line (out of stock / only N left), an Add-to-Bag control
 * (swaps to quantity steppers once added) and the HTML-rendered description.
 *
 * Every add/step saves the cart line right away; quantity 0 deletes the line.
 */
class GiftProductDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityGiftProductDetailBinding
    private lateinit var receiverId: String
    private lateinit var productId: String
    private val repository = GiftRepository()

    private var product: GiftProductDto? = null
    private var currentImages: List<String> = emptyList()
    private var currentHeroIndex = 0

    // Live cart view for this product — kept in sync after every change we make,
    // and re-fetched on resume in case the cart changed elsewhere.
    private var cartQty = 0
    private var cartItemId: String? = null
    private var stepperShowing = false
    /** False until the first cart state (cached or fetched) is applied on this screen. */
    private var cartStateKnown = false
    /** Latest cart-wide unit sum (all products) — drives the header badge + checkout. */
    private var cartTotalCount = 0
    /** Runs cart saves and deletes one at a time, in tap order. */
    private val stepMutex = Mutex()

    /**
     * When the cart screen comes back with RESULT_OK, forward the result and close
     * this screen too; otherwise re-sync the cart badge/stepper here.
     */
    private val nextScreenLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A RESULT_OK from the cart is passed back to whoever opened this screen, and this
                // screen closes as well.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                refreshCartState()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftProductDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra closes the screen and returns before any listener is set or any fetch
        // starts, so the lateinit ids are never read unset.
        receiverId = intent.getStringExtra(EXTRA_RECEIVER_ID) ?: run { finish(); return }
        productId = intent.getStringExtra(EXTRA_PRODUCT_ID) ?: run { finish(); return }

        binding.backButton.setOnClickListener { finish() }

        // Open the cart.
        binding.cartButton.setOnClickListener {
            nextScreenLauncher.launch(GiftCartActivity.intent(this, receiverId))
        }

        binding.thumbnailsRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Track the page the hero is currently showing.
        binding.heroImage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentHeroIndex = position
            }
        })

        // The Add button and the stepper row opt out of the shared press effect;
        // the ± buttons get their own, stronger press (0.6).
        ButtonPressEffect.exclude(binding.addButton)
        ButtonPressEffect.exclude(binding.qtyRow)
        ButtonPressEffect.attachCustom(binding.qtyMinusButton, 0.6f)
        ButtonPressEffect.attachCustom(binding.qtyPlusButton, 0.6f)

        // Add to bag: fly the image to the header cart, swap in the steppers and
        // save a quantity of 1.
        binding.addButton.setOnClickListener { view ->
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            CartFly.fly(this, binding.heroImage, binding.cartButton)
            CartFly.plusOne(this, view)
            if (!stepperShowing) {
                stepperShowing = true
                animateStepperSwap(showStepper = true)
            }
            // Add always saves a quantity of exactly 1, not cartQty + 1.
            binding.qtyText.text = "1"
            cartQty = 1
            onQtyStep(1)
        }

        //   − : decrement (steppers collapse back into the Add-to-Bag pill at 0);
        //   + : increment, capped at stock_quantity by applyQtyPlusCap.
        binding.qtyMinusButton.setOnClickListener { view ->
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            val next = cartQty - 1
            cartQty = next.coerceAtLeast(0)
            when {
                // Last one removed — swap back to the Add button.
                next <= 0 && stepperShowing -> {
                    stepperShowing = false
                    animateStepperSwap(showStepper = false)
                }
                // The number rolls down.
                next > 0 -> NumberRoll.roll(binding.qtyText, next.toString(), up = false)
            }
            onQtyStep(next)
        }
        binding.qtyPlusButton.setOnClickListener { view ->
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            // Same cart-fly as the Add-to-Bag path — tapping + is an add too.
            CartFly.fly(this, binding.heroImage, binding.cartButton)
            CartFly.plusOne(this, view)
            cartQty += 1
            applyQtyPlusCap()
            NumberRoll.roll(binding.qtyText, cartQty.toString(), up = true)
            // cartQty moves on each tap, so several quick taps before the refetch each send the
            // next target. For example, from 2, two taps save 3 and then 4.
            onQtyStep(cartQty)
        }

        binding.backToShopButton.setOnClickListener { finish() }
        // Checkout opens the cart, unless it's empty.
        binding.checkoutButton.setOnClickListener {
            // This uses the last applied cart total, which may be the cached one.
            if (cartTotalCount <= 0) {
                Toast.makeText(this, "Your cart is empty right now", Toast.LENGTH_SHORT).show()
            } else {
                nextScreenLauncher.launch(GiftCartActivity.intent(this, receiverId))
            }
        }

        // Seed the add-to-bag row and badge from the cached cart right away, then
        // fetch the product and the current cart.
        val cachedCart = GiftCartCache.items
        // The cached cart paints the stepper and badge at once, before any network reply arrives.
        if (cachedCart != null) applyCartItems(cachedCart)
        loadProduct()
        refreshCartState()
    }

    override fun onResume() {
        super.onResume()
        // On first launch this runs right after the refresh in onCreate, so the cart is fetched
        // twice.
        refreshCartState()
    }

    private fun loadProduct() {
        lifecycleScope.launch {
            try {
                val response = repository.getProduct(productId)
                // With no product data the page stays unrendered and no toast is shown. Only a
                // thrown error shows one.
                val dto = response.body()?.data
                if (dto != null) {
                    product = dto
                    render(dto)
                }
            } catch (e: Exception) {
                Toast.makeText(this@GiftProductDetailActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun render(product: GiftProductDto) {
        binding.productTitleText.text = product.name
        binding.priceText.text = formatRupees(product.priceCents)
        val mrp = product.mrpCents
        // The struck-through MRP appears only when it is strictly above the price; an equal MRP is
        // hidden.
        if (mrp != null && mrp > product.priceCents) {
            binding.mrpText.visibility = View.VISIBLE
            binding.mrpText.text = formatRupees(mrp)
            binding.mrpText.paintFlags = binding.mrpText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            binding.mrpText.visibility = View.GONE
        }
        binding.descriptionText.text = product.description
            ?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT) }
            ?: "No description yet."

        // Scarcity line: out of stock, or a nudge once the shelf is getting thin.
        when {
            // Zero or negative stock counts as out of stock.
            product.stockQuantity <= 0 -> {
                binding.outOfStockText.visibility = View.VISIBLE
                binding.outOfStockText.text = "Out of Stock"
                binding.outOfStockText.setTextColor(
                    ContextCompat.getColor(this, R.color.red)
                )
            }
            // For example, a stock of 3 shows "Only 3 left", while 6 hides the line.
            product.stockQuantity <= LOW_STOCK_THRESHOLD -> {
                binding.outOfStockText.visibility = View.VISIBLE
                binding.outOfStockText.text = "Only ${product.stockQuantity} left"
                binding.outOfStockText.setTextColor(Color.parseColor(BrandTint.hex("#FF7B4FCC")))
            }
            else -> binding.outOfStockText.visibility = View.GONE
        }

        // Out of stock gates the ADD button — and also the steppers (can't
        // increment past stock; see applyQtyPlusCap).
        binding.addButton.isEnabled = product.stockQuantity > 0
        binding.addButton.alpha = if (product.stockQuantity > 0) 1f else 0.5f
        applyQtyPlusCap()

        // Without a gallery list, fall back to the single imageUrl. If both are missing the pager
        // stays empty and openGallery does nothing.
        val images = product.images.ifEmpty { listOfNotNull(product.imageUrl) }
        currentImages = images
        // A reload can bring a different image list, so the pager restarts at the first page.
        currentHeroIndex = 0
        binding.heroImage.adapter = HeroImageAdapter(images) { openGallery(it) }
        binding.heroImage.setCurrentItem(0, false)

        // Thumbnails only help when there is more than one image to pick from.
        if (images.size > 1) {
            binding.thumbnailsRecyclerView.visibility = View.VISIBLE
            binding.thumbnailsRecyclerView.adapter = ThumbnailAdapter(images) { openGallery(it) }
        } else {
            binding.thumbnailsRecyclerView.visibility = View.GONE
        }
    }

    private fun openGallery(startIndex: Int) {
        // Skip opening the gallery when there are no images.
        if (currentImages.isEmpty()) return
        startActivity(PhotoGalleryActivity.intent(this, currentImages, startIndex))
    }

    /**
     * The committed quantity changed (add / + / −): save the cart line for this
     * product, or delete it at quantity 0, then re-fetch the cart so the badge and
     * stepper follow the server.
     */
    private fun onQtyStep(newQty: Int) {
        // A minus tap at cartQty 0 yields -1, which is clamped to 0 and so takes the delete path.
        val target = newQty.coerceAtLeast(0)
        lifecycleScope.launch {
            try {
                stepMutex.withLock {
                    if (target == 0) {
                        // With no known line id, the line is looked up in a fresh cart. If there is
                        // none, nothing is deleted and no refetch runs.
                        val itemId = cartItemId
                            ?: repository.getCart().body()?.data.orEmpty()
                                .firstOrNull { it.product.id == productId }?.id
                            ?: return@launch  // no line to remove
                        repository.deleteCartItem(itemId)
                    } else {
                        repository.saveCartItem(productId, target)
                    }
                }
                refreshCartState()
            } catch (e: Exception) {
                Toast.makeText(this@GiftProductDetailActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ── Cart sync ────────────────────────────────────────────────────────

    /**
     * Fetches the cart, caches it and repaints this product's stepper and the
     * header badge. Failures keep the current state.
     */
    private fun refreshCartState() {
        lifecycleScope.launch {
            try {
                // A response with no body or no data counts as an empty cart: the cache is
                // cleared, the steppers reset and the badge is hidden.
                val items = repository.getCart().body()?.data.orEmpty()
                GiftCartCache.items = items
                applyCartItems(items)
            } catch (e: Exception) {
                // Transient — keep the current (possibly stale) state.
            }
        }
    }

    /**
     * Paint the add-to-bag row + the cart badge from a cart-item list — used for
     * the fetch AND for the cache seed, so the two paths can't drift.
     */
    private fun applyCartItems(items: List<CartItemDto>) {
        // Only the first line for this product is read.
        val line = items.firstOrNull { it.product.id == productId }
        cartQty = line?.quantity ?: 0
        cartItemId = line?.id

        // The stepper never shows less than 1; roll the number only while the row is visible.
        val displayQty = cartQty.coerceAtLeast(1)
        val priorQty = binding.qtyText.text.toString().toIntOrNull()
        // The number only rolls while the row is on screen and the old text parses. Otherwise it
        // is set directly, with no animation.
        if (priorQty != null && priorQty != displayQty && binding.qtyRow.visibility == View.VISIBLE) {
            NumberRoll.roll(binding.qtyText, displayQty.toString(), up = displayQty > priorQty)
        } else {
            binding.qtyText.text = displayQty.toString()
        }

        applyStepperVisibility(cartQty > 0)
        applyQtyPlusCap()

        // This counts units across every product, not lines, so 2 of one item and 3 of another
        // give 5.
        val total = items.sumOf { it.quantity }
        cartTotalCount = total
        // Only one digit fits: 12 units in the cart show as "9+".
        val badgeText = if (total > 9) "9+" else total.toString()
        // Flip only a badge that is already showing. A hidden badge just gets its text before it
        // appears below.
        if (binding.cartBadge.visibility == View.VISIBLE) {
            NumberRoll.flip(binding.cartBadge, badgeText)
        } else {
            binding.cartBadge.text = badgeText
        }
        binding.cartBadge.visibility = if (total <= 0) View.GONE else View.VISIBLE
    }

    /**
     * Swap which of the two controls is visible. The first paint just fades in
     * the correct one; later changes use the flip animation.
     */
    private fun applyStepperVisibility(showStepper: Boolean) {
        // The first apply is usually the cache seed from onCreate, so the fetch that follows takes
        // the flip path below.
        if (!cartStateKnown) {
            cartStateKnown = true
            stepperShowing = showStepper
            val shown = if (showStepper) binding.qtyRow else binding.addButton
            val hidden = if (showStepper) binding.addButton else binding.qtyRow
            hidden.visibility = View.GONE
            shown.alpha = 0f
            shown.visibility = View.VISIBLE
            shown.animate().alpha(1f).setDuration(200L).start()
            return
        }
        // Re-applying the same state must not replay the flip, because refreshes come from
        // onResume, every step and the cart screen's return.
        if (showStepper == stepperShowing) return  // no toggle → nothing to do
        stepperShowing = showStepper
        animateStepperSwap(showStepper)
    }

    /** The visible swap animation between the Add button and the stepper row. */
    private fun animateStepperSwap(showStepper: Boolean) {
        if (showStepper) {
            StepperFlip.flip(binding.addButton, binding.qtyRow)
        } else {
            StepperFlip.flip(binding.qtyRow, binding.addButton)
        }
    }

    /** Disable + once the cart quantity reaches the stock on hand. */
    private fun applyQtyPlusCap() {
        // Before the product has loaded, the cap is left alone; render calls this again once
        // stockQuantity is known.
        val maxQty = product?.stockQuantity ?: return
        // For example, with a stock of 4 and 4 in the cart, + is disabled; at 3 it is enabled.
        binding.qtyPlusButton.isEnabled = cartQty < maxQty
        binding.qtyPlusButton.alpha = if (binding.qtyPlusButton.isEnabled) 1f else 0.4f
    }

    /** One full-bleed, centre-cropped image per ViewPager2 page; a tap opens the gallery. */
    private class HeroImageAdapter(
        private val images: List<String>,
        private val onClick: (Int) -> Unit,
    ) : RecyclerView.Adapter<HeroImageAdapter.HeroViewHolder>() {

        class HeroViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeroViewHolder {
            val imageView = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return HeroViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: HeroViewHolder, position: Int) {
            Glide.with(holder.imageView)
                .load(MediaUrl.resolve(images[position]))
                .placeholder(R.drawable.bg_image_placeholder)
                .error(R.drawable.gift)
                .into(holder.imageView)
            // The position is captured at bind time, and the image list never changes within one
            // adapter.
            holder.imageView.setOnClickListener { onClick(position) }
        }

        override fun getItemCount() = images.size
    }

    private class ThumbnailAdapter(
        private val images: List<String>,
        private val onClick: (Int) -> Unit,
    ) : RecyclerView.Adapter<ThumbnailAdapter.ThumbViewHolder>() {

        class ThumbViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.thumbnailImage)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product_thumbnail, parent, false)
            return ThumbViewHolder(view)
        }

        override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
            Glide.with(holder.imageView)
                .load(MediaUrl.resolve(images[position]))
                .placeholder(R.drawable.bg_image_placeholder)
                .into(holder.imageView)
            holder.imageView.setOnClickListener { onClick(position) }
        }

        override fun getItemCount() = images.size
    }

    companion object {
        private const val EXTRA_RECEIVER_ID = "extra_receiver_id"
        private const val EXTRA_PRODUCT_ID = "extra_product_id"

        /** At or below this, the detail page shows "Only N left" instead of nothing. */
        private const val LOW_STOCK_THRESHOLD = 5

        fun intent(context: Context, receiverId: String, productId: String): Intent =
            Intent(context, GiftProductDetailActivity::class.java)
                .putExtra(EXTRA_RECEIVER_ID, receiverId)
                .putExtra(EXTRA_PRODUCT_ID, productId)
    }
}
