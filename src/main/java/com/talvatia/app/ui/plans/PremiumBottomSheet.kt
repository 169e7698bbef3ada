/*
 * Shows purchasable plans on a centered card that animates open from the point of the tapped
 * button and collapses back into it when closed. onViewCreated seeds the boost and message
 * counters from in-memory caches. If a cached plan list exists, it renders that list at once and
 * refreshes plans and status in the background; otherwise it fetches everything before rendering.
 * renderPlans builds either the full catalog in sections or a single section chosen by the filter
 * argument, and every buy button routes to buy(), which calls the repository and then updates
 * caches and status rows according to the plan type. Between onStart and onStop, a main-thread
 * handler rebinds the boost row every 50 ms, and showOnce is the entry point that passes the
 * arguments and refuses to open a second sheet.
 */
package com.talvatia.app.ui.plans

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.data.BoostStatusCache
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.PremiumPlansCache
import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.databinding.DialogPremiumBinding
import com.talvatia.app.databinding.ItemBoostStatusBinding
import com.talvatia.app.databinding.ItemPlanBinding
import com.talvatia.app.databinding.ItemPlanBundleGroupBinding
import com.talvatia.app.databinding.ItemPlanGoldGridBinding
import com.talvatia.app.databinding.ItemPlanSectionHeaderBinding
import com.talvatia.app.network.model.plan.BoostStatusDto
import com.talvatia.app.network.model.plan.PlanDto
import com.talvatia.app.network.model.plan.PremiumStatusDto
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.util.BoostConfig
import com.talvatia.app.util.FreeBoost
import com.talvatia.app.util.GenieStart
import com.talvatia.app.util.SessionManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The origin coordinates and the callback are passed as constructor arguments rather than through
 * the arguments bundle. An origin of -1 on either axis means none was given, and
 * anchorPivotToOrigin then leaves the pivot at the card's centre. onDismissed is invoked from
 * onDismiss after the dialog has been dismissed.
 */
