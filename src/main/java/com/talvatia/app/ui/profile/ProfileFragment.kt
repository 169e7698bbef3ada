/*
 * Backs the Profile tab. onViewCreated wires every click, registers the boost listener and banner
 * pager callback, and paints at once from the shared caches (MyProfileCache, SwipeCountsCache,
 * BoostStatusCache, PremiumPlansCache). Each onResume repaints from those caches, then starts
 * network loads that refresh the caches and re-render if the view still exists. It also restarts
 * the five-second banner auto-slide, which onPause and onDestroyView stop. The binding is nulled
 * in onDestroyView, so coroutines and posted runnables check _binding before touching views.
 * Several members are internal so helper classes in this package, which are constructed with the
 * fragment, can reach them.
 */
package com.talvatia.app.ui.profile

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.adapter.ProfileBanner
import com.talvatia.app.adapter.ProfileBannerAdapter
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.data.BoostStatusCache
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.PremiumPlansCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.SwipeCountsCache
import com.talvatia.app.data.clearAllUserCaches
import com.talvatia.app.databinding.DialogDeactivateAccountBinding
import com.talvatia.app.databinding.DialogDeleteAccountBinding
import com.talvatia.app.databinding.FragmentProfileBinding
import com.talvatia.app.network.model.plan.BoostStatusDto
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.ui.auth.WelcomeActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.common.ProfileCompletionReminderDialog
import com.talvatia.app.ui.gifts.OrdersActivity
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.util.CoachMarks
import com.talvatia.app.util.CoachStep
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.ProfileCompletion
import com.talvatia.app.util.SavedProfiles
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.SupportActivityPrefs
import com.talvatia.app.util.TipsBulbController
import com.talvatia.app.util.VerifyChipController
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.formatRupees
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.time.Instant

/**
 * The Profile tab of HomeActivity: the user's header (avatar, name, verification chip and
 * completion bar), the liked / disliked / saved / visitor counters, the plan banners, and the
 * rows that open every profile and account screen (My Profile, Manage Account, orders, support,
 * FAQ, terms, tips, log out, deactivate and delete).
 */
class ProfileFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. binding throws outside that window, so
     * async code tests _binding first.
     */
    internal var _binding: FragmentProfileBinding? = null
    internal val binding get() = _binding!!

    private val profileRepository = ProfileRepository()
    private val discoveryRepository = DiscoveryRepository()
    private val authRepository = AuthRepository()

    internal var tipsBulb: TipsBulbController? = null
    private var verifyChip: VerifyChipController? = null
    /**
     * Set by renderProfile and read by startVerification. While it is null, before any profile has
     * rendered, a tap opens the verify screen.
     */
    private var currentVerificationStatus: String? = null
    /**
     * Kept so the completion reminder dialog gets the last computed value.
     */
    private var completionPercent = 0

    /** Whether the collapsible account rows are open; read by [MoreRowCollapseListener]. */
    internal var accountMoreExpanded = false

    /** True while a banner slide runs; reset by [SlideBannerEndListener]. */
    internal var isBannerAnimating = false
    /**
     * Posted on the main looper. The runnable reposts itself after every slide, so one
     * removeCallbacks stops the whole chain.
     */
    private val bannerHandler = Handler(Looper.getMainLooper())
    private val bannerAutoSlide = object : Runnable {
        override fun run() {
            slideToNextBanner()
            bannerHandler.postDelayed(this, BANNER_INTERVAL_MS)
        }
    }
    private var bannerPageCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Stored in a field so the same instance can be removed in onDestroyView. It ignores its
     * argument and rereads BoostStatusCache.
     */
    private val boostListener: (BoostStatusDto) -> Unit = { refreshBoostCard() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        verifyChip = VerifyChipController(
            binding.verificationChip,
            binding.verifiedIcon,
            binding.verifiedBadge,
            binding.verificationStatusText,
            binding.verifyChevron,
            binding.verifyShine,
        )
        // The chip and the status row share one action object.
        val startVerification = StartVerificationAction(this)
        binding.verificationChip.setOnClickListener { startVerification() }
        binding.verificationStatusRow.setOnClickListener { startVerification() }

        tipsBulb = TipsBulbController(
            binding.tipsBulbFill,
            binding.tipsBulbIcon,
            binding.tipsBulbGlow,
            binding.tipsBulbRays,
            binding.tipsBulbSubtitle,
        )
        binding.replayTipsButton.setOnClickListener { replayTips() }
        binding.tipsBulbCard.setOnClickListener { replayTips() }

        val openCompleteProfile = OpenCompleteProfileAction(this)
        binding.completeProfileButton.setOnClickListener { openCompleteProfile() }
        // The reminder card grows out of the point where the bubble was touched.
        var touchX = 0f
        var touchY = 0f
        binding.percentBubble.setOnTouchListener { _, e ->
            if (e.actionMasked == MotionEvent.ACTION_DOWN) { touchX = e.rawX; touchY = e.rawY }
            false
        }
        binding.percentBubble.setOnClickListener {
            ProfileCompletionReminderDialog(completionPercent, touchX, touchY)
                .show(childFragmentManager, "completion_reminder")
        }
        // The avatar opens the viewer in upload mode, where the main photo can be changed.
        binding.profileAvatar.setOnClickListener {
            // The first cached photo, or null when no profile is cached yet.
            val url = MyProfileCache.profile?.profile?.photos?.firstOrNull()
            activity?.let { startActivityWithCrossFade(it, PhotoViewerActivity.intent(it, url, true)) }
        }
        binding.myProfileButton.setOnClickListener { open(Intent(requireContext(), MyProfileActivity::class.java)) }
        binding.manageAccountButton.setOnClickListener { open(ManageAccountActivity.intent(requireContext())) }
        binding.ordersButton.setOnClickListener { open(OrdersActivity.intent(requireContext())) }
        binding.supportButton.setOnClickListener { open(Intent(requireContext(), SupportAndHelpActivity::class.java)) }
        binding.faqButton.setOnClickListener { open(Intent(requireContext(), FaqActivity::class.java)) }
        binding.termsButton.setOnClickListener { open(Intent(requireContext(), TermsAndConditionsActivity::class.java)) }

        binding.likeStatCard.setOnClickListener { open(LikedDislikedActivity.intent(requireContext(), true)) }
        binding.dislikeStatCard.setOnClickListener { open(LikedDislikedActivity.intent(requireContext(), false)) }
        // The saved list is opened by tab index, while liked and disliked use the boolean form.
        binding.savedStatCard.setOnClickListener { open(LikedDislikedActivity.intentForTab(requireContext(), 2)) }
        binding.visitorStatCard.setOnClickListener { open(VisitorsActivity.intent(requireContext())) }

        binding.boostReadyCard.setOnClickListener { openBoostSheet() }
        binding.boostReadyAction.setOnClickListener { openBoostSheet() }

        binding.logoutButton.setOnClickListener { confirmLogout() }
        binding.deactivateButton.setOnClickListener { showDeactivateDialog() }
        binding.deleteAccountButton.setOnClickListener { showDeleteDialog() }
        binding.accountHeader.setOnClickListener { toggleAccountRows() }
        // The account rows start folded away; the header opens them.
        binding.accountRowsContainer.visibility = if (accountMoreExpanded) View.VISIBLE else View.GONE

        setupBanners()
        // Paired with the removal in onDestroyView.
        BoostStatusCache.addListener(boostListener)

        // Paint from the caches at once; onResume refreshes from the network.
        MyProfileCache.profile?.let { renderProfile(it) }
        renderCounts()
        refreshBoostCard()
        tipsBulb?.render(false)
    }

    override fun onResume() {
        super.onResume()
        // The cached counters and boost card are repainted first. loadProfile and loadCounts
        // repaint again when their responses arrive.
        renderCounts()
        refreshBoostCard()
        refreshBadges()
        tipsBulb?.render(true)
        loadProfile()
        loadCounts()
        // Removing before posting keeps a single chain and restarts the timer, so the first slide
        // comes five seconds after resuming.
        bannerHandler.removeCallbacks(bannerAutoSlide)
        bannerHandler.postDelayed(bannerAutoSlide, BANNER_INTERVAL_MS)
        maybeStartTour()
    }

    override fun onPause() {
        super.onPause()
        // Sliding stops while the tab is not in front; onResume posts again.
        bannerHandler.removeCallbacks(bannerAutoSlide)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerHandler.removeCallbacks(bannerAutoSlide)
        BoostStatusCache.removeListener(boostListener)
        // This has to run before _binding is cleared, because it reads the pager through binding.
        bannerPageCallback?.let { binding.bannerViewPager.unregisterOnPageChangeCallback(it) }
        bannerPageCallback = null
        tipsBulb = null
        verifyChip = null
        _binding = null
    }

    private fun open(intent: Intent) {
        // When the fragment is detached, activity is null and the tap does nothing.
        activity?.let { startActivityWithFade(it, intent) }
    }

    // ── Header ───────────────────────────────────────────────────────────

    private fun loadProfile() {
        // The view lifecycle scope cancels the call when the view is destroyed. The cache is still
        // updated even if the view is gone by the time the response is handled, hence the _binding
        // check.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // A response with no body or no data changes nothing.
                profileRepository.getMyProfile().body()?.data?.let {
                    MyProfileCache.profile = it
                    if (_binding != null) renderProfile(it)
                }
            } catch (_: Exception) {
                // The cached header stays on screen; the tab has no error state of its own.
            }
        }
    }

    private fun renderProfile(data: ProfileResponse) {
        val p = data.profile
        // A null or blank display name falls back to the formatted customer id.
        binding.profileNameText.text = p?.displayName?.takeIf { it.isNotBlank() }
            ?: formatCustomerId(data.customerId)
        val lookingFor = LookupLabels.displayJoined(p?.lookingFor)
        binding.profileLookingForText.text = lookingFor
        binding.profileLookingForText.visibility = if (lookingFor.isNullOrBlank()) View.GONE else View.VISIBLE

        Glide.with(this)
            .load(MediaUrl.resolve(p?.photos?.firstOrNull()))
            .placeholder(R.drawable.avatar_icon)
            .error(R.drawable.avatar_icon)
            .into(binding.profileAvatarPhoto)

        currentVerificationStatus = p?.verificationStatus
        verifyChip?.render(currentVerificationStatus)

        // The address counts as present if it is cached or the server reports one.
        val pct = ProfileCompletion.percent(p, MyProfileCache.address != null || data.hasAddress)
        completionPercent = pct
        binding.percentageText.text = "$pct%"
        // Both the button and the hint disappear only at 100 or more.
        binding.completeProfileButton.visibility = if (pct >= 100) View.GONE else View.VISIBLE
        binding.completionBoostHint.visibility = if (pct >= 100) View.GONE else View.VISIBLE
        // Posted so the track has been laid out and has a width. Example: track 300px and pct 40
        // give a fill of 120. A 60px bubble is placed at 90, clamped to 0..240, so pct 0 gives 0
        // instead of -30 and pct 100 gives 240 instead of 270.
        binding.profileProgressBg.post {
            val b = _binding ?: return@post
            val fill = (b.profileProgressBg.width * pct / 100f).toInt()
            b.profileProgressFg.layoutParams = b.profileProgressFg.layoutParams.apply { width = fill }
            // The bubble points at the end of the fill, kept inside the track.
            val bubbleWidth = b.percentPointer.width
            val maxX = (b.profileProgressBg.width - bubbleWidth).toFloat().coerceAtLeast(0f)
            b.percentPointer.translationX = (fill - bubbleWidth / 2f).coerceIn(0f, maxX)
        }
    }

    /** Same rules as My Profile: verified replays the celebration, pending only explains. */
    internal fun startVerification() {
        // Any status other than these two, null included, opens the verification screen.
        when (currentVerificationStatus) {
            "VERIFIED" -> {
                verifyChip?.replayCelebration()
                Toast.makeText(requireContext(), "You're verified", Toast.LENGTH_SHORT).show()
            }
            "PENDING" -> Toast.makeText(
                requireContext(),
                "Your selfie is being reviewed - we'll let you know as soon as it's done",
                Toast.LENGTH_LONG,
            ).show()
            else -> open(Intent(requireContext(), VerifyProfileActivity::class.java))
        }
    }

    // ── Counters and badges ──────────────────────────────────────────────

    private fun loadCounts() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                discoveryRepository.getSwipeCounts().body()?.data?.let {
                    // All four counts are stored even when null; renderCounts shows a null count
                    // as 0.
                    SwipeCountsCache.likedCount = it.likedCount
                    SwipeCountsCache.dislikedCount = it.dislikedCount
                    SwipeCountsCache.visitorCount = it.visitorCount
                    SwipeCountsCache.newVisitorCount = it.newVisitorCount
                    if (_binding != null) renderCounts()
                }
            } catch (_: Exception) {
                // Counters keep their cached values.
            }
        }
    }

    private fun renderCounts() {
        // Returns when the fragment is detached. Callers make sure the view still exists, since
        // binding is read directly.
        val ctx = context ?: return
        binding.likeCountText.text = (SwipeCountsCache.likedCount ?: 0).toString()
        binding.dislikeCountText.text = (SwipeCountsCache.dislikedCount ?: 0).toString()
        // The saved count comes from local storage, not from the swipe counts response.
        binding.savedCountText.text = SavedProfiles.count(ctx).toString()
        binding.visitorCountText.text = (SwipeCountsCache.visitorCount ?: 0).toString()
        val newVisitors = SwipeCountsCache.newVisitorCount ?: 0
        binding.visitorNewBadge.text = "$newVisitors new"
        // The badge text is set even for 0, but the badge is shown only when there are new
        // visitors.
        binding.visitorNewBadge.visibility = if (newVisitors > 0) View.VISIBLE else View.GONE
    }

    private fun refreshBadges() {
        val ctx = context ?: return
        binding.supportButtonBadge.visibility =
            if (SupportActivityPrefs.hasActivity(ctx)) View.VISIBLE else View.GONE
        binding.manageAccountAddressBadge.visibility =
            if (MyProfileCache.addressConfirmedMissing) View.VISIBLE else View.GONE
    }

    // ── Boost ────────────────────────────────────────────────────────────

    /** Shows the "boost ready" card while credits are left and no boost is running. */
    internal fun refreshBoostCard() {
        val b = _binding ?: return
        val status = BoostStatusCache.status
        // A boost is active only if boostActiveUntil parses as an ISO-8601 instant later than now.
        // A null or unparseable value counts as not active.
        val active = status?.boostActiveUntil
            ?.let { runCatching { Instant.parse(it).isAfter(Instant.now()) }.getOrDefault(false) } == true
        val credits = status?.boostCredits ?: 0
        // Example: 2 credits and no active boost shows "2 boosts ready". One credit uses the
        // singular. No credits, or a running boost, hides the card.
        b.boostReadyCard.visibility = if (credits > 0 && !active) View.VISIBLE else View.GONE
        b.boostReadyTitle.text = if (credits == 1) "1 boost ready" else "$credits boosts ready"
        b.boostReadySubtitle.text = "Get seen first in Discovery"
    }

    private fun openBoostSheet() {
        // Dismissing the sheet refreshes the card, since the credits may have changed.
        PremiumBottomSheet.showOnce(childFragmentManager, binding.boostReadyCard, "BOOST_PACK", onDismissed = RefreshBoostCardAction(this))
    }

    // ── Plan banners ─────────────────────────────────────────────────────

    private fun setupBanners() {
        // Each banner gets two callbacks, and both open the same sheet by building a new action
        // object on each tap. Prices are read from the plans cache once, when the banners are
        // built.
        val banners = listOf(
            ProfileBanner(
                R.drawable.ic_boost_bolt, "Boost your profile", "Be seen first in Discovery",
                priceFor("BOOST_PACK"), "Get Boost",
                { ShowBoostPackSheet(this)() }, { ShowBoostPackSheet(this)() },
            ),
            ProfileBanner(
                R.drawable.heart_icon, "Gold", "See who liked you and who visited",
                priceFor("LIKES_PASS"), "Get Gold",
                { ShowLikesPassSheet(this)() }, { ShowLikesPassSheet(this)() },
            ),
            ProfileBanner(
                R.drawable.ic_word_chat, "Message packs", "Message anyone, anytime",
                priceFor("MESSAGE_PACK"), "Get Messages",
                { ShowMessagePackSheet(this)() }, { ShowMessagePackSheet(this)() },
            ),
        )
        // Exactly one dot per banner, so page positions map directly to dot indexes.
        binding.bannerViewPager.adapter = ProfileBannerAdapter(banners)
        buildBannerDots(banners.size)
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectBannerDot(position)
            }
        }
        bannerPageCallback = callback
        binding.bannerViewPager.registerOnPageChangeCallback(callback)
    }

    private fun priceFor(type: String): String =
        PremiumPlansCache.plans?.filter { it.type == type }?.minByOrNull { it.priceCents }
            ?.let { "From ${formatRupees(it.priceCents)}" } ?: ""

    private fun buildBannerDots(count: Int) {
        val dots = binding.bannerDots
        dots.removeAllViews()
        // Example: at density 2 each dot is 12px with 6px margins on each side.
        val size = dp(6)
        repeat(count) {
            dots.addView(View(requireContext()).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(0xFF7B3FD0.toInt())
                }
                layoutParams = LinearLayout.LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 }
            })
        }
        // Matches the pager's first page. Later pages are tracked by the page callback.
        selectBannerDot(0)
    }

    private fun selectBannerDot(position: Int) {
        // Reads _binding, not binding, because it is also called from the page callback.
        val dots = _binding?.bannerDots ?: return
        for (i in 0 until dots.childCount) dots.getChildAt(i).alpha = if (i == position) 1f else 0.3f
    }

    /**
     * Moves the banner pager to its next page: a snapshot of the current banner stays in the
     * wrapper's overlay and fades while the new page slides in; [SlideBannerEndListener] removes
     * the snapshot and resets the pager.
     */
    private fun slideToNextBanner() {
        val b = _binding ?: return
        val pager = b.bannerViewPager
        val count = pager.adapter?.itemCount ?: 0
        // Skips the slide when one is already running, when there are fewer than two pages, when
        // the pager is unmeasured, or when the user is dragging or it is settling. The runnable
        // still reposts, so the next attempt comes five seconds later.
        if (isBannerAnimating || count < 2 || pager.width == 0 || pager.height == 0 || pager.scrollState != ViewPager2.SCROLL_STATE_IDLE) return
        isBannerAnimating = true
        val host = b.bannerSwipeWrapper
        // The current page is drawn into a bitmap and added to the wrapper's overlay, so it stays
        // drawn above the pager after the page changes underneath it.
        val shot = Bitmap.createBitmap(pager.width, pager.height, Bitmap.Config.ARGB_8888)
        pager.draw(Canvas(shot))
        val snapshot = BitmapDrawable(resources, shot).apply { setBounds(pager.left, pager.top, pager.right, pager.bottom) }
        host.overlay.add(snapshot)
        // Jumps without the pager's own scroll and wraps around. With 3 banners, page 2 goes to 0.
        pager.setCurrentItem((pager.currentItem + 1) % count, false)
        // Example: a 1000px pager starts the new page 350px to the right.
        val distance = pager.width * 0.35f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 520L
            interpolator = DecelerateInterpolator(1.6f)
            addUpdateListener {
                // As t runs from 0 to 1, the pager moves from distance to 0, fades in, and scales
                // from 0.96 to 1, while the snapshot fades from 255 to 0. At t 0.5: 175px, alpha
                // 0.5, scale 0.98 and snapshot alpha 127.
                val t = it.animatedValue as Float
                pager.translationX = distance * (1f - t)
                pager.alpha = t
                pager.scaleX = 0.96f + 0.04f * t
                pager.scaleY = 0.96f + 0.04f * t
                snapshot.alpha = (255 * (1f - t)).toInt()
            }
            addListener(SlideBannerEndListener(host, snapshot, this@ProfileFragment, pager))
            start()
        }
    }

    // ── Account rows ─────────────────────────────────────────────────────

    private fun toggleAccountRows() {
        val rows = binding.accountRowsContainer
        // The flag flips first, so the branches below and the end listener see the new state.
        accountMoreExpanded = !accountMoreExpanded
        rows.animate().cancel()
        val full: Int
        if (accountMoreExpanded) {
            rows.visibility = View.VISIBLE
            // Measured at most the root's width with unlimited height, to get the natural height
            // of rows that were GONE. When collapsing, the height already on screen is used
            // instead.
            rows.measure(
                View.MeasureSpec.makeMeasureSpec(binding.root.width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            )
            full = rows.measuredHeight
        } else {
            full = rows.height
        }
        val from = if (accountMoreExpanded) 0 else full
        val to = if (accountMoreExpanded) full else 0
        ValueAnimator.ofInt(from, to).apply {
            duration = 260L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                // Rewriting the layout height on every frame makes the surrounding content reflow
                // with the animation.
                rows.layoutParams = rows.layoutParams.apply { height = it.animatedValue as Int }
            }
            // The end of the animation is handled by MoreRowCollapseListener.
            addListener(MoreRowCollapseListener(this@ProfileFragment, rows, rows))
            start()
        }
    }

    private fun confirmLogout() {
        // Nothing happens until the sheet is confirmed, which runs LogoutAction.
        ConfirmActionBottomSheet(
            message = "Log out of Talvatia on this device?",
            confirmText = "Log out",
            cancelText = "Stay",
            onConfirm = LogoutAction(this),
        ).show(childFragmentManager, "confirm_logout")
    }

    /** Drops every per-user cache and the session, then returns to the welcome screen. */
    internal fun performLogout() {
        val ctx = activity ?: return
        // The caches are cleared before the session. The new-task and clear-task flags then drop
        // the whole back stack, so Back cannot return to a signed-in screen.
        clearAllUserCaches(ctx)
        SessionManager.clear()
        startActivity(
            Intent(ctx, WelcomeActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        ctx.finish()
    }

    private fun showDeactivateDialog() {
        val dialogBinding = DialogDeactivateAccountBinding.inflate(layoutInflater)
        val dialog = accountDialog(dialogBinding.root)
        dialogBinding.deactivateDialogTitle.text = "Deactivate your account?"
        dialogBinding.deactivateDialogIntro.text = "While your account is deactivated:"
        fillChecklist(dialogBinding.deactivateChecklist, listOf(
            "Your profile is hidden from Discovery",
            "Your matches and chats are kept",
            "Log back in any time to come back",
        ))
        dialogBinding.deactivateDialogConfirmText.text = "You can reactivate by logging in again."
        dialogBinding.deactivateDialogKeepButton.text = "Keep my account"
        dialogBinding.deactivateDialogDeactivateButton.text = "Deactivate"
        dialogBinding.deactivateDialogKeepButton.setOnClickListener { dialog.dismiss() }
        // The dialog closes before the call starts. The result is reported only by toasts from
        // runAccountAction.
        dialogBinding.deactivateDialogDeactivateButton.setOnClickListener {
            dialog.dismiss()
            runAccountAction("Your account is deactivated") { authRepository.deactivateAccount().isSuccessful }
        }
        dialog.show()
    }

    private fun showDeleteDialog() {
        val dialogBinding = DialogDeleteAccountBinding.inflate(layoutInflater)
        val dialog = accountDialog(dialogBinding.root)
        dialogBinding.deleteDialogIcon.text = "⚠️"
        dialogBinding.deleteDialogTitle.text = "Delete your account?"
        dialogBinding.deleteDialogIntro.text = "Deleting is permanent:"
        fillChecklist(dialogBinding.deleteChecklist, listOf(
            "Your profile and photos are removed",
            "Your matches and chats are gone",
            "Unused plans and credits are lost",
        ))
        dialogBinding.deleteDialogConfirmText.text = "This can't be undone."
        dialogBinding.deleteDialogKeepButton.text = "Keep my account"
        dialogBinding.deleteDialogDeleteButton.text = "Delete"
        dialogBinding.deleteDialogKeepButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.deleteDialogDeleteButton.setOnClickListener {
            dialog.dismiss()
            runAccountAction("Your account is deleted") { authRepository.deleteAccount().isSuccessful }
        }
        dialog.show()
    }

    /**
     * Built on every open, then sized to fill the screen with its content centred.
     */
    private fun accountDialog(root: View): Dialog =
        Dialog(requireContext(), R.style.TransparentCenterDialog).apply {
            setContentView(root)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.setGravity(Gravity.CENTER)
        }

    private fun fillChecklist(list: LinearLayout, lines: List<String>) {
        list.removeAllViews()
        for (line in lines) {
            list.addView(TextView(requireContext()).apply {
                // Each line becomes its own bulleted row with 4dp of vertical padding.
                text = "•  $line"
                textSize = 14f
                setPadding(0, dp(4), 0, dp(4))
            })
        }
    }

    /** Runs a deactivate / delete call; on success the user is logged out locally as well. */
    private fun runAccountAction(doneText: String, call: suspend () -> Boolean) {
        // Runs in the view's scope, so leaving the tab cancels the call. Cancellation is rethrown
        // rather than shown as a server error. A false result means the server refused, and a
        // thrown error means no usable answer. Only success logs out.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                if (call()) {
                    Toast.makeText(requireContext(), doneText, Toast.LENGTH_SHORT).show()
                    performLogout()
                } else {
                    Toast.makeText(requireContext(), "Couldn't complete this - please try again", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ── Tips ─────────────────────────────────────────────────────────────

    /** Re-arms every guided tour; the bulb lights up again. */
    private fun replayTips() {
        val ctx = context ?: return
        // Resetting the tours lets them show again; the bulb is redrawn with a burst as feedback.
        CoachMarks.reset(ctx)
        tipsBulb?.render(true, burst = true)
        Toast.makeText(ctx, "Tips will show again as you explore", Toast.LENGTH_SHORT).show()
    }

    private fun maybeStartTour() {
        // Returns early once the profile tour has been seen. After the delay the check is
        // repeated, because the view may be gone or the tab may have been left.
        if (CoachMarks.hasSeen(requireContext(), CoachMarks.TOUR_PROFILE)) return
        binding.root.postDelayed({
            if (_binding == null || !isResumed) return@postDelayed
            CoachMarks.startOnce(
                requireActivity(), CoachMarks.TOUR_PROFILE,
                listOf(
                    CoachStep(
                        title = "Get verified",
                        body = "Take a quick selfie to earn the verified badge - verified profiles get more likes.",
                        target = TourAnchorProvider(this),
                    ),
                ),
                onFinished = TourBulbRenderer(this),
            )
        }, CoachMarks.START_DELAY_MS)
    }

    /**
     * Truncates toward zero. For example, 6 at density 2.75 gives 16.5, which becomes 16.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private companion object {
        // Interval in milliseconds, used both for the first post in onResume and for every repost.
        const val BANNER_INTERVAL_MS = 5_000L
    }
}
