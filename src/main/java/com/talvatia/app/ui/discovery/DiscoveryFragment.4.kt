package com.talvatia.app.ui.discovery

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.adapter.DiscoveryCardAdapter
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.ui.chat.ChatActivity
import com.talvatia.app.ui.common.FilterActivity
import com.talvatia.app.util.BoostConfig
import com.talvatia.app.util.CoachDemo
import com.talvatia.app.util.CoachMarks
import com.talvatia.app.util.CoachStep
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.formatCustomerId
import kotlinx.coroutines.launch

/**
 * Swipe-card discovery screen: it runs the first-run tour, works out whether the message icon is
 * enabled, and opens chats from cards.
 */
class DiscoveryFragment : Fragment() {

    private var _binding: FragmentDiscoveryBinding? = null

    private lateinit var adapter: DiscoveryCardAdapter

    private val repository = DiscoveryRepository()
    private val chatRepository = ChatRepository()
    private var discoverTourScheduled = false
    private val planRepository = PlanRepository()
    private val profileRepository = ProfileRepository()
    /** Guards against duplicate my-profile fetches for the common-items fallback. */
    private var myProfileFetchInFlight = false

    /** Schedules the first-run tour a beat after the stack populates, guarded against re-entry. */
    private fun maybeStartDiscoverTour() {
        // A tour already waiting on the delayed post must not be queued a second time.
        if (discoverTourScheduled) return
        val ctx = requireContext()
        if (CoachMarks.hasSeen(ctx, "discover_v2")) return
        // Set before posting so that repeat calls during the 380 ms delay return early.
        discoverTourScheduled = true
        binding.root.postDelayed({
            // Cleared first so a later call can schedule again if this run bails out below.
            discoverTourScheduled = false
            // The view may be gone or paused by now, and the step anchors need a top card, so skip
            // instead of touching a dead binding.
            if (_binding == null || !isResumed || topCardHolder() == null) return@postDelayed
            val hostActivity = requireActivity()
            CoachMarks.startOnce(hostActivity, "discover_v2", listOf(
                CoachStep(
                    title = "Swipe to choose",
                    body = "Drag a card right to LIKE someone, or left to PASS (dislike). It's how you tell us who you're into.",
                    demo = CoachDemo.SWIPE
                ),
                CoachStep(
                    title = "Changed your mind?",
                    body = "Swiped by mistake? Tap Undo to bring back the last card. It turns gold whenever there's a swipe you can undo.",
                    holderAction = { undoTourAction() },
                    inset = 10f
                ),
                CoachStep(
                    title = "Boost your profile",
                    body = "Turns gold when you have a Boost ready. Tap it to put your profile in front of more people for ${BoostConfig.durationLabel}.",
                    holderAction = { boostTourAction() },
                    inset = 10f
                ),
                CoachStep(
                    title = "Tap the photo",
                    body = "Tap a photo to open all of their pictures and look through them before you decide.",
                    holderAction = { photoTourAction() }, inset = 4f, radius = 64f
                ),
                CoachStep(
                    title = "See the full profile",
                    body = "Tap “Full profile” on a card to read about them - their interests, what you have in common and more.",
                    holderAction = { profileTourAction() },
                    inset = 10f,
                    radius = 18f
                ),
                CoachStep(
                    title = "Break the ice",
                    body = "Send a gift - if they accept, you match instantly. Or say hi first with Message.",
                    holderAction = { iceTourAction() }, inset = 4f, radius = 36f
                ),
                CoachStep(
                    title = "Set your preferences",
                    body = "Choose age, distance and more so you only see people you'd like to meet.",
                    holderAction = { preferencesTourAction() },
                    inset = 10f
                )
            ))
        }, 380)
    }

    private fun openFilterScreen() {
        startActivity(Intent(requireContext(), FilterActivity::class.java))
        requireActivity().overridePendingTransition(
            R.anim.filter_open_enter,
            R.anim.filter_open_exit
        )
    }

