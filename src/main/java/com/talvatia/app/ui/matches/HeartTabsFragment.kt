package com.talvatia.app.ui.matches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.talvatia.app.data.LikesReceivedCache
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MessagesCache
import com.talvatia.app.databinding.FragmentHeartTabsBinding
import com.talvatia.app.ui.chat.MessagesFragment
import com.talvatia.app.util.CoachMarks
import com.talvatia.app.util.CoachStep
import com.talvatia.app.util.LiquidTabs
import com.talvatia.app.util.SeenLikesPrefs
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.TabFrameStyle
import com.talvatia.app.util.ZoomOutPageTransformer
import com.talvatia.app.util.setVisibleAnimated
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Hosts the New Likes / Matches / Messages tabs in a ViewPager2.
 */
class HeartTabsFragment : Fragment() {

    companion object {
        const val ARG_HIGHLIGHT_MATCH_ID        = "highlight_match_id"
        const val ARG_HIGHLIGHT_CONVERSATION_ID = "highlight_conversation_id"
        const val ARG_HIGHLIGHT_LIKE_ID         = "highlight_like_id"
        const val ARG_INITIAL_SUB_TAB           = "initial_sub_tab"
    }

    private var _binding: FragmentHeartTabsBinding? = null
    private val binding get() = _binding!!

    private var heartTabsAdapter: HeartTabsAdapter? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHeartTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        heartTabsAdapter = HeartTabsAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            arguments?.getString(ARG_HIGHLIGHT_MATCH_ID),
            arguments?.getString(ARG_HIGHLIGHT_CONVERSATION_ID),
            arguments?.getString(ARG_HIGHLIGHT_LIKE_ID)
        )
        binding.heartViewPager.adapter = heartTabsAdapter
        binding.heartViewPager.setPageTransformer(ZoomOutPageTransformer())
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            // Refresh Matches from the cache and notify Messages when their tab is selected.
            override fun onPageSelected(position: Int) {
                // Positions 1 and 2 must match the order in createFragment; the safe calls skip
                // pages the adapter hasn't created yet.
                if (position == 1) heartTabsAdapter?.matchesFragment?.refreshFromCache()
                if (position == 2) heartTabsAdapter?.messagesFragment?.onTabSelected()
            }
        }.also { binding.heartViewPager.registerOnPageChangeCallback(it) }

        TabFrameStyle.apply(binding.heartTabs)
        LiquidTabs.install(binding.heartTabs, binding.heartViewPager)

        val mediator = TabLayoutMediator(binding.heartTabs, binding.heartViewPager) { tab, position ->
            tab.text = when (position) {
                0 -> "New Likes"
                1 -> "Matches"
                else -> "Messages"
            }
        }
        mediator.attach()
        tabMediator = mediator
        // One emoji per tab, in position order. This runs after attach so the three tabs already
        // exist.
        LiquidTabs.withEmoji(binding.heartTabs, listOf("❤️", "💞", "💬"))

        // Missing arguments or a missing key give -1. Values outside 0..2 are ignored, so the
        // pager keeps its default page. false jumps without the scroll animation.
        val requestedTab = arguments?.getInt(ARG_INITIAL_SUB_TAB, -1) ?: -1
        if (requestedTab in 0..2) {
            binding.heartViewPager.setCurrentItem(requestedTab, false)
        }

        // Seed badges from the caches.
        refreshBadges()
    }

    override fun onResume() {
        super.onResume()
        // Recount on every return, since items may have been seen or read while away.
        refreshBadges()
        maybeStartTour()
    }

    /**
     * One-time tour of the tabs. Skipped when opened on a specific sub-tab.
     */
    private fun maybeStartTour() {
        // Any non-negative sub-tab argument skips the tour, even one outside 0..2 that never
        // changed the page.
        if ((arguments?.getInt(ARG_INITIAL_SUB_TAB, -1) ?: -1) >= 0) return
        if (CoachMarks.hasSeen(requireContext(), "heart_v1")) return
        // Delayed so the tabs are laid out before the tour starts.
        binding.root.postDelayed({
            // This runs 380 ms later, when the view may be gone or the fragment paused, so bail
            // out before touching binding or the activity.
            if (_binding == null || !isResumed) return@postDelayed
            CoachMarks.startOnce(requireActivity(), "heart_v1", listOf(
                CoachStep(
                    title = "Everyone you've connected with",
                    body = "New Likes: people who liked you.\n" +
                        "Matches: you both liked each other.\n" +
                        "Messages: your chats - say hi!",
                    target = { _binding?.heartTabs },
                    spotlightPaddingDp = 6f, spotlightCornerDp = 26f
                )
            ))
        }, 380)
    }

    /**
     * Updates each tab's count badge from the in-memory caches. `animate` animates
     * the badge's visibility change.
     */
    fun refreshBadges(animate: Boolean = false) {
        // Returns when detached, but binding is still read below, so call this only while the view
        // exists.
        val ctx = context ?: return
        // Likes not yet seen; no badge while the cache isn't loaded.
        val newLikes = LikesReceivedCache.items
            ?.count { !SeenLikesPrefs.isSeen(ctx, it.id) }
        applyBadge(binding.likesBadge, newLikes, animate)

        // Matches not yet seen.
        val newMatches = MatchesCache.items
            ?.count { !SeenMatchesPrefs.isSeen(ctx, it.id) }
        applyBadge(binding.matchesBadge, newMatches, animate)

        // Total unread across conversations, e.g. 2 + 0 + 3 gives 5. An empty list gives 0 and
        // hides the badge.
        val unread = MessagesCache.items?.sumOf { it.unreadCount }
        applyBadge(binding.messagesBadge, unread, animate)
    }

    private fun applyBadge(badge: TextView, count: Int?, animate: Boolean) {
        // Null (cache not loaded), zero and negative counts all hide the badge.
        if (count != null && count > 0) {
            badge.text = count.toString()
            badge.setVisibleAnimated(true, animate)
        } else {
            badge.setVisibleAnimated(false, animate)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregister before clearing _binding, since binding throws once it is null.
        pageChangeCallback?.let { binding.heartViewPager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        heartTabsAdapter = null
        tabMediator?.detach()
        tabMediator = null
        _binding = null
    }

    private class HeartTabsAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val highlightMatchId: String?,
        private val highlightConversationId: String?,
        private val highlightLikeId: String?
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {
        // Kept so the page callback can reach the Matches and Messages pages.
        var matchesFragment: MatchesFragment? = null
            private set
        var messagesFragment: MessagesFragment? = null
            private set

        /**
         * Must stay in step with the three tab titles, the three emojis and the 0..2 check on the
         * requested tab.
         */
        override fun getItemCount(): Int = 3
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> LikesReceivedFragment.newInstance(highlightLikeId)
            // Set only when createFragment runs, so this stays null until that page is first
            // built.
            1 -> MatchesFragment.newInstance(highlightMatchId).also { matchesFragment = it }
            else -> MessagesFragment.newInstance(highlightConversationId).also { messagesFragment = it }
        }
    }
}
