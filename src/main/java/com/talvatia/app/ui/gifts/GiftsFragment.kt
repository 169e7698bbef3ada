package com.talvatia.app.ui.gifts

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.talvatia.app.data.GiftListCache
import com.talvatia.app.databinding.FragmentGiftsBinding
import com.talvatia.app.network.GiftDto
import com.talvatia.app.util.CoachMarks
import com.talvatia.app.util.CoachStep
import com.talvatia.app.util.LiquidTabs
import com.talvatia.app.util.SeenGiftOutcomesPrefs
import com.talvatia.app.util.SeenGiftRequestsPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.TabFrameStyle
import com.talvatia.app.util.ZoomOutPageTransformer
import com.talvatia.app.util.setVisibleAnimated
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Hub pour la gestion des cadeaux : 4 onglets persistants (ViewPager2)
 * regroupant les listes [GiftListFragment] pour chaque statut
 * (REQUESTED / ACCEPTED / SENT / REJECTED).
 */
class GiftsFragment : Fragment() {

    private var _binding: FragmentGiftsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabMediator: TabLayoutMediator? = null
    private var giftsAdapter: GiftsTabsAdapter? = null

    private val tabs = listOf(
        GiftListFragment.Kind.REQUESTS,
        GiftListFragment.Kind.ACCEPTED,
        GiftListFragment.Kind.SENT,
        GiftListFragment.Kind.REJECTED
    )
    /**
     * Same order as tabs, and the emoji list below follows it too. The mediator looks up labels by
     * page position, so all three lists must stay the same length and order.
     */
    private val tabLabels = listOf("Requests", "Accepted", "Sent", "Rejected")

    // Poll léger (2s), lecture du cache seule = zéro coût réseau. Synchronise la
    // pastille de "Requests" avec le cache partagé.
    private val badgePollHandler = Handler(Looper.getMainLooper())
    /**
     * Started in onResume and stopped in onPause and onDestroyView. It reads only the cache, so a
     * 2-second period costs no network.
     */
    private val badgePollRunnable = object : Runnable {
        override fun run() {
            refreshRequestsTabBadge(animate = true)
            // Synchronise aussi les pastilles "Accepted" et "Rejected".
            refreshAcceptedTabBadge(animate = true)
            refreshRejectedTabBadge(animate = true)
            // Reschedules itself and keeps running until removeCallbacks is called.
            badgePollHandler.postDelayed(this, 2000L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGiftsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Onglet initial éventuellement transmis par l'appelant (-1 = onglet par défaut).
        val initialSubTab = arguments?.getInt(ARG_INITIAL_SUB_TAB, -1) ?: -1
        // Cadeau à mettre en surbrillance dans l'onglet initial, s'il y en a un.
        val highlightGiftId = arguments?.getString(ARG_HIGHLIGHT_GIFT_ID)

        // Uses childFragmentManager and this fragment's lifecycle, so the tab pages live and die
        // with this hub.
        val adapter = GiftsTabsAdapter(childFragmentManager, lifecycle, tabs, initialSubTab, highlightGiftId)
        giftsAdapter = adapter
        binding.giftViewPager.adapter = adapter
        binding.giftViewPager.setPageTransformer(ZoomOutPageTransformer())
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Rafraîchit immédiatement l'onglet Acceptés depuis le cache, sans
                // attendre le prochain poll.
                if (position == ACCEPTED_TAB_INDEX) giftsAdapter?.acceptedFragment?.refreshFromCache()
            }
        }
        binding.giftViewPager.registerOnPageChangeCallback(pageChangeCallback!!)

        TabFrameStyle.apply(binding.giftTabs)
        LiquidTabs.install(binding.giftTabs, binding.giftViewPager)
        val mediator = TabLayoutMediator(binding.giftTabs, binding.giftViewPager) { tab, position ->
            tab.text = tabLabels[position]
        }
        // attach creates the tabs, so the emoji can only be applied after this line.
        mediator.attach()
        tabMediator = mediator
        LiquidTabs.withEmoji(binding.giftTabs, listOf("📥","✅","🎁","🚫"))

        // -1 or any out-of-range index leaves the pager on its default first page.
        if (initialSubTab in tabs.indices) {
            binding.giftViewPager.setCurrentItem(initialSubTab, false)
        }

        refreshRequestsTabBadge()
        refreshAcceptedTabBadge()
        refreshRejectedTabBadge()
    }

    override fun onResume() {
        super.onResume()
        // Clears any pending run first so that a repeated resume never starts a second polling
        // loop.
        badgePollHandler.removeCallbacks(badgePollRunnable)
        badgePollHandler.post(badgePollRunnable)
        // Coach tour at first visit. Skipped when the fragment was opened on a
        // specific sub-tab.
        val deepLink = (arguments?.getInt(ARG_INITIAL_SUB_TAB, -1) ?: -1) >= 0
        // The same key must be passed to hasSeen and startOnce, or the tour can show again.
        if (!deepLink && !CoachMarks.hasSeen(requireContext(), "gifts_v1")) {
            binding.root.postDelayed({
                // This runs 380 ms later and may land after pause or view destruction.
                if (_binding == null || !isResumed) return@postDelayed
                // cible : les onglets
                CoachMarks.startOnce(requireActivity(), "gifts_v1", listOf(
                    CoachStep("Gifts, all in one place",
                        "Requests: gifts people want to send you - accept one and you match.\nAccepted, Sent and Rejected keep track of the rest.",
                        { _binding?.giftTabs }, spotlightPaddingDp = 6f, spotlightCornerDp = 26f)
                ))
            }, 380L)
        }
    }

