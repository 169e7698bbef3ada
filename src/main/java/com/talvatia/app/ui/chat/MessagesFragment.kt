package com.talvatia.app.ui.chat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Toast

import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.talvatia.app.adapter.ConversationAdapter
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.HighlightedOnceTracker
import com.talvatia.app.data.MessagesCache
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.databinding.FragmentMessagesBinding
import com.talvatia.app.network.model.chat.ConversationDto
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.matches.HeartTabsFragment
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.app.util.EmptyStatePlay
import com.talvatia.app.util.EntranceAnimatedPrefs
import com.talvatia.app.util.FilterChips
import com.talvatia.app.util.HeartFloatView
import com.talvatia.app.util.LongPressDelete
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.playEmptyStateEntrance
import com.talvatia.app.util.setVisibleAnimated
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class MessagesFragment : Fragment() {

    private var _binding: FragmentMessagesBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView. Async callbacks check _binding first
     * for that reason.
     */
    private val binding get() = _binding!!

    private val repository = ChatRepository()
    private val planRepository = PlanRepository()

    private val adapter = ConversationAdapter(
        onConversationClicked = { conversation ->
            val other = if (conversation.userAId == SessionManager.userId) {
                conversation.userB
            } else {
                conversation.userA
            }
            val otherName =
                other?.profile?.displayName ?: other?.let { formatCustomerId(it.customerId) }
            val otherAvatarUrl = MediaUrl.resolve(other?.profile?.photos?.firstOrNull())
            startActivityWithFade(
                requireActivity(),
                ChatActivity.intent(
                    requireContext(),
                    conversation.id,
                    otherName,
                    otherAvatarUrl,
                    other?.id,
                )
            )
        },
        onAccept = { conversation -> respondToRequest(conversation, accept = true) },
        onDecline = { conversation -> respondToRequest(conversation, accept = false) },
        onAvatarClicked = { conversation ->
            val other = if (conversation.userAId == SessionManager.userId) {
                conversation.userB
            } else {
                conversation.userA
            }
            startActivityWithCrossFade(
                requireActivity(),
                PhotoViewerActivity.intent(
                    requireContext(),
                    MediaUrl.resolve(other?.profile?.photos?.firstOrNull()),
                    false,
                )
            )
        },
        onProfileClicked = { conversation ->
            val other = if (conversation.userAId == SessionManager.userId) {
                conversation.userB
            } else {
                conversation.userA
            }
            other?.id?.let { otherUserId ->
                startActivityWithFade(
                    requireActivity(),
                    ViewProfileActivity.intent(requireContext(), otherUserId),
                )
            }
        },
    )

    /** Called when this tab is selected; lets the credits chip entrance play. */
    fun onTabSelected() {
        // The flag must be set before the check, since maybePlayCreditsChipEntrance returns early
        // while it is false.
        hasBeenSelectedAsTab = true
        maybePlayCreditsChipEntrance()
    }

    /**
     * Respond to a message request (accept or decline). On accept, replace the
     * item in the list with the conversation DTO returned by the server;
     * otherwise drop the row.
     */
    private fun respondToRequest(conversation: ConversationDto, accept: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = repository.respondToMessageRequest(conversation.id, accept)
                if (!response.isSuccessful) {
                    if (isAdded) Toast.makeText(requireContext(), "Couldn't update that request", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                val updated = response.body()?.data
                // An accept that returns no body falls through to the removal branch, the same as
                // a decline.
                if (accept && updated != null) {
                    // Swap in the returned conversation and highlight it so the user
                    // can see which chat just opened up.
                    MessagesCache.items = MessagesCache.items?.map {
                        if (it.id == conversation.id) updated else it
                    }
                    adapter.highlightOnce(updated.id)
                } else {
                    // Declined (or nothing came back) — remove the row entirely.
                    MessagesCache.items = MessagesCache.items?.filter { it.id != conversation.id }
                }
                // If the cache was never filled, the adapter is left as it is.
                MessagesCache.items?.let { adapter.submitList(it) }
                (parentFragment as? HeartTabsFragment)?.refreshBadges(animate = true)
                (activity as? HomeActivity)?.refreshBottomNavBadges(animate = true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // requireContext throws once the fragment is detached, so the toast is skipped
                // then.
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private var hasBeenSelectedAsTab = false

    private var lastKnownIds: Set<String>? = null

    // ── Filter bar ────────────────────────────────────────────────────────────
    private var filterChips: FilterChips? = null
    // ID to briefly highlight after the next loadConversations() call.
    private var highlightConversationId: String? = null

    private val liveRefreshHandler = Handler(Looper.getMainLooper())
    private val liveRefreshRunnable = object : Runnable {
        override fun run() {
            refreshFromCache()
            // Reschedules itself, so the chain keeps running until onPause removes it.
            liveRefreshHandler.postDelayed(this, 2_000L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMessagesBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Filter bar built from the shared [FilterChips]. Counts come from the
     * FULL unfiltered list (fed by the adapter's `onFullListChanged`). The
     * bar is revealed once there are 6 or more conversations; the list's
     * top margin reserves 48dp for it only while it is shown.
     * 0 All · 1 Unread · 2 Waiting
     */
    private fun setupFilterBar() {
        val b = _binding ?: return
        val dp = resources.displayMetrics.density
        val myId = SessionManager.userId
        // Indexed by chip position, so the order must match the labels below. Index 0 is null,
        // meaning no filter.
        val predicates = listOf<((ConversationDto) -> Boolean)?>(
            null, // All
            { c -> c.unreadCount > 0 },
            // Awaiting reply: a request I started that's still pending.
            { c -> c.status == "PENDING" && c.initiatorId == myId },
        )
        val chips = FilterChips(
            context = requireContext(),
            labels = listOf("All", "💌 Unread", "⏳ Waiting"),
            onSelect = { predicate ->
                adapter.setFilter(predicates[predicate])
                _binding?.conversationsRecyclerView?.scrollToPosition(0)
            },
        )
        filterChips = chips
        // Clear the frame's default background, padding and side margins so
        // the chips sit flush.
        b.messagesFilterFrame.removeAllViews()
        b.messagesFilterFrame.background = null
        b.messagesFilterFrame.setPadding(0, 0, 0, 0)
        (b.messagesFilterFrame.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginStart = 0
            marginEnd = 0
            // Example: at density 2.0 this is a 12 px top margin.
            topMargin = (6 * dp).toInt()
            b.messagesFilterFrame.layoutParams = this
        }
        b.messagesFilterFrame.clipChildren = false
        b.messagesFilterFrame.addView(chips.view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        adapter.onFullListChanged = onFullListChanged@{ all: List<ConversationDto> ->
            if (_binding == null) return@onFullListChanged // view already torn down
            // Counts from the FULL unfiltered list. "Waiting" = requests I
            // started; "Unread" = unread > 0.
            val unread = all.count { it.unreadCount > 0 }
            val waiting = all.count { it.status == "PENDING" && it.initiatorId == myId }
            chips.setCounts(listOf(all.size, unread, waiting))
            // Reveal threshold: only worth clearing the 48dp filter band
            // (and burning vertical space) once there's real history.
            // Once shown, the bar stays unless the full list is empty with
            // All selected.
            val showBar = when {
                // Hysteresis: the bar appears at 6 or more conversations but does not hide when
                // the count drops. Example: going from 7 to 3 keeps it, and only an empty full
                // list with All selected hides it.
                all.size >= 6 -> true
                binding.messagesFilterFrame.visibility != View.VISIBLE -> false
                else -> !(all.isEmpty() && chips.selected == 0)
            }
            // Acts only on a real change, so repeated list callbacks don't replay the animation or
            // relayout the list.
            if (showBar != (binding.messagesFilterFrame.visibility == View.VISIBLE)) {
                binding.messagesFilterFrame.setVisibleAnimated(showBar, true)
                // Reserve the 48dp band for the bar above the list while it is shown.
                val rv = binding.conversationsRecyclerView
                (rv.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    ((if (showBar) 48 else 0) * dp).toInt()
                rv.requestLayout()
            }
        }
    }

    /**
     * Long-press → confirm delete (via [LongPressDelete]) → remove the row
     * and ask the server to delete the conversation.
     */
    private fun setupLongPressDelete() {
        val recycler = _binding?.conversationsRecyclerView ?: return
        LongPressDelete.attach(
            recyclerView = recycler,
            fragmentManager = { if (isAdded) childFragmentManager else null },
            itemAt = { position -> adapter.currentList.getOrNull(position) },
            messageFor = { conversation ->
                val other = if (conversation.userAId == SessionManager.userId) {
                    conversation.userB
                } else {
                    conversation.userA
                }
                val name = other?.profile?.displayName ?: "this person"
                "Delete your chat with $name? 🗑️\nIt goes away for you only."
            },
            deletedMessage = "Chat deleted",
            onDelete = { conversation ->
                // Optimistic: drop from the shared cache immediately; reload
                // reconciles with the server if the request fails.
                MessagesCache.items = MessagesCache.items?.filter { it.id != conversation.id }
                adapter.submitList(adapter.fullList.filter { it.id != conversation.id })
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        val response = repository.deleteConversation(conversation.id)
                        // On failure, a full reload restores the row that was removed
                        // optimistically. The badges below refresh in every case.
                        if (!response.isSuccessful && isAdded) {
                            Toast.makeText(requireContext(), "Couldn't delete that chat", Toast.LENGTH_SHORT).show()
                            loadConversations()
                        }
                    } catch (_: Exception) {
                        if (isAdded) {
                            Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                            loadConversations()
                        }
                    }
                    // Badge counts may have changed after the removal.
                    (parentFragment as? HeartTabsFragment)?.refreshBadges(animate = true)
                    (activity as? HomeActivity)?.refreshBottomNavBadges(animate = true)
                }
            },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Conversation to highlight once the list loads, if one was passed in.
        highlightConversationId = arguments?.getString(ARG_HIGHLIGHT_CONVERSATION_ID)

        // Empty-state illustration variant.
        binding.messagesEmptyIllustration.variant = HeartFloatView.Variant.MESSAGES

        binding.conversationsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.conversationsRecyclerView.adapter = adapter
        EmptyStatePlay.attach(
            container = binding.messagesEmptyContainer,
            illustration = binding.messagesEmptyIllustration,
            subtitle = binding.messagesEmptySubtitle,
            theme = EmptyStatePlay.Theme.CHAT,
        )
        setupFilterBar()
        setupLongPressDelete()

        // A cached list is shown at once, and loadConversations below still runs to reconcile it
        // with the server.
        if (MessagesCache.items != null) {
            // Suppress item animations for the cached submit; they are
            // restored once the list is committed.
            binding.conversationsRecyclerView.itemAnimator = null
            // Mark rows as new only if the entrance hasn't been played yet.
            if (EntranceAnimatedPrefs.markPlayed(requireContext(), TAB_KEY)) {
                adapter.markAllAsNew(MessagesCache.items!!)
            }
            adapter.submitList(MessagesCache.items) {
                // The animator is restored only if the view survived until the commit.
                if (_binding != null) binding.conversationsRecyclerView.itemAnimator = DefaultItemAnimator()
            }
            // Seeded from the cache so the first poll doesn't treat every cached row as new.
            lastKnownIds = MessagesCache.items!!.map { it.id }.toSet()
            showEmptyState(MessagesCache.items!!.isEmpty())
            // refreshFromCache() in onResume picks up any later cache changes.
        } else {
            // No cached data yet: the API call is in flight, so show the
            // skeleton cards instead of leaving an empty page.
            binding.shimmerContainer.root.visibility = View.VISIBLE
            binding.shimmerContainer.root.startShimmer()
        }
        loadConversations()
    }

    // ── Stable-viewport reorder helpers ──────────────────────────────────────

    /**
     * Submits [newList] to the adapter. Once the list is committed, scrolls
     * to position 0 only if the item at the top changed.
     */
    private fun submitKeepingTopInView(newList: List<ConversationDto>) {
        // Captured before submitting, because currentList reflects the new list once the commit
        // callback runs.
        val oldTopId = adapter.currentList.firstOrNull()?.id

        adapter.submitList(newList) {
            if (_binding == null) return@submitList
            val newTopId = newList.firstOrNull()?.id
            // Two empty lists give two nulls, so an empty-to-empty update does not scroll.
            if (newTopId != oldTopId) {
                // Top item changed — new arrival at position 0; scroll there.
                binding.conversationsRecyclerView.scrollToPosition(0)
            }
            // If newTopId == oldTopId, the item that was at top is still at
            // position 0 after the reorder — the viewport is already correct.
        }
    }

    // ── Live-refresh (cache-poll) path ───────────────────────────────────────

    /**
     * Called on every tick of [liveRefreshRunnable] (2 s) and also on
     * [onResume]. Updates the list from [MessagesCache] without hitting
     * the API.
     *
     * When new conversations appear, visible rows animate from their old
     * position to their new one; otherwise rows update via DiffUtil and the
     * viewport is kept (see [submitKeepingTopInView]).
     */
    private fun refreshFromCache() {
        if (_binding == null) return
        // lastKnownIds is seeded either from the cache in onViewCreated or by loadConversations.
        // Until then polling does nothing, so the first batch is not treated as all-new.
        val lastKnown = lastKnownIds ?: return      // not seeded yet — skip
        val cached = MessagesCache.items ?: return  // API hasn't responded yet

        val newItems = cached.filter { it.id !in lastKnown }

        // A first sync after an empty list (lastKnown empty) has nothing on screen to animate
        // from, so it goes through the plain submit path.
        if (newItems.isNotEmpty() && lastKnown.isNotEmpty()) {
            // FLIP: capture every visible row's current on-screen top, keyed by
            // conversation ID, before the reorder so rows can animate from their
            // old position to their new one afterwards.
            val recycler = binding.conversationsRecyclerView
            val before = adapter.currentList
            // getChildAdapterPosition can return -1 for a child being removed. getOrNull turns
            // that into a null id, and the row is then left out of the map.
            val oldTops = (0 until recycler.childCount).mapNotNull { i ->
                val child = recycler.getChildAt(i)
                val id = before.getOrNull(recycler.getChildAdapterPosition(child))?.id
                id?.let { it to child.top }
            }.toMap()
            adapter.markAllAsNew(newItems)

            // DefaultItemAnimator would run its own move animations on the same rows and fight the
            // translationY set below. It is restored once the diff has been committed.
            recycler.itemAnimator = null  // no entrance/move choreography — FLIP below owns reorder motion
            adapter.submitList(cached) {
                if (_binding == null) return@submitList
                recycler.itemAnimator = DefaultItemAnimator()
                if (oldTops.isNotEmpty()) {
                    // Move each row back by its delta, then animate to zero, staggered
                    // by its position in the new list.
                    recycler.doOnPreDraw {
                        val after = adapter.currentList
                        // Rows are ordered by their index in the new list, so slot drives the
                        // stagger. Slot 0 starts at once, slot 3 after 3 × 45 = 135 ms.
                        oldTops.entries.sortedBy { (id, _) -> after.indexOfFirst { it.id == id } }
                            .forEachIndexed { slot, (id, oldTop) ->
                                val newPos = after.indexOfFirst { it.id == id }.takeIf { it != -1 } ?: return@forEachIndexed
                                val vh = recycler.findViewHolderForAdapterPosition(newPos) ?: return@forEachIndexed
                                val v = vh.itemView
                                // Example: a row that sat at top 200 px and now lays out at 80 px
                                // gets translationY 120. It is drawn at its old spot and then
                                // animates to 0.
                                val delta = (oldTop - v.top).toFloat()
                                if (delta == 0f) return@forEachIndexed
                                v.translationY = delta          // instant: back at the old spot
                                v.animate().translationY(0f).setStartDelay(slot * 45L).setDuration(360L)
                                    .setInterpolator(OvershootInterpolator(1.2f)).start()
                            }
                    }
                }
                // Posted so the scroll runs after the pending layout and animation setup, and
                // skipped if the view is gone by then.
                recycler.post { if (_binding != null) recycler.scrollToPosition(0) }
            }
        } else {
            // Nothing new — existing rows update their content via DiffUtil.
            // Scroll to the top only if the first item changed.
            submitKeepingTopInView(cached)
        }

        // Recorded after the submit so the next tick compares against this snapshot, and the same
        // rows are not marked new twice.
        lastKnownIds = cached.map { it.id }.toSet()
        showEmptyState(cached.isEmpty())
        (parentFragment as? HeartTabsFragment)?.refreshBadges(animate = true)
        (activity as? HomeActivity)?.refreshBottomNavBadges(animate = true)
    }

    override fun onResume() {
        super.onResume()
        // Sync the list from the cache immediately so the user sees any
        // changes written while this fragment was in the background.
        refreshFromCache()
        // Start the 2 s live-refresh loop while the tab is visible.
        liveRefreshHandler.removeCallbacks(liveRefreshRunnable) // guard against double-post
        // refreshFromCache has just run, so the first tick repeats it at once. It is harmless
        // because an unchanged cache goes through the no-new-items path.
        liveRefreshHandler.post(liveRefreshRunnable)            // fire immediately, then every 2 s
    }

    override fun onPause() {
        super.onPause()
        // Stop the live-refresh loop when the tab is no longer active.
        // It restarts the next time onResume() fires.
        liveRefreshHandler.removeCallbacks(liveRefreshRunnable)
    }

    /**
     * Fetches the full conversation list from the server, submits it to the
     * adapter, and detects brand-new entries (IDs not seen on the previous
     * load) so their cards get the entrance animation. The skeleton is
     * hidden when the call finishes.
     */
    fun loadConversations() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = repository.getConversations()
                val conversations = response.body()?.data
                if (conversations != null) {
                    // Newest last message first, compared as strings, so createdAt values must
                    // sort lexicographically in time order. Conversations without messages map to
                    // "" and sink to the bottom.
                    val sorted = conversations.sortedByDescending { it.messages.lastOrNull()?.createdAt ?: "" }
                    MessagesCache.items = sorted

                    // Compare against the IDs from before this load.
                    val prevIds = lastKnownIds
                    // A null prevIds means nothing has been seeded yet, so every conversation
                    // counts as new. After the first load this holds only IDs missing from the
                    // previous set.
                    val newConversations = sorted.filter { prevIds == null || it.id !in prevIds }

                    // A known list (or an empty result) gets the FLIP reorder;
                    // a first load with items plays the entrance on every row.
                    if (prevIds != null && prevIds.isNotEmpty() || sorted.isEmpty()) {
                        if (newConversations.isEmpty()) {
                            // Nothing new — pure update (read-mutation, etc.).
                            submitKeepingTopInView(sorted)
                        } else {
                            val recycler = binding.conversationsRecyclerView
                            // ── FLIP: capture pre-reorder on-screen positions ──
                            val before = adapter.currentList
                            val oldTops = (0 until recycler.childCount).mapNotNull { i ->
                                val child = recycler.getChildAt(i)
                                val id = before.getOrNull(recycler.getChildAdapterPosition(child))?.id
                                id?.let { it to child.top }
                            }.toMap()
                            // Marked before submitList so the new rows are flagged when they first
                            // bind.
                            adapter.markAllAsNew(newConversations)            // entrance on the new rows
                            recycler.itemAnimator = null // no entrance/move choreography — FLIP below owns reorder motion
                            adapter.submitList(sorted) {
                                if (_binding == null) return@submitList
                                recycler.itemAnimator = DefaultItemAnimator()
                                if (oldTops.isNotEmpty()) {
                                    // FLIP: see refreshFromCache().
                                    recycler.doOnPreDraw {
                                        val after = adapter.currentList
                                        oldTops.entries.sortedBy { (id, _) -> after.indexOfFirst { it.id == id } }
                                            .forEachIndexed { slot, (id, oldTop) ->
                                                val newPos = after.indexOfFirst { it.id == id }.takeIf { it != -1 } ?: return@forEachIndexed
                                                val vh = recycler.findViewHolderForAdapterPosition(newPos) ?: return@forEachIndexed
                                                val v = vh.itemView
                                                val delta = (oldTop - v.top).toFloat()
                                                if (delta == 0f) return@forEachIndexed
                                                v.translationY = delta
                                                v.animate().translationY(0f).setStartDelay(slot * 45L).setDuration(360L)
                                                    .setInterpolator(OvershootInterpolator(1.2f)).start()
                                            }
                                    }
                                }
                                recycler.post { if (_binding != null) recycler.scrollToPosition(0) }
                            }
                        }
                    } else {
                        // First load with items: entrance on every row.
                        EntranceAnimatedPrefs.markPlayed(requireContext(), TAB_KEY)
                        adapter.markAllAsNew(sorted)
                        binding.conversationsRecyclerView.itemAnimator = null
                        adapter.submitList(sorted) {
                            if (_binding != null) binding.conversationsRecyclerView.itemAnimator = DefaultItemAnimator()
                        }
                    }

                    lastKnownIds = sorted.map { it.id }.toSet()
                    showEmptyState(sorted.isEmpty())
                    (parentFragment as? HeartTabsFragment)?.refreshBadges()
                    (activity as? HomeActivity)?.refreshBottomNavBadges()

                    // Flash the requested conversation once the list contains it,
                    // at most once per conversation (HighlightedOnceTracker).
                    highlightConversationId?.let { targetId ->
                        if (sorted.any { it.id == targetId }) {
                            if (HighlightedOnceTracker.shouldShow(targetId)) {
                                adapter.highlightOnce(targetId)
                            }
                            // Cleared once the target is found, even when the tracker declines to
                            // show it again. A later load never re-flashes it.
                            highlightConversationId = null
                        }
                        // If not found yet leave it set so the next
                        // loadConversations() call can try again.
                    }
                }
            } catch (e: Exception) {
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                binding.shimmerContainer.root.stopShimmer()
                binding.shimmerContainer.root.visibility = View.GONE
            }
        }
    }

    // ── Empty state visibility + premium credits card ─────────────────────────
    private var creditsChipAnimationPlayed = false

    // Shows or hides the empty state; copy is picked and the entrance played
    // only when it goes from hidden to visible.
    private fun showEmptyState(isEmpty: Boolean) {
        // Read before the visibility changes below. Otherwise, after the first pass it would
        // always compare against the new state.
        val isFirstShow = binding.messagesEmptyContainer.visibility != View.VISIBLE
        binding.messagesEmptyContainer.visibility = if (isEmpty) View.VISIBLE else View.GONE
        if (isEmpty) {
            // Apply the brand gradient to the heading on every empty-state pass.
            binding.messagesEmptyText.applyBrandGradient()
            // Randomize the copy only when the empty state first shows so it
            // doesn't change on every poll while it stays visible.
            if (isFirstShow) {
                val (heading, sub) = MESSAGES_EMPTY_COPY.random()
                binding.messagesEmptyText.text = heading
                binding.messagesEmptySubtitle.text = sub

                // Entrance only on the hidden→visible transition so repeated
                // refreshes don't replay it.
                binding.messagesEmptyContainer.playEmptyStateEntrance()
            }
            // Repaint the credits chip from cache, then refetch the premium
            // status so the count stays current.
            updateEmptyCreditsChip(PremiumStatusCache.messageCreditsForUserId(SessionManager.userId))
            // Runs on every pass with an empty list. Because refreshFromCache fires every 2 s,
            // this refetches the premium status on each tick while the list stays empty.
            refreshEmptyCreditsChip()
        }
    }

    /**
     * Show the "N message credits ready to use" chip whenever the user has
     * any credits.
     *
     * Tapping shows [PremiumBottomSheet.showOnce] with the MESSAGE_PACK
     * feature so the user can top up.
     *
     * The entrance animation plays only once the tab has been selected.
     *
     * Pass null/0 to hide.
     */
    private fun updateEmptyCreditsChip(credits: Int?) {
        if (_binding == null) return
        val chip = binding.messagesEmptyCreditsChip
        // Null or non-positive counts hide the chip, so a negative value is treated like zero.
        if (credits == null || credits <= 0) {
            chip.visibility = View.GONE
            return
        }
        // Example: 1 gives "1 message credit", and 3 gives "3 message credits".
        val plural = if (credits == 1) "" else "s"
        chip.text = "💌 $credits message credit$plural ready to use"
        chip.visibility = View.VISIBLE
        chip.setOnClickListener {
            PremiumBottomSheet.showOnce(
                fragmentManager = childFragmentManager,
                originView = chip,
                filterType = "MESSAGE_PACK",
            ) { refreshEmptyCreditsChip() }
        }
        // Only animate after tab selection and once per instance.
        maybePlayCreditsChipEntrance()
    }

    /**
     * Fire the spring entrance on [binding.messagesEmptyCreditsChip] once the
     * tab has been selected and the chip is visible. Plays at most once per
     * instance (creditsChipAnimationPlayed).
     */
    private fun maybePlayCreditsChipEntrance() {
        if (_binding == null) return
        if (!hasBeenSelectedAsTab || creditsChipAnimationPlayed) return
        val chip = binding.messagesEmptyCreditsChip
        if (chip.visibility != View.VISIBLE) return
        // Set before starting, so a later call from updateEmptyCreditsChip or onTabSelected can't
        // replay it.
        creditsChipAnimationPlayed = true
        playCreditsChipEntrance(chip)
    }

    /** Spring entrance: delay 150 ms, fade + scale from 0.7 → 1.0 with slight overshoot,
     *  and a lift from translationY -20 px → 0. Duration 380 ms. */
    private fun playCreditsChipEntrance(chip: View) {
        // Cancels any running animation first, so it can't overwrite the starting values set
        // below.
        chip.animate().cancel()
        chip.alpha = 0f
        chip.scaleX = 0.7f
        chip.scaleY = 0.7f
        chip.translationY = -20f
        chip.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .translationY(0f)
            .setStartDelay(150L)
            .setDuration(380L)
            .setInterpolator(OvershootInterpolator(1.4f))
            .start()
    }

    /**
     * Re-fetch the premium status from the server, store it in
     * [PremiumStatusCache], and update the credits chip while the empty
     * state is on screen.
     *
     * Fired from:
     *  - [showEmptyState] whenever the empty state is shown.
     *  - The premium sheet's callback after tapping the chip.
     *
     * Failures are silent — the cached value remains.
     */
    fun refreshEmptyCreditsChip() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = planRepository.getPremiumStatus()
                val status = response.body()?.data ?: return@launch
                PremiumStatusCache.set(
                    userId = SessionManager.userId,
                    premium = status.isPremium,
                    freeMessagesLeft = status.freeMessagesRemaining,
                    credits = status.messageCredits,
                    gold = status.hasGold,
                )
                // The cache is always updated, but the chip is repainted only while the empty
                // state is visible.
                if (binding.messagesEmptyContainer.visibility == View.VISIBLE) {
                    updateEmptyCreditsChip(status.messageCredits)
                }
            } catch (_: Exception) {
                // Silent — cached value stays until next refresh attempt.
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        // Key used by EntranceAnimatedPrefs to record that this tab's entrance played.
        private const val TAB_KEY = "messages"

        // Bundle key for the conversation ID to highlight.
        private const val ARG_HIGHLIGHT_CONVERSATION_ID = "highlight_conversation_id"

        // Heading + subtitle pairs for the Messages empty state. One pair is
        // picked at the hidden→visible transition in showEmptyState().
        private val MESSAGES_EMPTY_COPY = listOf(
            "Radio silence. Say hi to someone already. 💬" to "Your matches won't message themselves.",
            "Nothing here yet. 🦗" to "Break the ice with someone from your matches.",
            "Zero conversations. Bold move. 😏" to "The first message is always the hardest part - just send it.",
            "Quiet in here. 🤫" to "Say hi to a match - it takes ten seconds.",
        )

        /**
         * Create a MessagesFragment pre-seeded to briefly highlight the given
         * conversation. The highlight is one-shot: cleared once a
         * [loadConversations] call finds the target ID in the list.
         */
        fun newInstance(highlightConversationId: String? = null): MessagesFragment {
            return MessagesFragment().apply {
                // With no ID no arguments Bundle is created, and onViewCreated reads null through
                // arguments?.
                if (highlightConversationId != null) {
                    arguments = Bundle().apply {
                        putString(ARG_HIGHLIGHT_CONVERSATION_ID, highlightConversationId)
                    }
                }
            }
        }
    }
}
