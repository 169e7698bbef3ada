package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.GiftDto
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemGiftStatusBinding
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.HourglassDrawable
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SeenGiftOutcomesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.flashHighlight
import com.talvatia.app.util.formatCustomerId

internal val GIFT_STATUS_DIFF = object : DiffUtil.ItemCallback<GiftDto>() {
    // Items match by id; equals decides whether displayed contents changed.
    override fun areItemsTheSame(old: GiftDto, new: GiftDto) = old.id == new.id
    override fun areContentsTheSame(old: GiftDto, new: GiftDto) = old == new
}

class GiftStatusAdapter(
    private val tab: GiftStatusTab,
    private val onAvatarClick: (imageUrl: String?) -> Unit,
    private val onProfileClick: (gift: GiftDto) -> Unit,
    private val onGiftPreviewClick: (gift: GiftDto, anchor: View) -> Unit,
    private val onPayNowClick: (gift: GiftDto) -> Unit,
    private val onReconsiderClick: (gift: GiftDto) -> Unit = {}
) : ListAdapter<GiftDto, GiftStatusAdapter.StatusViewHolder>(GIFT_STATUS_DIFF) {
    /**
     * Avatar ring-border colors for one status row: "new" for an outcome the user
     * hasn't opened yet, "seen" once it has been opened.
     */
    private companion object RowRing {
        val RING_NEW  = BrandTint.c(0xFFF60672.toInt())
        val RING_SEEN = BrandTint.c(0xFFEFE6FB.toInt())
    
}
    /**
     * Item id to get a one-shot highlight — set in [highlightOnce], cleared as soon
     * as that item rebinds so the row never re-flashes from an unrelated list update.
     */
    private var highlightId: String? = null
    /**
     * Newly-added status rows that should play the "landing" entrance when they
     * bind. Populated from both submitList overloads and [markAllAsNew], and
     * consumed in [onBindViewHolder] so only new rows animate in — the rest of the
     * list stays still.
     */
    private val recentlyAddedIds = mutableSetOf<String>()
    /** Flags the row to flash once on its next bind. */
    fun highlightOnce(id: String) {
        highlightId = id
        // If the id is not in the current list, highlightId stays set and the flash fires whenever
        // that item is next bound.
        val pos = currentList.indexOfFirst { it.id == id }
        if (pos >= 0) notifyItemChanged(pos)
    }
    // Capture ids of rows that weren't in the previous list so the next bind can
    // animate them in. The super.submitList call still performs the actual diff.
    override fun submitList(list: List<GiftDto>?) {
        trackNewIds(list)
        super.submitList(list)
    }
    override fun submitList(list: List<GiftDto>?, commitCallback: Runnable?) {
        trackNewIds(list)
        super.submitList(list, commitCallback)
    }
    // This must run before super.submitList, while currentList is still the previously committed
    // list. An empty previous list or a null submission records nothing, so the first fill of the
    // list does not animate unless markAllAsNew is called.
    private fun trackNewIds(list: List<GiftDto>?) {
        val old = currentList
        if (old.isEmpty() || list == null) return
        val oldIds = old.map { it.id }.toSet()
        val newIds = list.map { it.id }
        // An id stays in the set until a bind of that row removes it, so a new row that is first
        // bound later, after scrolling, still lands then.
        recentlyAddedIds.addAll(newIds.filter { it !in oldIds })
    }
    /** Marks every item in [items] as a fresh landing. */
    fun markAllAsNew(items: List<GiftDto>) {
        recentlyAddedIds.addAll(items.map { it.id })
    }
    /**
     * "Landing" entrance for a new row: fades in while dropping from ~60px above and
     * settling with an overshoot. Staggered a touch per row, capped so a batch still
     * lands fast.
     */
    private fun playLandingAnimation(v: View, position: Int) {
        // This runs after onBindViewHolder has reset the view to rest, and overrides that with the
        // start pose.
        v.animate().cancel()
        v.alpha = 0f
        v.translationY = -60f
        v.scaleX = 0.9f
        v.scaleY = 0.9f
        // The start pose is applied synchronously so the row never flashes at rest. The animation
        // itself is posted so it starts after the current bind and layout pass.
        v.post {
            // The delay is 45ms per position, capped at 360ms: position 3 waits 135ms, and
            // position 8 and beyond wait 360ms.
            v.animate()
                .alpha(1f)
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(minOf(position * 45L, 360L))
                .setDuration(420L)
                .setInterpolator(OvershootInterpolator(2.5f))
                .start()
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemGiftStatusBinding.inflate(inflater, parent, false)
        // outlineSpotShadowColor and outlineAmbientShadowColor exist from API 28. Older devices
        // keep the default shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Tinted elevation shadow for the gift status rows.
            val shadow = 0xFF3B2A5C.toInt()
            binding.root.outlineSpotShadowColor = shadow
            binding.root.outlineAmbientShadowColor = shadow
        }
        return StatusViewHolder(
            binding, onAvatarClick, onProfileClick, onGiftPreviewClick, onPayNowClick, onReconsiderClick
        )
    }
    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        // Neutralize any residual landing-animation state before (re)binding — the
        // recycler reuses views, and a fresh bind must always show at rest. Cancels
        // any in-flight landing so a recycled row can't keep "pop"-ing.
        holder.itemView.animate().cancel()
        holder.itemView.alpha = 1f
        holder.itemView.translationY = 0f
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f

        val item = getItem(position)
        holder.bind(item, tab)

        // A newly-added row drops in with the landing entrance.
        if (recentlyAddedIds.remove(item.id)) {
            playLandingAnimation(holder.itemView, position)
        }

        if (highlightId != null && item.id == highlightId) {
            // Consume immediately so the flash can never replay later when the
            // recycler re-binds this position. `post` defers past the current
            // layout pass so the flash runs on a laid-out itemView.
            highlightId = null
            holder.itemView.post { holder.itemView.flashHighlight() }
        }
    }
    override fun onViewRecycled(holder: StatusViewHolder) {
        super.onViewRecycled(holder)
        // stopPulse also cancels whichever countdown or reconsider ticker is queued, since both
        // share countdownRunnable.
        holder.stopPulse()
        holder.stopGiftWiggle()   // stops the looping gift-icon wiggle
        holder.clearHourglass()   // unhook the animated hint hourglass so a recycled row doesn't animate forever
    }
    class StatusViewHolder(
        private val binding: ItemGiftStatusBinding,
        private val onAvatarClick: (String?) -> Unit,
        private val onProfileClick: (GiftDto) -> Unit,
        private val onGiftPreviewClick: (GiftDto, View) -> Unit,
        private val onPayNowClick: (GiftDto) -> Unit,
        private val onReconsiderClick: (GiftDto) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        private var pulseAnimator: ObjectAnimator? = null
        private var wiggleRunnable: Runnable? = null
        private var countdownRunnable: Runnable? = null
        /**
         * The handler is bound to the main looper so countdown ticks update views on the UI
         * thread.
         */
        private val countdownHandler = Handler(Looper.getMainLooper())

        init {
            // Countdown ticks and the pay-now pulse pause while the row is off-window and resume
            // once it is attached again.
            binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    countdownRunnable?.let { countdownHandler.removeCallbacks(it); it.run() }
                    pulseAnimator?.resume()
                }
                override fun onViewDetachedFromWindow(v: View) {
                    countdownRunnable?.let { countdownHandler.removeCallbacks(it) }
                    pulseAnimator?.pause()
                }
            })
        }

        fun bind(gift: GiftDto, tab: GiftStatusTab) {
            val myUserId = SessionManager.getUserId()
            // A gift with no sender counts as mine only if getUserId() also returns null.
            val isSentByMe = gift.sender?.id == myUserId

            // Avatar/name/city — always shows the *other* party
            val other = when (tab) {
                // The Sent tab always shows the receiver. Other tabs pick whichever side isn't the
                // current user.
                GiftStatusTab.SENT -> gift.receiver
                else -> if (isSentByMe) gift.receiver else gift.sender
            }
            // This falls back to the formatted customer id when the other party has no display
            // name, and to "Someone" when there is no other party at all.
            val name = other?.profile?.displayName
                ?: if (other != null) formatCustomerId(other.customerId) else "Someone"
            val age = other?.profile?.dob?.let { DateUtils.computeAge(it) }
            binding.statusName.text = if (age != null) "$name, $age" else name

            val city = other?.profile?.city
            if (!city.isNullOrBlank()) {
                binding.statusLocationContent.visibility = View.VISIBLE
                binding.statusLocationText.text = city
            } else {
                binding.statusLocationContent.visibility = View.GONE
            }

            val profilePhotoUrl = other?.profile?.photos?.firstOrNull()
            Glide.with(binding.root)
                .load(MediaUrl.resolve(profilePhotoUrl))
                .placeholder(R.drawable.avatar_icon)
                .error(R.drawable.avatar_icon)
                .into(binding.statusAvatar)

            // Gift thumbnail — first item thumbnail, else the product image
            val context = binding.root.context

            val firstItem = gift.items.firstOrNull()
            val itemThumbImg = firstItem?.thumbImg

            // Only null falls through this chain. A blank thumbImg stops it and leads to the icon
            // fallback below.
            val giftImageUrl = itemThumbImg ?: gift.product?.imageUrl ?: gift.product?.images?.firstOrNull()

            // Pixel sizes below scale with density: at density 3 the 16dp corner radius is 48px
            // and the 10dp padding is 30px.
            val dp = binding.root.resources.displayMetrics.density
            if (!giftImageUrl.isNullOrBlank()) {
                // Product photo — clear the padding the icon fallback uses, crop the
                // image to fill and round all four corners (16dp).
                binding.giftStatusIcon.setPadding(0, 0, 0, 0)
                Glide.with(binding.root)
                    .load(MediaUrl.resolve(giftImageUrl))
                    .transform(CenterCrop(), RoundedCorners((16 * dp).toInt()))
                    .error(R.drawable.gift_icon)
                    .into(binding.giftStatusIcon)
            } else {
                // Clearing first cancels any Glide load still pending from an earlier bind of this
                // recycled view, so that load can't replace the fallback icon later.
                Glide.with(binding.root).clear(binding.giftStatusIcon)
                val padding = (10 * dp).toInt()
                binding.giftStatusIcon.setPadding(padding, padding, padding, padding)
                binding.giftStatusIcon.setImageResource(R.drawable.gift_icon)
            }

            // --- STATE ANIMATIONS ---
            // "NEW" = an outcome of a gift the user sent that they haven't opened yet.
            // Never shown on the Sent tab.
            val isNew = tab != GiftStatusTab.SENT && isSentByMe && !SeenGiftOutcomesPrefs.isSeen(context, gift.id)

            // NEW pill. Reset the tag to its resting pose first so a recycled row never
            // shows the old scale.
            binding.newTag.visibility = if (isNew) View.VISIBLE else View.GONE
            binding.newTag.animate().cancel()
            binding.newTag.alpha = 1f
            binding.newTag.scaleX = 1f
            binding.newTag.scaleY = 1f

            // Avatar ring: "new" ring fades to the seen ring once opened. The
            // ring width is set dp-scaled on every bind.
            binding.statusAvatar.borderColor =
                if (isNew) RowRing.RING_NEW else RowRing.RING_SEEN
            // toInt truncates, so at density 2.625 the 2.5dp width is 6.56 and becomes 6px.
            binding.statusAvatar.borderWidth = (2.5f * binding.root.resources.displayMetrics.density).toInt()

            // Gift-icon wiggle always runs (it's the row's idle tease).
            startGiftWiggle()

            val showPayNow = tab == GiftStatusTab.ACCEPTED && isSentByMe
                    && gift.status == "ACCEPTED_PENDING_PAYMENT"
            // Receiver-side mirror of the pay-now pill: they accepted, sender hasn't paid.
            // Shown passively (no CTA) — only the countdown hint is displayed.
            val showWaitingPay = tab == GiftStatusTab.ACCEPTED && !isSentByMe
                    && gift.status == "ACCEPTED_PENDING_PAYMENT"
            val isSentTab = tab == GiftStatusTab.SENT

            // statusText is hidden on the Sent tab, and the when below sets no text for tabs other
            // than Accepted and Rejected.
            binding.statusText.visibility = if (isSentTab) View.GONE else View.VISIBLE
            when (tab) {
                GiftStatusTab.SENT -> binding.statusArrow.setImageResource(R.drawable.arrow_up)
                GiftStatusTab.ACCEPTED -> {
                    if (isSentByMe) {
                        binding.statusText.text = "$name has accepted your gift"
                        binding.statusArrow.setImageResource(R.drawable.arrow_up)
                    } else {
                        binding.statusText.text = if (gift.status == "ACCEPTED_PENDING_PAYMENT")
                            "Your gift is on its way! Just waiting on their payment 🎁"
                        else
                            "You accepted $name's gift"
                        binding.statusArrow.setImageResource(R.drawable.arrow_down)
                    }
                }
                GiftStatusTab.REJECTED -> {
                    if (isSentByMe) {
                        // Reason depends on whether the receiver actively declined or the
                        // request/payment expired without them acting.
                        binding.statusText.text = when (gift.status) {
                            "PAYMENT_EXPIRED" ->
                                "You didn't complete payment in time, so this gift to $name didn't go through"
                            "REQUEST_EXPIRED" ->
                                "$name didn't respond in time, so this gift request expired"
                            else ->
                                "$name declined your gift"
                        }
                        binding.statusArrow.setImageResource(R.drawable.arrow_up)
                    } else {
                        // Receiver mirror copy.
                        binding.statusText.text = when (gift.status) {
                            "PAYMENT_EXPIRED" ->
                                "$name didn't complete payment in time, so this gift didn't go through"
                            "REQUEST_EXPIRED" ->
                                "You didn't respond in time, so this gift request expired"
                            else ->
                                "You declined $name's gift"
                        }
                        binding.statusArrow.setImageResource(R.drawable.arrow_down)
                    }
                }
                else -> {}
            }

            // Typography + tint:
            //   - Accepted, waiting on payment          → amber
            //   - Accepted                              → green
            //   - Rejected due to expiration            → orange
            //   - Rejected                              → red
            //   - anything else                         → brand-tinted muted color
            val poppins = ResourcesCompat.getFont(binding.root.context, R.font.poppins_semibold)
            // Order matters: the payment-pending and expired checks must come before the plain
            // ACCEPTED and REJECTED cases, which would otherwise match first.
            val textColor = when {
                tab == GiftStatusTab.ACCEPTED && gift.status == "ACCEPTED_PENDING_PAYMENT" ->
                    0xFFC27A00.toInt()
                tab == GiftStatusTab.ACCEPTED ->
                    0xFF1E9E5A.toInt()
                tab == GiftStatusTab.REJECTED
                        && (gift.status == "PAYMENT_EXPIRED" || gift.status == "REQUEST_EXPIRED") ->
                    0xFFC0703A.toInt()
                tab == GiftStatusTab.REJECTED ->
                    0xFFD64545.toInt()
                else -> BrandTint.c(0xFF7B3FD0.toInt())
            }
            binding.statusText.setTextColor(textColor)
            binding.statusText.typeface = poppins

            // Hint subline always uses the brand-tinted muted color.
            binding.giftHintSub.setTextColor(BrandTint.c(0xFF7B3FD0.toInt()))
            binding.giftHintSub.typeface = poppins

            binding.payActionRow.visibility = if (showPayNow) View.VISIBLE else View.GONE

            // Reconsider pill — receiver-side only, on the Rejected tab, while the
            // reconsider window is still open.
            val reconsiderUntilMs = if (tab == GiftStatusTab.REJECTED && !isSentByMe && gift.status == "REJECTED") {
                DateUtils.deadlineMillis(gift.reconsiderUntil, 0)
            } else null
            // A null deadline, or any row that isn't a receiver-side REJECTED gift on the Rejected
            // tab, hides the pill.
            val showReconsider = reconsiderUntilMs != null && reconsiderUntilMs > System.currentTimeMillis()
            binding.reconsiderRow.visibility = if (showReconsider) View.VISIBLE else View.GONE

            // In-area hint: the countdown for the receiver while the sender pays; the
            // sublabel for the sender's pay-now rows and the Sent tab.
            binding.giftHintTime.visibility = if (showWaitingPay) View.VISIBLE else View.GONE
            // giftHintSub shows only for sender pay-now rows and on the Sent tab.
            binding.giftHintSub.visibility = if (!showPayNow && !isSentTab) View.GONE else View.VISIBLE
            // Recycled holders: unhook any animated hourglass before the mode branches
            // decide whether to attach a fresh one.
            clearHourglass()
            // Exactly one branch runs. Each either starts a ticker or calls stopPulse, which also
            // stops any countdown left from a previous bind.
            when {
                showPayNow -> {
                    binding.payNowChip.setOnClickListener { onPayNowClick(gift) }
                    // startPulse calls stopPulse, which also stops the countdown, so the pulse has
                    // to start before startCountdown. In the reverse order the new countdown would
                    // be cancelled at once.
                    startPulse()
                    startCountdown(gift, HintMode.PAY_PENDING)
                }
                isSentTab -> {
                    stopPulse()
                    // Sender-side waiting label with the hourglass.
                    startCountdown(gift, HintMode.ACCEPT_PENDING)
                }
                showWaitingPay -> {
                    stopPulse()
                    startCountdown(gift, HintMode.PAY_PENDING_RECEIVER)
                }
                else -> stopPulse()
            }

            // This must run after the when above, whose stopPulse would otherwise cancel it. Pay
            // and waiting countdowns only occur on the Accepted tab, and the Sent-tab label posts
            // no ticker, so this ticker never displaces another.
            if (showReconsider && reconsiderUntilMs != null) {
                binding.reconsiderChip.setOnClickListener { onReconsiderClick(gift) }
                startReconsiderCountdown(reconsiderUntilMs)
            }

            // For new outcome gifts, mark as seen so the NEW badge clears and stays cleared.
            // Run before the click is forwarded so the row state updates immediately on tap.
            val markSeenAndClear = {
                if (isNew) SeenGiftOutcomesPrefs.markSeen(context, gift.id)
                // Animate the NEW badge + ring out right away.
                if (binding.newTag.visibility == View.VISIBLE) {
                    binding.newTag.animate().cancel()
                    // The badge is set to GONE only when the fade ends. A tap during the fade
                    // cancels and restarts it.
                    binding.newTag.animate().alpha(0f).scaleX(0.6f).scaleY(0.6f).setDuration(260)
                        .withEndAction { binding.newTag.visibility = View.GONE }.start()
                }
                if (binding.statusAvatar.borderColor == RowRing.RING_NEW) {
                    // This runs only while the ring still holds RING_NEW, so later taps don't
                    // replay the fade.
                    ValueAnimator.ofArgb(RowRing.RING_NEW, RowRing.RING_SEEN).apply {
                        duration = 450
                        addUpdateListener { binding.statusAvatar.borderColor = it.animatedValue as Int }
                    }.start()
                }
            }

            // Avatar click → viewer
            binding.avatarFrame.setOnClickListener {
                markSeenAndClear()
                onAvatarClick(profilePhotoUrl)
            }
            binding.avatarFrame.expandTouchTarget()

            // Avatar+name+city block → profile
            binding.statusProfileClickArea.setOnClickListener {
                markSeenAndClear()
                onProfileClick(gift)
            }

            // Gift icon click → preview
            ButtonPressEffect.attachCustom(binding.giftStatusIcon, 1f)
            binding.giftStatusIcon.setOnClickListener {
                markSeenAndClear()
                ButtonPressEffect.playClickBounce(
                    it,
                    ButtonPressEffect.GIFT_ICON_BOUNCE_SCALE,
                    ButtonPressEffect.GIFT_ICON_BOUNCE_SHRINK_MS,
                    ButtonPressEffect.GIFT_ICON_BOUNCE_GROW_MS
                )
                onGiftPreviewClick(gift, it)
            }
        }

        /**
         * Periodic scale wiggle for the tappable gift icon, repeated every 4.2s.
         * The first run is staggered by position so a screenful of rows doesn't
         * twitch in sync.
         */
        fun startGiftWiggle() {
            // Any earlier loop is removed first so rebinding never stacks two self-reposting
            // runnables.
            stopGiftWiggle()
            val icon = binding.statusIcons
            val runnable = object : Runnable {
                override fun run() {
                    icon.animate().cancel()
                    ObjectAnimator.ofPropertyValuesHolder(
                        icon,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.07f, 0.98f, 1f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.07f, 0.98f, 1f)
                    ).apply {
                        duration = 700
                        interpolator = AccelerateDecelerateInterpolator()
                        start()
                    }
                    // The runnable reposts itself on the icon, so the loop runs until
                    // stopGiftWiggle removes it. Each 700ms wiggle plays within a 4.2s cycle.
                    icon.postDelayed(this, 4200)
                }
            }
            // The first run waits 900ms plus 350ms per position mod 4: positions 0 to 3 start at
            // 900, 1250, 1600 and 1950ms, and position 4 starts again at 900ms. NO_POSITION (-1)
            // is treated as 0.
            wiggleRunnable = runnable
            // Stagger so neighbour rows don't sync their twitches.
            icon.postDelayed(runnable, 900 + (bindingAdapterPosition.coerceAtLeast(0) % 4) * 350L)
        }

        fun stopGiftWiggle() {
            wiggleRunnable?.let { binding.statusIcons.removeCallbacks(it) }
            wiggleRunnable = null
            // This resets the icon to rest in case the loop was stopped mid-wiggle.
            binding.statusIcons.rotation = 0f
            binding.statusIcons.scaleX = 1f
            binding.statusIcons.scaleY = 1f
        }

        private fun startPulse() {
            stopPulse()
            val sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.06f, 1f)
            val sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.06f, 1f)
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.payNowChip, sx, sy).apply {
                duration = 1100
                // The pulse repeats forever after its 400ms first delay, so stopPulse must cancel
                // it when the row leaves pay-now mode or is recycled.
                repeatCount = ObjectAnimator.INFINITE
                interpolator = AccelerateDecelerateInterpolator()
                startDelay = 400
                start()
            }
        }

        fun stopPulse() {
            pulseAnimator?.cancel()
            pulseAnimator = null
            binding.payNowChip.scaleX = 1f
            binding.payNowChip.scaleY = 1f
            // This is the shared stop point: stopping the pulse also ends whatever countdown
            // runnable is queued, including the reconsider ticker.
            stopCountdown()
        }

        /** What the shared `giftHintSub` TextView is currently rendering */
        enum class HintMode { PAY_PENDING, ACCEPT_PENDING, PAY_PENDING_RECEIVER }

        /**
         * Stops and removes any [HourglassDrawable] installed on `giftHintSub`. Called
         * from bind before a mode is picked (so RecyclerView recycling doesn't leave a
         * stale hourglass animating on a row that no longer wants it) and on recycle.
         */
        fun clearHourglass() {
            // Index 0 of compoundDrawablesRelative is the start drawable, where startCountdown
            // installs the hourglass.
            val existing = binding.giftHintSub.compoundDrawablesRelative[0]
            (existing as? HourglassDrawable)?.stop()
            binding.giftHintSub.setCompoundDrawablesRelative(null, null, null, null)
        }

        /**
         * Fills the hint for [mode].
         *   ACCEPT_PENDING shows a static "Waiting for accept / decline" label (plus
         *   the time since the gift was created) with an animated hourglass.
         *   The other modes tick a countdown to the payment deadline every 300ms.
         */
        private fun startCountdown(gift: GiftDto, mode: HintMode) {
            stopCountdown()

            // Defensive cleanup — the adapter's onViewRecycled also calls clearHourglass(),
            // but bind() can also land on a holder that previously had a different mode.
            clearHourglass()

            if (mode == HintMode.ACCEPT_PENDING) {
                // Sender is waiting on the receiver. No countdown — the static copy is
                // enough; the hourglass makes the wait feel active rather than dead text.
                val sinceText = DateUtils.formatRelativeShort(gift.createdAt)
                val baseLabel = "Waiting for accept / decline"
                // A blank relative time leaves just the base label, with no trailing separator.
                binding.giftHintSub.text = if (sinceText.isBlank()) baseLabel else "$baseLabel · $sinceText"
                val density = binding.root.resources.displayMetrics.density
                val sizePx = (17f * density).toInt()
                val hourglass = HourglassDrawable(sizePx).apply {
                    // setCompoundDrawablesRelative uses the drawable's existing bounds, so they
                    // must be set first. At density 2 the 17dp size gives 34px.
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }
                binding.giftHintSub.setCompoundDrawablesRelative(hourglass, null, null, null)
                binding.giftHintSub.compoundDrawablePadding = (4f * density).toInt()
                hourglass.start()
                return
            }

            // ACCEPT_PENDING returned above, so the anchor here is always gift.acceptedAt.
            val anchor = if (mode == HintMode.ACCEPT_PENDING) gift.createdAt else gift.acceptedAt
            // Without a deadline no ticker is posted and the countdown text is not updated.
            val deadlineMs = DateUtils.deadlineMillis(anchor) ?: return

            // PAY_PENDING (sender side) sets a guiding sublabel. PAY_PENDING_RECEIVER
            // leaves the sublabel alone.
            if (mode == HintMode.PAY_PENDING) {
                binding.giftHintSub.text = "You're already matched! Complete payment to send this gift 💕"
            }

            val tick = object : Runnable {
                override fun run() {
                    val remaining = deadlineMs - System.currentTimeMillis()
                    // While the row is attached, the ticker keeps reposting after expiry, showing
                    // the expired copy every 300ms until stopCountdown removes it.
                    val expired = remaining <= 0
                    when (mode) {
                        HintMode.PAY_PENDING -> {
                            // Sender sees the countdown in the pay pill.
                            binding.payTimeChip.text = if (expired) "⏰ Expiring any moment"
                                else "⏰ ${DateUtils.formatCountdown(remaining)}"
                        }
                        HintMode.PAY_PENDING_RECEIVER -> {
                            // Receiver sees the countdown in the hint.
                            binding.giftHintTime.text = if (expired) "⌛ Payment window closing"
                                else "⏰ ${DateUtils.formatCountdown(remaining)} for them to pay"
                        }
                        HintMode.ACCEPT_PENDING -> {
                            // Unreachable — ACCEPT_PENDING returns early above. Kept for
                            // exhaustiveness so the when-block compiles without an `else`.
                            binding.giftHintTime.text = if (expired) "⌛ Time's up"
                                else "⏰ ${DateUtils.formatCountdown(remaining)} to respond"
                            binding.giftHintSub.text = if (expired) "This request wasn't answered in time"
                                else "Auto-cancels if they don't respond in time"
                        }
                    }
                    if (binding.root.isAttachedToWindow) countdownHandler.postDelayed(this, 300)
                }
            }
            countdownRunnable = tick
            // The first tick runs synchronously, so the text is filled during bind rather than
            // 300ms later.
            tick.run()
        }

        private fun startReconsiderCountdown(untilMs: Long) {
            stopCountdown()
            val tick = object : Runnable {
                override fun run() {
                    val remaining = untilMs - System.currentTimeMillis()
                    // Unlike the payment ticker, this one stops reposting once the window closes.
                    if (remaining <= 0) {
                        // Window closed mid-card — hide so the row collapses cleanly.
                        binding.reconsiderRow.visibility = View.GONE
                        return
                    }
                    binding.reconsiderTimeChip.text = "⏰ ${DateUtils.formatCountdown(remaining)}"
                    countdownHandler.postDelayed(this, 1000)
                }
            }
            countdownRunnable = tick
            tick.run()
        }

        private fun stopCountdown() {
            // There is a single slot, so starting any countdown cancels the previous one and a row
            // runs at most one ticker at a time.
            countdownRunnable?.let { countdownHandler.removeCallbacks(it) }
            countdownRunnable = null
        }
    }
}
