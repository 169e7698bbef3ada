package com.talvatia.app.adapter

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemOrderRowBinding
import com.talvatia.app.network.GiftDto
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.formatRupees

/**
 * Adapter for the sent-gift orders list.
 *
 * Each row shows the recipient, the gift, a gift-status pill and a progress bar. The pay row and
 * its countdown render **only** for ACCEPTED_PENDING_PAYMENT; for every other status they are
 * hidden (Gone).
 */
class OrderAdapter(
    private val onClick: (GiftDto) -> Unit,
    private val onAvatarClick: (photoUrl: String?) -> Unit = {},
    private val onProfileClick: (GiftDto) -> Unit = {}
) : ListAdapter<GiftDto, OrderAdapter.OrderViewHolder>(ORDER_DIFF) {

    // ── Landing animation ──────────────────────────────────────────────────────
    private val recentlyAddedIds = mutableSetOf<String>()

    /** ms between successive cards on landing. Raise for a slower "slot in one by one" cascade. */
    var staggerMs = 70L

    override fun submitList(newOrders: List<GiftDto>?) {
        // New ids are recorded before the list is handed to the differ, so they are known by the
        // time rows bind.
        trackNewIds(newOrders); super.submitList(newOrders)
    }

    override fun submitList(newOrders: List<GiftDto>?, commitCallback: Runnable?) {
        trackNewIds(newOrders); super.submitList(newOrders, commitCallback)
    }

    private fun trackNewIds(newOrders: List<GiftDto>?) {
        // Nothing counts as new on the first load, when the current list is empty, so the initial
        // list doesn't cascade in. Call markAllAsNew to animate it anyway. This has to run before
        // super.submitList so that currentList is still the old list.
        if (currentList.isNotEmpty() && newOrders != null) {
            val existing = currentList.map { it.id }.toSet()
            recentlyAddedIds += newOrders.map { it.id }.filter { it !in existing }
        }
    }

    // Lets the caller force the landing animation for items, including a first load that
    // trackNewIds skips.
    fun markAllAsNew(items: List<GiftDto>) { recentlyAddedIds += items.map { it.id } }

    /**
     * Fades, drops and scales an order card into place, delayed by its position (capped at
     * seven steps). Called only for newly arrived orders.
     */
    private fun playLandingAnimation(itemView: View, position: Int) {
        // Stops a running animation first so it can't overwrite the staged start values.
        itemView.animate().cancel()

        val dp  = itemView.resources.displayMetrics.density
        val dur = 460L
        itemView.alpha      = 0f
        // The distance scales with density. At density 3 the drop is 66 px.
        itemView.translationY = -22f * dp   // modest drop from above
        itemView.scaleX     = 0.96f
        itemView.scaleY     = 0.96f

        // post() so the staged state is committed before the animator reads it.
        itemView.post {
            // The delay is position × staggerMs, capped at seven steps. With the default 70 ms,
            // position 3 waits 210 ms and position 10 waits 490 ms.
            itemView.animate()
                .alpha(1f).translationY(0f).scaleX(1f).scaleY(1f)
                .setStartDelay(minOf(position * staggerMs, staggerMs * 7))
                .setDuration(dur)
                .setInterpolator(DecelerateInterpolator(2f))
                .start()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val b = ItemOrderRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderViewHolder(b)
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        // Reset any in-flight/stale transform so a recycled view can't carry a frozen state.
        holder.itemView.animate().cancel()
        // Restores the resting state that playLandingAnimation changes, before any new animation
        // is staged.
        holder.itemView.alpha = 1f
        holder.itemView.translationY = 0f
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f

        val item = getItem(position)
        holder.bind(item, onClick, onAvatarClick, onProfileClick)

        // remove() returns true only once per id, so a card animates on its first bind after
        // arriving and not when it scrolls back into view.
        if (recentlyAddedIds.remove(item.id)) {
            playLandingAnimation(holder.itemView, position)
        }
    }

    override fun onViewRecycled(holder: OrderViewHolder) {
        super.onViewRecycled(holder)
        // A recycled holder must stop posting ticks into a row that will show another order.
        holder.stopCountdown()
    }

    // The countdown ticks only while its row is on screen (see startCountdown): it starts again here.
    override fun onViewAttachedToWindow(holder: OrderViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.resumeCountdown()
    }

    class OrderViewHolder(val binding: ItemOrderRowBinding) : RecyclerView.ViewHolder(binding.root) {

        // Last-bound order id, to tell a rebind for the same gift from a recycled row showing a
        // different gift.
        private var boundId: String? = null

        // ── Pay countdown (only alive during ACCEPTED_PENDING_PAYMENT) ──────────
        private var countdownRunnable: Runnable? = null
        /**
         * Bound to the main looper because each tick writes to views.
         */
        private val countdownHandler = Handler(Looper.getMainLooper())

        /** Status pill look for a gift status. */
        private class StatusLook(
            val label: String,
            val text: Int,
            val fill: Int,
            val stroke: Int,
            val gradient: Boolean = false
        )

        fun bind(
            order: GiftDto,
            onClick: (GiftDto) -> Unit,
            onAvatarClick: (photoUrl: String?) -> Unit,
            onProfileClick: (GiftDto) -> Unit
        ) {
            val ctx = binding.root.context
            val firstItem = order.items.firstOrNull()

            // The first item takes precedence over the product, and "Gift" is used when both are
            // absent.
            val productName = firstItem?.name ?: order.product?.name ?: "Gift"
            val itemImg = firstItem?.thumbImg ?: order.product?.imageUrl
            // Falls back to the product price, then to 0 when neither is set.
            val price = order.finalPriceCents ?: order.product?.priceCents ?: 0
            // Falls back to the formatted customer id, then to "them" when there is no receiver.
            val displayName = order.receiver?.profile?.displayName
                ?: order.receiver?.let { formatCustomerId(it.customerId) }
                ?: "them"

            // ── Recipient line + receiver avatar ────────────────────────────────
            val photos = order.receiver?.profile?.photos
            val avatarUrl = MediaUrl.resolve(photos?.firstOrNull())
            val when_ = DateUtils.formatRelativeShort(order.createdAt)
            // "for <name>" with the name tinted and bold, then the relative time if any.
            val line = SpannableStringBuilder().apply {
                append("for ")
                // Marks where the name starts, so both spans cover the name alone.
                val s = length
                append(displayName)
                setSpan(
                    ForegroundColorSpan(
                        BrandTint.c(0xFF2B2140.toInt())
                    ), s, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), s, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Appended after the spans are set. With EXCLUSIVE_EXCLUSIVE bounds the time stays
                // untinted and not bold.
                if (when_.isNotBlank()) append("  \u00b7  $when_")
            }
            binding.orderRecipientName.text = line

            Glide.with(binding.root).load(avatarUrl)
                .placeholder(R.drawable.avatar_icon)
                .error(R.drawable.avatar_icon)
                .into(binding.orderRecipientAvatar)

            // Avatar tap reports the photo URL; name tap reports the order.
            binding.orderRecipientAvatarFrame.setOnClickListener { onAvatarClick(avatarUrl) }
            binding.orderRecipientAvatarFrame.expandTouchTarget()
            binding.orderRecipientName.setOnClickListener { onProfileClick(order) }

            // ── Gift / amount ───────────────────────────────────────────────────
            binding.orderTitleText.text =
                if (order.items.size > 1) "$productName +${order.items.size - 1} more" else productName
            binding.orderPriceText.text = formatRupees(price)
            binding.orderPriceText.applyBrandGradient()

            // Zero-width characters (U+200B to U+200D) and U+FEFF are stripped before trimming, so
            // a message made only of them counts as empty and the row is hidden.
            val msg = order.message?.replace("[\u200B-\u200D\uFEFF]".toRegex(), "")?.trim().orEmpty()
            binding.orderMessageText.visibility = if (msg.isEmpty()) View.GONE else View.VISIBLE
            binding.orderMessageText.text = "\u201C$msg\u201D"

            // ── Status pill (gift status) ───────────────────────────────────────
            val look = statusLook(order)
            binding.orderStatusText.text = look.label
            binding.orderStatusText.setTextColor(look.text)
            binding.orderStatusText.background = if (look.gradient) {
                ContextCompat.getDrawable(ctx, R.drawable.btn)
            } else {
                GradientDrawable().apply {
                    // A radius far larger than the view's height rounds both ends fully into a
                    // pill.
                    cornerRadius = 999f
                    setColor(look.fill)
                    // A 1 dp stroke in pixels. The int conversion truncates, so at density 1.5 it
                    // is 1 px.
                    setStroke((1 * ctx.resources.displayMetrics.density).toInt(), look.stroke)
                }
            }

            // ── 4-step progress bar (hidden for terminal/declined states) ───────
            val progress = progressOf(order)
            if (progress == null) {
                binding.orderProgress.visibility = View.GONE
            } else {
                binding.orderProgress.visibility = View.VISIBLE
                // Second argument: true when this row now shows a different gift than last bound.
                val otherGift = boundId != order.id
                binding.orderProgress.setProgress(progress, otherGift)
            }
            // Updated even when the bar is hidden, so a later rebind of the same gift still counts
            // as the same gift.
            boundId = order.id

            // ── Activity hint line ──────────────────────────────────────────────
            val hint = hintFor(order, displayName)
            binding.orderHintText.visibility = if (hint == null) View.GONE else View.VISIBLE
            binding.orderHintText.text = hint.orEmpty()

            // ── Pay: ACCEPTED_PENDING_PAYMENT only, else Gone ───────────────────
            if (order.status == "ACCEPTED_PENDING_PAYMENT") {
                // The countdown is started only here, and resumed on attach. Every other status
                // stops it, so the handler never runs for a hidden pay row.
                binding.orderPayRow.visibility = View.VISIBLE
                startCountdown(order)
            } else {
                binding.orderPayRow.visibility = View.GONE
                stopCountdown()
            }

            // ── Item image ──────────────────────────────────────────────────────
            Glide.with(binding.root).load(MediaUrl.resolve(itemImg))
                .placeholder(R.drawable.bg_image_placeholder)
                .error(R.drawable.gift)
                .into(binding.orderItemImage)

            // Whole-card and pay-pill taps report the order.
            binding.root.setOnClickListener { onClick(order) }
            binding.orderPayPill.setOnClickListener { onClick(order) }
        }

        // ── Status / progress / hint mapping ────────────────────────────────────

        private fun statusLook(order: GiftDto): StatusLook {
            val lav = { label: String ->
                StatusLook(label, BrandTint.c(0xFFC2185B.toInt()),
                    BrandTint.c(0xFFFDEEF5.toInt()),
                    BrandTint.c(0x33C2185B))
            }
            val grey = { label: String ->
                StatusLook(label, 0xFF8A8494.toInt(),
                    BrandTint.c(0xFFF2F0F4.toInt()),
                    0x228A8494)
            }
            // An unknown status shows "Awaiting reply". An ACCEPTED order with an unknown
            // fulfillment status shows "Packing".
            return when (order.status) {
                "ACCEPTED" -> when (order.fulfillmentStatus) {
                    "DELIVERED" -> StatusLook("Delivered", 0xFFFFFFFF.toInt(),
                        0, 0, gradient = true)
                    "SHIPPED" -> lav("Shipped")
                    "CANCELLED" -> grey("Cancelled")
                    "OUT_FOR_DELIVERY" -> lav("On its way")
                    else -> lav("Packing")
                }
                "REJECTED" -> grey("Declined")
                "REQUEST_EXPIRED" -> grey("Request expired")
                "ACCEPTED_PENDING_PAYMENT" -> lav("Accepted")
                "PAYMENT_EXPIRED" -> grey("Payment expired")
                else -> lav("Awaiting reply")
            }
        }

        /** Progress 0.0–3.0, or null when the bar is hidden for terminal/declined states. */
        private fun progressOf(order: GiftDto): Float? = when (order.status) {
            "REQUESTED" -> 0f
            "ACCEPTED_PENDING_PAYMENT" -> 1f
            "ACCEPTED" -> when (order.fulfillmentStatus) {
                "OUT_FOR_DELIVERY" -> 2.5f   // dispatched, approaching the doorstep
                "SHIPPED" -> 2f
                "DELIVERED" -> 3f
                "CANCELLED" -> null
                else -> 1.5f
            }
            "REJECTED", "REQUEST_EXPIRED", "PAYMENT_EXPIRED" -> null
            else -> 0f
        }

        /** One activity line per state, or null when there is none. */
        private fun hintFor(order: GiftDto, name: String): String? = when (order.status) {
            "ACCEPTED" -> when (order.fulfillmentStatus) {
                "OUT_FOR_DELIVERY" -> "Arriving soon"
                "SHIPPED" -> "With the courier"
                "DELIVERED" -> "Delivered - hope $name loved it"
                "CANCELLED" -> null
                else -> "Getting it ready with care"
            }
            "REQUESTED" -> {
                // "<friend> has Xh Ym left to reply", counted from the request deadline.
                val deadline = DateUtils.deadlineMillis(order.createdAt)
                // A missing deadline counts as 0, so remaining is negative and no hint is shown.
                val remaining = (deadline ?: 0L) - System.currentTimeMillis()
                if (remaining > 0L) {
                    val hrs = remaining / 3_600_000L
                    val mins = (remaining / 60_000L) % 60
                    // For example, 90,060,000 ms gives 25 h, shown as "1d 1h". 5,400,000 ms gives
                    // "1h 30m", and 2,400,000 ms gives "40m".
                    val span = if (hrs >= 24) "${hrs / 24}d ${hrs % 24}h"
                               else if (hrs > 0) "${hrs}h ${mins}m" else "${mins}m"
                    "$name has $span left to reply"
                } else null
            }
            else -> null
        }

        // ── Payment countdown ───────────────────────────────────────────────────

        private fun startCountdown(order: GiftDto) {
            // Clears any earlier tick first, so rebinding never leaves two runnables updating the
            // same text.
            stopCountdown()
            // With no deadline from acceptedAt, no tick is scheduled for this bind.
            val deadlineMs = DateUtils.deadlineMillis(order.acceptedAt) ?: return
            val runnable = object : Runnable {
                override fun run() {
                    // Rows of a closed screen are detached, not recycled: they tick no more.
                    if (!binding.root.isAttachedToWindow) return
                    val remaining = deadlineMs - System.currentTimeMillis()
                    binding.orderCountdownText.text = "\uD83D\uDD50 ${DateUtils.formatCountdown(remaining)}"
                    val bg = when (DateUtils.countdownUrgency(remaining)) {
                        DateUtils.CountdownUrgency.CRITICAL -> R.drawable.bg_countdown_critical
                        DateUtils.CountdownUrgency.WARNING  -> R.drawable.bg_countdown_warning
                        DateUtils.CountdownUrgency.NORMAL   -> R.drawable.bg_countdown_normal
                    }
                    binding.orderCountdownText.setBackgroundResource(bg)
                    // Reschedules itself every 300 ms, also after the deadline has passed. Only
                    // stopCountdown or the row's detaching ends the loop.
                    countdownHandler.postDelayed(this, 300L)
                }
            }
            countdownRunnable = runnable
            // The first tick runs at once, or on attach for a row not on screen yet, so the
            // countdown text is filled in without waiting 300 ms.
            runnable.run()
        }

        fun stopCountdown() {
            countdownRunnable?.let { countdownHandler.removeCallbacks(it) }
            countdownRunnable = null
        }

        fun resumeCountdown() {
            countdownRunnable?.let { countdownHandler.removeCallbacks(it); it.run() }
        }
    }
}
