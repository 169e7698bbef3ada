/*
 * Shows the delivery status of one gift order, named by an id in the launching intent, from the
 * side of the gift the signed-in user is on. The screen first paints any order held in
 * GiftOrderTrackingCache. It then fetches the order, stores the result back into that cache, and
 * repaints unless the fetched order equals the one already shown. Each paint fills the header,
 * item list, status timeline, price breakdown and tracking button from one GiftDto, and the item
 * list and timeline are rebuilt only when their content changes. Timeline pulse animators are kept
 * in a list so they can be cancelled on rebuild and on destroy.
 */
package com.talvatia.app.ui.gifts

import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.data.GiftOrderTrackingCache
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.databinding.ActivityTrackGiftOrderBinding
import com.talvatia.app.network.GiftDto
import com.talvatia.app.network.GiftItemDto
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.formatRupees
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Delivery tracking for a gift order.
 */
class TrackGiftOrderActivity : BaseActivity() {

    /**
     * Set in onCreate before any view work; every render path reaches its views through it.
     */
    private lateinit var binding: ActivityTrackGiftOrderBinding
    /**
     * A plain instance owned by this screen; loadOrder is its only caller here.
     */
    private val repository = GiftRepository()
    /**
     * Lazy because resources are not usable while the activity is being constructed; the first dp
     * call, after onCreate, reads the density.
     */
    private val d by lazy { resources.displayMetrics.density }
    /**
     * Converts dp to pixels and truncates toward zero; at density 2.75, dp(2.5f) is 6.875 and
     * becomes 6.
     */
    private fun dp(v: Float) = (v * d).toInt()

    // Fresh data does not replace the screen until this long after opening.
    private val openedAt = SystemClock.uptimeMillis()
    /**
     * If the fetch returns 200 ms after opening, loadOrder waits the remaining 260 ms before
     * painting.
     */
    private val enterHoldMillis = 460L

    // Pulse is a repeatInfinite animator that keeps painting forever unless
    // cancelled, so it dies with the screen.
    private val pulses = mutableListOf<ValueAnimator>()

    /**
     * The order last passed to render, compared against each fetched order so an identical
     * response causes no repaint.
     */
    private var rendered: GiftDto? = null
    /**
     * The item lines last drawn by renderItems; an equal list on a later render skips rebuilding
     * the rows and reloading their images.
     */
    private var renderedItems: List<GiftItemDto>? = null

