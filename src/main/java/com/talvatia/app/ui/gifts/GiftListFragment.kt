/*
 * Shows one tab of the user's gifts (received requests, accepted, sent or rejected, chosen by
 * Kind) and keeps it in step with the process-wide GiftListCache. Data goes from GiftRepository
 * through loadGifts into the cache, then through renderGifts, which applies the chip filter, and
 * into renderShownGifts, which submits to this kind's adapter and drives the empty state. Accept,
 * reject, reconsider and long-press remove change the cache and the list first, then reload from
 * the server. While resumed, a 2-second handler loop re-renders from the cache, so edits made from
 * other tabs show up. On the Requests tab, address data picks between a privacy banner, an address
 * banner, an address-required empty state and a once-per-session dialog.
 */
package com.talvatia.app.ui.gifts

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.talvatia.app.R
import com.talvatia.app.adapter.GiftRequestAdapter
import com.talvatia.app.adapter.GiftStatusAdapter
import com.talvatia.app.adapter.GiftStatusTab
import com.talvatia.app.data.AddressRepository
import com.talvatia.app.data.GiftListCache
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.data.HighlightedOnceTracker
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.databinding.FragmentGiftListBinding
import com.talvatia.app.network.GiftDto
import com.talvatia.app.network.model.discovery.MatchDto
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.matches.MatchCelebrationDialog
import com.talvatia.app.ui.profile.EditAddressActivity
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.app.util.EmptyStatePlay
import com.talvatia.app.util.EntranceAnimatedPrefs
import com.talvatia.app.util.FilterChips
import com.talvatia.app.util.GiftBoxFloatView
import com.talvatia.app.util.LongPressDelete
import com.talvatia.app.util.SeenGiftRequestsPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.TypeReveal
import com.talvatia.app.util.CoachMarks
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.playEmptyStateEntrance
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade

import kotlinx.coroutines.launch

class GiftListFragment : Fragment() {

    /**
     * Each kind's status and direction are the query sent to GiftRepository.getGifts, and together
     * they form the cache key "status:direction", for example "REQUESTED:received". REQUESTS and
     * SENT share the status REQUESTED and differ only by direction, so their keys stay distinct.
     */
    enum class Kind(val status: String, val direction: String) {
        REQUESTS("REQUESTED", "received"),
        ACCEPTED("ACCEPTED", "received"),
        SENT("REQUESTED", "sent"),
        REJECTED("REJECTED", "received")
    }

