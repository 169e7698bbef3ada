/*
 * Shows the signed-in user's matches in a RecyclerView, fed from a shared in-memory cache
 * (MatchesCache) and a server fetch. onViewCreated renders the cached list at once, or shows a
 * shimmer if there is none, and then always calls loadMatches. loadMatches sorts the result newest
 * first, writes it back to the cache, and compares it with lastKnownIds so that only unseen IDs
 * get the new-item animation. While the fragment is resumed, a 2-second poll re-reads the cache
 * through refreshFromCache. Filter chips, long-press unmatch and the row callbacks all act on the
 * same adapter, and lastKnownIds ties these paths together.
 */
package com.talvatia.app.ui.matches

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatia.app.adapter.MatchAdapter
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.HighlightedOnceTracker
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.databinding.FragmentMatchesBinding
import com.talvatia.app.network.model.discovery.MatchDto
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.ui.chat.ChatActivity
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.app.util.EmptyStatePlay
import com.talvatia.app.util.EntranceAnimatedPrefs
import com.talvatia.app.util.FilterChips
import com.talvatia.app.util.HeartFloatView
import com.talvatia.app.util.LongPressDelete
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.UnmatchCleanup
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.playEmptyStateAccent
import com.talvatia.app.util.playEmptyStateEntrance
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade
import java.time.Instant
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class MatchesFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Every async callback in this class
     * checks it before touching views.
     */
    private var _binding: FragmentMatchesBinding? = null
    /**
     * Throws if read outside that window, so only use it in code that runs while the view exists.
     */
    private val binding get() = _binding!!

    internal val repository = DiscoveryRepository()
    private val chatRepository = ChatRepository()
    /**
     * Read from the arguments in onViewCreated. It is cleared only after a fetched list actually
     * contains the match, so a missing match is retried on the next load.
     */
    private var highlightMatchId: String? = null

    // Set of match IDs already shown — used to detect genuinely new matches
    private var lastKnownIds: Set<String>? = null

    // Live refresh: re-read the matches cache every 2s while the screen is
    // visible so newly-appeared entries get the same new-item entrance
    // animation used by loadMatches(), without a full refresh.
    private val liveRefreshHandler = Handler(Looper.getMainLooper())
    /**
     * Each run reschedules itself. onResume removes any pending run before posting, so only one
     * chain exists, and onPause breaks the chain.
     */
    private val liveRefreshRunnable = object : Runnable {
        override fun run() {
            refreshFromCache()
            liveRefreshHandler.postDelayed(this, 2000L)
        }
    }

    /** The user on the other side of [m], relative to the signed-in user. */
    private fun otherOf(m: MatchDto): ProfileResponse? =
        if (m.userA?.id == SessionManager.userId) m.userB else m.userA

    /**
     * Must run after the adapter is attached, because it hooks adapter.onFullListChanged to drive
     * the chip counts, visibility and the list's top margin.
     */
    private fun setupFilterChips() {
        if (_binding == null) return
        // Screen density, used to convert the 6 dp chip margin and the 48 dp list offset into
        // pixels.
        val dp = resources.displayMetrics.density
        val appCtx = requireContext().applicationContext
        // Filter tests per chip — null = All
        val tests: List<((MatchDto) -> Boolean)?> = listOf(
            null,
            { m -> !SeenMatchesPrefs.isSeen(appCtx, m.id) },
            { m -> otherOf(m)?.profile?.verificationStatus == "VERIFIED" },
            { m -> isThisWeek(m.createdAt) }
        )
        // Labels and tests are matched by position. Chip index sel applies tests[sel], so both
        // lists must keep the same order and length.
        val chips = FilterChips(requireContext(),
            listOf("All", "✨ New", "✅ Verified", "📅 This week")) { sel ->
            adapter.setFilter(tests[sel])
            // Jumps to the top after every filter change so the filtered list starts at its first
            // row.
            _binding?.matchesRecyclerView?.scrollToPosition(0)
        }
        // The chip row is pinned on top of the RecyclerView inside its
        // FrameLayout parent and stays hidden until it's shown below.
        (binding.matchesRecyclerView.parent as FrameLayout).clipChildren = false
        // Hidden at first. The onFullListChanged handler below is the only place that shows it.
        chips.view.visibility = View.GONE
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
        ).apply { topMargin = (6 * dp).toInt() }
        (binding.matchesRecyclerView.parent as FrameLayout).addView(chips.view, lp)

        // Chips appear once there are 6+ matches. Once visible they stay,
        // unless the list becomes empty with "All" selected.
        adapter.onFullListChanged = onFullListChanged@{ all ->
            if (_binding == null) return@onFullListChanged
            // One count per chip, and a null test counts everything. For example, 8 matches with 3
            // unseen and 2 verified gives [8, 3, 2, n].
            chips.setCounts(tests.map { t -> if (t == null) all.size else all.count(t) })
            // With 6 or more matches the row is wanted. Below 6 it stays as it is, unless it is
            // visible, the full list is empty and "All" (index 0) is selected, which hides it. For
            // example, 4 matches while hidden keeps it hidden, and 4 matches while visible keeps
            // it visible.
            val want = all.size >= 6 || (chips.view.visibility == View.VISIBLE && !(all.isEmpty() && chips.selected == 0))
            // Acts only when visibility actually changes, so the fade-in doesn't replay on every
            // list update.
            if (want != (chips.view.visibility == View.VISIBLE)) {
                chips.view.visibility = if (want) View.VISIBLE else View.GONE
                if (want) {
                    chips.view.alpha = 0f
                    chips.view.animate().alpha(1f).setDuration(240).start()
                }
                // Push the list down below the chip row only while it's showing
                val rv = binding.matchesRecyclerView
                val listParams = (rv.layoutParams as ViewGroup.MarginLayoutParams)
                // The list is pushed down 48 dp while the chips show (144 px at density 3) and
                // reset to 0 when they hide.
                listParams.topMargin = ((if (want) 48 else 0) * dp).toInt()
                rv.requestLayout()
            }
        }
    }

    /**
     * Built when the fragment is constructed, but its callbacks only run on taps while attached.
     * Each callback marks the match as seen and refreshes both badge sets before navigating, so
     * the "New" filter and the badges update.
     */
    private val adapter = MatchAdapter(
        onAvatarClick = { match, imageUrl ->
            // Open photo viewer only — do NOT open chat
            SeenMatchesPrefs.markSeen(requireContext(), match.id)
            (parentFragment as? HeartTabsFragment)?.refreshBadges()
            (activity as? HomeActivity)?.refreshBottomNavBadges()
            startActivityWithCrossFade(
                requireActivity(),
                PhotoViewerActivity.intent(requireContext(), imageUrl, isOwnProfile = false)
            )
        },
        onProfileClick = { match ->
            // Open profile only — do NOT open chat
            SeenMatchesPrefs.markSeen(requireContext(), match.id)
            (parentFragment as? HeartTabsFragment)?.refreshBadges()
            (activity as? HomeActivity)?.refreshBottomNavBadges()
            val myUserId = SessionManager.userId
            val otherUser = if (match.userA?.id == myUserId) match.userB else match.userA
            otherUser?.id?.let { otherId ->
                startActivityWithFade(
                    requireActivity(),
                    ViewProfileActivity.intent(requireContext(), otherId, isMatched = true)
                )
            }
        },
        onChatClick = { match ->
            // 💬 Message button — open chat directly
            openChatWith(match)
        }
    )

    /**
     * Marks the match as seen, refreshes the badges, then asks the server to join or create the
     * conversation with the other user. ChatActivity opens only if a conversation comes back, and
     * nothing happens when the other user is null.
     */
    private fun openChatWith(match: MatchDto) {
        SeenMatchesPrefs.markSeen(requireContext(), match.id)
        (parentFragment as? HeartTabsFragment)?.refreshBadges()
        (activity as? HomeActivity)?.refreshBottomNavBadges()
        val myUserId = SessionManager.userId
        // Same side selection as otherOf: if userA is the signed-in user, the other user is userB,
        // otherwise userA.
        val otherUser = if (match.userA?.id == myUserId) match.userB else match.userA
        otherUser?.let { other ->
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    // Runs in the view lifecycle scope, so destroying the view cancels the
                    // request.
                    val res = chatRepository.joinConversation(other.id)
                    val conversation = res.body()?.data
                    // The fragment may have detached during the request, and requireContext would
                    // then throw.
                    if (!isAdded) return@launch
                    if (conversation != null) {
                        startActivityWithFade(
                            requireActivity(),
                            ChatActivity.intent(
                                requireContext(),
                                conversationId = conversation.id,
                                otherName = other.profile?.displayName,
                                otherAvatarUrl = MediaUrl.resolve(other.profile?.photos?.firstOrNull()),
                                otherUserId = other.id
                            )
                        )
                    } else {
                        Toast.makeText(requireContext(), "Couldn't open the chat", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that a cancelled coroutine ends quietly instead of showing the
                    // "server" toast.
                    throw e
                } catch (_: Exception) {
                    if (!isAdded) return@launch
                    Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMatchesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Argument set by newInstance. Consumed later in loadMatches.
        highlightMatchId = arguments?.getString(ARG_HIGHLIGHT_MATCH_ID)
        binding.matchesEmptyIllustration.variant = HeartFloatView.Variant.MATCHES

        binding.matchesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.matchesRecyclerView.adapter = adapter
        EmptyStatePlay.attach(binding.matchesEmptyContainer, binding.matchesEmptyIllustration, binding.matchesEmptySubtitle, EmptyStatePlay.Theme.HEART)
        // Needs the adapter set on the line above, since it registers a listener on it.
        setupFilterChips()

        // Long-press → Unmatch
        setupLongPressUnmatch()

        // A pull-to-refresh runs the same fetch. Its finally block clears the spinner.
        binding.matchesSwipeRefresh.setOnRefreshListener { loadMatches() }

        binding.matchesEmptyActionButton.setOnClickListener {
            (activity as? HomeActivity)?.goToTab(1)
        }

        // ── Show cache immediately (instant re-entry, no shimmer) ───────
        val cached = MatchesCache.items
        // A cache hit renders immediately with no shimmer. The fetch below then updates the list.
        if (cached != null) {
            // Item animator is off while the cached list lands; the entrance
            // animation only plays the first time this tab is shown.
            binding.matchesRecyclerView.itemAnimator = null
            val ctx = requireContext()
            // Cached rows get the new-item marking only when markPlayed returns true.
            if (EntranceAnimatedPrefs.markPlayed(ctx, "matches"))
                adapter.markAllAsNew(cached)
            // The item animator is restored in the commit callback, after the diff has been
            // applied, and only if the view still exists.
            adapter.submitList(cached) {
                if (_binding != null) binding.matchesRecyclerView.itemAnimator = DefaultItemAnimator()
            }
            // Seeds the baseline so the following loadMatches animates only IDs that the cache
            // lacked.
            lastKnownIds = cached.map { it.id }.toSet()
            showEmptyState(cached.isEmpty())
        } else {
            // First visit — show shimmer so the user sees content is loading
            binding.shimmerContainer.root.visibility = View.VISIBLE
            // Stopped and faded out in loadMatches' finally block.
            binding.shimmerContainer.root.startShimmer()
        }

        // ── Always fetch fresh data from server ──────────────────────
        loadMatches()
    }

    override fun onResume() {
        super.onResume()
        // Pick up matches cached while we were away, then keep watching the
        // cache while the screen is in view.
        refreshFromCache()
        // Removing first prevents a second polling chain when onResume runs again without an
        // onPause in between.
        liveRefreshHandler.removeCallbacks(liveRefreshRunnable)
        liveRefreshHandler.post(liveRefreshRunnable)
    }

    override fun onPause() {
        super.onPause()
        liveRefreshHandler.removeCallbacks(liveRefreshRunnable)
    }

    /** Re-submit the latest list from [MatchesCache], animating in only items not seen before. */
    fun refreshFromCache() {
        // Also called directly from onResume and by the poll, so it tolerates a missing view.
        if (_binding == null) return
        // Does nothing until some load has filled the cache.
        val cached = MatchesCache.items ?: return
        val newItems = cached.filter { it.id !in lastKnownIds.orEmpty() }
        // Animates only when there are new IDs and a non-empty baseline. With no baseline the list
        // is submitted plainly, so a first fill doesn't play batch animations.
        if (newItems.isNotEmpty() && !lastKnownIds.isNullOrEmpty()) {
            // Batch insert: remember where the visible rows are, insert the new
            // items marked as new with the item animator off, then slide the
            // existing rows from their old positions and scroll to the top.
            val rv = binding.matchesRecyclerView
            val current = adapter.currentList
            // Maps each visible row's match ID to its pixel top before the submit, so rows can
            // later slide from where they were.
            val oldTops = (0 until rv.childCount).mapNotNull { index ->
                val child = rv.getChildAt(index)
                // A child with no adapter position gives -1, getOrNull returns null, and the row
                // is skipped.
                current.getOrNull(rv.getChildAdapterPosition(child))?.id?.let { it to child.top }
            }.toMap()
            adapter.markAllAsNew(newItems)
            // The default animator stays off so it doesn't run its own add and move animations
            // alongside the manual slide below.
            rv.itemAnimator = null
            adapter.submitList(cached) {
                if (_binding == null) return@submitList
                rv.itemAnimator = DefaultItemAnimator()
                if (oldTops.isNotEmpty()) {
                    // Runs after the new layout, when each kept row's new top is known.
                    rv.doOnPreDraw {
                        val newList = adapter.currentList
                        // Keeps only rows still in the list and orders them by their new position,
                        // so the stagger runs top to bottom.
                        oldTops.entries
                            .filter { e -> newList.any { it.id == e.key } }
                            .sortedBy { e -> newList.indexOfFirst { it.id == e.key } }
                            .forEachIndexed { i, (id, oldTop) ->
                                val pos = newList.indexOfFirst { it.id == id }
                                if (pos == -1) return@forEachIndexed
                                // Rows laid out off-screen have no holder and are not animated.
                                val holder = rv.findViewHolderForAdapterPosition(pos) ?: return@forEachIndexed
                                val itemView = holder.itemView
                                // Example: a row at 120 px moves to 360 px after two inserts, so
                                // dy is -240. It starts at its old spot and slides down to 0, and
                                // the i-th row waits i × 45 ms.
                                val dy = (oldTop - itemView.top).toFloat()
                                if (dy != 0f) {
                                    itemView.translationY = dy
                                    itemView.animate().translationY(0f)
                                        .setStartDelay(i * 45L)
                                        .setDuration(360)
                                        .setInterpolator(OvershootInterpolator(1.2f))
                                        .start()
                                }
                            }
                    }
                }
                // Posted so the scroll happens after this pass and the new items at the top are in
                // view.
                rv.post { if (_binding != null) rv.scrollToPosition(0) }
            }
        } else {
            // Covers both "no new IDs" and "no baseline". Neither path animates.
            adapter.submitList(cached)
        }
        // Update the cumulative set so sorts/reloads don't re-animate
        lastKnownIds = cached.map { it.id }.toSet()
        // Uses the raw cache rather than the chip-filtered list, so the empty state reflects
        // having no matches at all.
        showEmptyState(cached.isEmpty())
        (parentFragment as? HeartTabsFragment)?.refreshBadges(true)
    }

    /**
     * Fetches the matches, sorts them, stores them in the cache and picks one of three render
     * paths. On failure it shows a toast, and in every case finally clears the spinner and
     * shimmer.
     */
    private fun loadMatches() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = repository.getMatches()
                val matches = response.body()?.data
                if (matches != null) {
                    // Sorts createdAt as strings, which matches time order only when all values
                    // share one format. Null sorts as an empty string, so those matches go last.
                    val sorted = matches.sortedByDescending { it.createdAt ?: "" }
                    // The cache is written before rendering, so the poll re-submits this same list
                    // rather than stale data.
                    MatchesCache.items = sorted

                    val old = lastKnownIds
                    val newItems = sorted.filter { it.id !in old.orEmpty() }

                    // Examples: baseline {a,b} and fetched {c,a,b} gives a batch insert of c.
                    // Baseline {a,b} and fetched {a,b} gives a silent submit. No baseline with an
                    // empty result gives a silent submit. No baseline with [x,y] gives the
                    // first-load entrance below.
                    if (!old.isNullOrEmpty() || sorted.isEmpty()) {
                        if (newItems.isEmpty()) {
                            // No new items — update list silently without animation
                            adapter.submitList(sorted)
                        } else {
                            // Same batch insert as refreshFromCache()
                            val rv = binding.matchesRecyclerView
                            val current = adapter.currentList
                            val oldTops = (0 until rv.childCount).mapNotNull { index ->
                                val child = rv.getChildAt(index)
                                current.getOrNull(rv.getChildAdapterPosition(child))?.id?.let { it to child.top }
                            }.toMap()
                            adapter.markAllAsNew(newItems)
                            rv.itemAnimator = null
                            adapter.submitList(sorted) {
                                if (_binding == null) return@submitList
                                rv.itemAnimator = DefaultItemAnimator()
                                if (oldTops.isNotEmpty()) {
                                    rv.doOnPreDraw {
                                        val newList = adapter.currentList
                                        oldTops.entries
                                            .filter { e -> newList.any { it.id == e.key } }
                                            .sortedBy { e -> newList.indexOfFirst { it.id == e.key } }
                                            .forEachIndexed { i, (id, oldTop) ->
                                                val pos = newList.indexOfFirst { it.id == id }
                                                if (pos == -1) return@forEachIndexed
                                                val holder = rv.findViewHolderForAdapterPosition(pos) ?: return@forEachIndexed
                                                val itemView = holder.itemView
                                                val dy = (oldTop - itemView.top).toFloat()
                                                if (dy != 0f) {
                                                    itemView.translationY = dy
                                                    itemView.animate().translationY(0f)
                                                        .setStartDelay(i * 45L)
                                                        .setDuration(360)
                                                        .setInterpolator(OvershootInterpolator(1.2f))
                                                        .start()
                                                }
                                            }
                                    }
                                }
                                rv.post { if (_binding != null) rv.scrollToPosition(0) }
                            }
                        }
                    } else {
                        // First load: play the entrance animation for the whole
                        // list, with the item animator off during the submit.
                        val ctx = requireContext()
                        // The return value is ignored here, so the entrance plays on every load
                        // that starts without a baseline.
                        EntranceAnimatedPrefs.markPlayed(ctx, "matches")
                        adapter.markAllAsNew(sorted)
                        binding.matchesRecyclerView.itemAnimator = null
                        adapter.submitList(sorted) {
                            if (_binding != null) binding.matchesRecyclerView.itemAnimator = DefaultItemAnimator()
                        }
                    }
                    // Replaces the baseline. Any ID in this set is never animated again.
                    lastKnownIds = sorted.map { it.id }.toSet()
                    showEmptyState(sorted.isEmpty())
                    (parentFragment as? HeartTabsFragment)?.refreshBadges()
                    // Highlight the match passed in via arguments, once
                    highlightMatchId?.let { id ->
                        if (sorted.any { it.id == id }) {
                            // HighlightedOnceTracker decides whether this ID still gets a
                            // highlight, but the argument is cleared either way.
                            if (HighlightedOnceTracker.shouldShow(id))
                                adapter.highlightOnce(id)
                            highlightMatchId = null
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Keeps cancellation from showing the error toast.
                throw e
            } catch (_: Exception) {
                if (!isAdded) return@launch
                Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                // finally also runs on cancellation after the view is destroyed, when the views
                // must not be touched.
                if (_binding == null) return@launch
                binding.matchesSwipeRefresh.isRefreshing = false
                binding.shimmerContainer.root.stopShimmer()
                // Fades only when the shimmer is showing, which happens on a visit with no cache.
                // The end action resets alpha so a later show starts opaque.
                if (binding.shimmerContainer.root.visibility == View.VISIBLE) {
                    binding.shimmerContainer.root.animate()
                        .alpha(0f)
                        .setDuration(220)
                        .withEndAction {
                            if (_binding == null) return@withEndAction
                            binding.shimmerContainer.root.visibility = View.GONE
                            binding.shimmerContainer.root.alpha = 1f
                        }
                        .start()
                }
            }
        }
    }

    private fun setupLongPressUnmatch() {
        // Without a view there is nothing to attach to.
        val rv = _binding?.matchesRecyclerView ?: return
        LongPressDelete.attach(
            recyclerView = rv,
            fragmentManager = { if (isAdded) childFragmentManager else null },
            itemAt = { pos -> adapter.currentList.getOrNull(pos) },
            messageFor = { m ->
                val other = otherOf(m)?.profile?.displayName ?: "this person"
                "Unmatch $other? 💔\nYou won't be able to message each other."
            },
            actionLabel = "Unmatch",
            deletedMessage = "Unmatched",
            onDelete = { m ->
                otherOf(m)?.id?.let { otherId ->
                    // Optimistic: remove locally + update cache + fire cleanup
                    // synchronously, unmatch server-side in the background.
                    val kept = MatchesCache.items?.filter { it.id != m.id }
                    // The cache is filtered first so the 2 s poll, which re-submits MatchesCache,
                    // doesn't bring the row back before the server confirms.
                    MatchesCache.items = kept
                    UnmatchCleanup.afterIUnmatched(otherId)
                    // Dropped from the baseline, so if a later fetch still returns this match it
                    // counts as new and animates in.
                    lastKnownIds = lastKnownIds?.minus(m.id)
                    // The row leaves the list immediately, before the server call below.
                    adapter.submitList(adapter.fullList.filter { it.id != m.id })
                    viewLifecycleOwner.lifecycleScope.launch {
                        // runCatching also catches CancellationException, so onFailure rethrows it
                        // to keep cancellation working. Any other failure counts as false.
                        val ok = runCatching { repository.dislike(otherId).isSuccessful }
                            .onFailure { if (it is CancellationException) throw it }
                            .getOrDefault(false)
                        // On failure the full reload from the server restores the removed row. On
                        // success with nothing left, the reload shows the empty state.
                        if (!ok && isAdded) {
                            Toast.makeText(requireContext(), "Couldn't unmatch - try again", Toast.LENGTH_SHORT).show()
                            loadMatches()
                        } else if (_binding != null && adapter.fullList.isEmpty()) {
                            loadMatches() // back to the clean empty placeholder
                        }
                        (parentFragment as? HeartTabsFragment)?.refreshBadges(animate = false)
                        (activity as? HomeActivity)?.refreshBottomNavBadges(animate = false)
                    }
                }
            }
        )
    }

    /**
     * A rolling 7-day window (604,800,000 ms), not a calendar week. Null or unparseable timestamps
     * count as not this week, and future timestamps count as this week.
     */
    private fun isThisWeek(createdAt: String?): Boolean {
        if (createdAt == null) return false
        val createdMillis = runCatching { Instant.parse(createdAt).toEpochMilli() }.getOrNull() ?: return false
        return System.currentTimeMillis() - createdMillis < 7L * 24 * 60 * 60 * 1000
    }

    /**
     * The gradient is applied on every empty call. The random copy and the entrance animations run
     * only on the switch from hidden to visible, so the 2 s poll doesn't reshuffle the text.
     */
    private fun showEmptyState(isEmpty: Boolean) {
        val was = binding.matchesEmptyContainer.visibility == View.VISIBLE
        binding.matchesEmptyContainer.visibility = if (isEmpty) View.VISIBLE else View.GONE
        if (isEmpty) {
            binding.matchesEmptyText.applyBrandGradient()
            if (!was) {
                val (headline, subtitle) = MATCHES_EMPTY_COPY.random()
                binding.matchesEmptyText.text = headline
                binding.matchesEmptySubtitle.text = subtitle
                binding.matchesEmptyContainer.playEmptyStateEntrance()
                binding.matchesEmptyActionButton.playEmptyStateAccent()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later callbacks see null and return early instead of touching the old views.
        _binding = null
    }

    companion object {
        private const val ARG_HIGHLIGHT_MATCH_ID = "highlight_match_id"
        // Rotating empty-state copy, picked at random each time the empty state appears
        private val MATCHES_EMPTY_COPY = listOf(
            "No matches yet. You're not that unlovable. 💫" to "Matching takes two - go like a few more profiles.",
            "Zero matches so far. 🤷" to "The algorithm's not broken, you're just getting started.",
            "Still waiting on your first match. ⏳" to "Every swipe brings you a little closer.",
            "Nobody yet. Their loss, honestly. 💅" to "Keep browsing Discover - matches happen when you least expect.",
        )
        /**
         * Arguments are set only for a non-null ID, and onViewCreated reads them back as
         * highlightMatchId.
         */
        fun newInstance(highlightMatchId: String? = null) = MatchesFragment().apply {
            if (highlightMatchId != null) arguments = Bundle().apply {
                putString(ARG_HIGHLIGHT_MATCH_ID, highlightMatchId)
            }
        }
    }
}
