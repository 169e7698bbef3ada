package com.talvatia.app.ui.gifts

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talvatia.app.R
import com.talvatia.app.data.GiftCartCache
import com.talvatia.app.data.GiftProductsCache
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.databinding.ActivityGiftProductListBinding
import com.talvatia.app.databinding.ItemGiftProductBinding
import com.talvatia.app.network.CartItemDto
import com.talvatia.app.network.GiftCategoryDto
import com.talvatia.app.network.GiftProductDto
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.CartFly
import com.talvatia.app.util.LiquidTabs
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.NumberRoll
import com.talvatia.app.util.StepperFlip
import com.talvatia.app.util.formatRupees
import com.google.android.flexbox.FlexboxLayout
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Products in one category. A pill in the category strip slides under the
 * selected chip.
 *
 * Swiping the product list horizontally moves one category at a time, with the
 * pill following the gesture; releasing past the threshold switches the product
 * grid to the new category with a fade.
 * Cart changes are applied optimistically; the server calls go out in the background.
 */
class GiftProductListActivity : BaseActivity() {

    private lateinit var binding: ActivityGiftProductListBinding

    private val repository = GiftRepository()
    private lateinit var receiverId: String
    private lateinit var type: String
    private var categoryId: String? = null

    private var cartItemsByProduct: Map<String, CartItemDto> = emptyMap()
    // The products currently on the grid - re-rendered in place when the cart's
    // quantities change so the cards' quantity controls stay in sync.
    private var lastRenderedProducts: List<GiftProductDto> = emptyList()

    // ---- Category strip state ----
    private class ChipViews(val category: GiftCategoryDto, val cell: View, val label: TextView)

    private var loadedCategories: List<GiftCategoryDto> = emptyList()
    private var chipViews: List<ChipViews> = emptyList()
    private var categoryPill: LiquidTabs.Handle? = null

    private var dragFromChip: ChipViews? = null
    private var dragToChip: ChipViews? = null
    private var dragForward = false
    private var dragFromIndex = 0
    private var dragToIndex = 0
    private var lastDragFraction = 0f

    // Swipe-to-switch category gesture (drag the product list horizontally).
    private var dragStartX = 0f
    private var dragStartY = 0f
    private var isDraggingCategory = false

    // Cart requests run one at a time so a removal sees the result of an earlier add.
    private val cartMutex = Mutex()
    // True while the bottom bar is folding away and still visible.
    private var cartBarFoldingAway = false