class PremiumBottomSheet(
    /** Where the premium card should genie from / collapse to (center of the tapped button). */
    private val originX: Float = -1f,
    private val originY: Float = -1f,
    private val onDismissed: () -> Unit = {}
) : DialogFragment() {

    // Set in onCreateView and cleared in onDestroyView. Code that can run after the view is gone
    // (coroutines, layout callbacks) checks this field for null before touching binding, because
    // binding throws when it is null.
    private var _binding: DialogPremiumBinding? = null
    private val binding get() = _binding!!

    private val planRepository = PlanRepository()
    // Null until it is read from BoostStatusCache or fetched. Readers treat null as 0 credits and
    // no active-until time.
    private var boostStatus: BoostStatusDto? = null

    // Name of the user's current BUNDLE subscription, shown in the "BUNDLE" section subtitle.
    private var currentBundlePlanName: String? = null

    // Message counters shown in the message status row and the MESSAGE_PACK subtitle.
    private var currentFreeMessagesRemaining: Int = 0
    private var currentMessageCredits: Int = 0

    // Boost row currently on screen, rebound by the tick below and after status updates.
    private var lastBoostStatusBinding: ItemBoostStatusBinding? = null

    // PlanCardBinder.bindBoostStatusCard receives the previous value and returns the new one, so
    // each bind can compare against the last. Null means no boost row has been bound yet.
    private var lastBoostModeWasActive: Boolean? = null

    // Rebinds the boost row periodically so its countdown stays live while the sheet is shown.
    private val tickHandler = Handler(Looper.getMainLooper())
    // Reposts itself every 50 ms whether or not a boost row exists. Only removeCallbacks in onStop
    // or onDestroyView stops the loop.
    private val tickRunnable = object : Runnable {
        override fun run() {
            lastBoostStatusBinding?.let { bindBoostStatus(it) }
            tickHandler.postDelayed(this, 50L)
        }
    }

    // Set once and never reset, so the second of two quick taps (the X button and the backdrop)
    // cannot start another collapse animation.
    private var isClosing = false

    // Read from the arguments set in showOnce. Null selects the full catalog in renderPlans, and
    // any non-null value selects renderFilteredSection.
    private val filterType get() = arguments?.getString(ARG_FILTER_TYPE)

    // e.g. "PROFILE_VISITORS" / "ADVANCE_FILTERS" - picks the Gold section's subtitle copy.
    private val reason get() = arguments?.getString(ARG_REASON)

    // A title-less dialog with a transparent background. onStart then stretches its window to full
    // screen so the root view covers the whole display and acts as the tappable backdrop.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.TransparentCenterDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setGravity(Gravity.CENTER)
        return dialog
    }

    /**
     * Caps the scroll area at the screen height minus room for the card's chrome,
     * but never below 240dp.
     */
    private fun applyDynamicScrollCap() {
        // Example with density 3 and a 2400 px screen: the reserve is 510 px and the cap is 1890
        // px. With density 2 and a 600 px screen: 600 - 340 = 260, which is below the 480 px
        // floor, so the cap is 480 px.
        val density = resources.displayMetrics.density
        val screenHeight = resources.displayMetrics.heightPixels
        val chromeReserve = (170 * density).toInt()
        val capPx = (screenHeight - chromeReserve).coerceAtLeast((240 * density).toInt())
        binding.premiumScrollView.setMaxHeightPx(capPx)
    }

    override fun onStart() {
        super.onStart()
        // This has to run after super.onStart(), once the dialog window exists, because the size
        // set in onCreateDialog does not make the window full screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Starts the countdown loop while the sheet is visible. The matching removal is in onStop.
        tickHandler.post(tickRunnable)
    }

    override fun onStop() {
        super.onStop()
        tickHandler.removeCallbacks(tickRunnable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogPremiumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // X and backdrop tap both genie the card away.
        binding.premiumCloseButton.setOnClickListener { closeWithGenieEffect() }
        binding.root.setOnClickListener { closeWithGenieEffect() }

        applyDynamicScrollCap()

        // Start from the cached statuses so the rows have something to show right away.
        boostStatus = BoostStatusCache.status
        // Both counters are looked up by the current session's user id. A missing cache entry
        // becomes 0 until a status fetch replaces it.
        currentMessageCredits =
            PremiumStatusCache.messageCreditsForUserId(SessionManager.getUserId()) ?: 0
        currentFreeMessagesRemaining =
            PremiumStatusCache.freeMessagesRemainingForUserId(SessionManager.getUserId()) ?: 0

        // With a cached plan list, render it immediately and refresh plans and
        // membership status in the background; otherwise load everything first.
        val cachedPlans = PremiumPlansCache.plans
        // On the cached path, the plan views already exist when the entrance listener measures the
        // card. On the other path, the card opens around an empty container and loadPlans fills it
        // later.
        if (cachedPlans != null) {
            renderPlans(cachedPlans)
            playGenieEntrance()
            refreshPlansQuietly()
            refreshMembershipStatusQuietly()
        } else {
            playGenieEntrance()
            loadPlans()
        }
    }

    /**
     * Anchors scale pivot at a specific screen-space origin - the center of whatever
     * button opened this sheet, captured as [originX]/[originY] at construction time.
     */
    private fun anchorPivotToOrigin(card: View) {
        // A negative value on either axis is the "no origin" marker that showOnce writes when no
        // view is supplied.
        if (originX < 0f || originY < 0f) {
            // No origin given - leave pivot at the view's own center.
            return
        }
        val loc = IntArray(2)
        card.getLocationOnScreen(loc)
        // The pivot is in the card's local coordinates, so the card's screen position is
        // subtracted. Example: origin (540, 1800) with the card's top-left at (40, 300) on screen
        // gives a pivot of (500, 1500).
        card.pivotX = originX - loc[0]
        card.pivotY = originY - loc[1]
    }

    /**
     * Genie "draw out": starts compressed to a tiny sliver at the anchored pivot
     * (see anchorPivotToOrigin) and eases open to full size.
     */
    private fun playGenieEntrance() {
        // view may already be gone if dismiss raced the layout dispatch below.
        if (_binding == null) return
        val card = binding.premiumCard
        // Keep the card invisible until the first layout pass gives it a real size.
        card.alpha = 0f
        // A global layout listener fires on every layout pass until it is removed. It is removed
        // only after the card has a non-zero size, so the animation runs once.
        card.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (_binding == null) return
                    // When the card has not been measured yet, the method returns without removing
                    // the listener, so the next layout pass tries again.
                    if (card.width == 0 || card.height == 0) return
                    card.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Re-calculate offset using final, settled position.
                    anchorPivotToOrigin(card)

                    // Fully reset state before animation starts.
                    card.scaleX = 0.05f
                    card.scaleY = 0.05f
                    card.alpha = 1f

                    // Height opens first with a slight overshoot; width lags
                    // behind and then catches up.
                    val animY = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_Y,
                        Keyframe.ofFloat(0f,   0.05f),
                        Keyframe.ofFloat(0.45f, 0.95f),
                        Keyframe.ofFloat(0.80f, 1.08f),
                        Keyframe.ofFloat(1f,   1.0f)
                    )
                    val animX = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_X,
                        Keyframe.ofFloat(0f,    0.05f),
                        Keyframe.ofFloat(0.45f, 0.16f),
                        Keyframe.ofFloat(0.80f, 1.05f),
                        Keyframe.ofFloat(1f,    1.0f)
                    )

                    // Together, the two keyframe sets make height reach 95% while width is still
                    // at 16%; both then overshoot and settle at 1.0 within 560 ms. This method
                    // does not call start(); the animator and the card are handed to
                    // GenieStart.smooth.
                    ObjectAnimator.ofPropertyValuesHolder(card, animX, animY).apply {
                        duration = 560L
                        interpolator = DecelerateInterpolator(1.1f)
                        GenieStart.smooth(card, this)
                    }
                }
            }
        )
    }

    /**
     * Genie "suck in": the card overshoots slightly, then narrows and collapses into
     * the anchored pivot (see anchorPivotToOrigin) while fading out, and the dialog
     * is dismissed once the animation ends.
     */
    private fun closeWithGenieEffect() {
        if (isClosing) return
        isClosing = true

        // The pivot is recomputed here because the card may have moved since the entrance
        // animation.
        val card = binding.premiumCard
        anchorPivotToOrigin(card)
        val animY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f,  1.0f),
            Keyframe.ofFloat(0.3f, 1.06f),
            Keyframe.ofFloat(1f,  0.05f)
        )
        val animX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f,  1.0f),
            Keyframe.ofFloat(0.3f, 1.04f),
            Keyframe.ofFloat(0.65f, 0.16f),
            Keyframe.ofFloat(1f,  0.05f)
        )
        // Stays fully opaque for the first half, then fades out.
        val animAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)

        // At fraction 0.65, width is already down to 0.16, while height, interpolating from 1.06
        // at 0.3 towards 0.05 at 1, is still about 0.56. The card therefore narrows before it
        // shrinks vertically. The accelerate interpolator makes the collapse speed up towards the
        // end.
        val anim = ObjectAnimator.ofPropertyValuesHolder(card, animX, animY, animAlpha).apply {
            duration = 420L
            interpolator = AccelerateInterpolator(1.1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Card is gone at the corner; drop the whole dialog window.
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
        }
        // The animator is handed to GenieStart.exit without being started here.
        GenieStart.exit(card, anim)
    }

    private fun renderPlans(plans: List<PlanDto>) {
        // Can be reached after the view was destroyed; _binding is cleared in
        // onDestroyView, so guard the view access.
        if (_binding == null) return
        // The container is cleared first, so calling renderPlans again rebuilds the cards instead
        // of appending duplicates.
        binding.premiumPlansContainer.removeAllViews()
        val filter = filterType

        if (filter != null) {
            // Feature-specific entry point: only render the section for that plan type.
            val filtered = plans.filter { it.type == filter }
            renderFilteredSection(filtered, filter)
        } else {
            // Default: the full catalog.
            binding.premiumTitleText.text = "Talvatia Premium"
            binding.premiumSubtitleText.visibility = View.GONE

            // Bundle plans are grouped through PlanCardBinder with one card per group. The group
            // whose name equals mostPopularGroupName is badged.
            val bundleGroups = PlanCardBinder.groupBundlesByName(plans)
            if (bundleGroups.isNotEmpty()) {
                addHeader("Plans")
                val popularBundleName = PlanCardBinder.mostPopularGroupName(bundleGroups)
                bundleGroups.forEach { group ->
                    addBundleGroupCard(group, isMostPopular = group.name == popularBundleName)
                }
            }

            // Gold variants are ordered by duration ascending, while boost and message packs are
            // ordered by price ascending.
            val likesPlans = plans.filter { it.type == "LIKES_PASS" }.sortedBy { it.durationDays }
            if (likesPlans.isNotEmpty()) {
                addHeader("Gold")
                addGoldGridCard(likesPlans)
            }

            val boostPlans = plans.filter { it.type == "BOOST_PACK" }.sortedBy { it.priceCents }
            if (boostPlans.isNotEmpty()) {
                addHeader("Boosts")
                // The status row is added before its grid so it appears above the packs.
                addBoostStatusRow()
                addCreditPackGridCard("Boost", boostPlans, "Boost")
            }

            val messagePlans = plans.filter { it.type == "MESSAGE_PACK" }.sortedBy { it.priceCents }
            if (messagePlans.isNotEmpty()) {
                addHeader("Messages")
                addMessageStatusRow()
                addCreditPackGridCard("Messages", messagePlans, "Message")
            }
        }
    }

    // The first when sets the title, the subtitle and any status row, and the second adds the
    // cards. This order keeps the status rows above the purchase cards in the container.
    private fun renderFilteredSection(plans: List<PlanDto>, type: String) {
        when (type) {
            "BOOST_PACK" -> {
                binding.premiumTitleText.text = "Boost Your Profile"
                binding.premiumSubtitleText.text = "Get seen first in Discovery for ${BoostConfig.durationLabel} per boost."
                addBoostStatusRow()
            }
            "LIKES_PASS" -> {
                binding.premiumTitleText.text = "Gold"
                binding.premiumSubtitleText.text = when (reason) {
                    "ADVANCE_FILTERS" -> "Advance Filters is a Gold perk - search by verified profiles, currently active, users having delivery addresses and more."
                    "PROFILE_VISITORS" -> "See exactly who visited your profile - plus everyone who liked you and unlimited likes."
                    else -> "See who liked you and who visited your profile + unlimited likes."
                }
            }
            "MESSAGE_PACK" -> {
                binding.premiumTitleText.text = "Message Credits"
                // The free-message explainer only applies while no credits have been bought.
                if (currentMessageCredits <= 0) {
                    binding.premiumSubtitleText.text = messagePackSubtitle()
                }
                addMessageStatusRow()
            }
            "BUNDLE" -> {
                binding.premiumTitleText.text = "Choose Your Plan"
                // On the cached-plans path this runs before any status fetch has set the name, so
                // it reads "You're currently on Free" even for subscribers.
                // refreshMembershipStatusQuietly does not rewrite this text.
                binding.premiumSubtitleText.text = "You're currently on ${currentBundlePlanName ?: "Free"}"
            }
            else -> Unit
        }

        // The subtitle is hidden only for message packs once credits have been bought.
        binding.premiumSubtitleText.visibility = if (type == "MESSAGE_PACK" && currentMessageCredits > 0) View.GONE else View.VISIBLE

        when (type) {
            "BUNDLE" -> {
                val bundleGroups = PlanCardBinder.groupBundlesByName(plans)
                val popularBundleName = PlanCardBinder.mostPopularGroupName(bundleGroups)
                bundleGroups.forEach { group ->
                    addBundleGroupCard(group, isMostPopular = group.name == popularBundleName)
                }
            }
            "LIKES_PASS" -> addGoldGridCard(plans.sortedBy { it.durationDays })
            "BOOST_PACK" -> addCreditPackGridCard("Boost", plans.sortedBy { it.priceCents }, "Boost")
            "MESSAGE_PACK" -> addCreditPackGridCard("Messages", plans.sortedBy { it.priceCents }, "Message")
            // Any other type: plain plan cards, with the best-value one badged.
            else -> {
                // Plain cards get the "Best Value" badge on the single plan whose id matches,
                // instead of the default "Most Popular" badge.
                val bestValueId = PlanCardBinder.bestValueIdOf(plans)
                plans.forEach { plan ->
                    addPlanCard(
                        plan,
                        isMostPopular = plan.id == bestValueId,
                        badgeText = "💰 Best Value"
                    )
                }
            }
        }
    }

    private fun addHeader(title: String) {
        // Inflating against the container without attaching gives the header the container's
        // layout params, and addView then attaches it explicitly.
        val headerBinding = ItemPlanSectionHeaderBinding.inflate(layoutInflater, binding.premiumPlansContainer, false)
        headerBinding.root.text = title
        binding.premiumPlansContainer.addView(headerBinding.root)
    }

    private fun addPlanCard(plan: PlanDto, isMostPopular: Boolean, badgeText: String = "🔥 Most Popular") {
        val itemBinding = ItemPlanBinding.inflate(layoutInflater, binding.premiumPlansContainer, false)
        PlanCardBinder.bind(itemBinding, plan, isMostPopular, badgeText)
        itemBinding.buyPlanButton.setOnClickListener { buy(plan) }
        binding.premiumPlansContainer.addView(itemBinding.root)
    }

    private fun addBundleGroupCard(group: PlanCardBinder.BundleGroup, isMostPopular: Boolean) {
        val itemBinding = ItemPlanBundleGroupBinding.inflate(layoutInflater, binding.premiumPlansContainer, false)
        // The grid calls back with whichever variant the user picked, and that variant goes
        // straight to buy.
        PlanCardBinder.bindBundleGroup(itemBinding, group, isMostPopular) { buy(it) }
        binding.premiumPlansContainer.addView(itemBinding.root)
    }

    private fun addGoldGridCard(variants: List<PlanDto>) {
        val gridBinding = ItemPlanGoldGridBinding.inflate(layoutInflater, binding.premiumPlansContainer, false)
        PlanCardBinder.bindGoldGrid(gridBinding, variants) { buy(it) }
        binding.premiumPlansContainer.addView(gridBinding.root)
    }

    private fun addCreditPackGridCard(title: String, variants: List<PlanDto>, unitLabel: String) {
        // Credit packs reuse the Gold grid layout, with a title and a unit label.
        val gridBinding = ItemPlanGoldGridBinding.inflate(layoutInflater, binding.premiumPlansContainer, false)
        PlanCardBinder.bindCreditPackGrid(gridBinding, title, variants, unitLabel) { buy(it) }
        binding.premiumPlansContainer.addView(gridBinding.root)
    }

    private fun addBoostStatusRow() {
        val statusBinding = ItemBoostStatusBinding.inflate(layoutInflater, binding.premiumPlansContainer, false)
        // Each call replaces the reference, so only the most recently added boost row receives
        // tick and status updates.
        lastBoostStatusBinding = statusBinding
        bindBoostStatus(statusBinding)
        statusBinding.activateBoostButton.setOnClickListener {
            // The tap handler receives the current credit count (0 when the status is unknown) and
            // activateBoost as the action to run.
            PlanCardBinder.onActivateBoostTap(it, boostStatus?.boostCredits ?: 0) {
                activateBoost()
            }
        }
        binding.premiumPlansContainer.addView(statusBinding.root)
    }

    // Message row currently on screen, rebound after status refreshes and message pack purchases.
    private var lastMessageStatusBinding: ItemBoostStatusBinding? = null

    private fun addMessageStatusRow() {
        val statusBinding = ItemBoostStatusBinding.inflate(layoutInflater, binding.premiumPlansContainer, false)
        lastMessageStatusBinding = statusBinding
        PlanCardBinder.bindMessageStatus(statusBinding, currentFreeMessagesRemaining, currentMessageCredits)
        binding.premiumPlansContainer.addView(statusBinding.root)
    }

    // Example: 1 gives "1 free message", 3 gives "3 free messages", and 0 or any negative value
    // gives the out-of-free text.
    private fun messagePackSubtitle(): String {
        val freeLeft = currentFreeMessagesRemaining
        return if (freeLeft > 0) {
            "You still have $freeLeft free message${if (freeLeft == 1) "" else "s"} - grab credits for after they run out."
        } else {
            "You're out of free messages - grab credits to keep messaging anyone."
        }
    }

    // Called from the 50 ms tick, so this must stay cheap. It reads boostStatus at each call,
    // which means a status update is reflected on the next tick even without an explicit rebind.
    private fun bindBoostStatus(statusBinding: ItemBoostStatusBinding) {
        lastBoostModeWasActive = PlanCardBinder.bindBoostStatusCard(
            statusBinding,
            boostStatus?.boostCredits ?: 0,
            boostStatus?.boostActiveUntil,
            lastBoostModeWasActive
        )
    }

    // Writes the fetched premium status into PremiumStatusCache for the current user.
    private fun cacheMessageCredits(status: PremiumStatusDto) {
        // The status is cached under the session's current user id, matching the id used to read
        // the counters in onViewCreated.
        val userId = SessionManager.getUserId()
        PremiumStatusCache.set(
            userId,
            status.isPremium,
            status.freeMessagesRemaining,
            status.messageCredits,
            status.hasGold,
        )
    }

    // A missing body or data gives an empty list. The price filter drops every plan priced at zero
    // or below before rendering or caching.
    private suspend fun fetchPlans(): List<PlanDto> =
        planRepository.getPlans().body()?.data.orEmpty()
            // Free plans are never shown as cards.
            .filter { it.priceCents > 0 }

    private fun loadPlans() {
        // This is tied to the view lifecycle, so destroying the view cancels the requests.
        // CancellationException is rethrown below so cancellation is not reported as a network
        // error.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val plans = fetchPlans()
                // The plan list is cached before the status requests, so it is already stored even
                // if a later request throws.
                PremiumPlansCache.plans = plans

                boostStatus = planRepository.getBoostStatus().body()?.data
                BoostStatusCache.status = boostStatus
                val premiumStatus = planRepository.getPremiumStatus().body()?.data
                // The name is kept only when the active subscription's plan is of type BUNDLE, so
                // other subscriptions leave it null.
                currentBundlePlanName = premiumStatus?.subscription?.plan
                    ?.takeIf { it.type == "BUNDLE" }
                    ?.name
                currentMessageCredits = premiumStatus?.messageCredits ?: 0
                currentFreeMessagesRemaining = premiumStatus?.freeMessagesRemaining ?: 0
                // The cache is written only when a status actually came back. The local counters
                // fall back to 0 either way.
                if (premiumStatus != null) cacheMessageCredits(premiumStatus)

                // The sheet may have been dismissed while the requests were running.
                if (!isAdded || _binding == null) return@launch
                // Rendering happens only after both statuses are known, so the status rows and the
                // bundle subtitle use fresh values.
                renderPlans(plans)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failure in any of the three requests ends here and skips rendering, so the
                // card stays empty until it is reopened.
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Updates the cached plan list in the background; errors are ignored since the
    // cached copy already on screen stays usable.
    private fun refreshPlansQuietly() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // The fresh list is only stored in the cache; the cards already on screen are not
                // rebuilt here.
                PremiumPlansCache.plans = fetchPlans()
            } catch (_: Exception) {
            }
        }
    }

    // Refetches boost and premium status and rebinds the existing status rows in
    // place; errors are ignored.
    private fun refreshMembershipStatusQuietly() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Same request sequence as loadPlans, but the existing rows are rebound in place
                // instead of re-rendering the list.
                boostStatus = planRepository.getBoostStatus().body()?.data
                BoostStatusCache.status = boostStatus
                val premiumStatus = planRepository.getPremiumStatus().body()?.data
                currentBundlePlanName = premiumStatus?.subscription?.plan
                    ?.takeIf { it.type == "BUNDLE" }
                    ?.name
                currentMessageCredits = premiumStatus?.messageCredits ?: 0
                currentFreeMessagesRemaining = premiumStatus?.freeMessagesRemaining ?: 0
                if (premiumStatus != null) cacheMessageCredits(premiumStatus)

                if (!isAdded || _binding == null) return@launch
                lastBoostStatusBinding?.let { bindBoostStatus(it) }
                lastMessageStatusBinding?.let {
                    PlanCardBinder.bindMessageStatus(it, currentFreeMessagesRemaining, currentMessageCredits)
                }
                // Only the filtered message view shows this subtitle. In the full catalog the
                // subtitle stays hidden.
                if (filterType == "MESSAGE_PACK") {
                    binding.premiumSubtitleText.text = messagePackSubtitle()
                    binding.premiumSubtitleText.visibility =
                        if (currentMessageCredits > 0) View.GONE else View.VISIBLE
                }
            } catch (_: Exception) {
            }
        }
    }

    // The branches act on the plan type after a successful response. Boost and message purchases
    // keep the sheet open and update its rows, while Gold and every other type dismiss it.
    private fun buy(plan: PlanDto) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = planRepository.buyPlan(plan.id)
                if (response.isSuccessful) {
                    if (plan.type == "BOOST_PACK") {
                        // Refetch the boost status, then offer to activate the new boost.
                        boostStatus = planRepository.getBoostStatus().body()?.data
                        BoostStatusCache.status = boostStatus
                        lastBoostStatusBinding?.let { bindBoostStatus(it) }
                        ConfirmActionBottomSheet(
                            message = "Boost purchased! Activate it now for ${BoostConfig.durationLabel} of priority placement in Discovery?",
                            confirmText = "Activate Now",
                            cancelText = "Later",
                            onConfirm = { activateBoost() },
                            onCancel = {
                                if (isAdded) Toast.makeText(requireContext(), "No problem - activate it anytime from Manage Account.", Toast.LENGTH_LONG).show()
                            }
                        ).show(childFragmentManager, "activate_boost_prompt")
                    } else if (plan.type == "LIKES_PASS") {
                        // Mark Gold in the cache, keeping the other cached values.
                        val userId = SessionManager.getUserId()
                        // Only the Gold flag changes. The other cached values are carried over,
                        // with a missing entry becoming false or 0.
                        PremiumStatusCache.set(
                            userId,
                            PremiumStatusCache.forUserId(userId) ?: false,
                            PremiumStatusCache.freeMessagesRemainingForUserId(userId) ?: 0,
                            PremiumStatusCache.messageCreditsForUserId(userId) ?: 0,
                            true,
                        )
                        if (isAdded) Toast.makeText(requireContext(), "Subscribed to ${plan.name}", Toast.LENGTH_SHORT).show()
                        dismiss()
                    } else if (plan.type == "MESSAGE_PACK") {
                        // Add the pack's credits to the cached count locally.
                        val userId = SessionManager.getUserId()
                        // The total is built from the cache, not from currentMessageCredits.
                        // Example: 5 cached credits plus a 20-credit pack gives 25, and a pack
                        // with null credits adds 0.
                        val newCredits = (PremiumStatusCache.messageCreditsForUserId(userId) ?: 0) + (plan.messageCredits ?: 0)
                        PremiumStatusCache.set(
                            userId,
                            PremiumStatusCache.forUserId(userId) ?: false,
                            PremiumStatusCache.freeMessagesRemainingForUserId(userId) ?: 0,
                            newCredits,
                            PremiumStatusCache.hasGoldForUserId(userId) ?: false,
                        )
                        currentMessageCredits = newCredits
                        // The message row is rebound with the new total, while the free-message
                        // count stays as it was.
                        lastMessageStatusBinding?.let { PlanCardBinder.bindMessageStatus(it, currentFreeMessagesRemaining, newCredits) }
                        if (isAdded) Toast.makeText(requireContext(), "Message pack purchased - you now have $newCredits messages", Toast.LENGTH_SHORT).show()
                    } else {
                        // Any other plan marks the user premium in the cache.
                        val userId = SessionManager.getUserId()
                        // The premium flag is set to true and the other cached values are carried
                        // over unchanged.
                        PremiumStatusCache.set(
                            userId,
                            true,
                            PremiumStatusCache.freeMessagesRemainingForUserId(userId) ?: 0,
                            PremiumStatusCache.messageCreditsForUserId(userId) ?: 0,
                            PremiumStatusCache.hasGoldForUserId(userId) ?: false,
                        )
                        if (isAdded) Toast.makeText(requireContext(), "Subscribed to ${plan.name}", Toast.LENGTH_SHORT).show()
                        dismiss()
                    }
                } else {
                    // A response that is not successful means the purchase was refused; a thrown
                    // exception is reported as a connection problem instead.
                    if (isAdded) Toast.makeText(requireContext(), "Purchase failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Used both by the boost row's activate button and by the confirm prompt after a boost
    // purchase. It relies on viewLifecycleOwner, so it needs the view to exist when called.
    fun activateBoost() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = planRepository.activateBoost()
                if (response.isSuccessful) {
                    if (isAdded) FreeBoost.markUsed(requireContext())
                    // Post-activation status comes straight from the response.
                    boostStatus = response.body()?.data
                    BoostStatusCache.status = boostStatus
                    lastBoostStatusBinding?.let { bindBoostStatus(it) }
                    if (isAdded) Toast.makeText(requireContext(), "Boost activated", Toast.LENGTH_SHORT).show()
                    // The button state is set explicitly after the rebind.
                    lastBoostStatusBinding?.activateBoostButton?.let {
                        PlanCardBinder.applyBoostButtonState(it, true, true)
                    }
                } else {
                    if (isAdded) Toast.makeText(requireContext(), "Couldn't activate boost", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // The tick is removed here as well as in onStop, and the binding is cleared after super, so
    // guarded callbacks see null from this point on.
    override fun onDestroyView() {
        super.onDestroyView()
        tickHandler.removeCallbacks(tickRunnable)
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal path: the collapse animation, a purchase, or a system dismiss.
        onDismissed()
    }

    companion object {
        /**
         * showOnce looks the sheet up by this tag, and show() registers it under the same
         * "premium" string.
         */
        private const val TAG = "premium"
        private const val ARG_FILTER_TYPE = "filterType"
        private const val ARG_REASON = "reason"

        fun showOnce(
            fragmentManager: FragmentManager,
            originView: View? = null,
            filterType: String? = null,
            reason: String? = null,
            onDismissed: () -> Unit = {},
        ) {
            // Never stack a second sheet on top of one already shown.
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            val sheet = PremiumBottomSheet(
                // Screen-space center of the anchor view, used as the genie pivot.
                originX = originView?.let {
                    // Example: a view at screen position (100, 1600) with width 200 and height 80
                    // gives an origin of (200, 1640).
                    val loc = IntArray(2); it.getLocationOnScreen(loc); loc[0] + it.width / 2f
                } ?: -1f,
                originY = originView?.let {
                    val loc = IntArray(2); it.getLocationOnScreen(loc); loc[1] + it.height / 2f
                } ?: -1f,
            onDismissed = onDismissed
            ).apply {
                // Null values are stored as well; getString then returns null, which selects the
                // full catalog and the default Gold subtitle.
                arguments = bundleOf(ARG_FILTER_TYPE to filterType, ARG_REASON to reason)
            }
            sheet.show(fragmentManager, "premium")
        }
    }
}
