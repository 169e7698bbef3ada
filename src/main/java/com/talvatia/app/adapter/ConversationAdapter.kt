/*
 * Shows a chat list in a RecyclerView with two row layouts: pending conversations started by
 * another user become request rows with accept, decline, avatar and profile actions, and all other
 * conversations use the normal row. Each submitted list is stored whole in fullList and reported
 * through onFullListChanged, then passed through the optional filter before ListAdapter diffs it,
 * so setFilter can re-filter without a new submission. Ids that appear in a submission but not in
 * the displayed list are recorded and consumed on their first bind to play a staggered drop-in
 * animation. highlightOnce marks a single id for one flash in the same way. Because views are
 * recycled, every bind first cancels and resets any landing animation left on the reused view.
 */
package com.talvatia.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemConversationBinding
import com.talvatia.app.databinding.ItemMessageRequestBinding
import com.talvatia.app.network.model.chat.ConversationDto
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.flashHighlight
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.loadWithFadeIn

/**
 * Each callback receives the ConversationDto that was bound to the row when it was clicked.
 */
class ConversationAdapter(
    private val onConversationClicked: (ConversationDto) -> Unit,
    private val onAccept: (ConversationDto) -> Unit,
    private val onDecline: (ConversationDto) -> Unit,
    private val onAvatarClicked: (ConversationDto) -> Unit,
    private val onProfileClicked: (ConversationDto) -> Unit
) : ListAdapter<ConversationDto, RecyclerView.ViewHolder>(CONVERSATION_DIFF) {

    /**
     * Returned by getItemViewType and read again in onCreateViewHolder to pick the layout.
     */
    companion object {
        private const val VIEW_TYPE_CONVERSATION = 0
        private const val VIEW_TYPE_MESSAGE_REQUEST = 1
    }

    /**
     * The complete, unfiltered list most recently submitted to the adapter.
     */
    var fullList: List<ConversationDto> = emptyList()
        private set

    /**
     * Called with the unfiltered list on every submitList, before the filter is applied and before
     * the diff starts.
     */
    var onFullListChanged: ((List<ConversationDto>) -> Unit)? = null

    /**
     * Holds at most one pending id, so a later highlightOnce replaces an earlier one whose row has
     * not been bound yet.
     */
    private var highlightId: String? = null

    /**
     * Flashes the row for [id] once, the next time it is bound.
     */
    fun highlightOnce(id: String) {
        highlightId = id
        // The lookup uses currentList, the filtered list. If the id is filtered out or not yet
        // submitted, nothing is rebound now, but highlightId stays set and the flash plays
        // whenever that row is next bound.
        val index = currentList.indexOfFirst { it.id == id }
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * Ids waiting for their landing animation. An id is removed on its first bind, so an id whose
     * row is never bound stays in the set.
     */
    private val recentlyAddedIds: MutableSet<String> = mutableSetOf()
    /**
     * When null, every conversation is shown.
     */
    private var filter: ((ConversationDto) -> Boolean)? = null

    /** Pending landing-animation posts, keyed by the item view they target. */
    private val pendingLandingRunnables = mutableMapOf<View, Runnable>()

    /**
     * Re-filters fullList and calls super.submitList directly, skipping trackNewIds and
     * onFullListChanged, so rows revealed by a filter change do not animate as new.
     */
    fun setFilter(f: ((ConversationDto) -> Boolean)?) {
        filter = f
        super.submitList(applyFilter(fullList))
    }

    /**
     * With no filter the same list is returned unchanged, and a null list stays null.
     */
    private fun applyFilter(list: List<ConversationDto>?): List<ConversationDto>? {
        val f = filter ?: return list
        return list?.filter(f)
    }

    /**
     * trackNewIds runs before super.submitList so that it compares against the list still on
     * screen.
     */
    override fun submitList(newConversations: List<ConversationDto>?) {
        fullList = newConversations ?: emptyList()
        onFullListChanged?.invoke(fullList)
        trackNewIds(applyFilter(newConversations))
        super.submitList(applyFilter(newConversations))
    }

    /**
     * Runs the same steps as the one-argument overload and passes commitCallback through to
     * ListAdapter.
     */
    override fun submitList(newConversations: List<ConversationDto>?, commitCallback: Runnable?) {
        fullList = newConversations ?: emptyList()
        onFullListChanged?.invoke(fullList)
        trackNewIds(applyFilter(newConversations))
        super.submitList(applyFilter(newConversations), commitCallback)
    }

    /**
     * For example, if a and b are shown and the new filtered list is a, b, c, only c is recorded.
     * When currentList is empty, as on the first load, nothing is recorded, so initial rows
     * animate only if markAllAsNew was called.
     */
    private fun trackNewIds(newConversations: List<ConversationDto>?) {
        if (currentList.isNotEmpty() && newConversations != null) {
            val existingIds = currentList.map { it.id }.toSet()
            recentlyAddedIds.addAll(newConversations.map { it.id }.filter { it !in existingIds })
        }
    }

    /**
     * Treats every id in [items] as a fresh arrival so their rows play the landing
     * animation when next bound.
     */
    fun markAllAsNew(items: List<ConversationDto>) {
        // Does not trigger a rebind, so only rows bound after this call animate.
        recentlyAddedIds.addAll(items.map { it.id })
    }

    /**
     * Presets the row to its off-screen state (alpha 0, translateY -60px, scale 0.9), then
     * animates it to rest with an OvershootInterpolator(2.5) over 420ms, staggered by
     * minOf(position * 45, 360)ms. [position] is the adapter position captured at bind time.
     */
    private fun playLandingAnimation(itemView: View, position: Int) {
        // Cancel any animation still running on this reused view.
        itemView.animate().cancel()
        // Also drop a start that was posted but has not run yet.
        pendingLandingRunnables.remove(itemView)?.let { itemView.removeCallbacks(it) }

        itemView.alpha = 0f
        itemView.translationY = -60f
        itemView.scaleX = 0.9f
        itemView.scaleY = 0.9f

        // The start is posted so the animation begins after the current bind returns. Row 3 waits
        // 135ms, and from row 8 on (8*45 = 360) every row waits the 360ms cap.
        val runnable = Runnable {
            // The runnable removes its own entry, so the map only holds posts that have not run
            // yet.
            pendingLandingRunnables.remove(itemView)
            itemView.animate()
                .alpha(1f)
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(minOf(position * 45L, 360L))
                .setDuration(420)
                .setInterpolator(OvershootInterpolator(2.5f))
                .start()
        }
        // Keyed by view so that a later bind of the same recycled view can find this post and
        // remove it.
        pendingLandingRunnables[itemView] = runnable
        itemView.post(runnable)
    }

    /**
     * A pending conversation the current user started is not a request row. It renders as a normal
     * row with the "sent" text, and a null initiatorId also gives a normal row.
     */
    private fun isRequestRow(conversation: ConversationDto): Boolean {
        val myId = SessionManager.getUserId()
        return conversation.status == "PENDING" &&
            conversation.initiatorId != null &&
            conversation.initiatorId != myId
    }

    override fun getItemViewType(position: Int): Int =
        if (isRequestRow(getItem(position))) {
            VIEW_TYPE_MESSAGE_REQUEST
        } else {
            VIEW_TYPE_CONVERSATION
        }

    /**
     * Plays a short press bounce on the row, then opens it two animation frames later.
     */
    private fun openSmoothly(row: View, open: () -> Unit) {
        ButtonPressEffect.exclude(row)
        // Setting a listener replaces the one from the view's previous bind, so open always refers
        // to the conversation bound last.
        row.setOnClickListener {
            ButtonPressEffect.playClickBounce(row, 0.97f, 70L, 220L)
            // Wait two animation frames so the bounce can render before opening.
            row.postOnAnimation {
                row.postOnAnimation {
                    open()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the request type gets the normal conversation layout.
        return if (viewType == VIEW_TYPE_MESSAGE_REQUEST) {
            MessageRequestViewHolder(
                ItemMessageRequestBinding.inflate(inflater, parent, false)
            )
        } else {
            ConversationViewHolder(ItemConversationBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reset any landing animation left over from this reused view's previous bind.
        holder.itemView.animate().cancel()
        pendingLandingRunnables.remove(holder.itemView)?.let { holder.itemView.removeCallbacks(it) }
        holder.itemView.alpha = 1f
        holder.itemView.translationY = 0f
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f

        val conversation = getItem(position)
        when (holder) {
            is ConversationViewHolder -> {
                holder.bind(conversation)
                // Tapping either row type opens the conversation. Request rows also get their
                // separate action listeners below.
                openSmoothly(holder.itemView) { onConversationClicked(conversation) }
            }
            is MessageRequestViewHolder -> {
                holder.bind(conversation)
                openSmoothly(holder.itemView) { onConversationClicked(conversation) }
                holder.setActionListeners(
                    onAccept = { onAccept(conversation) },
                    onDecline = { onDecline(conversation) },
                    onAvatarClicked = { onAvatarClicked(conversation) },
                    onProfileClicked = { onProfileClicked(conversation) }
                )
            }
        }

        // remove returns true only the first time, so a row animates once even if it is bound
        // again.
        if (recentlyAddedIds.remove(conversation.id)) {
            // Position is passed along so each new row gets its own stagger delay.
            playLandingAnimation(holder.itemView, position)
        }

        if (highlightId == conversation.id) {
            // Cleared before posting so that a rebind before the post runs cannot flash a second
            // time.
            highlightId = null
            // Flash after the bind pass has returned.
            holder.itemView.post { holder.itemView.flashHighlight() }
        }
    }

    class ConversationViewHolder(
        private val binding: ItemConversationBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The other participant is userB when userAId is the current user, and userA otherwise.
         * The name falls back to the formatted customerId and is null when that user is null. A
         * computed age of 29 renders as "<name>, 29".
         */
        fun bind(conversation: ConversationDto) {
            val currentUserId = SessionManager.getUserId()
            val other = if (conversation.userAId == currentUserId) conversation.userB else conversation.userA
            val profile = other?.profile
            val name = profile?.displayName ?: other?.let { formatCustomerId(it.customerId) }
            val age = profile?.dob?.let { DateUtils.computeAge(it) }
            binding.conversationNameText.text = if (age != null) "$name, $age" else name

            val photoUrl = profile?.photos?.firstOrNull()
            binding.conversationAvatar.loadWithFadeIn(
                MediaUrl.resolve(photoUrl),
                R.drawable.bg_avatar_placeholder_light
            )

            val lastMessage = conversation.messages.lastOrNull()
            // Pending conversations the current user started show a waiting notice instead of the
            // last message. A conversation with no messages shows "Say hello!".
            val isPendingRequest = conversation.status == "PENDING" &&
                conversation.initiatorId == currentUserId
            binding.lastMessageText.text = when {
                isPendingRequest -> "Message request sent - waiting for reply"
                else -> lastMessage?.body ?: "Say hello!"
            }
            // Shows an empty string when the formatter returns null, such as when there are no
            // messages.
            binding.lastMessageTimeText.text =
                DateUtils.formatConversationTimestamp(lastMessage?.createdAt) ?: ""

            val unread = conversation.unreadCount
            if (unread > 0) {
                binding.unreadBadge.visibility = View.VISIBLE
                // An unread count of 5 shows "5", and 12 shows "9+".
                binding.unreadBadge.text = if (unread > 9) "9+" else unread.toString()
            } else {
                binding.unreadBadge.visibility = View.GONE
            }

            // The border color and the row background switch on the same unread > 0 test as the
            // badge, so all three change together.
            binding.conversationAvatar.borderColor =
                BrandTint.c(if (unread > 0) 0xFFF60672.toInt() else 0xFFEFE6FB.toInt())
            binding.conversationRow.setBackgroundResource(
                if (unread > 0) R.drawable.glass_pill_unread else R.drawable.glass_pill_neutral
            )
        }
    }

    class MessageRequestViewHolder(
        private val binding: ItemMessageRequestBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Uses the same participant, name, age and avatar rules as the normal row. The preview is
         * empty when there are no messages.
         */
        fun bind(conversation: ConversationDto) {
            val currentUserId = SessionManager.getUserId()
            val other = if (conversation.userAId == currentUserId) conversation.userB else conversation.userA
            val profile = other?.profile
            val name = profile?.displayName ?: other?.let { formatCustomerId(it.customerId) }
            val age = profile?.dob?.let { DateUtils.computeAge(it) }
            binding.requestNameText.text = if (age != null) "$name, $age" else name

            val photoUrl = profile?.photos?.firstOrNull()
            binding.requestAvatar.loadWithFadeIn(
                MediaUrl.resolve(photoUrl),
                R.drawable.bg_avatar_placeholder_light
            )

            binding.requestPreviewText.text = conversation.messages.lastOrNull()?.body ?: ""
        }

        fun setActionListeners(
            onAccept: () -> Unit,
            onDecline: () -> Unit,
            onAvatarClicked: () -> Unit,
            onProfileClicked: () -> Unit
        ) {
            // Each bind replaces these listeners, so every action targets the conversation
            // currently shown in this row.
            binding.acceptButton.setOnClickListener { onAccept() }
            binding.declineButton.setOnClickListener { onDecline() }
            binding.avatarFrame.setOnClickListener { onAvatarClicked() }
            binding.avatarFrame.expandTouchTarget()
            binding.profileClickArea.setOnClickListener { onProfileClicked() }
        }
    }
}
