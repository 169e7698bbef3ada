/*
 * Lists incoming gift requests. The adapter diffs GiftDto lists by id and notes which ids a
 * submitted list adds, so those rows drop in with a staggered landing; highlightOnce makes a row
 * flash once. Each RequestViewHolder shows the sender and caption, wires the action buttons and
 * animates the gift button: an open-hint loop while the request is new and untouched, gentle
 * breathing otherwise. The first tap on the avatar, profile or gift switches the row from the hint
 * to breathing. Recycling stops every loop, and the looping animators pause while a row is
 * off-window.
 */
package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.GiftDto
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemGiftRequestBinding
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.flashHighlight
import com.talvatia.app.util.formatCustomerId

/**
 * Rows match by id; content changes are found with GiftDto's equals.
 */
internal val GIFT_REQUEST_DIFF = object : DiffUtil.ItemCallback<GiftDto>() {
    override fun areItemsTheSame(old: GiftDto, new: GiftDto) = old.id == new.id
    override fun areContentsTheSame(old: GiftDto, new: GiftDto) = old == new
}

class GiftRequestAdapter(
    private val onAccept: (GiftDto) -> Unit,
    private val onReject: (GiftDto) -> Unit,
    private val onAvatarClick: (GiftDto) -> Unit,
    private val onProfileClick: (GiftDto) -> Unit,
    private val onGiftPreviewClick: (GiftDto, View) -> Unit
) : ListAdapter<GiftDto, GiftRequestAdapter.RequestViewHolder>(GIFT_REQUEST_DIFF) {
    /**
     * Ids that get the NEW badge. Replacing the set does not notify, so only rows bound afterwards
     * reflect it.
     */
    private var newIds: Set<String> = emptySet()
    fun setNewIds(ids: Set<String>) {
        newIds = ids
    }
    /**
     * Id to flash once; the bind that flashes it clears it.
     */
    private var highlightId: String? = null
    /**
     * Ids waiting to play the landing; onBindViewHolder removes each one as it plays.
     */
    private val recentlyAddedIds = mutableSetOf<String>()
    /**
     * Both overloads record new ids before calling super, while currentList still holds the
     * previous list.
     */
    override fun submitList(newRequests: List<GiftDto>?) {
        trackNewIds(newRequests)
        super.submitList(newRequests)
    }
    override fun submitList(newRequests: List<GiftDto>?, commitCallback: Runnable?) {
        trackNewIds(newRequests)
        super.submitList(newRequests, commitCallback)
    }
    /**
     * Nothing is recorded while the current list is empty, so the first load does not land;
     * markAllAsNew covers that case. Example: a current list a, b and a new list c, a, b adds c.
     */
    private fun trackNewIds(newRequests: List<GiftDto>?) {
        val existingIds = currentList.takeIf { it.isNotEmpty() }?.map { it.id }?.toSet()
        if (!existingIds.isNullOrEmpty() && newRequests != null) {
            recentlyAddedIds += newRequests.map { it.id }.filter { it !in existingIds }
        }
    }
    /**
     * Queues every given id for the landing, whether or not it is already listed.
     */
    fun markAllAsNew(items: List<GiftDto>) {
        recentlyAddedIds += items.map { it.id }
    }
    class RequestViewHolder(
        val binding: ItemGiftRequestBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Breathing animator; it is paused off-window and during the gift tap bounce.
         */
        var pulseAnimator: ObjectAnimator? = null
        /**
         * Pending countdown tick; stopCountdown removes it from countdownHandler.
         */
        private var countdownRunnable: Runnable? = null
        val countdownHandler = Handler(Looper.getMainLooper())

        /**
         * True while the row is new and untouched; it picks the open hint over breathing.
         */
        private var unopened = false
        /**
         * The three open-hint loops; stopOpenHint cancels and clears them.
         */
        private val openHintAnimators = mutableListOf<ObjectAnimator>()

        init {
            // The endless pulse and open-hint animators pause while the row is off-window and
            // resume once it is attached again.
            binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    pulseAnimator?.resume(); openHintAnimators.forEach { it.resume() }
                }
                override fun onViewDetachedFromWindow(v: View) {
                    pulseAnimator?.pause(); openHintAnimators.forEach { it.pause() }
                }
            })
        }

        /**
         * Fills the row for one request and restarts its animations. The listeners set here close
         * over this bind's gift.
         */
        fun bind(
            gift: GiftDto,
            isNew: Boolean,
            onAccept: (GiftDto) -> Unit,
            onReject: (GiftDto) -> Unit,
            onAvatarClick: (GiftDto) -> Unit,
            onProfileClick: (GiftDto) -> Unit,
            onGiftPreviewClick: (GiftDto, View) -> Unit
        ) {
            // The name falls back from the display name to the formatted customer id to Someone.
            // The age is added only with a date of birth, and a blank city reads as Nearby.
            val sender = gift.sender
            val rawName = sender?.profile?.displayName
                ?: sender?.let { formatCustomerId(it.customerId) }
                ?: "Someone"
            val displayAge    = sender?.profile?.dob?.let { DateUtils.computeAge(it) }
            val displayCity   = sender?.profile?.city?.takeIf { it.isNotBlank() } ?: "Nearby"

            binding.requestName.text     = if (displayAge != null) "$rawName, $displayAge" else rawName
            binding.requestLocation.text = displayCity

            binding.newBadge.visibility = if (isNew) android.view.View.VISIBLE else android.view.View.GONE

            // Show the sender's message, or a default invitation when there is none
            val giftCaption = gift.message
                ?.trim().takeIf { !it.isNullOrEmpty() }
                ?.let { "💌  “$it”" }
                ?: "🎁  Wants to send you a gift"
            // A message is trimmed and quoted, so "  hi " becomes 💌 “hi”; a missing or blank one
            // gives the default line.
            binding.giftCaptionText.text = giftCaption

            // Set before startPulse below, which reads it to pick the animation.
            unopened = isNew

            Glide.with(binding.root)
                .load(MediaUrl.resolve(sender?.profile?.photos?.firstOrNull()))
                .placeholder(R.drawable.avatar_icon)
                .error(R.drawable.avatar_icon)
                .into(binding.requestAvatar)

            // The hint text is set even when the hint is hidden for an existing match.
            binding.matchHintSub.visibility = if (gift.alreadyMatched) android.view.View.GONE else android.view.View.VISIBLE
            binding.matchHintSub.text = "Accepting will match you with $rawName - you can message them 💕"

            // Avatar, profile and gift taps clear the new state before forwarding; accept and
            // reject do not.
            binding.avatarFrame.setOnClickListener { clearNewState(); onAvatarClick(gift) }
            binding.avatarFrame.expandTouchTarget()
            binding.profileClickArea.setOnClickListener { clearNewState(); onProfileClick(gift) }
            // clearNewState may have just swapped the open hint for breathing, so the pause acts
            // on the new breathing animator, which resumes when the bounce ends.
            binding.giftPreviewButton.setOnClickListener { view -> clearNewState(); pulseAnimator?.pause(); ButtonPressEffect.playClickBounce(view, ButtonPressEffect.GIFT_ICON_BOUNCE_SCALE, ButtonPressEffect.GIFT_ICON_BOUNCE_SHRINK_MS, ButtonPressEffect.GIFT_ICON_BOUNCE_GROW_MS) { pulseAnimator?.resume() }; onGiftPreviewClick(gift, view) }
            binding.acceptButton.setOnClickListener { onAccept(gift) }
            binding.rejectButton.setOnClickListener { onReject(gift) }
            ButtonPressEffect.attachCustom(binding.avatarFrame)
            ButtonPressEffect.attachCustom(binding.giftPreviewButton, pressScale = 1.00f)
            ButtonPressEffect.attachCustom(binding.acceptButton, pressScale = 0.9f)
            ButtonPressEffect.attachCustom(binding.rejectButton, pressScale = 0.9f)


            startPulse()
            startCountdown(gift)
        }

        /**
         * Removes any pending tick and hides matchHintTime.
         */
        private fun startCountdown(gift: GiftDto) {
            stopCountdown()
            binding.matchHintTime.visibility = android.view.View.GONE
        }

        private fun stopCountdown() {
            countdownRunnable?.let { countdownHandler.removeCallbacks(it) }
            countdownRunnable = null
        }

        /**
         * Always hides the badge; only the first call on a new row stops the hint and starts
         * breathing. The adapter's newIds is not changed here, so a later rebind still takes the
         * badge from that set.
         */
        private fun clearNewState() {
            binding.newBadge.visibility = android.view.View.GONE
            if (unopened) {
                unopened = false
                stopOpenHint()
                startBreathing()
            }
        }

        // Idle state: gift breathes gently to signal interactability.
        // Unopened state: a periodic ripple, wiggle and sparkle hint to open the gift.
        private fun startPulse() {
            stopPulse()
            if (unopened) startOpenHint() else startBreathing()
        }

        /**
         * Scales from 1 to 1.08 and back every 1.1 s, with no end, after a 400 ms delay.
         */
        private fun startBreathing() {
            pulseAnimator?.cancel()
            val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f, 1f)
            val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f, 1f)
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.giftPreviewButton, scaleX, scaleY).apply {
                duration     = 1100L
                repeatCount  = ValueAnimator.INFINITE
                interpolator = android.view.animation.AccelerateDecelerateInterpolator()
                startDelay   = 400L
                start()
            }
        }

        /**
         * Three loops share the 2.6 s cycle, the 700 ms start delay and a linear overall
         * interpolator, so their keyframe fractions line up in time. In each cycle the ring grows
         * to 1.5x and fades out over the first 1.3 s. The button wiggles between 58% and 88% of
         * the cycle (about 1.51 s to 2.29 s) through -14, 12, -9, 6 and -3 degrees. The sparkle
         * appears between 60% and 68%, peaks at 1.25x at 70%, fades by 95% and turns 70 degrees.
         */
        private fun startOpenHint() {
            stopOpenHint()
            binding.giftRipple.visibility = android.view.View.VISIBLE
            binding.giftSparkle.visibility = android.view.View.VISIBLE

            val cycle = 2600L   // long rest between agitation sequences

            // Soft expanding call-to-open ring
            val ripple = ObjectAnimator.ofPropertyValuesHolder(binding.giftRipple,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    openHintKey(0f, 1f), openHintKey(0.5f, 1.5f, DecelerateInterpolator(1.4f)), openHintKey(1f, 1.5f)),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    openHintKey(0f, 1f), openHintKey(0.5f, 1.5f, DecelerateInterpolator(1.4f)), openHintKey(1f, 1.5f)),
                PropertyValuesHolder.ofKeyframe(View.ALPHA,
                    openHintKey(0f, 0.55f), openHintKey(0.5f, 0f, DecelerateInterpolator(1.4f)), openHintKey(1f, 0f))
            ).apply {
                duration = cycle
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                startDelay = 700L
            }

            // Rotation wiggle on the gift button, late in each cycle
            val nudge = ObjectAnimator.ofPropertyValuesHolder(binding.giftPreviewButton,
                PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    openHintKey(0f, 0f), openHintKey(0.58f, 0f),
                    openHintKey(0.63f, -14f, AccelerateDecelerateInterpolator()),
                    openHintKey(0.68f, 12f,  AccelerateDecelerateInterpolator()),
                    openHintKey(0.73f, -9f,  AccelerateDecelerateInterpolator()),
                    openHintKey(0.78f, 6f,   AccelerateDecelerateInterpolator()),
                    openHintKey(0.83f, -3f,  AccelerateDecelerateInterpolator()),
                    openHintKey(0.88f, 0f,   AccelerateDecelerateInterpolator()),
                    openHintKey(1f, 0f))
            ).apply {
                duration = cycle
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                startDelay = 700L
            }

            // Sparkle burst synced with the wiggle
            val sparkle = ObjectAnimator.ofPropertyValuesHolder(binding.giftSparkle,
                PropertyValuesHolder.ofKeyframe(View.ALPHA,
                    openHintKey(0f, 0f), openHintKey(0.6f, 0f),
                    openHintKey(0.68f, 1f), openHintKey(0.95f, 0f), openHintKey(1f, 0f)),
                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    openHintKey(0f, 0.3f), openHintKey(0.6f, 0.3f),
                    openHintKey(0.7f, 1.25f, DecelerateInterpolator(1.4f)),
                    openHintKey(0.95f, 0.7f), openHintKey(1f, 0.3f)),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    openHintKey(0f, 0.3f), openHintKey(0.6f, 0.3f),
                    openHintKey(0.7f, 1.25f, DecelerateInterpolator(1.4f)),
                    openHintKey(0.95f, 0.7f), openHintKey(1f, 0.3f)),
                PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    openHintKey(0f, 0f), openHintKey(0.6f, 0f),
                    openHintKey(0.95f, 70f), openHintKey(1f, 70f))
            ).apply {
                duration = cycle
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                startDelay = 700L
            }

            // Kept in the list so the attach listener can pause and resume them and stopOpenHint
            // can cancel them.
            openHintAnimators.addAll(listOf(ripple, nudge, sparkle))
            openHintAnimators.forEach { it.start() }
        }

        /**
         * The optional interpolator shapes the segment from the previous keyframe up to this one.
         */
        private fun openHintKey(fraction: Float, value: Float, interp: android.animation.TimeInterpolator? = null): Keyframe =
            Keyframe.ofFloat(fraction, value).also { if (interp != null) it.interpolator = interp }

        /**
         * Cancels the loops, hides the ripple and sparkle and puts them and the button's rotation
         * back at rest; stopPulse resets the button's scale.
         */
        private fun stopOpenHint() {
            openHintAnimators.forEach { it.cancel() }
            openHintAnimators.clear()
            binding.giftRipple.visibility = android.view.View.GONE
            binding.giftRipple.alpha = 0f
            binding.giftRipple.scaleX = 1f
            binding.giftRipple.scaleY = 1f
            binding.giftSparkle.visibility = android.view.View.GONE
            binding.giftSparkle.alpha = 0f
            binding.giftSparkle.scaleX = 1f
            binding.giftSparkle.scaleY = 1f
            binding.giftSparkle.rotation = 0f
            binding.giftPreviewButton.rotation = 0f
        }

        /**
         * Full reset of breathing, open hint and countdown, used on recycle and before each start.
         */
        fun stopPulse() {
            pulseAnimator?.cancel()
            pulseAnimator = null
            binding.giftPreviewButton.scaleX = 1f
            binding.giftPreviewButton.scaleY = 1f
            stopOpenHint()
            stopCountdown()
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val binding = ItemGiftRequestBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return RequestViewHolder(binding)
    }
    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        // Reset any leftover enter animation state on recycled views
        holder.itemView.animate().cancel()
        holder.itemView.alpha = 1f
        holder.itemView.translationY = 0f
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f

        // isNew comes from the adapter's newIds, not from recentlyAddedIds.
        val item = getItem(position)
        holder.bind(
            item,
            item.id in newIds,
            onAccept,
            onReject,
            onAvatarClick,
            onProfileClick,
            onGiftPreviewClick
        )
        // remove returns true only once per queued id, so the landing plays on the first bind
        // after the row arrives and not on later rebinds.
        if (recentlyAddedIds.remove(item.id)) {
            playLandingAnimation(holder.itemView, position)
        }
        // Consumed before posting so a later rebind does not flash again; the post runs the flash
        // after the current layout pass.
        if (highlightId == item.id) {
            highlightId = null
            holder.itemView.post { holder.itemView.flashHighlight() }
        }
    }
    /**
     * Entry animation — the card drops in from above with an overshoot.
     * Cascades by position (capped) for a staggered multi-item arrival.
     */
    private fun playLandingAnimation(itemView: View, position: Int) {
        itemView.animate().cancel()
        itemView.alpha = 0f
        itemView.translationY = -60f
        itemView.scaleX = 0.9f
        itemView.scaleY = 0.9f
        itemView.post {
            itemView.animate()
                .alpha(1f)
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay((position * 45L).coerceAtMost(360L))
                .setDuration(420L)
                .setInterpolator(OvershootInterpolator(2.5f))
                .start()
        }
    }
    /**
     * Goes through the overridden submitList; the filtered list adds no ids, so nothing lands.
     */
    fun removeItem(gift: GiftDto) {
        submitList(currentList.filter { it.id != gift.id })
    }
    /**
     * If the id is not listed yet, highlightId stays set and the flash plays when that id is next
     * bound.
     */
    fun highlightOnce(id: String) {
        highlightId = id
        val pos = currentList.indexOfFirst { it.id == id }
        if (pos >= 0) notifyItemChanged(pos)
    }
    /**
     * Stops the pulse, the open hint and the countdown of a row going back to the pool.
     */
    override fun onViewRecycled(holder: RequestViewHolder) {
        super.onViewRecycled(holder)
        holder.stopPulse()
    }
}