    companion object {
        private const val ARG_KIND = "kind"
        private const val ARG_HIGHLIGHT_GIFT_ID = "highlight_gift_id"
        /**
         * Lives in the companion object, so it is shared by every instance in the process; once
         * any Requests tab has typed out the privacy note, later instances show it without the
         * typing effect.
         */
        private var privacyTyped = false

        /**
         * Optional [highlightGiftId] makes this list soft-highlight the row for that gift
         * (one-shot, via [HighlightedOnceTracker]) once it loads.
         */
        fun newInstance(kind: Kind, highlightGiftId: String? = null) = GiftListFragment().apply {
            // The highlight id is put in the bundle only when it is non-null, so onCreate reads it
            // back as null when none was given.
            arguments = Bundle().apply {
                putString(ARG_KIND, kind.name)
                if (highlightGiftId != null) putString(ARG_HIGHLIGHT_GIFT_ID, highlightGiftId)
            }
        }

        /**
         * Every Kind has an entry, so EMPTY_COPY.getValue(kind) in showEmptyText cannot throw.
         * Each list holds three pairs, and one pair is picked at random each time the empty state
         * appears.
         */
        private val EMPTY_COPY = mapOf(
            // Pairs of (headline, subtitle) for each tab's empty state.
            Kind.REQUESTS to listOf(
                "Nobody's spoiling you yet. We're just as confused. \uD83D\uDCAB" to "Keep your profile shining - gifts tend to follow attention.",
                "No gift requests yet. \uD83C\uDF81" to "A great profile photo goes a long way here.",
                "Still waiting on your first gift. ⏳" to "Stay active - people notice profiles that show up."
            ),
            Kind.ACCEPTED to listOf(
                "You haven't said yes to anything. Bold strategy. \uD83D\uDC9B" to "Accept a gift request and you'll match instantly.",
                "Nothing accepted yet. \uD83E\uDD14" to "Say yes to someone - it's an instant match.",
                "Zero gifts accepted so far. \uD83D\uDC9B" to "Check your Requests tab - someone might be waiting."
            ),
            Kind.SENT to listOf(
                "Zero gifts sent. We see you, cheapskate. \uD83C\uDF81" to "Open a match's profile and tap the gift icon - it's a great icebreaker.",
                "You haven't sent a single gift. \uD83D\uDC40" to "Surprise someone - their profile has a gift icon waiting.",
                "Nothing sent yet. \uD83C\uDF81" to "Pick a match, open their profile, and make their day."
            ),
            Kind.REJECTED to listOf(
                "A spotless record. Suspiciously agreeable of you. \uD83E\uDD0D" to "Nobody's turned you down - long may it last.",
                "Nothing rejected. Clean sheet. \uD83E\uDD0D" to "So far, so good.",
                "Zero rejections. Impressive. ✨" to "Keep it up."
            )
        )
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. Code that can run after the view is gone
     * (coroutines, posted runnables, animation callbacks) checks _binding for null before it uses
     * binding.
     */
    private var _binding: FragmentGiftListBinding? = null
    /**
     * Throws a NullPointerException when read outside the view's lifetime, which is why late
     * callbacks check _binding first.
     */
    private val binding get() = _binding!!
    /**
     * Internal rather than private, so other code in the module can reach it, for example to swap
     * in a different repository.
     */
    internal val repository = GiftRepository()
    private val addressRepository = AddressRepository()
    private lateinit var kind: Kind
    private var highlightGiftId: String? = null

    /** Re-renders from the shared cache every 2 seconds while this tab is resumed. */
    private val liveRefreshHandler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself after each run, so a single post starts a chain that runs every 2000 ms
     * until removeCallbacks. onResume removes any pending run before posting, so only one chain
     * exists at a time, and onPause ends it.
     */
    private val liveRefreshRunnable = object : Runnable {
        override fun run() {
            refreshFromCache()
            liveRefreshHandler.postDelayed(this, 2000L)
        }
    }

    /**
     * Exactly one of the two adapters is created in onViewCreated: requestAdapter for REQUESTS,
     * statusAdapter for every other kind. The paired `?.` calls throughout therefore reach only
     * one adapter.
     */
    private var requestAdapter: GiftRequestAdapter? = null
    private var statusAdapter: GiftStatusAdapter? = null
    /**
     * Null until the first call to renderShownGifts, and refreshFromCache does nothing while it is
     * null. After that it holds the ids last shown, and an empty set means the last render was
     * empty. renderShownGifts compares against it to spot newly arrived gifts.
     */
    private var lastKnownIds: Set<String>? = null

    // Unfiltered snapshot of the current kind's gifts; the active chip filter is
    // applied over this (client-side) before rendering.
    private var allGifts: List<GiftDto> = emptyList()
    /**
     * Null means the "All" chip: every gift in allGifts is shown.
     */
    private var giftFilter: ((GiftDto) -> Boolean)? = null
    private var filterChips: FilterChips? = null

    // Per-kind chip definitions, assigned in setupFilterChips and kept parallel
    // to FilterChips' position-based counts/selection indices.
    private var chipTests: List<((GiftDto) -> Boolean)?> = emptyList()

    // Whether the Requests list is empty; decides between the address banners
    // and the full address-required empty state.
    private var isRequestsListEmpty = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, the kind falls back to REQUESTS. A stored name that matches
        // no Kind constant makes valueOf throw IllegalArgumentException.
        kind = Kind.valueOf(requireArguments().getString(ARG_KIND, Kind.REQUESTS.name))
        highlightGiftId = requireArguments().getString(ARG_HIGHLIGHT_GIFT_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGiftListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the Requests tab goes into the branch below. The other kinds get GiftStatusAdapter.
        binding.giftRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        EmptyStatePlay.attach(
            binding.emptyStateContainer,
            binding.emptyStateIllustration,
            binding.emptyStateSubtitle,
            EmptyStatePlay.Theme.GIFT,
        )
        // The exhaustive when gives each kind its own empty-state illustration.
        binding.emptyStateIllustration.variant =
            when (kind) {
                Kind.REQUESTS -> GiftBoxFloatView.Variant.WAITING
                Kind.ACCEPTED -> GiftBoxFloatView.Variant.ACCEPTED
                Kind.SENT -> GiftBoxFloatView.Variant.SENT
                Kind.REJECTED -> GiftBoxFloatView.Variant.REJECTED
            }

        // The Requests tab alone gets the address banners, accept and reject buttons, and the
        // seen-request tracking. The address lookup starts before the adapter exists and only
        // touches the banners and the empty state.
        if (kind == Kind.REQUESTS) {
            resolveAddressBanner()
            binding.addressCtaBanner.setOnClickListener {
                startActivityWithFade(requireActivity(), Intent(requireContext(), EditAddressActivity::class.java))
            }
            binding.addressRequiredButton.setOnClickListener {
                startActivityWithFade(requireActivity(), Intent(requireContext(), EditAddressActivity::class.java))
            }
            // The banner overlays the top of the list, so reserve padding instead of a margin.
            (binding.giftRecyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
            // The 80dp is a first guess for the overlaid banner. reserveSpaceForVisibleBanner
            // replaces it with the real banner bottom plus 8dp once a banner state is decided.
            binding.giftRecyclerView.setPadding(
                binding.giftRecyclerView.paddingLeft,
                dp(80),
                binding.giftRecyclerView.paddingRight,
                binding.giftRecyclerView.paddingBottom,
            )
            // Opening the avatar, the profile or the gift preview marks the request as seen in
            // SeenGiftRequestsPrefs, so the NEW marker set in renderShownGifts goes away on the
            // next render. Only the preview path also refreshes the bottom-nav badges.
            requestAdapter = GiftRequestAdapter(
                onAccept = { gift -> respondToRequest(gift, "ACCEPTED") },
                onReject = { gift -> respondToRequest(gift, "REJECTED") },
                onAvatarClick = { gift ->
                    SeenGiftRequestsPrefs.markSeen(requireContext(), gift.id)
                    val url = gift.sender?.profile?.photos?.firstOrNull()
                    startActivityWithCrossFade(requireActivity(), PhotoViewerActivity.intent(requireContext(), url, false))
                },
                onProfileClick = { gift ->
                    SeenGiftRequestsPrefs.markSeen(requireContext(), gift.id)
                    val senderId = gift.sender?.id
                    if (senderId != null) openCounterpartProfile(senderId, gift.alreadyMatched, gift.alreadyLiked)
                },
                onGiftPreviewClick = { gift, sourceView ->
                    SeenGiftRequestsPrefs.markSeen(requireContext(), gift.id)
                    // Keep the bottom-nav badge in sync now that this request is seen.
                    (activity as? HomeActivity)?.refreshBottomNavBadges()
                    showGiftPreview(gift, sourceView, showSparkle = true)
                }
            )
            binding.giftRecyclerView.adapter = requestAdapter
        } else {
            // REQUESTS was handled by the branch above, so the error arm is never reached. It is
            // there because when must cover every constant.
            val tab = when (kind) {
                Kind.ACCEPTED -> GiftStatusTab.ACCEPTED
                Kind.SENT -> GiftStatusTab.SENT
                Kind.REJECTED -> GiftStatusTab.REJECTED
                Kind.REQUESTS -> error("unreachable")
            }
            // For the profile tap, the counterpart is whichever side of the gift is not the
            // current user: the receiver when the user sent the gift, otherwise the sender. On the
            // Sent tab this opens the recipient's profile.
            statusAdapter = GiftStatusAdapter(
                tab = tab,
                onAvatarClick = { url ->
                    startActivityWithCrossFade(requireActivity(), PhotoViewerActivity.intent(requireContext(), url, false))
                },
                onProfileClick = { gift ->
                    val currentUserId = SessionManager.getUserId()
                    val counterpartId = if (gift.sender?.id == currentUserId) gift.receiver?.id else gift.sender?.id
                    if (counterpartId != null) openCounterpartProfile(counterpartId, gift.alreadyMatched, gift.alreadyLiked)
                },
                onGiftPreviewClick = { gift, sourceView -> showGiftPreview(gift, sourceView, showSparkle = false) },
                onPayNowClick = { gift ->
                    startActivity(GiftCompletePaymentActivity.intent(requireContext(), gift.id))
                },
                onReconsiderClick = { gift -> reconsiderGift(gift) }
            )
            binding.giftRecyclerView.adapter = statusAdapter
        }

        // Both setups need the adapter and the RecyclerView set up above. setupLongPressRemove
        // reads rows through rv.adapter when a press happens.
        setupFilterChips()
        setupLongPressRemove()

        // Serve the last good list instantly; otherwise keep only the loading
        // shimmer on screen so the old “No gifts” state never flashes first.
        val cacheKey = kind.status + ":" + kind.direction
        // With a cached list, rows appear at once with no item animations. The callback passed to
        // renderGifts restores a DefaultItemAnimator once the list is committed, so the first
        // frame does not animate the rows in from nothing. The entrance marking runs only when
        // EntranceAnimatedPrefs.markPlayed returns true for this key. Without a cache, only the
        // shimmer shows until loadGifts finishes.
        GiftListCache.items[cacheKey]?.let { cached ->
            binding.giftRecyclerView.itemAnimator = null
            if (EntranceAnimatedPrefs.markPlayed(requireContext(), "gift_$cacheKey")) {
                requestAdapter?.markAllAsNew(cached)
                statusAdapter?.markAllAsNew(cached)
            }
            renderGifts(cached) {
                _binding?.let { binding.giftRecyclerView.itemAnimator = DefaultItemAnimator() }
            }
        } ?: run {
            binding.shimmerContainer.root.visibility = View.VISIBLE
            binding.shimmerContainer.root.startShimmer()
        }
        // Always fetched, even when the cache just filled the screen, so the cached copy is
        // replaced by server data.
        loadGifts(cacheKey)
    }

    /** Re-renders this tab from the shared live cache with no network call. */
    fun refreshFromCache() {
        // Skipped until some render has set lastKnownIds. This keeps the 2-second loop and
        // onResume from drawing a list before onViewCreated or loadGifts has rendered once.
        if (_binding == null || lastKnownIds == null) return
        GiftListCache.items[kind.status + ":" + kind.direction]?.let { renderGifts(it) }
    }

    /**
     * The Requests tab goes back to the server on each resume and re-checks the address dialog.
     * Other tabs only re-render the cache that the Requests tab's actions update. For the Requests
     * tab, the first resume after onViewCreated starts a second loadGifts alongside the one
     * started there.
     */
    override fun onResume() {
        super.onResume()
        if (kind == Kind.REQUESTS) {
            loadGifts(kind.status + ":" + kind.direction)
            maybeShowAddressRequiredDialog()
        } else {
            refreshFromCache()
        }
        liveRefreshHandler.removeCallbacks(liveRefreshRunnable)
        liveRefreshHandler.post(liveRefreshRunnable)
    }

    override fun onPause() {
        super.onPause()
        liveRefreshHandler.removeCallbacks(liveRefreshRunnable)
    }

    internal fun loadGifts(cacheKey: String) {
        // Runs in the view lifecycle's scope, so the request is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // For example, Kind.SENT queries status "REQUESTED" with direction "sent".
                val response = repository.getGifts(status = kind.status, direction = kind.direction)
                // An error status is handled like a failed request, keeping what is on screen.
                if (!response.isSuccessful) error("Gift list request failed: ${response.code()}")
                // A successful response with no body or no data is stored as an empty list, which
                // then renders the empty state.
                val items = response.body()?.data ?: emptyList()
                GiftListCache.items[cacheKey] = items

                // Marks every row as new only when nothing was shown before (lastKnownIds null or
                // empty) and EntranceAnimatedPrefs.markPlayed returns true for this key.
                if (lastKnownIds.isNullOrEmpty()
                    && EntranceAnimatedPrefs.markPlayed(requireContext(), "gift_$cacheKey")
                ) {
                    requestAdapter?.markAllAsNew(items)
                    statusAdapter?.markAllAsNew(items)
                }
                renderGifts(items)
            } catch (e: Exception) {
                // Keep whatever is already on screen on a refresh failure; only
                // show the empty state when nothing was cached.
                if (GiftListCache.items[cacheKey] == null) {
                    binding.giftRecyclerView.visibility = View.GONE
                    showEmptyText()
                }
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                // In finally, so the shimmer started in onViewCreated is hidden after success and
                // after failure alike.
                binding.shimmerContainer.root.stopShimmer()
                binding.shimmerContainer.root.visibility = View.GONE
            }
        }
    }