    override fun onPause() {
        super.onPause()
        badgePollHandler.removeCallbacks(badgePollRunnable)
    }

    /**
     * Rafraichit la pastille rouge "Requests" d'après le cache partagé : affiche
     * le nombre de cadeaux reçus en attente jamais consultés (voir
     * [SeenGiftRequestsPrefs]). Lecture pure du cache, aucun appel réseau.
     */
    private fun refreshRequestsTabBadge(animate: Boolean = false) {
        if (_binding == null) return
        val ctx = context ?: return
        val items: List<GiftDto> = GiftListCache.items[REQUESTS_CACHE_KEY] ?: emptyList()
        // For example, with 5 cached requests of which 2 are marked seen, the badge shows 3.
        val unseen = items.count { !SeenGiftRequestsPrefs.isSeen(ctx, it.id) }
        if (unseen > 0) {
            binding.requestsBadge.text = unseen.toString()
            binding.requestsBadge.setVisibleAnimated(true, animate)
        } else {
            binding.requestsBadge.setVisibleAnimated(false, animate)
        }
    }

    /**
     * Rafraichit la pastille rouge "Accepted" d'après le cache partagé : affiche
     * le nombre de cadeaux acceptés dont je suis l'expéditeur, non encore
     * consultés (voir [SeenGiftOutcomesPrefs]).
     */
    private fun refreshAcceptedTabBadge(animate: Boolean = false) {
        if (_binding == null) return
        val ctx = context ?: return
        val me = SessionManager.getUserId()
        val items: List<GiftDto> = GiftListCache.items[ACCEPTED_CACHE_KEY] ?: emptyList()
        // A gift counts only when its sender id equals the current user id and its outcome is
        // unseen.
        val unseen = items.count { it.sender?.id == me && !SeenGiftOutcomesPrefs.isSeen(ctx, it.id) }
        if (unseen > 0) {
            binding.acceptedBadge.text = unseen.toString()
            binding.acceptedBadge.setVisibleAnimated(true, animate)
        } else {
            binding.acceptedBadge.setVisibleAnimated(false, animate)
        }
    }

    /**
     * Même principe que [refreshAcceptedTabBadge], pour les cadeaux envoyés
     * rejetés.
     */
    private fun refreshRejectedTabBadge(animate: Boolean = false) {
        if (_binding == null) return
        val ctx = context ?: return
        val me = SessionManager.getUserId()
        val items: List<GiftDto> = GiftListCache.items[REJECTED_CACHE_KEY] ?: emptyList()
        val unseen = items.count { it.sender?.id == me && !SeenGiftOutcomesPrefs.isSeen(ctx, it.id) }
        if (unseen > 0) {
            binding.rejectedBadge.text = unseen.toString()
            binding.rejectedBadge.setVisibleAnimated(true, animate)
        } else {
            binding.rejectedBadge.setVisibleAnimated(false, animate)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        badgePollHandler.removeCallbacks(badgePollRunnable)
        // binding is still set here, because _binding is cleared last. Every line above that uses
        // binding depends on this order.
        pageChangeCallback?.let { binding.giftViewPager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        // Libère l'adaptateur et sa référence vers le fragment enfant Acceptés.
        giftsAdapter = null
        tabMediator?.detach()
        tabMediator = null
        _binding = null
    }

    private class GiftsTabsAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val tabs: List<GiftListFragment.Kind>,
        private val initialSubTab: Int,
        private val highlightGiftId: String?
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        // Dernier fragment enfant "Acceptés" créé par cet adaptateur, rafraîchi
        // directement par onPageSelected dans [GiftsFragment].
        var acceptedFragment: GiftListFragment? = null
            private set

        override fun getItemCount(): Int = tabs.size

        override fun createFragment(position: Int): Fragment {
            val kind = tabs[position]
            // Mise en évidence appliquée uniquement au fragment de l'onglet initial
            // (les autres positions reçoivent null).
            val highlightId = if (position == initialSubTab) highlightGiftId else null
            val f = GiftListFragment.newInstance(kind, highlightId)
            // Overwritten each time an ACCEPTED page is created, so it always points to the newest
            // instance.
            if (kind == GiftListFragment.Kind.ACCEPTED) acceptedFragment = f
            return f
        }
    }

    companion object {
        /**
         * Onglet à ouvrir directement (index dans la liste `tabs` ci-dessus,
         * 0 = Requêtes, 1 = Acceptés, 2 = Envoyés, 3 = Rejetés), lu dans les
         * arguments de ce fragment.
         */
        const val ARG_INITIAL_SUB_TAB = "initial_sub_tab"

        /**
         * Id du cadeau à mettre en évidence dans l'onglet initial.
         */
        const val ARG_HIGHLIGHT_GIFT_ID = "highlight_gift_id"

        private const val REQUESTS_CACHE_KEY = "REQUESTED:received"
        private const val ACCEPTED_CACHE_KEY = "ACCEPTED:received"
        private const val REJECTED_CACHE_KEY = "REJECTED:received"
        private const val ACCEPTED_TAB_INDEX = 1
    }
}