    /**
     * Paints the message icon from cached status before the network answer arrives.
     */
    private fun applyCanMessageFromCache() {
        val userId = SessionManager.userId
        val isPremium = PremiumStatusCache.forUserId(userId)
        // A missing gold flag counts as no gold, and missing credits count as zero.
        val hasGold = PremiumStatusCache.hasGoldForUserId(userId) ?: false
        val freeLeft = PremiumStatusCache.freeMessagesRemainingForUserId(userId)
        val credits = PremiumStatusCache.messageCreditsForUserId(userId) ?: 0
        // Nothing is changed unless both the premium flag and the free count are cached, so the
        // adapter keeps its current value on a cold cache.
        if (isPremium != null && freeLeft != null) {
            // For example, premium without gold and 0 free messages can message, while premium
            // with gold, 0 free and 0 credits cannot.
            adapter.canMessage = (isPremium && !hasGold) || freeLeft > 0 || credits > 0
            refreshVisibleMessageIcons()
        }
    }

    private fun refreshMessageIconState() {
        applyCanMessageFromCache()
        // Snapshot the user the request belongs to; the response is cached under this id.
        val requestUserId = SessionManager.userId
        viewLifecycleOwner.lifecycleScope.launch {
            // Failures are swallowed, so the icons keep whatever the cache applied.
            try {
                val statusRes = planRepository.getPremiumStatus()
                val sub = statusRes.body()?.data ?: return@launch
                PremiumStatusCache.set(
                    requestUserId,
                    sub.isPremium,
                    sub.freeMessagesRemaining,
                    sub.messageCredits,
                    sub.hasGold
                )
                // The network answer grants messaging on a BUNDLE plan, any free messages or any
                // credits.
                val bundle = sub.subscription?.plan?.type == "BUNDLE"
                val credits = sub.messageCredits
                adapter.canMessage = bundle || sub.freeMessagesRemaining > 0 || credits > 0
                refreshVisibleMessageIcons()
            } catch (_: Exception) { }
        }
    }

    private fun refreshVisibleMessageIcons() {
        // Only holders attached to the card stack right now are updated here.
        for (i in 0 until binding.cardStackView.childCount) {
            val vh = binding.cardStackView.getChildViewHolder(
                binding.cardStackView.getChildAt(i)
            ) as? DiscoveryCardAdapter.CardViewHolder
            vh?.applyMessageIconState(adapter.canMessage)
        }
    }

    private fun ensureMyProfileThenRefreshCommon() {
        // At most one fetch runs at a time, and none runs once the profile is cached.
        if (MyProfileCache.profile != null || myProfileFetchInFlight) return
        myProfileFetchInFlight = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val r = profileRepository.getMyProfile()
                r.body()?.data?.let { MyProfileCache.profile = it }
            } catch (_: Exception) {
                // Common items stay empty until the profile loads.
            } finally {
                // Reset in finally so a failed fetch can be retried by a later call.
                myProfileFetchInFlight = false
            }
            // The fetch can outlive the view, so stop if the binding is already released.
            if (_binding == null) return@launch
            for (i in 0 until binding.cardStackView.childCount) {
                val vh = binding.cardStackView.getChildViewHolder(
                    binding.cardStackView.getChildAt(i)
                ) as? DiscoveryCardAdapter.CardViewHolder
                vh?.refreshCommonItems()
            }
        }
    }

    private fun openChatWith(profile: ProfileResponse) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val res = chatRepository.joinConversation(profile.id)
                // With no conversation in the body, nothing opens and no message is shown.
                val convo = res.body()?.data ?: return@launch
                startActivity(
                    ChatActivity.intent(
                        requireContext(),
                        conversationId = convo.id,
                        matchName = profile.profile?.displayName
                            ?: profile.customerId.formatCustomerId(),
                        matchPhoto = MediaUrl.resolve(profile.profile?.photos?.firstOrNull()),
                        matchUserId = profile.id
                    )
                )
            } catch (_: Exception) {
                // requireContext throws once the fragment is detached, so the toast is shown only
                // while it is added.
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