    private val nextScreenLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // RESULT_OK from the cart or detail screen closes this screen too and passes the
                // result up. Any other result may still have changed the cart, so it is reloaded.
                setResult(RESULT_OK)
                finish()
                return@registerForActivityResult
            }
            refreshCart()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftProductListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both the receiver and the type are required; without either the screen closes before any
        // setup runs.
        receiverId = intent.getStringExtra(EXTRA_RECEIVER_ID) ?: run { finish(); return }
        type = intent.getStringExtra(EXTRA_TYPE) ?: run { finish(); return }
        categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID)

        binding.categoryNameText.text = intent.getStringExtra(EXTRA_CATEGORY_NAME) ?: "Products"

        binding.backButton.setOnClickListener { finish() }
        binding.cartButton.setOnClickListener { openCart() }
        binding.viewCartButton.setOnClickListener { openCart() }

        // Shows the last known cart at once while refreshCart() fetches the current one.
        GiftCartCache.items?.let {
            renderCartBadge(it)
            renderViewCartBar(it)
        }

        setupSwipeGesture()
        loadCategoryStrip()
        loadProducts()
    }

    override fun onResume() {
        super.onResume()
        refreshCart()
    }

    private fun openCart() {
        nextScreenLauncher.launch(GiftCartActivity.intent(this, receiverId))
    }

    // ---------- Swipe to change category ----------

    /**
     * Drag the product list horizontally to slide between categories. We take over
     * the gesture (consume the event, stop scrolling) as soon as it's clearly a
     * horizontal swipe; the pill follows the finger and snaps on release.
     */
    private fun setupSwipeGesture() {
        binding.productsScrollView.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    dragStartX = event.x
                    dragStartY = event.y
                    isDraggingCategory = false
                    // Returning false on DOWN keeps the ScrollView receiving the gesture, so
                    // vertical scrolling still works until a horizontal swipe is recognised.
                    false // let the ScrollView still scroll; we just start tracking
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - dragStartX
                    val dy = event.y - dragStartY
                    // Takes over only past 14dp and with the horizontal distance more than 1.5×
                    // the vertical one. For example, dx 60px and dy 30px qualifies, but dx 60px
                    // and dy 45px does not.
                    if (!isDraggingCategory && abs(dx) > dp(14) && abs(dx) > abs(dy) * 1.5f) {
                        // Clearly horizontal - take over.
                        isDraggingCategory = beginCategoryDrag(forward = dx < 0)
                    }
                    if (isDraggingCategory) {
                        updateCategoryDrag(dx)
                        true // consume so the vertical ScrollView doesn't fight us
                    } else false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isDraggingCategory) {
                        endCategoryDrag()
                        isDraggingCategory = false
                        true
                    } else false
                }
                else -> false
            }
        }
    }

    /** Sets up the drag between the current category and its neighbour. */
    private fun beginCategoryDrag(forward: Boolean): Boolean {
        if (loadedCategories.isEmpty()) return false
        // A null categoryId means the synthetic "All" chip, whose id is the empty string. A
        // category that isn't in the loaded list, or an empty list, means no swipe.
        val currentIndex = loadedCategories.indexOfFirst { it.id == (categoryId ?: "") }
        if (currentIndex == -1) return false
        val targetIndex = if (forward) currentIndex + 1 else currentIndex - 1
        val from = chipViews.getOrNull(currentIndex) ?: return false
        val to = chipViews.getOrNull(targetIndex) ?: return false

        dragForward = forward
        dragFromChip = from
        dragToChip = to
        dragFromIndex = currentIndex
        dragToIndex = targetIndex
        lastDragFraction = 0f
        // Stops any running pill animation so it doesn't fight the finger-driven follow().
        categoryPill?.cancel()
        return true
    }

    private fun updateCategoryDrag(dx: Float) {
        // Half the screen width is a full slide. On a 1080px-wide screen, dx = -270 going forward
        // gives fraction 0.5.
        val travel = resources.displayMetrics.widthPixels * 0.5f
        // Negating dx for a forward drag makes progress toward the target positive in both
        // directions. Dragging the other way clamps to 0 and never reaches past the target.
        val fraction = ((if (dragForward) -dx else dx) / travel).coerceIn(0f, 1f)
        lastDragFraction = fraction
        applyIndicatorProgress(fraction)
    }

    private fun applyIndicatorProgress(fraction: Float) {
        val pill = categoryPill ?: return
        // Follow on the tab-index axis.
        val t = dragFromIndex + (dragToIndex - dragFromIndex) * fraction
        pill.follow(t)
    }

    private fun endCategoryDrag() {
        val to = dragToChip
        val from = dragFromChip
        // No drag was set up, so only the leftover state is cleared.
        if (to == null || from == null) {
            dragFromChip = null; dragToChip = null
            return
        }
        // On a 1080px screen the commit point is 0.35 × 540 = 189px of drag.
        if (lastDragFraction >= 0.35f) {
            // Committed - the pill keeps the rest of the slide to the target.
            switchToCategory(to.category)
        } else {
            // Too short a drag - spring the pill back to the original chip.
            animateChipSelection(to.category.id, from.category.id)
        }
        dragFromChip = null
        dragToChip = null
    }

    // ---------- Categories ----------

    private fun loadCategoryStrip() {
        lifecycleScope.launch {
            try {
                val response = repository.getCategories(type)
                val cats = (response.body()?.data ?: emptyList())
                // "All" is always chip 0 and carries an empty id. Requests turn that id into a
                // null category, and its cache key is "<type>:".
                loadedCategories = listOf(GiftCategoryDto("", "All", type, true)) + cats
                renderCategoryStrip()
                // Background-prefetch every category so tab switches are instant.
                prefetchAllCategoryProducts()
            } catch (_: Exception) {}
        }
    }

    /** Fires off one background request per uncached category, populating GiftProductsCache. */
    private fun prefetchAllCategoryProducts() {
        for (category in loadedCategories) {
            val catId = category.id
            // Keys include the type, so the same category id under another type is fetched
            // separately.
            if (GiftProductsCache.productsByCategory.containsKey(cacheKey(catId))) continue
            lifecycleScope.launch {
                try {
                    // The empty "All" id goes out as null, the same request loadProducts makes
                    // when no category was passed in.
                    val response = repository.getProducts(catId.ifEmpty { null }, type)
                    val products = response.body()?.data ?: emptyList()
                    GiftProductsCache.productsByCategory[cacheKey(catId)] = products
                    preloadThumbnails(products)
                    // If the user is on this category when its prefetch lands, the grid is redrawn
                    // with it. An empty result shows the placeholder cards.
                    if (catId == (categoryId ?: "")) {
                        renderProducts(products.ifEmpty { placeholderProducts() })
                    }
                } catch (_: Exception) {}
            }
        }
    }

    private fun preloadThumbnails(products: List<GiftProductDto>) {
        for (product in products) {
            val url = product.images.firstOrNull() ?: product.imageUrl ?: continue
            Glide.with(applicationContext).load(MediaUrl.resolve(url)).preload()
        }
    }

    private fun renderCategoryStrip() {
        binding.categoryStripContainer.removeAllViews()
        val built = loadedCategories.map { category ->
            val selected = category.id == (categoryId ?: "")
            val label = TextView(this).apply {
                text = category.name
                textSize = 13f
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context,
                    if (selected) R.color.white else R.color.theme_purple))
                // Software layer for the chip label.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.CENTER }
            }
            // Size the cell from the label's own measurement with 12% headroom,
            // plus the horizontal padding on both sides.
            label.measure(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
            )
            // Label width plus 12%, plus 22dp padding on each side. A 100px label at density 3
            // gives 112 + 66 × 2 = 244px.
            val cellWidth = (label.measuredWidth * 1.12f).toInt() + dp(22) * 2
            val cell = FrameLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(cellWidth, dp(44)).apply {
                    marginEnd = dp(8)
                }
                clipChildren = false
                setPadding(dp(22), 0, dp(22), 0)
                addView(label)
                setOnClickListener { switchToCategory(category) }
            }
            binding.categoryStripContainer.addView(cell)
            ChipViews(category, cell, label)
        }
        chipViews = built

        val cells = built.map { it.cell }
        val labels = built.map { it.label }
        // The pill is attached once; later strip rebuilds only hand it the new cells and labels.
        if (categoryPill == null) {
            categoryPill = LiquidTabs.attach(
                binding.categoryStripFrame,
                cells,
                labels,
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.theme_purple),
                binding.categoryIndicator
            )
        } else {
            categoryPill?.setViews(cells, labels)
        }
        // If the strip already has its geometry, snap now; otherwise wait for it.
        val strip = binding.categoryStripContainer
        // Geometry is already valid, so snap now. Otherwise the listener snaps on the first layout
        // pass and then removes itself, so it runs once.
        if (strip.isLaidOut && !strip.isLayoutRequested) {
            val sel = built.indexOfFirst { it.category.id == (categoryId ?: "") }
            if (sel >= 0) categoryPill?.snapTo(sel.toFloat())
        } else {
            strip.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, l: Int, t: Int, r: Int, b: Int,
                    ol: Int, ot: Int, or_: Int, ob: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    // Reads chipViews at layout time, so a rebuild that happens before the layout
                    // pass snaps against the newest chips.
                    val sel = chipViews.indexOfFirst { it.category.id == (categoryId ?: "") }
                    if (sel >= 0) categoryPill?.snapTo(sel.toFloat())
                }
            })
        }
    }

    private fun cacheKey(catId: String): String {
        return "${type}:${catId}"
    }

    private fun switchToCategory(category: GiftCategoryDto) {
        val newId = category.id
        // Tapping the selected chip does nothing. On first entry with no category, categoryId is
        // null, so tapping "All" still switches and stores "" from then on.
        if (newId == categoryId) return
        val oldId = categoryId ?: ""
        categoryId = newId
        binding.categoryNameText.text = category.name
        animateChipSelection(oldId, newId)
        // Scroll the selected category chip into view.
        chipViews.find { it.category.id == newId }?.let { ensureChipVisible(it.cell) }
        // Fade the old grid out, then load the new category.
        binding.productsFlexbox.animate().alpha(0f).setDuration(120)
            .withEndAction { loadProducts() }
            .start()
    }

    private fun ensureChipVisible(cell: View) {
        val scroll = binding.categoryStripScroll
        val pad = dp(20)
        val viewLeft = scroll.scrollX
        val viewRight = viewLeft + scroll.width
        // Scrolls only as far as needed to leave 20dp of margin beside the chip, and never to a
        // negative scroll position.
        if (cell.left - pad < viewLeft) {
            scroll.smoothScrollTo(maxOf(0, cell.left - pad), 0)
        } else if (cell.right + pad > viewRight) {
            scroll.smoothScrollTo(cell.right + pad - scroll.width, 0)
        }
    }

    private fun animateChipSelection(oldId: String, newId: String) {
        val i = chipViews.indexOfFirst { it.category.id == newId }
        if (i < 0) return
        categoryPill?.travelTo(i)
    }

    // ---------- Products ----------

    private fun loadProducts() {
        // Check GiftProductsCache first - prefetched categories show instantly.
        val cached = GiftProductsCache.productsByCategory[cacheKey(categoryId ?: "")]
        // A cached empty list also counts as a hit and shows placeholders without refetching.
        if (cached != null) {
            renderProducts(cached.ifEmpty { placeholderProducts() })
            return
        }
        val requestedId = categoryId
        lifecycleScope.launch {
            try {
                val response = repository.getProducts(requestedId, type)
                check(response.isSuccessful)
                val products = response.body()?.data ?: emptyList()
                // Only successful responses are cached, so after a failure the next visit asks the
                // server again. A missing body is cached as an empty list.
                GiftProductsCache.productsByCategory[cacheKey(requestedId ?: "")] = products
                if (requestedId == categoryId) renderProducts(products.ifEmpty { placeholderProducts() })
            } catch (_: Exception) {
                Toast.makeText(this@GiftProductListActivity, "Couldn't reach the server - showing sample items", Toast.LENGTH_SHORT).show()
                if (requestedId == categoryId) renderProducts(placeholderProducts())
            }
        }
    }

    private fun renderProducts(products: List<GiftProductDto>) {
        // Base render - quantity controls for any cart item currently in cartItemsByProduct.
        lastRenderedProducts = products
        binding.productsFlexbox.removeAllViews()
        // Two columns: screen width minus 8dp and 12dp on each side, halved. A 1080px screen at
        // density 3 gives (1080 - 24 - 72) / 2 = 492px.
        val columnWidth = (resources.displayMetrics.widthPixels - dp(8) - dp(12) * 2) / 2
        products.forEachIndexed { index, product ->
            val itemBinding = ItemGiftProductBinding.inflate(LayoutInflater.from(this), binding.productsFlexbox, false)
            val params = FlexboxLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(dp(6), dp(6), dp(6), dp(6))
            itemBinding.root.layoutParams = params
            bindProductCard(itemBinding, product, index)
            binding.productsFlexbox.addView(itemBinding.root)
        }
        // Fade the fresh grid back in.
        binding.productsFlexbox.animate().alpha(1f).setDuration(160).start()
    }

    /**
     * Binds one product card: image, price and MRP, stock badge, and the
     * Add / quantity stepper controls.
     */
    private fun bindProductCard(itemBinding: ItemGiftProductBinding, product: GiftProductDto, staggerIndex: Int = 0) {
        /** Eases the image to full opacity and size, staggered by its position in the grid. */
        fun reveal(imageView: ImageView, staggerIndex: Int) {
            // Cancels any earlier reveal on this view so the new one starts from the hidden state
            // set below.
            imageView.animate().cancel()
            imageView.animate()
                .alpha(1f)
                .scaleX(1f).scaleY(1f)
                .setStartDelay((staggerIndex.coerceAtMost(8) * 45L))
                .setDuration(420)
                .setInterpolator(DecelerateInterpolator(1.6f))
                .start()
        }

        itemBinding.productNameText.text = product.name
        itemBinding.productPriceText.text = formatRupees(product.priceCents, true)
        val imageView = itemBinding.productImage
        (imageView.parent as? View)?.setBackgroundResource(R.drawable.bg_image_placeholder)
        // Clear the previous image, then start hidden and slightly enlarged;
        // the image is revealed once Glide delivers it.
        imageView.setImageDrawable(null)
        imageView.alpha = 0f
        imageView.scaleX = 1.06f
        imageView.scaleY = 1.06f

        Glide.with(itemBinding.root)
            .load(MediaUrl.resolve(product.images.firstOrNull() ?: product.imageUrl))
            .error(R.drawable.gift)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    reveal(imageView, staggerIndex)
                    // Returning false lets Glide still put the error drawable into the view.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    reveal(imageView, staggerIndex)
                    // Returning false lets Glide set the drawable; the listener only adds the
                    // reveal.
                    return false
                }
            })
            .into(imageView)

        // Struck-through MRP and discount - only when the MRP is above the price.
        val mrp = product.mrpCents
        if (mrp != null && mrp > product.priceCents) {
            itemBinding.productMrpText.visibility = View.VISIBLE
            itemBinding.productMrpText.text = formatRupees(mrp, true)
            itemBinding.productMrpText.paintFlags =
                itemBinding.productMrpText.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
            val savePaise = mrp - product.priceCents
            // Integer division rounds the percentage down. An MRP of 99900 against a price of
            // 49900 saves 50000, giving 50% OFF.
            val pct = (savePaise * 100) / mrp
            itemBinding.productDiscountLabel.visibility = View.VISIBLE
            itemBinding.productDiscountLabel.text = "${pct}% OFF"
        } else {
            itemBinding.productMrpText.visibility = View.GONE
            itemBinding.productDiscountLabel.visibility = View.GONE
        }

        // Stock badge - "Out of Stock" in solid dark; "Only X left" when stock is low.
        val cartItem = cartItemsByProduct[product.id]
        val currentQty = cartItem?.quantity ?: 0
        val outOfStock = product.stockQuantity <= 0
        itemBinding.productStockBadge.apply {
            when {
                // Checked before the low-stock case, so zero or negative stock never reads "Only 0
                // left".
                outOfStock -> {
                    visibility = View.VISIBLE
                    text = "Out of Stock"
                    background = ContextCompat.getDrawable(this@GiftProductListActivity, R.drawable.bg_pill_solid_dark)
                    setTextColor(ContextCompat.getColor(this@GiftProductListActivity, R.color.white))
                }
                // Stock from 1 to LOW_STOCK_BADGE_THRESHOLD (5) shows the count; above that the
                // badge is hidden.
                product.stockQuantity <= LOW_STOCK_BADGE_THRESHOLD -> {
                    visibility = View.VISIBLE
                    text = "Only ${product.stockQuantity} left"
                    background = ContextCompat.getDrawable(this@GiftProductListActivity, R.drawable.bg_pill_soft_lavender)
                    setTextColor(Color.parseColor(BrandTint.hex("#FF7B4FCC")))
                }
                else -> visibility = View.GONE
            }
        }

        // The "Add" pill and the stepper row share the card's slot; only one is
        // VISIBLE at a time. alpha governs the disabled state of the Add pill.
        if (currentQty > 0) {
            itemBinding.productSendButton.visibility = View.GONE
            itemBinding.productStepperRow.visibility = View.VISIBLE
            itemBinding.productQtyText.text = currentQty.toString()
        } else {
            itemBinding.productSendButton.visibility = View.VISIBLE
            itemBinding.productStepperRow.visibility = View.GONE
            itemBinding.productSendButtonLabel.text = if (outOfStock) "Out of Stock" else "Add"
            itemBinding.productSendButton.alpha = if (outOfStock) 0.5f else 1.0f
            itemBinding.productSendButton.isEnabled = !outOfStock
        }
        // Plus button - disabled when at/over the product's stock.
        itemBinding.productQtyPlus.isEnabled = currentQty < product.stockQuantity
        itemBinding.productQtyPlus.alpha = if (itemBinding.productQtyPlus.isEnabled) 1.0f else 0.4f

        // The Add pill and stepper row have their own animation, so the shared
        // press effect is off for them.
        ButtonPressEffect.exclude(itemBinding.productSendButton)
        ButtonPressEffect.exclude(itemBinding.productStepperRow)
        // The quantity +/- buttons get a custom press effect instead.
        ButtonPressEffect.attachCustom(itemBinding.productQtyMinus, 0.6f)
        ButtonPressEffect.attachCustom(itemBinding.productQtyPlus, 0.6f)

        itemBinding.root.setOnClickListener { onProductClicked(product) }

        // Add-to-bag: flip to the stepper and update the cart optimistically
        // before the server call.
        itemBinding.productSendButton.setOnClickListener { btn ->
            btn.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            if (!product.id.startsWith("placeholder-")) {
                flyToCart(itemBinding.productImage)
                floatPlusOne(itemBinding.productSendButton)
            }
            animateStepperSwap(itemBinding, revealStepper = true)
            itemBinding.productQtyText.text = "1"
            // The snapshot is updated before the request goes out. onAddClicked always sends an
            // add with quantity 1 and no existing id.
            applyOptimisticQuantity(product, 1)
            onAddClicked(product)
        }
        itemBinding.productQtyPlus.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            val wasEnabled = it.isEnabled
            if (wasEnabled && !product.id.startsWith("placeholder-")) {
                flyToCart(itemBinding.productImage)
                floatPlusOne(it)
            }
            // The cart item id and the new quantity are read from the snapshot before
            // applyOptimisticQuantity replaces the entry. They are not read from the visible text,
            // so quick repeated taps build on each other: 2 becomes 3, then 4.
            val cartItemId = cartItemsByProduct[product.id]?.id
            val newQty = (cartItemsByProduct[product.id]?.quantity ?: 0) + 1
            NumberRoll.roll(itemBinding.productQtyText, newQty.toString(), true)
            itemBinding.productQtyPlus.isEnabled = newQty < product.stockQuantity
            itemBinding.productQtyPlus.alpha = if (itemBinding.productQtyPlus.isEnabled) 1.0f else 0.4f
            applyOptimisticQuantity(product, newQty)
            onQtyStep(product, newQty, cartItemId)
        }
        itemBinding.productQtyMinus.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            val cartItemId = cartItemsByProduct[product.id]?.id
            val newQty = (cartItemsByProduct[product.id]?.quantity ?: 0) - 1
            // Reaching zero flips back to the Add pill; the snapshot then drops the product.
            if (newQty <= 0) {
                animateStepperSwap(itemBinding, revealStepper = false)
            } else {
                NumberRoll.roll(itemBinding.productQtyText, newQty.toString(), false)
                itemBinding.productQtyPlus.isEnabled = newQty < product.stockQuantity
                itemBinding.productQtyPlus.alpha = if (itemBinding.productQtyPlus.isEnabled) 1.0f else 0.4f
            }
            applyOptimisticQuantity(product, newQty)
            onQtyStep(product, newQty, cartItemId)
        }
    }

    /** Keeps the in-memory cart snapshot in sync with the user's tap before the server confirms. */
    private fun applyOptimisticQuantity(product: GiftProductDto, newQty: Int) {
        // A quantity of zero or less removes the product, so the card shows the Add pill again.
        cartItemsByProduct = if (newQty <= 0) {
            cartItemsByProduct - product.id
        } else {
            val existing = cartItemsByProduct[product.id]
            cartItemsByProduct + (product.id to CartItemDto(
                existing?.id ?: "",
                newQty,
                product
            ))
        }
    }

    /** Swap the card's visible row (Add pill <-> stepper) with the flip - both
     *  occupy the same slot. */
    private fun animateStepperSwap(itemBinding: ItemGiftProductBinding, revealStepper: Boolean) {
        val add = itemBinding.productSendButton
        val stepper = itemBinding.productStepperRow
        if (revealStepper) StepperFlip.flip(add, stepper) else StepperFlip.flip(stepper, add)
    }

    private fun onProductClicked(product: GiftProductDto) {
        if (product.id.startsWith("placeholder-")) {
            Toast.makeText(this, "That's a sample item, not a real product", Toast.LENGTH_SHORT).show()
            return
        }
        nextScreenLauncher.launch(GiftProductDetailActivity.intent(this, receiverId, product.id))
    }

    /** Animates the source view flying into the cart button. */
    private fun flyToCart(source: View) {
        CartFly.fly(this, source, binding.cartButton)
    }

    /** Floats a "+1" up off the button being tapped. */
    private fun floatPlusOne(anchor: View) {
        CartFly.plusOne(this, anchor)
    }

    private fun onAddClicked(product: GiftProductDto) {
        if (product.id.startsWith("placeholder-")) {
            Toast.makeText(this, "That's a sample item, not a real product", Toast.LENGTH_SHORT).show()
            return
        }
        onQtyStep(product, newQty = 1, existingCartItemId = null)
    }

    /** Sends the quantity change to the server, then reloads the cart. */
    private fun onQtyStep(product: GiftProductDto, newQty: Int, existingCartItemId: String?) {
        // Placeholder cards still update locally but never reach the server.
        if (product.id.startsWith("placeholder-")) return
        lifecycleScope.launch { cartMutex.withLock {
            try {
                // Without a server id, a quantity of zero or less removes the item found in the
                // server's cart.
                if (existingCartItemId.isNullOrEmpty()) {
                    if (newQty > 0) repository.saveCartItem(product.id, newQty)
                    else repository.getCart().body()?.data
                        ?.find { it.product.id == product.id }
                        ?.let { repository.deleteCartItem(it.id) }
                } else if (newQty <= 0) {
                    repository.deleteCartItem(existingCartItemId)
                } else {
                    repository.saveCartItem(product.id, newQty)
                }
                // Reloading after every change replaces optimistic entries with the server's
                // items, including their real ids.
                refreshCart()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                Toast.makeText(this@GiftProductListActivity, "Couldn't update your cart", Toast.LENGTH_SHORT).show()
                refreshCart()
            }
        } }
    }

    /** Reloads the cart from the server and refreshes the badge and the bottom bar. */
    private fun refreshCart() {
        lifecycleScope.launch {
            try {
                val response = repository.getCart()
                val items = response.body()?.data ?: emptyList()
                GiftCartCache.items = items
                renderCartBadge(items)
                renderViewCartBar(items)
            } catch (_: Exception) {}
        }
    }

    /** The last total shown on the cart badge. */
    private var lastCartBadgeCount = 0

    private fun renderCartBadge(items: List<CartItemDto>) {
        val totalUnits = items.sumOf { it.quantity }
        // Counts units, not lines, and caps the label at "9+". Two of one item and three of
        // another show 5.
        val text = if (totalUnits > 9) "9+" else totalUnits.toString()
        val wasVisible = binding.cartBadge.visibility == View.VISIBLE
        if (wasVisible) NumberRoll.flip(binding.cartBadge, text)
        else binding.cartBadge.text = text
        binding.cartBadge.visibility = if (totalUnits > 0) View.VISIBLE else View.GONE
        // Pop the badge in when it appears with a higher count.
        if (totalUnits > lastCartBadgeCount && !wasVisible) {
            binding.cartBadge.animate().cancel()
            binding.cartBadge.scaleX = 0.6f
            binding.cartBadge.scaleY = 0.6f
            binding.cartBadge.animate().scaleX(1f).scaleY(1f)
                .setDuration(320).setInterpolator(OvershootInterpolator(3f)).start()
        }
        lastCartBadgeCount = totalUnits
        // Sync the in-memory snapshot to the server's view, but only re-render
        // the cards when the product set or a quantity changed.
        val newSnapshot = items.associateBy { it.product.id }
        // Server replies that only confirm what the optimistic update already showed leave the key
        // set and quantities equal. No re-render happens then, so cards that were just flipped or
        // rolled are not rebuilt.
        val sameProducts = newSnapshot.keys == cartItemsByProduct.keys
        val cardsStable = sameProducts && newSnapshot.all { (id, incoming) ->
            cartItemsByProduct[id]?.quantity == incoming.quantity
        }
        cartItemsByProduct = newSnapshot
        // Before the first grid arrives there is nothing to re-render; the snapshot is still
        // updated for when it does.
        if (!cardsStable && lastRenderedProducts.isNotEmpty()) {
            renderProducts(lastRenderedProducts)
        }
    }

    /** Shows the bottom "View cart" bar when the cart has anything in it. */
    private fun renderViewCartBar(items: List<CartItemDto>) {
        if (items.isEmpty()) {
            // An empty cart flips the bar out only if it is showing; a hidden bar is left as it
            // is.
            if (binding.viewCartBar.visibility == View.VISIBLE) playCartBarFlipOut()
            return
        }
        val wasVisible = binding.viewCartBar.visibility == View.VISIBLE
        binding.viewCartBar.visibility = View.VISIBLE
        val totalUnits = items.sumOf { it.quantity }
        binding.viewCartItemCountText.text = if (totalUnits == 1) "1 item" else "$totalUnits items"
        // Uses each product's current price. Two at 45000 plus one at 12000 gives 102000.
        val totalCents = items.sumOf { it.product.priceCents * it.quantity }
        binding.viewCartTotalText.text = formatRupees(totalCents)
        // Flip in when the bar wasn't already showing or was folding away.
        if (!wasVisible || cartBarFoldingAway) playCartBarFlipIn()
    }

    /**
     * The bottom bar flipping up into place: scale-Y grows from half height
     * with a little overshoot while it fades in.
     */
    private fun playCartBarFlipIn() {
        val bar = binding.viewCartBar
        // Cancelling a running flip-out also drops its end action, which would otherwise hide the
        // bar again.
        bar.animate().cancel()
        cartBarFoldingAway = false
        bar.scaleX = 1f
        bar.scaleY = 0.5f
        bar.alpha = 0f
        bar.animate().scaleY(1f).alpha(1f)
            .setDuration(420)
            .setInterpolator(OvershootInterpolator(2f))
            .start()
    }

    /** The mirror image: folding back down and away on empty. Hidden only once
     *  the animation has finished. */
    private fun playCartBarFlipOut() {
        val bar = binding.viewCartBar
        bar.animate().cancel()
        cartBarFoldingAway = true
        bar.animate().scaleY(0.5f).alpha(0f)
            .setDuration(340)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                // Scale and alpha are restored after hiding so the bar is not left shrunk and
                // transparent.
                bar.visibility = View.GONE
                cartBarFoldingAway = false
                bar.scaleX = 1f
                bar.scaleY = 1f
                bar.alpha = 1f
            }
            .start()
    }

    /**
     * Truncates. 14dp at density 2.75 is 38.5, which becomes 38px.
     */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()

    companion object {
        private const val EXTRA_RECEIVER_ID = "extra_receiver_id"
        private const val EXTRA_CATEGORY_ID = "extra_category_id"
        private const val EXTRA_CATEGORY_NAME = "extra_category_name"
        private const val EXTRA_TYPE = "extra_type"
        private const val LOW_STOCK_BADGE_THRESHOLD = 5

        fun intent(context: Context, receiverId: String, categoryId: String?, categoryName: String, type: String): Intent =
            Intent(context, GiftProductListActivity::class.java)
                .putExtra(EXTRA_RECEIVER_ID, receiverId)
                .putExtra(EXTRA_CATEGORY_ID, categoryId)
                .putExtra(EXTRA_CATEGORY_NAME, categoryName)
                .putExtra(EXTRA_TYPE, type)

        /** Four sample "Basket Flower" cards, shown when there are no real products to show. */
        private fun placeholderProducts(): List<GiftProductDto> =
            List(4) { index ->
                GiftProductDto(
                    "placeholder-$index",
                    "Basket Flower",
                    null,
                    null,
                    null,
                    45000,
                    null,
                    null,
                    emptyList(),
                    10
                )
            }
    }
}