    /**
     * Used only by the Requests tab's accept and reject buttons. The status string is sent as is
     * to changeGiftStatus.
     */
    private fun respondToRequest(gift: GiftDto, status: String) {
        // Remove the row now, and keep the shared snapshot in agreement before
        // the network finishes; otherwise navigation can resurrect it from cache.
        requestAdapter?.removeItem(gift)

        val cacheKey = kind.status + ":" + kind.direction
        // With no cache entry yet, orEmpty gives an empty list, so the key ends up holding an
        // empty list.
        GiftListCache.items[cacheKey] = GiftListCache.items[cacheKey].orEmpty()
            .filterNot { it.id == gift.id }

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = repository.changeGiftStatus(id = gift.id, status = status)
                if (!response.isSuccessful) {
                    if (isAdded) Toast.makeText(requireContext(), response.serverErrorMessage("Couldn't update this request"), Toast.LENGTH_SHORT).show()
                } else {
                    // Reached only on a successful response, with "ACCEPTED" or the decline
                    // message.
                    Toast.makeText(requireContext(), if (status == "ACCEPTED") "Accepted - waiting for them to complete payment" else "Gift declined", Toast.LENGTH_SHORT).show()
                    if (status == "ACCEPTED") {
                        // Put the accepted gift first in the shared accepted cache so that tab shows it right away.
                        response.body()?.data?.gift?.let { acceptedGift ->
                            val existing = GiftListCache.items["ACCEPTED:received"].orEmpty()
                            // "ACCEPTED:received" is the cache key of Kind.ACCEPTED. The server's
                            // copy of the gift goes first and any older copy with the same id is
                            // dropped, so the Accepted tab's next refreshFromCache shows it at the
                            // top once.
                            GiftListCache.items["ACCEPTED:received"] = listOf(acceptedGift) + existing.filterNot { it.id == acceptedGift.id }
                        }
                        // Accepting can create a match; celebrate it.
                        response.body()?.data?.match?.let { match -> showGiftMatchCelebration(gift, match) }
                    }
                }
            } catch (e: Exception) {
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                // Runs whether the call succeeded, failed or threw, so the list is set back to the
                // server's state. A request the server refused therefore comes back here.
                loadGifts(kind.status + ":" + kind.direction)
            }
        }
    }

    /**
     * Shows [MatchCelebrationDialog] for a match made by accepting [gift]. Falls back to the gift
     * sender's profile when the match's counterpart has no name or photo.
     */
    private fun showGiftMatchCelebration(gift: GiftDto, match: MatchDto) {
        // Whichever of userA and userB does not have the current user's id is the counterpart. If
        // userA is null, or its id differs, userB is not checked, and userA is taken.
        val currentUserId = SessionManager.getUserId()
        val counterpart = if (match.userA?.id == currentUserId) match.userB else match.userA
        // Fallback order: the counterpart's display name, the gift sender's display name, the
        // sender's formatted customer id, and finally the word "them".
        val displayName = counterpart?.profile?.displayName
            ?: gift.sender?.profile?.displayName
            ?: gift.sender?.let { formatCustomerId(it.customerId) }
            ?: "them"
        // Put the new match first in the shared matches cache, without duplicates.
        val current = MatchesCache.items.orEmpty()
        // The new match goes to the front and any earlier copy with the same id is dropped, so the
        // shared matches cache holds it once.
        MatchesCache.items = (listOf(match) + current.filterNot { it.id == match.id })
        (activity as? HomeActivity)?.refreshBottomNavBadges()
        // The dialog's user id comes from the gift's sender and is an empty string when there is
        // no sender; the name and photo may come from the match's counterpart.
        val otherUserId = gift.sender?.id.orEmpty()
        val otherPhotoUrl = counterpart?.profile?.photos?.firstOrNull() ?: gift.sender?.profile?.photos?.firstOrNull()
        val myPhotoUrl = MyProfileCache.profile?.profile?.photos?.firstOrNull()
        val message = "Accepting a gift means you both liked each other - you and $displayName are officially matched \uD83D\uDC95"
        // The state may have been saved while the request was in flight; skip the dialog then.
        if (!isAdded || childFragmentManager.isStateSaved) return
        MatchCelebrationDialog(otherUserId, displayName, otherPhotoUrl, myPhotoUrl, message)
            .show(childFragmentManager, "match_celebration")
    }

    /**
     * Accepts a gift from this list after all. The row is removed right away;
     * the server decides whether the gift can still be accepted.
     */
    private fun reconsiderGift(gift: GiftDto) {
        val cacheKey = kind.status + ":" + kind.direction
        // This snapshot is taken before the removal, and the shortened list is rendered right
        // away.
        val original = GiftListCache.items[cacheKey].orEmpty()
        val updated = original.filterNot { it.id == gift.id }
        GiftListCache.items[cacheKey] = updated
        renderGifts(updated)

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = repository.reconsiderGift(gift.id)
                if (!response.isSuccessful) {
                    if (isAdded) Toast.makeText(requireContext(), response.serverErrorMessage("Couldn't accept this gift now"), Toast.LENGTH_SHORT).show()
                } else {
                    // On success the accepted copy is put first in the Accepted tab's cache, and a
                    // match in the response opens the celebration, as in respondToRequest.
                    if (isAdded) Toast.makeText(requireContext(), "Accepted - waiting for them to complete payment", Toast.LENGTH_SHORT).show()
                    response.body()?.data?.gift?.let { acceptedGift ->
                        val existing = GiftListCache.items["ACCEPTED:received"].orEmpty()
                        GiftListCache.items["ACCEPTED:received"] =
                            listOf(acceptedGift) + existing.filterNot { it.id == acceptedGift.id }
                    }
                    response.body()?.data?.match?.let { match -> showGiftMatchCelebration(gift, match) }
                }
            } catch (e: Exception) {
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                // Reloads only while the view exists, since loadGifts uses viewLifecycleOwner and
                // binding.
                if (_binding != null) loadGifts(cacheKey)
            }
        }
    }

    // ── Gift filter chips ──

    // Per-kind chips, all client-side over the already-loaded list.
    private fun setupFilterChips() {
        // Builds parallel labels and tests for this kind and adds the chip row above the list. The
        // Requests tab returns early, so filterChips stays null and chipTests stays empty for it.
        val binding = _binding ?: return
        val currentUserId = SessionManager.getUserId()
        // Ownership is judged only by the sender's id against the session user id: "For me" means
        // someone else sent it, "By me" means the current user sent it.
        val forMe: (GiftDto) -> Boolean = { it.sender?.id != currentUserId }
        val byMe: (GiftDto) -> Boolean = { it.sender?.id == currentUserId }

        // For SENT, "Matches" and "New people" split the list by alreadyMatched, so their counts
        // add up to the "All" count.
        val (labels, tests) = when (kind) {
            Kind.REQUESTS -> return
            Kind.ACCEPTED -> listOf("All", "\uD83D\uDCE5 For me", "\uD83D\uDCE4 By me", "\uD83D\uDCB3 To pay") to
                listOf<((GiftDto) -> Boolean)?>(null, forMe, byMe, AcceptedPendingPaymentFilter)
            Kind.SENT -> listOf("All", "\uD83D\uDC9E Matches", "✨ New people") to
                listOf<((GiftDto) -> Boolean)?>(null, { it.alreadyMatched }, { !it.alreadyMatched })
            Kind.REJECTED -> listOf("All", "\uD83D\uDCE5 For me", "\uD83D\uDCE4 By me", "\u231B Expired") to
                listOf<((GiftDto) -> Boolean)?>(null, forMe, byMe, ExpiredFilter)
        }
        // Labels and tests must stay the same length and order, because onSelect indexes
        // chipTests by chip position. A null test means All.
        chipTests = tests
        // onSelect re-filters allGifts, the unfiltered snapshot, so changing chips never needs a
        // fetch. It scrolls to the top because the filtered rows start again from position 0.
        filterChips = FilterChips(
            context = requireContext(),
            labels = labels,
            onSelect = { index ->
                giftFilter = chipTests[index]
                renderGifts(allGifts)
                _binding?.giftRecyclerView?.scrollToPosition(0)
            }
        ).also { chips ->
            // Hidden until there are enough gifts to filter (see updateFilterChips).
            chips.view.visibility = View.GONE
            (binding.giftRecyclerView.parent as ViewGroup).addView(
                chips.view,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply { topToTop = ConstraintLayout.LayoutParams.PARENT_ID; topMargin = dp(6) }
            )
        }
    }

    /**
     * Counts come from the unfiltered list, so each chip shows how many gifts it would show. For
     * SENT with 7 gifts of which 3 are matched, the counts are [7, 3, 4].
     */
    private fun updateFilterChips(all: List<GiftDto>) {
        val chips = filterChips ?: return
        chips.setCounts(chipTests.map { test -> if (test == null) all.size else all.count(test) })
        val wasVisible = chips.view.visibility == View.VISIBLE
        // Show the row from 5 gifts on, while a filter is active, or keep it while it's up and
        // the list isn't empty.
        val shouldShow = all.size >= 5 || giftFilter != null || (wasVisible && all.isNotEmpty())
        // Only a change of visibility fades the row in and shifts the list, so renders that leave
        // it as it is cause no layout change.
        if (shouldShow != wasVisible) {
            chips.view.visibility = if (shouldShow) View.VISIBLE else View.GONE
            if (shouldShow) {
                chips.view.alpha = 0f
                chips.view.animate().alpha(1f).setDuration(240L).start()
            }
            (binding.giftRecyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.topMargin = dp(if (shouldShow) 52 else 8)
                binding.giftRecyclerView.layoutParams = params
            }
        }
    }

    // ── Long-press remove ──

    private fun setupLongPressRemove() {
        // Positions map to the adapter's currentList, which is the filtered list on screen, so a
        // long press finds the same gift the user pressed.
        val rv = _binding?.giftRecyclerView ?: return
        LongPressDelete.attach(
            recyclerView = rv,
            fragmentManager = { if (isAdded) childFragmentManager else null },
            itemAt = { position: Int -> (rv.adapter as? ListAdapter<GiftDto, *>)?.currentList?.getOrNull(position) },
            messageFor = RemoveMessageProvider,
            actionLabel = "Remove",
            deletedMessage = "Gift removed",
            onDelete = { gift ->
                val cacheKey = kind.status + ":" + kind.direction
                val filtered = allGifts.filterNot { it.id == gift.id }
                GiftListCache.items[cacheKey] = filtered
                if (_binding != null) renderGifts(filtered)
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // removeGift is called with this fragment, the cache key and the gift.
                        removeGift(this@GiftListFragment, cacheKey, gift)
                    } catch (e: Exception) {
                        // Reload so the row comes back when the server didn't remove it.
                        if (_binding != null) loadGifts(cacheKey)
                    }
                }
            },
        )
    }

    /** Renders a newly-loaded/-fetched list under the active chip filter. */
    private fun renderGifts(items: List<GiftDto>, onCommitted: (() -> Unit)? = null) {
        allGifts = items
        updateFilterChips(items)
        renderShownGifts(items.filter { giftFilter?.invoke(it) ?: true }, onCommitted)
    }

    private fun renderShownGifts(items: List<GiftDto>, onCommitted: (() -> Unit)? = null) {
        // An empty filtered list shows the empty state too, even when allGifts has rows the chip
        // hides. onCommitted is called at once here because no submitList callback will come.
        if (items.isEmpty()) {
            binding.giftRecyclerView.visibility = View.GONE
            showEmptyText()
            // Set to an empty set rather than null, so refreshFromCache keeps working and the next
            // non-empty render counts as a first list.
            lastKnownIds = emptySet()
            onCommitted?.invoke()
            return
        }
        binding.giftRecyclerView.visibility = View.VISIBLE
        binding.emptyStateContainer.visibility = View.GONE
        if (kind == Kind.REQUESTS) {
            isRequestsListEmpty = false
            // Refresh the banners once the address is known.
            if (MyProfileCache.address != null || MyProfileCache.addressConfirmedMissing) {
                refreshAddressUi(hasAddress = MyProfileCache.address != null)
            }
            // Requests not opened yet get the NEW marker.
            val unseen = items.filterNot { SeenGiftRequestsPrefs.isSeen(requireContext(), it.id) }
            requestAdapter?.setNewIds(unseen.map { it.id }.toSet())
        }

        // Because items is not empty here, this is true only when the previous render showed at
        // least one gift.
        val hadExistingList = !lastKnownIds.isNullOrEmpty() || items.isEmpty()
        // With previous ids {a, b} and new items [c, a, b], both flags are true, so the rows
        // animate into place and the list scrolls to the top to show c.
        val hasNewGift = hadExistingList && items.any { it.id !in lastKnownIds.orEmpty() }
        // The cached first render in onViewCreated passes onCommitted and skips the slide-in.
        // Later renders that are the first non-empty list or bring a new gift go through the
        // snapshot branch. Any other render is submitted plainly.
        if (onCommitted != null) {
            requestAdapter?.submitList(items) { onCommitted() }
            statusAdapter?.submitList(items) { onCommitted() }
        } else if (!hadExistingList || hasNewGift) {
            // Snapshot every visible row BEFORE submitting so the rows it pushes
            // down can slide into place instead of snapping.
            val recyclerView = binding.giftRecyclerView
            val adapter = recyclerView.adapter as? ListAdapter<GiftDto, *>
            val previousItems = adapter?.currentList.orEmpty()
            // Maps each visible row's gift id to its pixel top. Rows whose adapter position is
            // outside the current list are dropped.
            val oldTops = (0 until recyclerView.childCount)
                .mapNotNull { index ->
                    val child = recyclerView.getChildAt(index)
                    previousItems.getOrNull(recyclerView.getChildAdapterPosition(child))
                        ?.let { it.id to child.top }
                }
                .toMap()
            // Turning item animations off keeps DefaultItemAnimator from fighting the manual
            // slide. They are switched back on in afterSubmit.
            recyclerView.itemAnimator = null
            val afterSubmit = Runnable {
                if (_binding == null) return@Runnable
                recyclerView.itemAnimator = DefaultItemAnimator()
                playDisplacedRowsDomino(oldTops, recyclerView)
                // Posted so the scroll runs after the new layout pass.
                if (hasNewGift) recyclerView.post {
                    if (_binding != null) recyclerView.scrollToPosition(0)
                }
            }
            requestAdapter?.submitList(items, afterSubmit)
            statusAdapter?.submitList(items, afterSubmit)
        } else {
            requestAdapter?.submitList(items)
            statusAdapter?.submitList(items)
        }
        // Recorded from the filtered list, so switching to a chip with a gift not shown before
        // counts as a new gift on that render.
        lastKnownIds = items.map { it.id }.toSet()

        // Highlight the deep-linked gift once, the first time it shows up in the list.
        val targetId = highlightGiftId
        // highlightGiftId is cleared once the gift has appeared, whether or not
        // HighlightedOnceTracker lets the highlight show, so later renders do not try again.
        if (targetId != null && items.any { it.id == targetId }) {
            if (HighlightedOnceTracker.shouldShow(targetId)) {
                requestAdapter?.highlightOnce(targetId)
                statusAdapter?.highlightOnce(targetId)
            }
            highlightGiftId = null
        }
    }

    /**
     * Slides rows whose position changed back from their old tops into place,
     * staggered in their new order.
     */
    private fun playDisplacedRowsDomino(
        oldTops: Map<String, Int>,
        recyclerView: RecyclerView,
    ) {
        // Nothing was on screen before the submit, so there are no rows to move.
        if (oldTops.isEmpty()) return
        // The listener fires once, just before the next draw, after the new list has been laid
        // out, so child.top already holds each row's new position.
        OneShotPreDrawListener.add(recyclerView) {
            val items = (recyclerView.adapter as? ListAdapter<GiftDto, *>)?.currentList
                .orEmpty()
            // Sorted by index in the new list, so the stagger follows the new order. An id no
            // longer in the list sorts first with index -1 and is skipped below, but it still uses
            // up a stagger slot.
            val rowsByOldOrder =
                oldTops.entries.sortedBy { entry -> items.indexOfFirst { it.id == entry.key } }
            rowsByOldOrder.forEachIndexed { index, (id, oldTop) ->
                val newPosition = items.indexOfFirst { it.id == id }
                if (newPosition == -1) return@forEachIndexed
                val holder = recyclerView.findViewHolderForAdapterPosition(newPosition)
                    ?: return@forEachIndexed
                val child = holder.itemView
                // A row that moved from top 0 to top 200 gets translationY -200, so it starts
                // where it was drawn before and slides down to rest. The third row in order starts
                // 90 ms after the first.
                val offset = (oldTop - child.top).toFloat()
                // Rows that did not move, and rows with no bound view holder (scrolled off
                // screen), are left alone.
                if (offset == 0f) return@forEachIndexed

                child.translationY = offset
                child.animate()
                    .translationY(0f)
                    .setStartDelay(index * 45L)
                    .setDuration(360L)
                    .setInterpolator(OvershootInterpolator(1.2f))
                    .start()
            }
        }
    }

    // ── Address banner (Requests tab only) ──

    /**
     * Shows the address banner from the cached address, fetching the address first
     * when it isn't known yet.
     */
    private fun resolveAddressBanner() {
        // Three cases: a cached address shows the privacy banner, a missing address confirmed
        // earlier shows the address banner, and only an unknown address triggers a fetch.
        if (MyProfileCache.address != null) {
            refreshAddressUi(hasAddress = true)
            return
        }
        if (MyProfileCache.addressConfirmedMissing) {
            // Previously confirmed by the server — trust it, don't refetch.
            refreshAddressUi(hasAddress = false)
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = addressRepository.getAddresses()
                // The first returned address is taken as the user's address. Any response whose
                // body yields no address, including a failed one with no body, is recorded as
                // confirmed missing.
                MyProfileCache.address = response.body()?.data?.firstOrNull()
                MyProfileCache.addressConfirmedMissing = MyProfileCache.address == null
            } catch (e: Exception) {
                // Leave the cache untouched — don't mark "confirmed missing" on a transient failure.
            }
            // The view may already be gone by the time this resolves.
            if (_binding != null) refreshAddressUi(hasAddress = MyProfileCache.address != null)
        }
    }

    /**
     * Called from resolveAddressBanner, renderShownGifts and showEmptyText, each time with the
     * address state then known. isRequestsListEmpty, set by the render path, decides between
     * banners and the empty-state variants.
     */
    private fun refreshAddressUi(hasAddress: Boolean) {
        if (_binding == null) return

        // With an address, only the privacy banner shows. Without one, the address banner shows
        // over a non-empty list, and both banners hide when the list is empty, because the empty
        // state takes over.
        if (hasAddress) {
            setBannerVisible(binding.addressPrivacyBanner, true)
            // Type the privacy note out only the first time in this process.
            if (!privacyTyped) {
                privacyTyped = true
                TypeReveal.start(binding.addressPrivacyText, getText(R.string.location_privacy), 14L)
            }
            setBannerVisible(binding.addressCtaBanner, false)
        } else if (isRequestsListEmpty) {
            setBannerVisible(binding.addressPrivacyBanner, false)
            setBannerVisible(binding.addressCtaBanner, false)
        } else {
            setBannerVisible(binding.addressPrivacyBanner, false)
            setBannerVisible(binding.addressCtaBanner, true)
        }

        // An empty Requests list shows the address-required empty state when the address is
        // missing, and the normal empty state otherwise.
        if (isRequestsListEmpty) {
            if (hasAddress) showGenericEmptyState() else showAddressRequiredEmptyState()
        }
        reserveSpaceForVisibleBanner()

        // Prompt for an address while it's missing.
        if (!hasAddress) maybeShowAddressRequiredDialog()
    }

    /**
     * Once per session ([AddressRequiredDialog.hasShownThisSession]), shows the address-required
     * dialog when the Requests tab is fully on screen and the user has no saved address. The
     * dialog grows from the address-required button when it's showing, else from the address CTA banner.
     */
    private fun maybeShowAddressRequiredDialog() {
        // Each guard below returns without showing anything. It needs the Requests tab, no dialog
        // yet this session, a live resumed view, an address confirmed missing by the server and no
        // dialog already attached.
        if (kind != Kind.REQUESTS) return
        if (AddressRequiredDialog.hasShownThisSession) return
        if (_binding == null || !isAdded || !isResumed) return
        if (MyProfileCache.address != null) return
        if (!MyProfileCache.addressConfirmedMissing) return
        if (childFragmentManager.findFragmentByTag("address_required") != null) return
        // Never show over active coach marks: retry until they're gone.
        if (CoachMarks.isActive()) {
            val fragment = this
            // Retries every 700 ms until coach marks are gone. Each retry goes through all the
            // guards again.
            binding.root.postDelayed({ fragment.maybeShowAddressRequiredDialog() }, 700L)
            return
        }
        // Only when this tab is (almost) fully on screen, not mid-swipe.
        val probe = Rect()
        // The root must show at least 90% of its width on screen: a 1080px-wide root needs 972px
        // visible, so a tab partly swiped into view is skipped.
        if (!binding.root.getGlobalVisibleRect(probe) ||
            probe.width() < binding.root.width * 0.90f
        ) return

        // Marked as shown before the 450 ms delay, so calls arriving during the delay return at
        // the guard above instead of queueing more dialogs.
        AddressRequiredDialog.hasShownThisSession = true
        val fragment = this
        binding.root.postDelayed({
            if (_binding == null || !isAdded) return@postDelayed
            if (CoachMarks.isActive()) {
                // Clearing the flag lets the retry pass the once-per-session guard, so the dialog
                // is postponed rather than lost.
                AddressRequiredDialog.hasShownThisSession = false // un-stamp
                fragment.binding.root.postDelayed(
                    { fragment.maybeShowAddressRequiredDialog() }, 700L)
                return@postDelayed
            }
            // The dialog grows from the address-required button when the empty state shows it,
            // otherwise from the address banner.
            val source: View =
                if (fragment.binding.addressRequiredContainer.visibility == View.VISIBLE)
                    fragment.binding.addressRequiredButton
                else fragment.binding.addressCtaBanner
            // A source that has not been laid out (zero width or height) gives no useful centre,
            // so the root's screen centre is used.
            val (centerX, centerY) = if (source.width > 0 && source.height > 0) {
                val loc = IntArray(2)
                source.getLocationOnScreen(loc)
                loc[0] + source.width / 2f to loc[1] + source.height / 2f
            } else {
                val loc = IntArray(2)
                fragment.binding.root.getLocationOnScreen(loc)
                loc[0] + fragment.binding.root.width / 2f to
                    loc[1] + fragment.binding.root.height / 2f
            }
            // The state may have been saved since the checks above; skip the dialog then.
            if (fragment.isAdded && !fragment.childFragmentManager.isStateSaved) {
                AddressRequiredDialog(centerX, centerY).show(
                    fragment.childFragmentManager, "address_required",
                )
            }
        }, 450L)
    }

    /** Pads the list so its first row starts below whichever address banner is showing. */
    private fun reserveSpaceForVisibleBanner() {
        // Posted so that the banners' bottoms reflect the layout after their visibility change.
        val list = _binding?.giftRecyclerView ?: return
        list.post {
            if (_binding == null) return@post
            // The privacy banner is checked first. A banner that is fading out stays VISIBLE until
            // its 160 ms fade ends, so it still counts here.
            val visibleBanner = listOf(
                binding.addressPrivacyBanner,
                binding.addressCtaBanner,
            ).firstOrNull { it.visibility == View.VISIBLE }
            // For a banner whose bottom is at 150px on a density-2 screen, the padding becomes 150
            // + 16 = 166px. With no banner it is just dp(8).
            val target = visibleBanner?.let { it.bottom + dp(8) } ?: dp(8)
            binding.giftRecyclerView.setPadding(
                binding.giftRecyclerView.paddingLeft, target,
                binding.giftRecyclerView.paddingRight, binding.giftRecyclerView.paddingBottom,
            )
        }
    }

    /**
     * Calls that don't change the state return at once, so repeated renders do not restart the
     * fade. Any running fade is cancelled first, so a quick show after a hide does not end up GONE
     * when the old end action fires.
     */
    private fun setBannerVisible(view: View, visible: Boolean) {
        if (visible) {
            if (view.visibility == View.VISIBLE) return
            view.animate().cancel()
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(220).start()
        } else {
            if (view.visibility != View.VISIBLE) return
            view.animate().cancel()
            view.animate().alpha(0f).setDuration(160).withEndAction {
                view.visibility = View.GONE
                // The alpha is reset after the hide so the view is not left invisible at alpha 0.
                // The next show sets it to 0 itself before fading in.
                view.alpha = 1f
            }.start()
        }
    }

    private fun showEmptyText() {
        // Renders call this again and again while the list stays empty. Checking the earlier
        // visibility keeps the copy and the entrance animation from changing on each 2-second
        // refresh.
        val wasVisible = binding.emptyStateContainer.visibility == View.VISIBLE
        binding.emptyStateContainer.visibility = View.VISIBLE
        if (!wasVisible) {
            // Pick new copy only when the empty state appears, not on every re-render.
            val (headline, subnote) = EMPTY_COPY.getValue(kind).random()
            binding.emptyStateText.text = headline
            binding.emptyStateSubtitle.text = subnote

            // Fire the entrance only on landing in the empty state.
            binding.emptyStateContainer.playEmptyStateEntrance()
        }
        // Requests defers the choice of empty-state variant to refreshAddressUi, and only once the
        // address is known; otherwise resolveAddressBanner decides it when its lookup finishes.
        // Other tabs always get the generic state.
        if (kind == Kind.REQUESTS) {
            isRequestsListEmpty = true
            // Update the address UI once the address is known.
            if (MyProfileCache.address != null) refreshAddressUi(hasAddress = true)
            else if (MyProfileCache.addressConfirmedMissing) refreshAddressUi(hasAddress = false)
        } else {
            showGenericEmptyState()
        }
    }

    /**
     * Switches the empty container back from the address-required variant to illustration,
     * headline and subtitle, and reapplies the brand gradient to the headline.
     */
    private fun showGenericEmptyState() {
        if (_binding == null) return
        binding.addressRequiredContainer.visibility = View.GONE
        binding.emptyStateIllustration.visibility = View.VISIBLE
        binding.emptyStateText.visibility = View.VISIBLE
        binding.emptyStateSubtitle.visibility = View.VISIBLE
        binding.emptyStateText.applyBrandGradient()
    }

    /**
     * Hides the normal empty-state content so only the address-required container, with its
     * button, shows.
     */
    private fun showAddressRequiredEmptyState() {
        if (_binding == null) return
        binding.emptyStateIllustration.visibility = View.GONE
        binding.emptyStateText.visibility = View.GONE
        binding.emptyStateSubtitle.visibility = View.GONE
        binding.addressRequiredContainer.visibility = View.VISIBLE
    }

    // ── Gift preview ──

    private fun showGiftPreview(gift: GiftDto, sourceView: View, showSparkle: Boolean = true) {
        // The dialog gets the screen-space centre of the tapped view. A 100×60 view at (40, 300)
        // gives (90, 330).
        val location = IntArray(2)
        sourceView.getLocationOnScreen(location)
        val centerX = location[0] + sourceView.width / 2f
        val centerY = location[1] + sourceView.height / 2f
        GiftPreviewDialog(gift, centerX, centerY, showSparkle).show(childFragmentManager, "gift_preview")
    }

    /**
     * Opens the other person's read-only profile, telling it whether you're already
     * matched or have already liked them.
     */
    private fun openCounterpartProfile(otherId: String, alreadyMatched: Boolean, alreadyLiked: Boolean) {
        // Matched takes precedence over liked. With neither flag set, the profile opens with
        // ViewProfileActivity's defaults.
        val intent = when {
            alreadyMatched -> ViewProfileActivity.intent(requireContext(), otherId, isMatched = true)
            alreadyLiked -> ViewProfileActivity.intent(requireContext(), otherId, source = "LIKED")
            else -> ViewProfileActivity.intent(requireContext(), otherId)
        }
        startActivityWithFade(requireActivity(), intent)
    }

    /**
     * Truncates toward zero: on a 2.625-density screen, dp(8) = 21 and dp(80) = 210.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view binding is cleared. The 2-second loop has already been stopped in onPause,
        // and the banner and dialog runnables check _binding before they use it.
        _binding = null
    }
}
