package com.talvatia.app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemMessageCreditsBannerBinding
import com.talvatia.app.databinding.ItemMessageDateHeaderBinding
import com.talvatia.app.databinding.ItemMessageReceivedBinding
import com.talvatia.app.databinding.ItemMessageSentBinding
import com.talvatia.app.network.model.chat.MessageDto
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.startActivityWithCrossFade

/**
 * Multi-view-type thread adapter:
 *  - VIEW_TYPE_DATE_HEADER (4) — a day label row inserted before the first message of each
 *    day; rendered as a virtual row, not a MessageDto,
 *  - VIEW_TYPE_SENT (1)  — my messages,
 *  - VIEW_TYPE_RECEIVED (2) — other's messages, with their avatar,
 *  - VIEW_TYPE_CREDITS_BANNER (3) — an optional non-message row at position 0 showing the
 *    viewer's remaining message credits. [creditsBanner] is a single slot kept separately
 *    from [messages], so it is always exactly zero or one row.
 */
class MessageAdapter(
    private val otherAvatarUrl: String? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private companion object {
        private const val VIEW_TYPE_SENT = 1
        private const val VIEW_TYPE_RECEIVED = 2
        private const val VIEW_TYPE_CREDITS_BANNER = 3
        private const val VIEW_TYPE_DATE_HEADER = 4

        /** Shared "the chat bubble pops in" entrance: the visible message body and image fade
         * in and scale from 45% to full with a slight overshoot; the timestamp only fades in,
         * slightly later. [fromEnd] scales from the bubble's trailing edge (sent messages)
         * instead of the leading edge (received). */
        fun playBubbleEntrance(views: List<View>, fromEnd: Boolean) {
            // Only the visible one of body or image animates; the GONE one keeps whatever
            // resetBubble() or an earlier bind left on it.
            views.filter { it.visibility == View.VISIBLE }.forEach { view ->
                view.animate().cancel()
                val isTimestamp = view.id == R.id.messageTimeText
                view.alpha = 0f
                view.scaleX = if (isTimestamp) 1f else 0.45f
                view.scaleY = if (isTimestamp) 1f else 0.45f
                view.translationY = 0f
                // Width and height are zero before layout, so the pivot is set after the view has
                // been measured. It sits on the bottom edge, at the trailing or leading side.
                view.post {
                    view.pivotX = if (fromEnd) view.width.toFloat() else 0f
                    view.pivotY = view.height.toFloat()
                    view.animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setStartDelay(if (isTimestamp) 140L else 0L)
                        .setDuration(if (isTimestamp) 220L else 360L)
                        .setInterpolator(OvershootInterpolator(1.15f))
                        .start()
                }
            }
        }

        /**
         * Holders are recycled, so a non-animated bind must undo any alpha, scale or translation
         * left by an earlier entrance on this view.
         */
        fun resetBubble(views: List<View>) {
            views.forEach { view ->
                view.animate().cancel()
                view.alpha = 1f
                view.scaleX = 1f
                view.scaleY = 1f
                view.translationY = 0f
            }
        }

        /** Shows either the message's image (tapping it opens the photo viewer) or its text body. */
        fun bindImageOrText(bodyText: TextView, imageView: ImageView, message: MessageDto) {
            val imageUrl = message.imageUrl
            if (imageUrl != null) {
                // Both branches set both visibilities because a recycled holder may have shown the
                // other kind of message.
                bodyText.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                Glide.with(imageView)
                    .load(MediaUrl.resolve(imageUrl))
                    .placeholder(R.drawable.bg_image_placeholder)
                    .into(imageView)
                imageView.setOnClickListener {
                    (imageView.context as? Activity)?.let { activity ->
                        startActivityWithCrossFade(
                            activity,
                            PhotoViewerActivity.intent(
                                imageView.context,
                                MediaUrl.resolve(imageUrl),
                                false
                            )
                        )
                    }
                }
            } else {
                bodyText.visibility = View.VISIBLE
                imageView.visibility = View.GONE
                bodyText.text = message.body
            }
        }
    }

    private sealed interface Row {
        data class Msg(val message: MessageDto) : Row
        data class Header(val key: String, val label: String) : Row
    }

    /** What the credits banner row shows; a null banner hides the row. */
    data class CreditsBannerState(
        val reason: String,
        val remaining: Int,
        val isLastOne: Boolean,
        val onLikeThem: () -> Unit,
        // Ignored for free-trial banners.
        val onBuyMore: (() -> Unit)? = null,
        // When true, the primary button turns into a disabled "♥ Liked" with a one-time bounce.
        val alreadyLiked: Boolean = false
    )

    private val messages: MutableList<Row> = mutableListOf()
    private var creditsBanner: CreditsBannerState? = null

    // IDs that arrived via addMessage() and still need their entrance animation. Consumed
    // (removed) the first time that row binds; never added from submitList(), so rows loaded
    // through submitList() appear without animation.
    private val pendingAnimationIds = mutableSetOf<String>()

    // Whether the banner's entrance animation has already played for this adapter.
    private var creditsBannerEntrancePlayed = false

    // Whether the banner's like-confirmation bounce has already played, so a later rebind
    // with `alreadyLiked` still true doesn't bounce a second time.
    private var likedPopPlayed = false

    fun submitList(newMessages: List<MessageDto>) {
        messages.clear()
        // Rows loaded here never animate, and ids pending from before the reload are dropped.
        pendingAnimationIds.clear()
        var previousKey: String? = null
        for (message in newMessages) {
            // A null day key adds no header and leaves previousKey unchanged, so the message joins
            // the current day group.
            val key = DateUtils.dayKey(message.createdAt)
            if (key != null && key != previousKey) {
                messages.add(Row.Header(key, DateUtils.formatChatDayLabel(message.createdAt)))
                previousKey = key
            }
            messages.add(Row.Msg(message))
        }
        // The whole list is rebuilt, so no finer change notifications are possible.
        notifyDataSetChanged()
    }

    fun addMessage(message: MessageDto) {
        val newKey = DateUtils.dayKey(message.createdAt)
        // The last header holds the newest day shown. Rows arrive in order, so a new header is
        // added only when the day changes, matching how submitList() groups rows.
        val lastKey = messages.asReversed().filterIsInstance<Row.Header>().firstOrNull()?.key
        val previousSize = messages.size
        var insertedCount = 1
        if (newKey != null && newKey != lastKey) {
            messages.add(Row.Header(newKey, DateUtils.formatChatDayLabel(message.createdAt)))
            insertedCount = 2
        }
        messages.add(Row.Msg(message))
        pendingAnimationIds.add(message.id)
        // Adapter positions sit after the banner. Example: banner shown, 5 rows, new day: a header
        // and a message are inserted at positions 6 and 7, count 2.
        notifyItemRangeInserted(previousSize + bannerOffset(), insertedCount)
    }

    /** 0 or 1 — whether [creditsBanner] currently occupies position 0 of the real list.
     * All positions in this adapter that map to [messages] (onBindViewHolder, getItemViewType
     * for message rows) subtract this from the adapter position. */
    private fun bannerOffset(): Int = if (creditsBanner != null) 1 else 0

    /** [state] non-null adds/updates the banner; null removes it if present. Position 0 is the
     * only slot this ever touches. */
    fun setCreditsBanner(state: CreditsBannerState?) {
        val previous = creditsBanner
        creditsBanner = state
        when {
            // Insert, remove or change at position 0 depending on the old and new state. Null to
            // null notifies nothing.
            state != null && previous == null -> notifyItemInserted(0)
            state == null && previous != null -> notifyItemRemoved(0)
            state != null -> notifyItemChanged(0)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (creditsBanner != null && position == 0) return VIEW_TYPE_CREDITS_BANNER
        // Message rows start after the banner, so the banner offset is subtracted to index
        // [messages].
        val row = messages[position - bannerOffset()]
        return when (row) {
            is Row.Header -> VIEW_TYPE_DATE_HEADER
            is Row.Msg -> if (row.message.senderId == SessionManager.userId) {
                VIEW_TYPE_SENT
            } else {
                VIEW_TYPE_RECEIVED
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_SENT -> SentViewHolder(
                ItemMessageSentBinding.inflate(inflater, parent, false)
            )
            VIEW_TYPE_CREDITS_BANNER -> CreditsBannerViewHolder(
                ItemMessageCreditsBannerBinding.inflate(inflater, parent, false)
            )
            VIEW_TYPE_DATE_HEADER -> DateHeaderViewHolder(
                ItemMessageDateHeaderBinding.inflate(inflater, parent, false)
            )
            else -> ReceivedViewHolder(
                ItemMessageReceivedBinding.inflate(inflater, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CreditsBannerViewHolder) {
            // The banner can be cleared before a pending bind runs; the row then binds nothing.
            val state = creditsBanner ?: return
            val shouldAnimate = !creditsBannerEntrancePlayed
            // The flag is set before binding, so rebinds from setCreditsBanner() updates never
            // replay the entrance.
            creditsBannerEntrancePlayed = true
            val shouldBounceLike = state.alreadyLiked && !likedPopPlayed
            // Once a liked state has bound, later binds never bounce again, even if alreadyLiked
            // goes false and back to true.
            if (state.alreadyLiked) likedPopPlayed = true
            holder.bind(state, playEntrance = shouldAnimate, playLikedPop = shouldBounceLike)
            return
        }
        val row = messages[position - bannerOffset()]
        when (row) {
            is Row.Header -> (holder as DateHeaderViewHolder).bind(row.label)
            is Row.Msg -> {
                // One-shot: consume from the pending set so a later rebind of the same row (or
                // recycling) never replays the animation.
                val animate = pendingAnimationIds.remove(row.message.id)
                // Header rows are handled above; a Msg row always gets a sent or received holder
                // from getItemViewType().
                when (holder) {
                    is SentViewHolder -> holder.bind(row.message, animate)
                    is ReceivedViewHolder -> holder.bind(row.message, otherAvatarUrl, animate)
                }
            }
        }
    }

    override fun getItemCount(): Int = messages.size + bannerOffset()

    class SentViewHolder(
        private val binding: ItemMessageSentBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(message: MessageDto, animateEntrance: Boolean) {
            bindImageOrText(binding.messageBodyText, binding.messageImage, message)
            // An empty string replaces a null time so a recycled row doesn't keep the previous
            // message's time.
            binding.messageTimeText.text = DateUtils.formatTime(message.createdAt) ?: ""
            val animated = listOf(
                binding.messageBodyText,
                binding.messageImage,
                binding.messageTimeText
            )
            if (animateEntrance) playBubbleEntrance(animated, fromEnd = true) else resetBubble(animated)
        }
    }

    class ReceivedViewHolder(
        private val binding: ItemMessageReceivedBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(message: MessageDto, otherAvatarUrl: String?, animateEntrance: Boolean) {
            bindImageOrText(binding.messageBodyText, binding.messageImage, message)
            binding.messageTimeText.text = DateUtils.formatTime(message.createdAt) ?: ""
            val animated = listOf(
                binding.messageBodyText,
                binding.messageImage,
                binding.messageTimeText
            )
            if (animateEntrance) playBubbleEntrance(animated, fromEnd = false) else resetBubble(animated)

            // Both placeholder and error are the default avatar, so a null or failing URL still
            // shows an icon.
            Glide.with(binding.root)
                .load(otherAvatarUrl)
                .placeholder(R.drawable.avatar_icon)
                .error(R.drawable.avatar_icon)
                .into(binding.senderAvatar)
        }
    }

    class DateHeaderViewHolder(
        private val binding: ItemMessageDateHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(label: String) {
            binding.dateHeaderText.text = label
        }
    }

    class CreditsBannerViewHolder(
        private val binding: ItemMessageCreditsBannerBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(state: CreditsBannerState, playEntrance: Boolean, playLikedPop: Boolean = false) {
            // Any reason other than this exact string is treated as a paid-credit banner.
            val isFree = state.reason == "FREE_TRIAL"
            binding.creditsBannerIcon.text = when {
                // The last-one state takes priority over the free or paid icon.
                state.isLastOne -> "⚠️"
                isFree -> "💛"
                else -> "💌"
            }
            binding.creditsBannerTitle.text = when {
                isFree && state.isLastOne -> "Last free message"
                isFree -> "${state.remaining} free messages left"
                state.isLastOne -> "Last message credit"
                else -> "${state.remaining} message credits left"
            }
            binding.creditsBannerSubtitle.text = if (state.alreadyLiked) {
                "You liked them 💛 Messages become free if they like you back"
            } else {
                "No match yet - like them and messages become free"
            }
            binding.creditsBannerPrimaryButton.text =
                if (state.alreadyLiked) "♥ Liked" else "♥ Like Them"
            binding.creditsBannerPrimaryButton.background =
                ContextCompat.getDrawable(
                    binding.root.context,
                    if (state.alreadyLiked) R.drawable.bg_button_success_pill
                    else R.drawable.bg_button_purple_pink_pill
                )
            // The button is disabled once liked, and the click handler also checks the flag, so
            // onLikeThem never runs for a liked state.
            binding.creditsBannerPrimaryButton.isEnabled = !state.alreadyLiked
            binding.creditsBannerPrimaryButton.setOnClickListener {
                if (!state.alreadyLiked) state.onLikeThem()
            }

            val buyMore = state.onBuyMore
            binding.creditsBannerSecondaryButton.visibility =
                if (!isFree && buyMore != null) View.VISIBLE else View.GONE
            binding.creditsBannerSecondaryButton.setOnClickListener { buyMore?.invoke() }

            if (playEntrance) playEntranceAnimation()
            if (playLikedPop) {
                ButtonPressEffect.playClickBounce(
                    binding.creditsBannerPrimaryButton,
                    0.85f,
                    90L,
                    260L
                )
            }
        }

        /** Pops in once: scales from 70% with a slight overshoot while fading in and
         * sliding down into place. */
        private fun playEntranceAnimation() {
            val container = binding.root
            // No pivot is set, so the scale starts from the view's default pivot.
            container.animate().cancel()
            container.alpha = 0f
            container.scaleX = 0.7f
            container.scaleY = 0.7f
            container.translationY = -20f
            container.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .translationY(0f)
                .setStartDelay(150L)
                .setDuration(380L)
                .setInterpolator(
                    OvershootInterpolator(1.4f)
                )
                .start()
        }
    }
}
