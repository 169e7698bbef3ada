/*
 * Shows the user's sent gift orders as a filterable list under a summary hero card. On create it
 * paints any cached orders straight away, or shows a shimmer if there are none, and then fetches
 * fresh orders, stores them in the shared cache and repaints. renderOrders takes in every new
 * list: it stores allOrders, binds the hero totals and calls applyFilter, which picks out the
 * visible subset by the filter index. The filter changes on a tab tap or a horizontal swipe over
 * the list. selectFilter records the direction of travel so the list and the filtered empty text
 * animate in from the side the user moved toward.
 */
package com.talvatia.app.ui.gifts

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.adapter.OrderAdapter
import com.talvatia.app.data.GiftOrderTrackingCache
import com.talvatia.app.data.GiftOrdersCache
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.databinding.ActivityOrdersBinding
import com.talvatia.app.network.GiftDto
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.app.util.EntranceAnimatedPrefs
import com.talvatia.app.util.LiquidTabs
import com.talvatia.app.util.TabFrameStyle
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.formatRupees
import com.talvatia.app.util.startActivitySoft
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.math.abs

class OrdersActivity : BaseActivity() {

    private lateinit var binding: ActivityOrdersBinding
    private val repository = GiftRepository()
    /**
     * Tapping an order routes by status: ACCEPTED_PENDING_PAYMENT opens the payment screen and any
     * other status opens tracking.
     */
    private val adapter = OrderAdapter(
        onClick = { order ->
            if (order.status == "ACCEPTED_PENDING_PAYMENT") {
                startActivitySoft(this, GiftCompletePaymentActivity.intent(this, order.id))
            } else {
                // Seed the tracking cache with the tapped order only if it has no entry yet.
                if (GiftOrderTrackingCache.orders[order.id] == null) {
                    GiftOrderTrackingCache.orders[order.id] = order
                }
                // Only the order id travels in the intent; the order object itself is shared
                // through GiftOrderTrackingCache.
                startActivitySoft(this, TrackGiftOrderActivity.intent(this, order.id))
            }
        },
        onAvatarClick = { productImageUrl ->
            startActivityWithCrossFade(this, PhotoViewerActivity.intent(this, productImageUrl, false))
        },
        onProfileClick = { order ->
            val receiver = order.receiver
            if (receiver?.id != null) {
                // Matched takes precedence over liked, so an order flagged as both opens the
                // profile as matched; when the receiver or its id is null the tap does nothing.
                val intent = when {
                    order.alreadyMatched -> ViewProfileActivity.intent(this, receiver.id, isMatched = true)
                    order.alreadyLiked -> ViewProfileActivity.intent(this, receiver.id, source = "LIKED")
                    else -> ViewProfileActivity.intent(this, receiver.id)
                }
                startActivityWithFade(this, intent)
            }
        }
    )
    /**
     * Unfiltered list from the latest renderOrders call; applyFilter recomputes what the adapter
     * shows from this each time.
     */
    private var allOrders: List<GiftDto> = emptyList()

    private val heroLines = listOf(
        "Small gifts, big smiles",
        "Every gift is a little hello",
        "You make someone's day",
        "Gifting looks good on you",
        "Sent with love, opened with a smile"
    )
    /**
     * Read by filter - 1, so the entries line up with Active, Delivered and Closed; All never
     * needs one, because its filtered list equals allOrders and so is only empty when there are no
     * orders at all.
     */
    private val filteredEmptyLines = listOf(
        "Nothing on its way right now",
        "No deliveries yet - soon!",
        "Nothing closed - all good here"
    )
    /**
     * Held so onDestroy can stop the infinitely repeating animation.
     */
    private var heroFloat: ObjectAnimator? = null

    // 0=All, 1=Active, 2=Delivered, 3=Closed
    private var filter = 0
    /**
     * Null until setupFilters attaches the tabs, hence the safe calls everywhere it is used.
     */
    private var filterPill: LiquidTabs.Handle? = null

    // direction of the most recent filter switch: +1 = moved right, -1 = moved left, 0 = none
    private var filterSwitchDir = 0

    // last painted hero values — lets refreshes diff instead of re-animating
    private var heroKey: String? = null

