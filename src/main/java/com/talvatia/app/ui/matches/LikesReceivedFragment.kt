/*
 * Shows the likes the user has received as a list and lets them like back, dislike back or
 * long-press to remove a like. renderInitial first fills the list from LikesReceivedCache, then
 * loadLikes fetches from DiscoveryRepository, sorts newest first, writes the cache and submits it
 * to the adapter. While the fragment is resumed, a 2-second loop reads the cache again through
 * refreshFromCache. Both paths compare against lastKnownIds to find new likes, which they flag,
 * animate in and scroll to. Premium status comes from PremiumStatusCache and then the network, and
 * it drives the adapter, the list padding and the hint banner.
 */
package com.talvatia.app.ui.matches

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatia.app.adapter.LikesReceivedAdapter
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.HighlightedOnceTracker
import com.talvatia.app.data.LikesReceivedCache
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.databinding.FragmentLikesReceivedBinding
import com.talvatia.app.network.model.discovery.SwipeReceivedDto
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.app.util.EmptyStatePlay
import com.talvatia.app.util.EntranceAnimatedPrefs
import com.talvatia.app.util.LongPressDelete
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.playEmptyStateAccent
import com.talvatia.app.util.playEmptyStateEntrance
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class LikesReceivedFragment : Fragment() {

    /**
     * Null outside the view lifecycle: it is set in onCreateView and cleared in onDestroyView. The
     * binding getter throws while it is null, so coroutine and animation callbacks check _binding
     * before touching views.
     */
    private var _binding: FragmentLikesReceivedBinding? = null
    private val binding get() = _binding!!

    /**
     * Shared by loadLikes, likeBack and removeFromListAndCache.
     */
    internal val repository = DiscoveryRepository()

    private val planRepository = PlanRepository()

    /**
     * Avatar and profile taps refresh the tab and bottom-nav badges before opening the next
     * screen. A profile tap on a row with no sender id does nothing.
     */
    internal val adapter = LikesReceivedAdapter(
        onAvatarClick = { photoUrl ->
            (parentFragment as? HeartTabsFragment)?.refreshBadges()
            (activity as? HomeActivity)?.refreshBottomNavBadges()
            startActivityWithCrossFade(
                requireActivity(),
                PhotoViewerActivity.intent(
                    requireContext(), photoUrl, isOwnProfile = false
                )
            )
        },
        onProfileClick = { item ->
            item.sender?.id?.let { userId ->
                (parentFragment as? HeartTabsFragment)?.refreshBadges()
                (activity as? HomeActivity)?.refreshBottomNavBadges()
                startActivityWithFade(
                    requireActivity(),
                    ViewProfileActivity.intent(requireContext(), userId, source = "NEW_LIKE")
                )
            }
        },
        onLikeBackClick = { item -> likeBack(item) },
        onDislikeClick = { item -> dislikeBack(item) },
        onLockedTap = { anchor ->
            PremiumBottomSheet.showOnce(childFragmentManager, anchor, filterType = "LIKES_PASS")
        }
    )

    /**
     * Null until a list has been shown. refreshFromCache does nothing while it is null, and both
     * refresh paths treat ids missing from this set as new likes.
     */
    private var lastKnownIds: Set<String>? = null
    /**
     * Together with lastKnownIsPremium, decides whether the hint banner shows.
     */
    private var lastKnownIsEmpty: Boolean = true
    private var lastKnownIsPremium: Boolean = false
    /**
     * Read from the arguments. It is cleared only after a load whose list contains it, so it
     * survives loads that don't.
     */
    private var highlightLikeId: String? = null

    private val liveRefreshHandler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 2000 ms. onResume starts it and onPause removes it, so it only polls
     * the cache while the fragment is resumed.
     */
    private val liveRefreshRunnable = object : Runnable {
        override fun run() {
            refreshFromCache()
            liveRefreshHandler.postDelayed(this, 2000)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLikesReceivedBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The cached premium status is applied before renderInitial so the first rows are built for
     * that status. loadPremiumStatus then checks it against the server.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        highlightLikeId = arguments?.getString(ARG_HIGHLIGHT_LIKE_ID)

        binding.likesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.likesRecyclerView.adapter = adapter

        // The first child of the empty-state container is the heart that reacts to taps.
        binding.likesEmptyContainer.getChildAt(0)?.let { heart ->
            EmptyStatePlay.attach(
                binding.likesEmptyContainer, heart, binding.likesEmptySubtitle,
                EmptyStatePlay.Theme.HEART
            )
        }

        // Long-press a row to remove that like, after a confirm.
        LongPressDelete.attach(
            recyclerView = binding.likesRecyclerView,
            fragmentManager = { if (isAdded) childFragmentManager else null },
            itemAt = { pos ->
                // Rows without a sender id can't be removed.
                adapter.currentList.getOrNull(pos)?.takeIf { it.sender?.id != null }
            },
            messageFor = { item ->
                // Only premium users see the sender's name.
                val name = item.sender?.profile?.displayName?.takeIf { lastKnownIsPremium }
                if (name != null) "Remove $name's like? 🗑️\nThey won't show here again."
                else "Remove this like? 🗑️\nThey won't show here again."
            },
            actionLabel = "Remove",
            confirmDelete = true,
            deletedMessage = "Like removed",
            onDelete = { item -> dislikeBack(item) }
        )

        binding.likesSwipeRefresh.setOnRefreshListener { loadLikes() }

        binding.likesEmptyActionButton.setOnClickListener {
            (activity as? HomeActivity)?.goToTab(1)
        }

        // Skipped when no status is cached for the current user. The network result arrives later
        // through loadPremiumStatus.
        PremiumStatusCache.forUserId(SessionManager.userId)?.let { applyPremiumStatus(it) }

        renderInitial()
        loadPremiumStatus()
    }

    private fun renderInitial() {
        // First time ever, before the warm-up flag is stored: the overlay covers the list while
        // loadLikes fetches. loadLikes sees the visible overlay, warms the avatars and stores the
        // flag.
        if (!EntranceAnimatedPrefs.hasPlayed(requireContext(), "likes_photos_warmed")) {
            binding.loadingOverlay.visibility = View.VISIBLE
            binding.loadingOverlay.alpha = 1f
            loadLikes()
            return
        }

        val cached = LikesReceivedCache.items
        // The flag is stored, but this process has not warmed any photos yet. The list stays
        // invisible until up to PRELOAD_COUNT avatars load, then fades in.
        if (cached != null && cached.isNotEmpty() && !photosWarmedThisSession) {
            val recycler = binding.likesRecyclerView
            recycler.alpha = 0f
            showEmptyState(false)
            viewLifecycleOwner.lifecycleScope.launch {
                // Caps the wait at 1500 ms, so slow images can't keep the list hidden. The flag is
                // set whether or not the preload finished.
                withTimeoutOrNull(1500L) {
                    preloadAvatars(cached.take(PRELOAD_COUNT))
                }
                photosWarmedThisSession = true
                if (_binding == null) return@launch
                // The item animator is off while the list is first filled and is restored in the
                // commit callback. The list appears as a whole and then slides up.
                recycler.itemAnimator = null
                adapter.submitList(cached) {
                    if (_binding == null) return@submitList
                    recycler.itemAnimator = DefaultItemAnimator()
                    val d = resources.displayMetrics.density
                    // For example, at density 3 the list starts 42 px lower and eases up to 0 over
                    // 340 ms.
                    recycler.translationY = 14f * d
                    recycler.animate()
                        .alpha(1f)
                        .translationY(0f)
                        .setDuration(340L)
                        .setInterpolator(DecelerateInterpolator(1.8f))
                        .start()
                }
                // Setting this lets the 2-second cache poll start comparing, and it makes the
                // follow-up loadLikes flag only likes not in the cache.
                lastKnownIds = cached.map { it.id }.toSet()
                loadLikes()
            }
            return
        } else if (cached != null) {
            // What markPlayed returns decides whether every cached row is flagged as new.
            val isFirstRunEver = EntranceAnimatedPrefs.markPlayed(requireContext(), "likes")
            if (isFirstRunEver) {
                adapter.markAllAsNew(cached)
                binding.likesRecyclerView.itemAnimator = null
                adapter.submitList(cached) {
                    if (_binding != null) binding.likesRecyclerView.itemAnimator = DefaultItemAnimator()
                }
            } else {
                adapter.submitList(cached)
            }
            lastKnownIds = cached.map { it.id }.toSet()
            showEmptyState(cached.isEmpty())
        }
        // Even after the cache is shown, the list is always refetched from the server.
        loadLikes()
    }

    /**
     * Rebuilds the list from LikesReceivedCache, which loadLikes, likeBack and
     * removeFromListAndCache write to. It returns until something has set lastKnownIds.
     */
    private fun refreshFromCache() {
        if (_binding == null) return
        if (lastKnownIds == null) return

        val cached = LikesReceivedCache.items ?: return
        val newItems = cached.filter { it.id !in (lastKnownIds ?: emptySet()) }
        // A batch only counts as fresh when something was already shown. With lastKnownIds {a, b}
        // and cache [c, a, b], c is new, so this is fresh. With an empty lastKnownIds, the cache
        // is just submitted.
        val isFreshBatch = newItems.isNotEmpty() && lastKnownIds?.isNotEmpty() == true

        if (isFreshBatch) {
            val recycler = binding.likesRecyclerView
            val currentList = adapter.currentList
            // Remember where each visible row sat before the new rows go in.
            val snap = (0 until recycler.childCount).mapNotNull { i ->
                val child = recycler.getChildAt(i)
                currentList.getOrNull(recycler.getChildAdapterPosition(child))?.id?.let { it to child.top }
            }.toMap()
            adapter.markAllAsNew(newItems)
            recycler.itemAnimator = null
            adapter.submitList(cached) {
                if (_binding == null) return@submitList
                recycler.itemAnimator = DefaultItemAnimator()
                if (snap.isNotEmpty()) {
                    // Right before the next draw, the snapshot goes to
                    // LikesReceivedPreDrawRunnable along with the recycler.
                    recycler.doOnPreDraw { LikesReceivedPreDrawRunnable(it, this@LikesReceivedFragment, snap, recycler).run() }
                }
                // Posted so the scroll runs after the new rows are laid out. Position 0 is where
                // loadLikes's sort puts the newest like.
                recycler.post { if (_binding != null) recycler.scrollToPosition(0) }
            }
        } else {
            adapter.submitList(cached)
        }

        lastKnownIds = cached.map { it.id }.toSet()
        showEmptyState(cached.isEmpty())
        (parentFragment as? HeartTabsFragment)?.refreshBadges(true)
    }

    /**
     * Removing before posting means repeated resumes can't start a second polling chain.
     */
    override fun onResume() {
        super.onResume()
        loadPremiumStatus()
        refreshFromCache()
        liveRefreshHandler.removeCallbacks(liveRefreshRunnable)
        liveRefreshHandler.post(liveRefreshRunnable)
    }

    override fun onPause() {
        super.onPause()
        liveRefreshHandler.removeCallbacks(liveRefreshRunnable)
    }

    /**
     * Fetches premium status and stores it in PremiumStatusCache. A missing body or any exception
     * leaves the current status as it is.
     */
    private fun loadPremiumStatus() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Snapshot which user this is + the cached value BEFORE we overwrite it.
                val selfId = SessionManager.userId
                // Read before PremiumStatusCache.set overwrites it, so the old and new values can
                // be compared.
                val cached = PremiumStatusCache.forUserId(selfId)
                val response = planRepository.getPremiumStatus()
                val body = response.body()?.data ?: return@launch
                PremiumStatusCache.set(selfId, body.isPremium, body.freeMessagesRemaining, body.messageCredits, body.hasGold)
                if (_binding == null) return@launch
                applyPremiumStatus(body.isPremium)
                // If the premium status changed, re-fetch so the rows rebuild for the new status.
                if (cached != null && cached != body.isPremium) loadLikes()
            } catch (_: Exception) { }
        }
    }

    /**
     * Pushes the status to the adapter and the banner, then resets the list's top padding.
     */
    private fun applyPremiumStatus(isPremium: Boolean) {
        adapter.setPremiumStatus(isPremium)
        lastKnownIsPremium = isPremium
        updateHintBannerVisibility()
        // Top padding of the list depends on the premium status.
        val baselinePadDp = if (isPremium) 88 else 11
        // At density 2.75, premium gives 88 × 2.75 = 242 px and non-premium gives 11 × 2.75 =
        // 30.25, truncated to 30 px.
        val baselinePadPx = (baselinePadDp * resources.displayMetrics.density).toInt()
        binding.likesRecyclerView.setPadding(
            binding.likesRecyclerView.paddingLeft,
            baselinePadPx,
            binding.likesRecyclerView.paddingRight,
            binding.likesRecyclerView.paddingBottom
        )
    }

    /**
     * Also called from swipe-to-refresh, from premium changes, after like-back, and at the end of
     * renderInitial. Each call launches its own request.
     */
    internal fun loadLikes() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = repository.getLikesReceived()
                // An error status leaves the cache and the list as they were. A successful response
                // with no data is treated as an empty list. It overwrites the cache and shows the
                // empty state.
                if (!response.isSuccessful) return@launch
                val raw = response.body()?.data ?: emptyList()
                // Newest first.
                val items = raw.sortedByDescending { it.createdAt }
                LikesReceivedCache.items = items

                // Taken before it is replaced at the end, so this load is compared with what was
                // on screen.
                val oldIds = lastKnownIds
                val newItems = items.filter { it.id !in oldIds.orEmpty() }

                // On a cold open, warm the top avatars before the list is shown.
                if (_binding != null && binding.loadingOverlay.visibility == View.VISIBLE) {
                    preloadAvatars(items.take(PRELOAD_COUNT))
                    photosWarmedThisSession = true
                    EntranceAnimatedPrefs.markPlayed(requireContext(), "likes_photos_warmed")
                }

                // Nothing shown before: every row is flagged new. For example, null old ids and 5
                // fetched items gives 5 flagged rows.
                if (oldIds.isNullOrEmpty() && items.isNotEmpty()) {
                    EntranceAnimatedPrefs.markPlayed(requireContext(), "likes")
                    adapter.markAllAsNew(items)
                    binding.likesRecyclerView.itemAnimator = null
                    adapter.submitList(items) {
                        if (_binding != null) {
                            binding.likesRecyclerView.itemAnimator = DefaultItemAnimator()
                        }
                    }
                } else if (newItems.isEmpty()) {
                    adapter.submitList(items)
                } else {
                    val recycler = binding.likesRecyclerView
                    val currentList = adapter.currentList
                    // Remember where each visible row sat before the new rows go in.
                    val snap = (0 until recycler.childCount).mapNotNull { i ->
                        val child = recycler.getChildAt(i)
                        currentList.getOrNull(recycler.getChildAdapterPosition(child))?.id?.let { it to child.top }
                    }.toMap()

                    // Suspends while the new avatars load, so the view may be gone afterward. That
                    // is why _binding is checked next.
                    preloadAvatars(newItems)
                    if (_binding == null) return@launch

                    adapter.markAllAsNew(newItems)
                    recycler.itemAnimator = null
                    adapter.submitList(items) {
                        if (_binding == null) return@submitList
                        recycler.itemAnimator = DefaultItemAnimator()
                        if (snap.isNotEmpty()) {
                            recycler.doOnPreDraw { LikesReceivedPreDrawRunnable(it, this@LikesReceivedFragment, snap, recycler).run() }
                        }
                        recycler.post { if (_binding != null) recycler.scrollToPosition(0) }
                    }
                }

                // Stored after the submit so the next cache poll compares against this result.
                lastKnownIds = items.map { it.id }.toSet()
                showEmptyState(items.isEmpty())
                (parentFragment as? HeartTabsFragment)?.refreshBadges()

                val targetId = highlightLikeId
                // The highlight fires at most once per id, as decided by HighlightedOnceTracker.
                // The request is dropped once the id has been found.
                if (targetId != null && items.any { it.id == targetId }) {
                    if (HighlightedOnceTracker.shouldShow(targetId)) adapter.highlightOnce(targetId)
                    highlightLikeId = null // one launch -> one highlight, not sticky across resumes
                }
            } catch (_: Exception) {
                // Any exception thrown in the load, not only a network one, shows this toast.
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                // The finally block also runs after the early return on an error status, so the
                // spinner and overlay are cleared in every case.
                if (_binding != null) binding.likesSwipeRefresh.isRefreshing = false
                hideLoadingOverlay()
            }
        }
    }

    /** Fades the loading overlay out and hides it. */
    private fun hideLoadingOverlay() {
        // Does nothing if the view is gone or the overlay is already hidden. This makes repeated
        // calls harmless.
        if (_binding == null) return
        if (binding.loadingOverlay.visibility != View.VISIBLE) return
        binding.loadingOverlay.animate().alpha(0f).setDuration(220L).withEndAction {
            if (_binding == null) return@withEndAction
            binding.loadingOverlay.visibility = View.GONE
            // Alpha goes back to 1 so the next time the overlay is shown it starts fully opaque.
            binding.loadingOverlay.alpha = 1f
        }.start()
    }

    /** Warms the given senders' avatars on IO, using the application context. */
    internal suspend fun preloadAvatars(items: List<SwipeReceivedDto>) {
        // Uses the application context so the IO work doesn't hold the fragment's context. If the
        // fragment is detached, it returns without preloading.
        val appCtx = context?.applicationContext ?: return
        withContext(Dispatchers.IO) { preloadAvatarDrawables(this, items, appCtx) }
    }

    /**
     * Shows or hides the empty state and records the result for the hint banner.
     */
    private fun showEmptyState(isEmpty: Boolean) {
        val wasVisible = binding.likesEmptyContainer.visibility == View.VISIBLE
        binding.likesEmptyContainer.visibility = if (isEmpty) View.VISIBLE else View.GONE
        if (isEmpty) {
            binding.likesEmptyText.applyBrandGradient()
            // Only pick new copy and play the entrance on a fresh transition into the empty state.
            if (!wasVisible) {
                // A new title and subtitle pair is picked at random each time the list becomes
                // empty, not on every refresh while it stays empty.
                val (title, subtitle) = LIKES_EMPTY_COPY.random()
                binding.likesEmptyText.text = title
                binding.likesEmptySubtitle.text = subtitle
                binding.likesEmptyContainer.playEmptyStateEntrance()
                binding.likesEmptyActionButton.playEmptyStateAccent()
            }
        }
        lastKnownIsEmpty = isEmpty
        updateHintBannerVisibility()
    }

    /**
     * The banner needs both premium status and a non-empty list. Each of these two changes calls
     * this.
     */
    private fun updateHintBannerVisibility() {
        binding.likesHintBanner.visibility =
            if (lastKnownIsPremium && !lastKnownIsEmpty) View.VISIBLE else View.GONE
    }

    /**
     * The row leaves the adapter and the cache before the request, so it disappears at once
     * whatever the server answers.
     */
    private fun likeBack(item: SwipeReceivedDto) {
        val senderId = item.sender?.id ?: return
        adapter.removeItem(item)
        LikesReceivedCache.items = LikesReceivedCache.items?.filter { it.id != item.id }

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = repository.like(senderId)
                val matchData = response.body()?.data
                val newMatch = matchData?.match

                if (matchData != null && newMatch != null) {
                    val current = MatchesCache.items ?: emptyList()
                    // The new match goes first, and any older copy with the same id is dropped, so
                    // it appears once and on top.
                    MatchesCache.items = listOf(newMatch) + current.filter { it.id != newMatch.id }
                    SeenMatchesPrefs.markUnseen(requireContext(), newMatch.id)

                    (activity as? HomeActivity)?.refreshBottomNavBadges()

                    val myId = SessionManager.userId
                    // The partner is whichever side of the match is not the current user.
                    val partner = if (newMatch.userA?.id == myId) newMatch.userB else newMatch.userA
                    // Falls back to the sender's formatted customer id, then to "them".
                    val partnerName = partner?.profile?.displayName
                        ?: item.sender?.let { formatCustomerId(it.customerId) }
                        ?: "them"
                    val partnerAvatar = partner?.profile?.photos?.firstOrNull()
                        ?: item.sender?.profile?.photos?.firstOrNull()
                    val selfAvatar = MyProfileCache.profile?.profile?.photos?.firstOrNull()
                    val subtitle = MatchCelebrationDialog.subtitleFor(matchData.isRematch, partnerName)
                    // The state may have been saved while the request was in flight; skip the dialog then.
                    if (childFragmentManager.isStateSaved) return@launch
                    MatchCelebrationDialog(senderId, partnerName, partnerAvatar, selfAvatar, subtitle)
                        .show(childFragmentManager, "match_celebration")
                } else if (matchData?.alreadyMatched == true) {
                    // Not a failure — the two are already matched.
                    if (isAdded) Toast.makeText(requireContext(), "You're already matched with them 💛", Toast.LENGTH_SHORT).show()
                } else if (!response.isSuccessful) {
                    if (isAdded) Toast.makeText(requireContext(), "Couldn't like them back", Toast.LENGTH_SHORT).show()
                } else if (isAdded) {
                    Toast.makeText(requireContext(), "Liked back", Toast.LENGTH_SHORT).show()
                }
            } catch (_: Exception) {
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                // Reloads in every outcome, so the list and cache match the server again after the
                // optimistic removal.
                loadLikes()
            }
        }
    }

    // Dislike back: remove them from Likes Received.
    private fun dislikeBack(item: SwipeReceivedDto) {
        val senderId = item.sender?.id ?: return

        // If the row is still visible, play the exit animation, then do the actual list rebuild
        // once it has finished. Otherwise fall straight through.
        val pos = adapter.currentList.indexOfFirst { it.id == item.id }
        // This is null when the row is scrolled off screen. In that case the removal happens
        // without the exit animation.
        val vh = if (pos != -1) binding.likesRecyclerView.findViewHolderForAdapterPosition(pos)
            as? LikesReceivedAdapter.LikeViewHolder else null

        if (vh != null) {
            vh.playDislikeExitAnimation {
                removeFromListAndCache(item, senderId)
            }
        } else {
            removeFromListAndCache(item, senderId)
        }
    }

    // Snapshots the visible row tops, removes [item] from the adapter and the cache, then tells the server.
    private fun removeFromListAndCache(item: SwipeReceivedDto, senderId: String) {
        val recycler = binding.likesRecyclerView
        val currentList = adapter.currentList
        val pos = currentList.indexOfFirst { it.id == item.id }
        val snap = if (pos != -1) {
            (0 until recycler.childCount).mapNotNull { i ->
                val child = recycler.getChildAt(i)
                currentList.getOrNull(recycler.getChildAdapterPosition(child))?.id?.let { it to child.top }
            }.toMap()
        } else {
            emptyMap()
        }

        // The cache is filtered right away, so the 2-second poll won't bring the row back.
        LikesReceivedCache.items = LikesReceivedCache.items?.filter { it.id != item.id }

        // The animator is turned off before the removal. The commit action receives the recycler,
        // the snapshot, the old position and the old list.
        recycler.itemAnimator = null
        adapter.removeItem(
            item,
            onCommitted = { RemoveFromListAndCacheAction(recycler, this@LikesReceivedFragment, snap, pos, currentList).run() }
        )

        // If the request fails, only a toast is shown. The row stays gone from both the list and
        // the cache.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                repository.dislike(senderId)
            } catch (_: Exception) {
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the checks on _binding stop every pending callback from touching views.
        _binding = null
    }

    companion object {
        /**
         * Key for the highlight id, read back in onViewCreated.
         */
        private const val ARG_HIGHLIGHT_LIKE_ID = "highlight_like_id"

        // How many senders' avatars to warm on a cold open.
        private const val PRELOAD_COUNT = 12

        // Set once avatars have been warmed in this process.
        private var photosWarmedThisSession = false

        // Title and subtitle pairs for the empty state.
        private val LIKES_EMPTY_COPY = listOf(
            "Zero likes. Ouch. Hang in there. 💫" to "The right people are still finding you - keep your profile fresh.",
            "No likes yet. We're as surprised as you. 👀" to "Swipe on a few more people - likes tend to follow.",
            "Crickets in here. 🦗" to "A sharper photo or a better bio can turn this around fast.",
            "Nobody's liked you back... yet. 💫" to "Keep exploring Discover - your someone is still out there."
        )

        /**
         * With a null id no arguments bundle is set, so highlightLikeId reads as null.
         */
        fun newInstance(highlightLikeId: String? = null) = LikesReceivedFragment().apply {
            if (highlightLikeId != null) {
                arguments = Bundle().apply { putString(ARG_HIGHLIGHT_LIKE_ID, highlightLikeId) }
            }
        }
    }
}