    /** Key of the last built timeline; an unchanged timeline is not rebuilt. */
    private var timelineKey: String? = null

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops each current-step halo from updating views of a
        // finished screen.
        pulses.forEach { it.cancel() }
        super.onDestroy()
    }

    /**
     * Paints from the cache first so a reopened order appears at once, then starts the network
     * load that may replace it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrackGiftOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without an order id there is nothing to show, so the screen closes and returns before
        // any listener or load is set up.
        val orderId = intent.getStringExtra(EXTRA_ORDER_ID) ?: run { finish(); return }
        binding.backButton.setOnClickListener { finish() }

        // A cache hit is drawn synchronously here; a miss leaves the layout's own content until
        // loadOrder finishes.
        GiftOrderTrackingCache.orders[orderId]?.let { render(it) }
        loadOrder(orderId)
    }

    /**
     * Runs in lifecycleScope, so the request and its hold delay end with the activity.
     */
    private fun loadOrder(orderId: String) {
        lifecycleScope.launch {
            try {
                // A null body or a null data field counts as no order.
                val dto = repository.trackOrder(orderId).body()?.data
                if (dto == null) {
                    // An empty response closes the screen even when a cached order is already on
                    // view.
                    finish()
                    return@launch
                }
                // Written before the equality check, so the cache holds the newest response either
                // way.
                GiftOrderTrackingCache.orders[orderId] = dto
                // When the order equals what is on screen nothing is repainted, and the hold below
                // is paid only when the view will change.
                if (dto == rendered) return@launch

                // Hold until enterHoldMillis have passed since the screen opened.
                val remaining = enterHoldMillis -
                    (SystemClock.uptimeMillis() - openedAt)
                // Only a positive remainder waits; a fetch slower than enterHoldMillis paints
                // straight away.
                if (remaining > 0) delay(remaining)

                // lifecycleScope dispatches on the main thread, so render touches views from
                // there.
                render(dto)
            } catch (_: Exception) {
                // Keep showing the cached order on failure; close if there is none.
                if (GiftOrderTrackingCache.orders[orderId] == null) finish()
            }
        }
    }

    /**
     * Fills every part of the screen from one order and may run twice: first from the cache, then
     * with the fetched order. Listeners are reassigned on each call, while the item list and
     * timeline guard against needless rebuilds.
     */
    private fun render(order: GiftDto) {
        rendered = order
        // When the sender's id differs from the session user, the user is treated as the receiver
        // and the sender becomes the other person.
        val iAmSender = order.sender?.id == SessionManager.getUserId()
        val other = if (iAmSender) order.receiver else order.sender
        // The name falls back from the profile display name to the formatted customer id, and to
        // "Someone" when there is no other person at all.
        val name = other?.profile?.displayName
            ?: other?.let { formatCustomerId(it.customerId) }
            ?: "Someone"
        binding.otherPersonRoleText.setText(if (iAmSender) "Sent to" else "Sent by")

        // Age is appended only when a date of birth is present, so an age of 27 reads "Name, 27".
        val age = other?.profile?.dob?.let { DateUtils.computeAge(it) }
        binding.otherPersonNameText.setText(if (age != null) "$name, $age" else name)

        val photoPath = other?.profile?.photos?.firstOrNull()
        val photoUrl = MediaUrl.resolve(photoPath)
        // The avatar icon stands in both while loading and when the load fails.
        Glide.with(this).load(photoUrl).placeholder(R.drawable.avatar_icon).error(R.drawable.avatar_icon).into(binding.otherPersonAvatar)

        binding.otherPersonAvatar.setOnClickListener {
            startActivityWithCrossFade(this, PhotoViewerActivity.intent(this, photoUrl, false))
        }
        binding.otherPersonAvatar.expandTouchTarget()
        val otherId = other?.id
        // With no other person id, the info column gets no new click listener on this render.
        if (otherId != null) {
            // The relationship decides which profile view opens.
            binding.otherPersonInfoColumn.setOnClickListener {
                val intent = when {
                    // Matched takes priority over liked when both flags are set.
                    order.alreadyMatched -> ViewProfileActivity.intent(this, otherId, isMatched = true)
                    order.alreadyLiked -> ViewProfileActivity.intent(this, otherId, source = "LIKED")
                    else -> ViewProfileActivity.intent(this, otherId)
                }
                startActivityWithFade(this, intent)
            }
        }

        // An order with no item list is shown as a single line built from its product with
        // quantity 1; with no product either, the list is empty.
        val lines = order.items.ifEmpty {
            val p = order.product
            if (p != null) listOf(GiftItemDto(order.id, p.id, p.name, p.imageUrl, p.priceCents, 1))
            else emptyList()
        }
        val lead = lines.firstOrNull()
        val leadName = lead?.name ?: order.product?.name ?: "Gift"
        // Three lines led by "Roses" read "Roses +2 more"; a single line shows just its name.
        binding.trackGiftTitle.setText(if (lines.size > 1) "$leadName +${lines.size - 1} more" else leadName)
        // Uses the first line's thumbnail, or the product image when there are no lines.
        Glide.with(this).load(MediaUrl.resolve(lead?.thumbImg ?: order.product?.imageUrl)).placeholder(R.drawable.bg_image_placeholder).error(R.drawable.gift).into(binding.trackGiftImage)

        binding.trackHeadline.setText(headline(order, iAmSender, name))

        // The INITIATED event's date is preferred; createdAt covers orders without one.
        val orderedAt = order.statusEvents.firstOrNull { it.status == "INITIATED" }?.date ?: order.createdAt
        binding.trackOrderedDate.setText(formatEventDate(orderedAt))

        // Zero-width characters are stripped before trimming, so a message made only of them
        // counts as empty.
        val note = order.message
            ?.replace(Regex("[\\u200B-\\u200D\\uFEFF]"), "")
            ?.trim()
            .orEmpty()
        // The note text is still set when the card is hidden.
        binding.trackNoteCard.isVisible = note.isNotEmpty()
        binding.trackNoteText.setText("“$note”")

        // Compared with equals; a list equal to the previous one leaves the existing rows and
        // images in place.
        if (lines != renderedItems) {
            renderedItems = lines
            renderItems(lines)
        }

        // renderTimeline makes its own change check and touches views only when the steps differ.
        renderTimeline(order, iAmSender, name)

        // The breakdown is made visible only when the order has a final price; otherwise this code
        // leaves its visibility as it was.
        if (order.finalPriceCents != null) {
            binding.priceBreakdownContainer.visibility = View.VISIBLE
            binding.trackSubtotalRow.priceRowLabel.text = "Cart total"
            // Missing component amounts display as zero.
            binding.trackSubtotalRow.priceRowValue.text = formatRupees(order.priceCents ?: 0)
            binding.trackGstRow.priceRowLabel.text = "Tax"
            binding.trackGstRow.priceRowValue.text = formatRupees(order.gstCents ?: 0)
            binding.trackDeliveryRow.priceRowLabel.text = "Delivery"
            // A null or zero delivery charge reads "Free".
            binding.trackDeliveryRow.priceRowValue.text = if ((order.deliveryCents ?: 0) == 0) "Free" else formatRupees(order.deliveryCents ?: 0)
            binding.trackTotalRow.priceRowLabel.apply {
                text = "Total"; setTextColor(ContextCompat.getColor(this@TrackGiftOrderActivity, R.color.black)); setTypeface(ResourcesCompat.getFont(this@TrackGiftOrderActivity, R.font.poppins_semibold))
            }
            binding.trackTotalRow.priceRowValue.apply {
                // finalPriceCents was checked non-null above, so the assertion holds within this
                // render.
                text = formatRupees(order.finalPriceCents!!); setTextColor(ContextCompat.getColor(this@TrackGiftOrderActivity, R.color.theme_purple)); setTypeface(ResourcesCompat.getFont(this@TrackGiftOrderActivity, R.font.poppins_bold))
            }
        }

        // If the order carries a tracking link, offer it.
        order.trackingLink?.takeIf { it.isNotBlank() }?.let { link ->
            binding.trackButton.visibility = View.VISIBLE
            // The link is captured per render, so a later render with a new link replaces the
            // listener.
            binding.trackButton.setOnClickListener {
                try {
                    // Handed to whatever installed app handles ACTION_VIEW for the parsed URI.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                } catch (_: ActivityNotFoundException) {
                    // No installed app can open this link, so the tap does nothing.
                }
            }
        }
    }

    /**
     * Maps the order status to the headline. For accepted orders the fulfilment status decides,
     * and an unknown fulfilment status reads as packing. Any order status not listed reads "Gift
     * sent".
     */
    private fun headline(order: GiftDto, iAmSender: Boolean, name: String): String = when (order.status) {
        "REQUESTED" -> if (iAmSender) "Waiting for $name to say yes" else "$name sent you a gift"
        "ACCEPTED" -> when (order.fulfillmentStatus) {
            "DELIVERED" -> "Delivered!"
            "OUT_FOR_DELIVERY" -> "Almost there"
            "SHIPPED" -> "On its way"
            "CANCELLED" -> "Order cancelled"
            else -> "Being packed with care"
        }
        "ACCEPTED_PENDING_PAYMENT" -> if (iAmSender) "$name said yes!" else "You said yes!"
        "REJECTED" -> "Declined this time"
        "PAYMENT_EXPIRED" -> "Payment window closed"
        "REQUEST_EXPIRED" -> "Request expired"
        else -> "Gift sent"
    }

    /** One row of the timeline. */
    private class Step(
        val title: String,
        val detail: String,
        val state: StepState,
    )

    /**
     * DONE and FAILED draw a filled mark, CURRENT a pulsing ring and PENDING an empty ring; title
     * colour and font also follow the state.
     */
    private enum class StepState { DONE, CURRENT, PENDING, FAILED }

    /**
     * Builds the ordered timeline rows from the order's status events. A declined or expired
     * request, an expired payment or a cancelled fulfilment ends the list with a FAILED row;
     * otherwise later stages appear as PENDING. Without a decision there are four rows, an
     * accepted but unpaid order also has four, and a paid order that is not cancelled has seven.
     */
    private fun buildSteps(order: GiftDto, iAmSender: Boolean, name: String): List<Step> {
        // Keeps one event per status; if a status repeats, the last one in the list wins.
        val events = order.statusEvents.associateBy { it.status }
        val steps = mutableListOf<Step>()

        // The first row is always DONE; its date comes from INITIATED, else from createdAt.
        steps += Step("Gift sent", events["INITIATED"]?.let { formatEventDate(it.date) } ?: formatEventDate(order.createdAt), StepState.DONE)

        // Acceptance is checked first, so an order carrying both ACCEPTED and REJECTED events is
        // treated as accepted.
        val decision = events["ACCEPTED"] ?: events["REJECTED"] ?: events["REQUEST_EXPIRED"]

        if (decision?.status == "REJECTED") {
            return steps + Step("Declined", formatEventDate(decision.date), StepState.FAILED)
        }
        if (decision?.status == "REQUEST_EXPIRED") {
            return steps + Step("Request expired", formatEventDate(decision.date), StepState.FAILED)
        }

        if (decision != null) {
            steps += Step(
                if (iAmSender) "Accepted by $name" else "You accepted",
                formatEventDate(decision.date),
                StepState.DONE,
            )

            // A success event outranks an expiry event when both are present.
            val payment = events["PAYMENT_SUCCESS"] ?: events["PAYMENT_EXPIRED"]
            when (payment?.status) {
                "PAYMENT_SUCCESS" -> {
                    // Inside this branch payment is the success event, so the safe call always
                    // finds it.
                    steps += Step("Payment complete", formatEventDate(payment?.date), StepState.DONE)
                    // A cancelled order ends the timeline here.
                    if (order.fulfillmentStatus == "CANCELLED") {
                        // A cancellation shows no fulfilment rows, and its empty detail means no
                        // subtitle line is drawn.
                        return steps + Step("Order cancelled", "", StepState.FAILED)
                    }
                    val fulfilment = listOf(
                        "PROCESSING" to "Packing",
                        "SHIPPED" to "Shipped",
                        "OUT_FOR_DELIVERY" to "Out for delivery",
                        "DELIVERED" to "Delivered",
                    )
                    // An unknown or missing fulfilment status gives -1, coerced to 0, so Packing
                    // becomes current. For SHIPPED the index is 1: Packing is DONE, Shipped is
                    // CURRENT with "With the courier", and the last two are PENDING.
                    val currentIndex = fulfilment.indexOfFirst { it.first == order.fulfillmentStatus }.coerceAtLeast(0)
                    fulfilment.forEachIndexed { i, (key, label) ->
                        steps += Step(
                            label,
                            when {
                                i < currentIndex -> ""
                                // Delivered has no next stage, so reaching it marks the row DONE
                                // with no subtitle rather than CURRENT.
                                i == currentIndex && key == "DELIVERED" -> ""
                                // The else arm here covers OUT_FOR_DELIVERY, since DELIVERED is
                                // handled just above.
                                i == currentIndex -> when (key) {
                                    "PROCESSING" -> "Getting it ready with care"
                                    "SHIPPED" -> "With the courier"
                                    else -> "Arriving soon"
                                }
                                else -> ""
                            },
                            when {
                                i < currentIndex -> StepState.DONE
                                i == currentIndex && key == "DELIVERED" -> StepState.DONE
                                i == currentIndex -> StepState.CURRENT
                                else -> StepState.PENDING
                            },
                        )
                    }
                }
                "PAYMENT_EXPIRED" -> {
                    return steps + Step("Payment expired", formatEventDate(payment?.date), StepState.FAILED)
                }
                else -> {
                    // Accepted but unpaid: the detail names the payer from the user's side, and
                    // delivery waits.
                    steps += Step(
                        "Payment",
                        if (iAmSender) "Waiting for your payment" else "Waiting for $name's payment",
                        StepState.CURRENT,
                    )
                    steps += Step("Delivered", "", StepState.PENDING)
                }
            }
        } else {
            // With no decision yet, acceptance is the current step, followed by pending payment
            // and delivery.
            steps += Step(
                "Accepted",
                if (iAmSender) "Waiting for $name to accept" else "Waiting for you to accept",
                StepState.CURRENT,
            )
            steps += Step("Payment", "", StepState.PENDING)
            steps += Step("Delivered", "", StepState.PENDING)
        }
        return steps
    }

    /**
     * Builds the timeline only when its content actually changed; the first
     * build gets a staggered reveal.
     */
    private fun renderTimeline(order: GiftDto, iAmSender: Boolean, name: String) {
        // Steps are rebuilt on every call; the joined key below decides whether any view work
        // happens.
        val steps = buildSteps(order, iAmSender, name)
        // Title, state and detail together identify a row, so orders that differ only in other
        // fields produce the same key.
        val key = steps.joinToString("|") { "${it.title}:${it.state}:${it.detail}" }
        if (key == timelineKey) return
        // Only the first timeline this screen builds animates in; later changes appear without the
        // stagger.
        val firstBuild = timelineKey == null
        timelineKey = key

        // Old halos belong to views about to be removed, so their animators are stopped before the
        // rows go.
        pulses.forEach { it.cancel() }
        pulses.clear()

        val container = binding.timelineContainer
        container.removeAllViews()

        val heavy = ResourcesCompat.getFont(this, R.font.poppins_semibold)
        val light = ResourcesCompat.getFont(this, R.font.poppins)

        // Each row is a fixed-width rail holding the state mark and a connector, next to a body
        // holding the title and an optional detail.
        steps.forEachIndexed { i, step ->
            val done = step.state == StepState.DONE
            // The last row gets no connector and less bottom padding.
            val isLast = i == steps.lastIndex

            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                // The current step's halo scales past the dot's bounds, and a
                // row clips its children by default.
                clipChildren = false
                clipToPadding = false
            }

            val rail = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                clipChildren = false
                clipToPadding = false
            }
            rail.addView(dotFor(step.state), LinearLayout.LayoutParams(dp(26f), dp(26f)))
            val connector = if (isLast) null else View(this).apply {
                // The connector below a done step is coloured once the next
                // step has been reached.
                val past = done && steps[i + 1].state != StepState.PENDING
                // Past connectors use the purple-to-pink gradient; all others use a flat pale
                // fill.
                background = if (past) {
                    GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(BrandTint.c(0xFF7B3FD0.toInt()), BrandTint.c(0xFFC22B9E.toInt())),
                    ).apply { cornerRadius = 99f }
                } else {
                    GradientDrawable().apply {
                        setColor(BrandTint.c(0xFFE9E3F1.toInt()))
                        cornerRadius = 99f
                    }
                }
            }
            connector?.let {
                // Zero height with weight 1 lets the connector fill the rail below the dot, so the
                // line stretches down to the next row's mark.
                rail.addView(it, LinearLayout.LayoutParams(dp(2.5f), 0, 1f).apply {
                    topMargin = dp(3f); bottomMargin = dp(3f)
                })
            }
            // MATCH_PARENT height ties the rail, and with it the connector, to the height of the
            // body text.
            row.addView(rail, LinearLayout.LayoutParams(dp(26f), ViewGroup.LayoutParams.MATCH_PARENT))

            val body = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                // The 18 dp bottom padding is the gap between rows and sets how long each
                // connector is.
                setPadding(dp(12f), dp(3f), 0, if (isLast) dp(4f) else dp(18f))
            }
            val titleView = TextView(this).apply {
                text = step.title
                // Pending titles use the regular face; all other states use semibold.
                typeface = if (step.state == StepState.PENDING) light else heavy
                textSize = 13.5f
                setIncludeFontPadding(false)
                setTextColor(
                    when (step.state) {
                        StepState.DONE -> BrandTint.c(0xFF2B2140.toInt())
                        StepState.CURRENT -> BrandTint.c(0xFFC2185B.toInt())
                        // The FAILED colour is used directly, without BrandTint, unlike the other
                        // three.
                        StepState.FAILED -> 0xFF8A8494.toInt()
                        StepState.PENDING -> BrandTint.c(0xFFABA4B8.toInt())
                    }
                )
            }
            body.addView(titleView)
            // An empty detail adds no view, so the title alone sets the row's text height.
            if (step.detail.isNotEmpty()) {
                body.addView(TextView(this).apply {
                    text = step.detail
                    typeface = light
                    textSize = 11.5f
                    setIncludeFontPadding(false)
                    setTextColor(
                        if (step.state == StepState.CURRENT) BrandTint.c(0xFFC9578F.toInt()) else 0xFF9A93A6.toInt()
                    )
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = dp(4f)
                })
            }
            row.addView(body, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

            container.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            if (firstBuild) {
                // Each row rises in turn, and the connector under a step draws
                // itself downward shortly after that step arrives.
                val start = 120L + i * 90L
                // With these numbers row 0 starts at 120 ms and row 2 at 300 ms; row 2's connector
                // starts at 500 ms and takes 320 ms.
                row.alpha = 0f
                row.translationY = dp(14f).toFloat()
                row.animate().alpha(1f).translationY(0f)
                    .setStartDelay(start).setDuration(380).setInterpolator(DecelerateInterpolator(1.8f)).start()
                connector?.apply {
                    scaleY = 0f
                    // The pivot sits at the top, so scaling from 0 grows the line down from the
                    // dot rather than out from its middle.
                    post { pivotY = 0f }
                    animate().scaleY(1f).setStartDelay(start + 200).setDuration(320)
                        .setInterpolator(DecelerateInterpolator(1.5f)).start()
                }
            }
        }
    }

    /**
     * Four states, four marks.
     */
    private fun dotFor(state: StepState): View {
        // Done, failed and current marks use this 22 dp size; the pending ring is 18 dp and the
        // current step's centre is 10 dp.
        val ring = 22f
        // Clipping is off so the scaled halo can spill outside the 26 dp frame.
        val frame = FrameLayout(this).apply { clipChildren = false; clipToPadding = false }
        val gradient = intArrayOf(BrandTint.c(0xFF7B3FD0.toInt()), BrandTint.c(0xFFF60672.toInt()))

        when (state) {
            // Done and failed share one layout: a white glyph on a filled circle, gradient for
            // done and flat grey for failed.
            StepState.DONE, StepState.FAILED -> {
                frame.addView(TextView(this).apply {
                    text = if (state == StepState.DONE) "✓" else "✕"
                    gravity = Gravity.CENTER
                    textSize = 12f
                    typeface = ResourcesCompat.getFont(this@TrackGiftOrderActivity, R.font.poppins_bold)
                    setIncludeFontPadding(false)
                    setTextColor(0xFFFFFFFF.toInt())
                    background = if (state == StepState.DONE) {
                        GradientDrawable(GradientDrawable.Orientation.TL_BR, gradient).apply { shape = GradientDrawable.OVAL }
                    } else {
                        GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(BrandTint.c(0xFFB7B0C2.toInt())) }
                    }
                }, FrameLayout.LayoutParams(dp(ring), dp(ring), Gravity.CENTER))
            }
            // Three stacked circles: the halo at the back, a white ring with a purple stroke, and
            // a small gradient centre.
            StepState.CURRENT -> {
                // The halo grows outward and fades, on a loop.
                val halo = View(this).apply {
                    background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(BrandTint.c(0x407B3FD0)) }
                }
                frame.addView(halo, FrameLayout.LayoutParams(dp(ring), dp(ring), Gravity.CENTER))
                val core = View(this).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL; setColor(0xFFFFFFFF.toInt())
                        setStroke(dp(2.5f), BrandTint.c(0xFF7B3FD0.toInt()))
                    }
                }
                frame.addView(core, FrameLayout.LayoutParams(dp(ring), dp(ring), Gravity.CENTER))
                frame.addView(View(this).apply {
                    background = GradientDrawable(GradientDrawable.Orientation.TL_BR, gradient).apply { shape = GradientDrawable.OVAL }
                }, FrameLayout.LayoutParams(dp(10f), dp(10f), Gravity.CENTER))

                // Over each 1600 ms cycle t runs from 0 to 1. At t = 0.5 the halo is 1.275 times
                // its size and half opaque; at the end it is 1.55 times its size and invisible,
                // then it snaps back.
                ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 1600
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener {
                        val t = it.animatedValue as Float
                        halo.scaleX = 1f + 0.55f * t
                        halo.scaleY = 1f + 0.55f * t
                        halo.alpha = (1f - t)
                    }
                    // The animator is registered in pulses, so renderTimeline and onDestroy can
                    // cancel it.
                    start()
                }.also { pulses += it }
            }
            // Pending is a smaller hollow ring with a pale stroke.
            StepState.PENDING -> {
                frame.addView(View(this).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL; setColor(0xFFFFFFFF.toInt())
                        setStroke(dp(2f), BrandTint.c(0xFFE2DBEC.toInt()))
                    }
                }, FrameLayout.LayoutParams(dp(18f), dp(18f), Gravity.CENTER))
            }
        }
        return frame
    }

    /**
     * Rebuilds every item row from scratch; render calls it only when the line list has changed.
     */
    private fun renderItems(items: List<GiftItemDto>) {
        val container = binding.trackItemsContainer
        container.removeAllViews()
        items.forEachIndexed { index, item ->
            val row = LinearLayout(this@TrackGiftOrderActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(6f), dp(10f), dp(6f), dp(10f))
            }
            // The same resolved URL feeds both the thumbnail and the viewer opened on tap.
            val imageUrl = MediaUrl.resolve(item.thumbImg)
            val tile = MaterialCardView(this@TrackGiftOrderActivity).apply {
                radius = dp(14f).toFloat(); cardElevation = 0f; strokeWidth = 0
                setCardBackgroundColor(BrandTint.c(0xFFF4EFFA.toInt()))
            }
            val img = ImageView(this@TrackGiftOrderActivity).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            // -1 is MATCH_PARENT, so the image fills the rounded card.
            tile.addView(img, FrameLayout.LayoutParams(-1, -1))
            Glide.with(this@TrackGiftOrderActivity)
                .load(imageUrl)
                .placeholder(R.drawable.bg_image_placeholder)
                .error(R.drawable.gift)
                .into(img)
            // Tapping a row opens the product image.
            row.isClickable = true
            row.setBackgroundResource(R.drawable.bg_track_item_press)
            row.setOnClickListener {
                // The viewer is started from the lambda passed to the press effect rather than
                // directly in the click listener.
                ButtonPressEffect.playClickBounce(row, scale = 0.95f, shrinkDuration = 110, growDuration = 260) {
                    startActivityWithCrossFade(this@TrackGiftOrderActivity, PhotoViewerActivity.intent(this@TrackGiftOrderActivity, imageUrl, false))
                }
            }
            row.addView(tile, LinearLayout.LayoutParams(dp(52f), dp(52f)))
            row.addView(LinearLayout(this@TrackGiftOrderActivity).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(this@TrackGiftOrderActivity).apply {
                    text = item.name
                    typeface = ResourcesCompat.getFont(this@TrackGiftOrderActivity, R.font.poppins_semibold)
                    textSize = 13.5f; maxLines = 2; setIncludeFontPadding(false)
                    setTextColor(BrandTint.c(0xFF2B2140.toInt()))
                })
                addView(TextView(this@TrackGiftOrderActivity).apply {
                    // Shows the unit price and the quantity, not their product.
                    text = "${formatRupees(item.priceCents)}  ×  ${item.quantity}"
                    typeface = ResourcesCompat.getFont(this@TrackGiftOrderActivity, R.font.poppins)
                    textSize = 12f; setIncludeFontPadding(false); setTextColor(0xFF8E879A.toInt())
                }, LinearLayout.LayoutParams(-2, -2).apply { topMargin = dp(5f) })
            }, LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = dp(12f) })
            // A 1 dp divider goes before every row but the first, so dividers sit only between
            // items.
            if (index > 0) container.addView(View(this@TrackGiftOrderActivity).apply { setBackgroundColor(BrandTint.c(0xFFF1ECF6.toInt())) }, LinearLayout.LayoutParams(-1, dp(1f)))
            container.addView(row)
        }
    }

    /**
     * Parses only UTC timestamps that carry milliseconds and a literal Z; anything else, or null,
     * yields an empty string. In the timeline, an empty detail means no subtitle view is added.
     */
    private fun formatEventDate(iso: String?): String {
        if (iso == null) return ""
        return try {
            // Locale.US keeps the parse pattern independent of the device locale.
            val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            fmt.timeZone = TimeZone.getTimeZone("UTC")
            val date = fmt.parse(iso) ?: return ""
            // Output follows the device's locale and default time zone: short weekday, day and
            // short month.
            DateFormat.format("E, dd MMM", date).toString()
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * The extra key is private, so callers build the launch intent through intent(), whose extra
     * onCreate reads back.
     */
    companion object {
        private const val EXTRA_ORDER_ID = "extra_order_id"
        fun intent(context: Context, orderId: String) =
            Intent(context, TrackGiftOrderActivity::class.java).putExtra(EXTRA_ORDER_ID, orderId)
    }
}