    companion object {
        fun intent(context: Context) = Intent(context, OrdersActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.ordersRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.ordersRecyclerView.adapter = adapter
        // With no item animator, list updates from submitList skip RecyclerView's default change
        // animations.
        binding.ordersRecyclerView.itemAnimator = null
        setupFilters()
        startHeroFloat()
        binding.ordersHeroLine.text = heroLines.random()

        // Paint cached orders synchronously if available; otherwise show the shimmer.
        val cachedOrders = GiftOrdersCache.items
        // An empty cached list still counts as cached here, so no shimmer is shown for it.
        if (cachedOrders != null) {
            // Rows are flagged for the entrance animation only when markPlayed returns true;
            // loadOrders checks the same gift_orders key.
            if (EntranceAnimatedPrefs.markPlayed(this, "gift_orders")) {
                adapter.markAllAsNew(cachedOrders)
            }
            renderOrders(cachedOrders)
        } else {
            binding.shimmerContainer.root.visibility = View.VISIBLE
            binding.shimmerContainer.root.startShimmer()
        }
        // The network load runs even when the cache was painted, so cached data is always followed
        // by a refresh.
        loadOrders()
    }

    override fun onResume() {
        // This repaints from whatever the cache holds now, for example after loadOrders has
        // updated it; bindHero's key check stops the totals re-counting when nothing changed.
        super.onResume()
        // Refresh from cache immediately when returning to this screen.
        GiftOrdersCache.items?.let { renderOrders(it) }
    }

    private fun setupFilters() {
        val tabs = listOf(
            binding.ordersFilterAll,
            binding.ordersFilterActive,
            binding.ordersFilterDelivered,
            binding.ordersFilterClosed
        )
        LiquidTabs.withEmoji(tabs, listOf("📦", "🚚", "✅", "🔒"))
        TabFrameStyle.apply(binding.ordersFilterFrame)
        filterPill = LiquidTabs.attach(
            binding.ordersFilterFrame, tabs, labels = tabs, selectedColor = 0xFFFFFFFF.toInt(),
            idleColor = 0xFF646464.toInt(), indicator = binding.ordersFilterIndicator
        )
        // A tab's position in this list is its filter index, so the order must match 0=All to
        // 3=Closed.
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { selectFilter(i) } }
        // The snap is deferred with post so it runs after the frame has been laid out.
        binding.ordersFilterFrame.post { filterPill?.snapTo(filter.toFloat()) }
        setupFilterSwipe()
    }

    private fun selectFilter(index: Int) {
        // remember the direction of travel for the enter animation
        filterSwitchDir = when {
            index > filter -> 1
            index < filter -> -1
            else -> 0
        }
        filterPill?.travelTo(index)
        // a swipe may be mid-drag; release its transform before the enter-animation runs
        binding.ordersRecyclerView.animate().cancel()
        binding.ordersRecyclerView.translationX = 0f
        binding.ordersRecyclerView.alpha = 1f
        if (index == filter) return
        filter = index
        applyFilter(animate = true)
    }

