/*
 * Shows notifications in a RecyclerView and keeps an unfiltered copy next to the filtered list
 * that is actually diffed and displayed. Each submitList call stores the full list, reports it
 * through onFullListChanged, and then passes only the items the current filter accepts to the
 * ListAdapter. setFilter reapplies a new filter to that stored copy. Binding resets recycled view
 * state, fills in text, icons and badges, and plays a one-time drop-in animation for the item
 * whose id matches pendingEntryAnimationId. Each view holder also holds a swipe-to-reveal delete
 * state (drag offset, open or closed, delete animation) that an outside touch listener drives.
 */
package com.talvatia.app.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemNotificationBinding
import com.talvatia.app.network.NotificationDto
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.DateUtils

class NotificationAdapter(
    private val onClick: (NotificationDto) -> Unit,
    private val onDelete: (NotificationDto) -> Unit
) : ListAdapter<NotificationDto, NotificationAdapter.NotificationViewHolder>(NOTIFICATION_DIFF) {

    /**
     * The last list given to submitList, with null stored as empty. It is never filtered, so a
     * looser filter can bring back hidden items without a new submit.
     */
    private var fullList: List<NotificationDto> = emptyList()
    /**
     * Null means no filtering; otherwise only items for which it returns true are shown.
     */
    private var filter: ((NotificationDto) -> Boolean)? = null
    /**
     * Called with the unfiltered list on every submitList, before the filtered list is handed to
     * the diff.
     */
    var onFullListChanged: ((List<NotificationDto>) -> Unit)? = null

    fun getFullList(): List<NotificationDto> = fullList

    /**
     * Filters the stored full list rather than the displayed one, so going from one filter to
     * another can restore items the first one hid. It calls super.submitList, which leaves
     * fullList alone and doesn't fire onFullListChanged.
     */
    fun setFilter(f: ((NotificationDto) -> Boolean)?) {
        filter = f
        super.submitList(applyFilter(fullList))
    }

    /**
     * With no filter the input passes through unchanged, null included; with a filter, a null list
     * stays null.
     */
    private fun applyFilter(list: List<NotificationDto>?): List<NotificationDto>? =
        filter?.let { f -> list?.filter(f) } ?: list

    /**
     * Both submitList overloads are overridden so every entry point updates fullList. For example,
     * submitting [a, b, c] with a filter that accepts only b stores all three but displays only b.
     */
    override fun submitList(list: List<NotificationDto>?) {
        val l = list ?: emptyList()
        fullList = l
        onFullListChanged?.invoke(l)
        // Passes the original list rather than l, so a null submit still reaches ListAdapter as
        // null.
        super.submitList(applyFilter(list))
    }

    /**
     * Same as the single-argument overload; commitCallback is handed to ListAdapter with the
     * filtered list.
     */
    override fun submitList(list: List<NotificationDto>?, commitCallback: Runnable?) {
        val l = list ?: emptyList()
        fullList = l
        onFullListChanged?.invoke(l)
        super.submitList(applyFilter(list), commitCallback)
    }

    /**
     * Id of one item to animate in on its next bind. It is cleared as soon as it is used, so the
     * animation plays only once even if that item is bound again.
     */
    var pendingEntryAnimationId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemNotificationBinding.inflate(inflater, parent, false)
        return NotificationViewHolder(binding, onClick, onDelete)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // Reset any in-progress animation on recycled views
        holder.itemView.animate().cancel()
        // Restores the itemView properties that playEntryAnimation changes, so a holder reused
        // partway through an animation isn't shown shifted or faded.
        holder.itemView.alpha       = 1f
        holder.itemView.scaleY      = 1f
        holder.itemView.translationX = 0f
        holder.itemView.translationY = 0f

        val item = getItem(position)
        holder.bind(item)
        // Checked after bind so the animation runs on freshly bound content. Clearing the id
        // before playing keeps a later rebind of the same item from replaying it.
        if (item.id == pendingEntryAnimationId) {
            pendingEntryAnimationId = null
            holder.playEntryAnimation()
        }
    }

    /**
     * One row: a foreground card that slides left over a delete area behind it. The row's open
     * state lives here, while touch tracking happens in NotificationSwipeTouchListener.
     */
    class NotificationViewHolder(
        private val binding: ItemNotificationBinding,
        private val onClick: (NotificationDto) -> Unit,
        private val onDelete: (NotificationDto) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set in bind and read by the reveal-area click listener, which is set once in init, so a
         * recycled holder deletes the notification it is currently showing.
         */
        private var currentNotification: NotificationDto? = null
        /**
         * How far the card slides left to expose the delete area: 76 dp in pixels, e.g. 228 px at
         * density 3.
         */
        val revealPx = binding.root.resources.displayMetrics.density * 76f
        /**
         * Changed only through setOpen and at the end of the delete animation; bind resets it to
         * false.
         */
        var isOpen = false
            private set

        val currentForegroundTranslationX get() = binding.notificationCardForeground.translationX

        /**
         * Moves the card and fades the delete icon in with the distance. With revealPx 228, tx
         * -114 gives alpha 0.5, tx 0 or positive gives 0, and anything past -228 stays at 1.
         */
        fun applyDragOffset(tx: Float) {
            binding.notificationCardForeground.translationX = tx
            val reveal = (-tx / revealPx).coerceIn(0f, 1f)
            binding.deleteRevealIcon.alpha = reveal
        }

        /**
         * isOpen changes at once, before any animation ends, so a tap during the slide already
         * sees the new state. When animated, the card eases past its target slightly over 900 ms
         * while the icon fades over 780 ms; otherwise both jump straight to their targets.
         */
        fun setOpen(open: Boolean, animate: Boolean) {
            isOpen = open
            val targetTx    = if (open) -revealPx else 0f
            val targetAlpha = if (open) 1f else 0f
            if (animate) {
                binding.notificationCardForeground.animate()
                    .translationX(targetTx)
                    .setDuration(900)
                    .setInterpolator(OvershootInterpolator(0.3f))
                    .start()
                binding.deleteRevealIcon.animate()
                    .alpha(targetAlpha)
                    .setDuration(780)
                    .setInterpolator(DecelerateInterpolator(1.5f))
                    .start()
            } else {
                binding.notificationCardForeground.translationX = targetTx
                binding.deleteRevealIcon.alpha = targetAlpha
            }
        }

        /**
         * Slides the card fully off to the left from wherever it was dragged, shrinking it
         * vertically and fading it and the reveal area together over 320 ms. onComplete runs only
         * when the animation ends. The alpha and scale it leaves behind are restored in bind.
         */
        fun playDeleteAnimation(onComplete: () -> Unit) {
            val fg = binding.notificationCardForeground
            val revealArea = binding.deleteRevealArea
            val swipeLeft = ObjectAnimator.ofPropertyValuesHolder(
                fg,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.82f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, fg.translationX, -itemView.width.toFloat())
            )
            val revealFade = ObjectAnimator.ofFloat(revealArea, View.ALPHA, 1f, 0f)
            AnimatorSet().apply {
                playTogether(swipeLeft, revealFade)
                duration = 320
                interpolator = AccelerateInterpolator(0.8f)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isOpen = false
                        onComplete()
                    }
                })
            }.start()
        }

        /**
         * Set once per holder. It reads currentNotification at tap time instead of capturing one
         * item.
         */
        init {
            binding.deleteRevealArea.setOnClickListener {
                val n = currentNotification ?: return@setOnClickListener
                onDelete(n)
            }
        }

        /**
         * First closes the row without animation and restores the foreground alpha and scale and
         * the reveal-area alpha, which the delete animation may have changed on a recycled holder.
         */
        fun bind(notification: NotificationDto) {
            currentNotification = notification

            setOpen(false, animate = false)
            binding.notificationCardForeground.alpha = 1f
            binding.notificationCardForeground.scaleY = 1f
            binding.deleteRevealArea.alpha = 1f

            binding.notificationTitleText.text = notification.title
            // A null body shows as empty text.
            binding.notificationBodyText.text = notification.body ?: ""
            binding.notificationTimeText.text = DateUtils.formatRelativeShort(notification.createdAt)

            binding.unreadDot.visibility = if (notification.isRead) View.GONE else View.VISIBLE

            binding.notificationTypeIcon.setImageResource(iconFor(notification.type))

            // The count badge shows only for unread NEW_MESSAGE items, and counts above 9 read
            // "9+": 12 shows "9+", while 9 shows "9".
            if (notification.type == "NEW_MESSAGE" && !notification.isRead) {
                binding.notificationCountBadge.visibility = View.VISIBLE
                val label = if (notification.count > 9) "9+" else notification.count.toString()
                binding.notificationCountBadge.text = label
            } else {
                binding.notificationCountBadge.visibility = View.GONE
            }

            // Only GIFT_ACCEPTED and GIFT_REJECTED show a status badge. Each case sets its own
            // image tint, so a recycled badge doesn't keep the other case's tint.
            when (notification.type) {
                "GIFT_ACCEPTED" -> {
                    binding.notificationStatusBadge.visibility = View.VISIBLE
                    binding.notificationStatusBadge.setImageResource(R.drawable.check_mark_simple_icon)
                    binding.notificationStatusBadge.imageTintList = null
                    binding.notificationStatusBadge.background = ContextCompat.getDrawable(
                        binding.root.context, R.drawable.bg_notification_status_check
                    )
                }
                "GIFT_REJECTED" -> {
                    binding.notificationStatusBadge.visibility = View.VISIBLE
                    binding.notificationStatusBadge.setImageResource(R.drawable.cross_icon)
                    binding.notificationStatusBadge.background = ContextCompat.getDrawable(
                        binding.root.context, R.drawable.bg_notification_status_cross
                    )
                    binding.notificationStatusBadge.imageTintList = ContextCompat.getColorStateList(
                        binding.root.context, R.color.white
                    )
                }
                else -> binding.notificationStatusBadge.visibility = View.GONE
            }

            // Excluded from ButtonPressEffect; the click bounce is played manually below.
            ButtonPressEffect.exclude(binding.notificationCardForeground)
            // Replaced on every bind, so it captures the notification being bound. A tap on an
            // open row only closes it and doesn't report a click; a tap on a closed row plays the
            // bounce and then reports the item.
            binding.notificationCardForeground.setOnClickListener { v ->
                if (isOpen) {
                    setOpen(false, animate = true)
                } else {
                    ButtonPressEffect.playClickBounce(
                        v,
                        scale = 0.97f,
                        shrinkDuration = 70L,
                        growDuration = 220L
                    )
                    onClick(notification)
                }
            }
        }

        /**
         * Several types share one drawable, and null or any unlisted type falls back to the
         * generic notifications icon.
         */
        private fun iconFor(type: String?): Int = when (type) {
            "MESSAGE_REQUEST"          -> R.drawable.ic_word_chat
            "MESSAGE_REQUEST_ACCEPTED" -> R.drawable.heart_icon
            "MESSAGE_REQUEST_DECLINED" -> R.drawable.cross_icon
            "MESSAGE_CREDITS_GRANTED"  -> R.drawable.gift_box_outlined_icon
            "MATCH"                    -> R.drawable.heart_icon
            "MATCH_ENDED"              -> R.drawable.cross_icon
            "NEW_MESSAGE"              -> R.drawable.ic_word_chat
            "LIKE_REQUEST"             -> R.drawable.heart_icon
            "NEW_LIKE"                 -> R.drawable.heart_icon
            "BOOST_CREDITS_GRANTED"          -> R.drawable.gift_box_outlined_icon
            "VERIFICATION_APPROVED"          -> R.drawable.verified_shield_icon
            "VERIFICATION_PENDING"           -> R.drawable.verified_shield_icon
            "GIFT_REQUEST"                   -> R.drawable.gift_box_outlined_icon
            "GIFT_ACCEPTED_PENDING_PAYMENT"  -> R.drawable.gift_box_outlined_icon
            "GIFT_PAYMENT_EXPIRED"           -> R.drawable.gift_box_outlined_icon
            "GIFT_REQUEST_EXPIRED"           -> R.drawable.gift_box_outlined_icon
            "GIFT_ACCEPTED"                  -> R.drawable.gift_box_outlined_icon
            "GIFT_REJECTED"                  -> R.drawable.gift_box_outlined_icon
            "GIFT_SENT"                      -> R.drawable.gift_box_outlined_icon
            "ADDRESS_ADDED"                  -> R.drawable.gift_box_outlined_icon
            "ADDRESS_NEEDED"                 -> R.drawable.gift_box_outlined_icon
            "ADDRESS_REQUEST_SENT"           -> R.drawable.gift_box_outlined_icon
            "PROFILE_VISIT"                  -> R.drawable.ic_eye_view
            else -> R.drawable.ic_notifications_black_24dp
        }

        /**
         * Starts the whole row 48 dp above its place and fully transparent, then drops it in with
         * an overshoot over 480 ms. At density 2 it starts 96 px up.
         */
        fun playEntryAnimation() {
            val density = itemView.resources.displayMetrics.density
            itemView.translationY = -48f * density
            itemView.alpha = 0f
            itemView.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(480)
                .setInterpolator(OvershootInterpolator(1.6f))
                .start()
        }

    }
}