    private fun setupFilterSwipe() {
        // The platform touch slop is the minimum movement before a gesture counts as a drag or a
        // scroll.
        val slop = ViewConfiguration.get(this).scaledTouchSlop
        var startX = 0f
        var startY = 0f
        var dragging = false
        var vertical = false
        // This must match the number of tabs set up in setupFilters, or the clamping below would
        // allow a filter index with no tab.
        val tabCount = 4 // All, Active, Delivered, Closed
        binding.ordersRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = e.x; startY = e.y; dragging = false; vertical = false
                    }
                    // The choice between swipe and scroll is made once per gesture and kept until
                    // the finger lifts.
                    MotionEvent.ACTION_MOVE -> if (!dragging && !vertical) {
                        val dx = e.x - startX
                        val dy = e.y - startY
                        when {
                            // A horizontal drag needs dx past the slop and over 1.5 times dy: with
                            // a slop of 16, dx 30 and dy 15 starts a drag, while dx 30 and dy 25
                            // does not; once dy passes the slop the gesture is left to vertical
                            // scrolling.
                            abs(dx) > slop && abs(dx) > abs(dy) * 1.5f -> {
                                dragging = true
                                // This keeps parent views from taking the rest of the horizontal
                                // gesture.
                                rv.parent.requestDisallowInterceptTouchEvent(true)
                            }
                            abs(dy) > slop -> vertical = true
                        }
                    }
                }
                // Once this returns true, the remaining events go to onTouchEvent instead of the
                // rows.
                return dragging
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                val w = rv.width
                // This guards the divisions by width below.
                if (w <= 0) return
                val dx = e.x - startX
                when (e.actionMasked) {
                    MotionEvent.ACTION_MOVE -> if (dragging) {
                        // Dragging 45% of the width moves the pill one tab, and a left drag
                        // (negative dx) moves it toward higher indices: with w 1000, filter 1 and
                        // dx -225, the pill sits at 1.5. The pill may overshoot up to two tabs
                        // past either end.
                        filterPill?.follow((filter - dx / (w * 0.45f)).coerceIn(-2f, tabCount - 1f + 2f))
                        // The list moves at 35% of the finger's speed and fades by at most 35%.
                        rv.translationX = dx * 0.35f
                        rv.alpha = 1f - (abs(dx) / w).coerceAtMost(0.35f)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                        val next = when {
                            // A swipe commits past 9% of the width (more than 90px when w is
                            // 1000), and a left swipe picks the next tab; clamping means a left
                            // swipe on Closed lands back on Closed and springs back.
                            abs(dx) > w * 0.09f -> (filter + if (dx < 0) 1 else -1).coerceIn(0, tabCount - 1)
                            else -> filter
                        }
                        if (next == filter) {
                            filterPill?.travelTo(filter)
                            rv.animate().translationX(0f).alpha(1f).setDuration(260L)
                                .setInterpolator(DecelerateInterpolator(1.6f)).start()
                        } else selectFilter(next) // takes over: arrives from the swipe direction
                    }
                }
                // The flags reset on every up or cancel, so the next gesture starts undecided.
                if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
                    dragging = false; vertical = false
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    /**
     * isClosed is defined as neither of the others, and the other two cannot overlap, so each
     * order falls into exactly one of Active, Delivered or Closed; any status value not named here
     * ends up Closed.
     */
    private fun isActive(o: GiftDto) = o.status == "REQUESTED" || o.status == "ACCEPTED_PENDING_PAYMENT" ||
        (o.status == "ACCEPTED" && o.fulfillmentStatus != "DELIVERED" && o.fulfillmentStatus != "CANCELLED")
    private fun isDelivered(o: GiftDto) = o.status == "ACCEPTED" && o.fulfillmentStatus == "DELIVERED"
    private fun isClosed(o: GiftDto) = !isActive(o) && !isDelivered(o)

    private fun applyFilter(animate: Boolean = false) {
        val filtered = when (filter) {
            1 -> allOrders.filter { isActive(it) }
            2 -> allOrders.filter { isDelivered(it) }
            3 -> allOrders.filter { isClosed(it) }
            else -> allOrders
        }
        if (animate) {
            // shorter stagger when switching filters
            adapter.staggerMs = 40L
            // re-arm the enter animation for the fresh filtered set, then rebuild from the top
            adapter.markAllAsNew(filtered)
            // Clearing the list before submitting forces a full rebuild, so every row replays its
            // entrance instead of being diffed in place.
            adapter.submitList(null)
            adapter.submitList(filtered)
            binding.ordersRecyclerView.scrollToPosition(0)
        } else {
            // This is the path used by renderOrders, so ordinary refreshes keep the longer 70ms
            // stagger.
            adapter.staggerMs = 70L
            adapter.submitList(filtered)
        }
        // This covers only the case where orders exist but none match; a wholly empty list is
        // handled by emptyStateContainer in renderOrders.
        val emptyFiltered = allOrders.isNotEmpty() && filtered.isEmpty()
        binding.ordersFilterEmptyText.visibility = if (emptyFiltered) View.VISIBLE else View.GONE
        if (emptyFiltered) {
            binding.ordersFilterEmptyText.text = filteredEmptyLines.getOrElse(filter - 1) { "" }
            // ride in on the direction of the switch: +dir = arriving from the right
            val d = resources.displayMetrics.density
            binding.ordersFilterEmptyText.animate().cancel()
            binding.ordersFilterEmptyText.alpha = 0f
            // With a direction of +1 the text starts 46dp to the right; with 0 there is no
            // sideways offset and the text rises from 10dp below instead.
            binding.ordersFilterEmptyText.translationX = 46f * d * filterSwitchDir
            binding.ordersFilterEmptyText.translationY = if (filterSwitchDir == 0) 10f * d else 0f
            binding.ordersFilterEmptyText.animate().alpha(1f).translationX(0f).translationY(0f)
                .setDuration(360L).setInterpolator(DecelerateInterpolator(1.8f)).start()
        }
    }

    // count-up only the first time values appear; later refreshes (filter switch,
    // cache repaint) draw the totals in place so the hero never flashes
    private fun bindHero(orders: List<GiftDto>) {
        // Counts are taken over all orders, not the filtered list, so switching filters leaves the
        // totals unchanged.
        val delivered = orders.count { isDelivered(it) }
        // Unlike isActive, this excludes REQUESTED and ACCEPTED_PENDING_PAYMENT orders.
        val onWay = orders.count { it.status == "ACCEPTED" && it.fulfillmentStatus != "DELIVERED" && it.fulfillmentStatus != "CANCELLED" }
        // Spending counts accepted, non-cancelled orders, delivered ones included; the price is
        // finalPriceCents, then the product's priceCents, then 0. For example, orders of 50000 and
        // null-with-product-99900 sum to 149900.
        val spent = orders.filter { it.status == "ACCEPTED" && it.fulfillmentStatus != "CANCELLED" }
            .sumOf { it.finalPriceCents ?: it.product?.priceCents ?: 0 }
        // For example, "5/2/1/149900"; if any total changes, the key differs and the hero is
        // redrawn.
        val key = "${orders.size}/$delivered/$onWay/$spent"
        if (key == heroKey) return
        val firstRun = heroKey == null
        heroKey = key
        if (!firstRun) {
            renderHero(orders, delivered, onWay, spent, 1f)
            return
        }
        // On first appearance the numbers count up from zero over 900ms, after a 150ms delay.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 900L
            startDelay = 150L
            interpolator = DecelerateInterpolator(1.8f)
            addUpdateListener { renderHero(orders, delivered, onWay, spent, it.animatedValue as Float) }
        }.start()
        // Zeros are painted at once so the 150ms delay doesn't leave earlier text on screen.
        renderHero(orders, delivered, onWay, spent, 0f)
    }

    private fun renderHero(orders: List<GiftDto>, delivered: Int, onWay: Int, spent: Int, frac: Float) {
        // toInt truncates, so the numbers reach their totals only at frac 1: 7 orders at frac 0.5
        // shows 3.
        val sent = (orders.size * frac).toInt()
        binding.ordersHeroCount.text = if (sent == 1) "1 gift sent" else "$sent gifts sent"
        binding.ordersStatDelivered.text = "🎉 ${(delivered * frac).toInt()} delivered"
        binding.ordersStatOnWay.text = "🚚 ${(onWay * frac).toInt()} on the way"
        binding.ordersStatSpent.text = "💝 ${formatRupeesShort((spent * frac).toInt())}"
    }

    /**
     * The short form drops everything from the first period in formatRupees' output onward.
     */
    private fun formatRupeesShort(cents: Int): String = formatRupees(cents).substringBefore(".")

    private fun startHeroFloat() {
        val d = resources.displayMetrics.density
        // The emoji bobs between -3dp and +3dp, reversing every 1.8s without end.
        heroFloat = ObjectAnimator.ofFloat(binding.ordersHeroEmoji, View.TRANSLATION_Y, -3f * d, 3f * d).apply {
            duration = 1800L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = android.view.animation.AccelerateDecelerateInterpolator()
            start()
        }
    }

    override fun onDestroy() {
        heroFloat?.cancel()
        super.onDestroy()
    }

    private fun renderOrders(orders: List<GiftDto>) {
        allOrders = orders
        // Visibility is read before it is changed below, so the slide-in plays only when the card
        // goes from hidden to shown.
        val wasVisible = binding.ordersTopArea.visibility == View.VISIBLE
        binding.ordersTopArea.visibility = if (orders.isEmpty()) View.GONE else View.VISIBLE
        if (orders.isNotEmpty()) {
            bindHero(orders)
            if (!wasVisible) {
                // card fades and slides in on first reveal rather than popping
                binding.ordersTopArea.alpha = 0f
                binding.ordersTopArea.translationY = -12f * resources.displayMetrics.density
                binding.ordersTopArea.animate().alpha(1f).translationY(0f).setDuration(380L)
                    .setInterpolator(DecelerateInterpolator(1.6f)).start()
            }
        }
        // This still runs for an empty list, so the adapter is cleared too.
        applyFilter()
        binding.ordersRecyclerView.visibility = if (orders.isEmpty()) View.GONE else View.VISIBLE
        binding.emptyStateContainer.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        if (orders.isEmpty()) {
            binding.emptyStateAnimation.playAnimation()
            binding.emptyStateText.applyBrandGradient()
        } else {
            binding.emptyStateAnimation.cancelAnimation()
        }
    }

    private fun loadOrders() {
        lifecycleScope.launch {
            try {
                val response = repository.getOrders()
                // A non-2xx response is turned into an exception so it shares the failure path
                // below.
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
                // A missing body or data becomes an empty list, which is then cached as a non-null
                // value.
                val orders = response.body()?.data ?: emptyList()
                GiftOrdersCache.items = orders
                // Only a non-empty result calls markPlayed, so an empty first load leaves the
                // entrance animation unplayed.
                if (orders.isNotEmpty() && EntranceAnimatedPrefs.markPlayed(this@OrdersActivity, "gift_orders")) {
                    adapter.markAllAsNew(orders)
                }
                renderOrders(orders)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a cancelled scope shows no error toast.
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@OrdersActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                // When a cache exists, the current display is left as is; otherwise the empty
                // state replaces the shimmer.
                if (GiftOrdersCache.items == null) {
                    renderOrders(emptyList())
                }
            } finally {
                // The finally block hides the shimmer on success, failure and cancellation alike.
                binding.shimmerContainer.root.stopShimmer()
                binding.shimmerContainer.root.visibility = View.GONE
            }
        }
    }
}
