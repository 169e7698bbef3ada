package com.talvatia.app.ui.discovery

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.adapter.DiscoveryCardAdapter
import com.talvatia.app.data.BoostStatusCache
import com.talvatia.app.data.DiscoveryFeedCache
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.talvatia.app.network.model.plan.BoostStatusDto
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.util.DateUtils
import com.yuyakaido.android.cardstackview.Direction
import kotlinx.coroutines.launch

class DiscoveryFragment : Fragment() {

    private var _binding: FragmentDiscoveryBinding? = null

    private val repository = DiscoveryRepository()

    private val planRepository = PlanRepository()

    private lateinit var adapter: DiscoveryCardAdapter

    private var boostCreditsAvailable: Boolean = false
    private var boostActiveUntilIso: String? = null
    private var boostIsActive: Boolean = false
    private var boostExpiryCheckRunnable: Runnable? = null
    private var boostIconShineAnimator: AnimatorSet? = null
    private var lastSwipedDirection: Direction? = null
    private var lastSwipedProfile: ProfileResponse? = null
    private val boostIconGreyTint: Int

    private fun loadFeed() {
        // Cards whose ids are in recentlySwipedIds are dropped, so a cached feed never shows a
        // card the user already swiped. A null cache takes the shimmer branch, but an empty
        // filtered list is still submitted.
        val cached = DiscoveryFeedCache.profiles
            ?.filter { !DiscoveryFeedCache.recentlySwipedIds.contains(it.id) }
        if (cached != null) {
            adapter.submitList(cached)
            updateEmptyStateForCurrentList()
            prefetchMessagePermission(0)
            warmDetailsTray()
            preloadTopCardPhotos(cached)
        } else {
            binding.discoveryShimmer.root.visibility = View.VISIBLE
            binding.discoveryShimmer.root.startShimmer()
        }
        // The fetch runs even on a cache hit, so cached cards show at once and are then replaced
        // by fresh ones.
        viewLifecycleOwner.lifecycleScope.launch { fetchAndApplyFeed() }
    }

    private fun onRefreshClicked() {
        spinRefreshIcon()
        // Reset view state for the fresh feed
        hideEmptyState()
        // Undo targets a card from the old feed, so its state is cleared before the new feed
        // arrives.
        lastSwipedProfile = null
        lastSwipedDirection = null
        hideUndoAvailable()
        // Show shimmer while fetching
        binding.discoveryShimmer.root.visibility = View.VISIBLE
        binding.discoveryShimmer.root.startShimmer()
        // Fetch the new feed
        viewLifecycleOwner.lifecycleScope.launch { fetchAndApplyFeed() }
    }

    /**
     * Paints the bolt from the last cached status, then refreshes the cached status from the
     * API. No-op when [viewLifecycleOwnerLiveData] has no view lifecycle owner.
     */
    fun refreshBoostIcon() {
        val owner = viewLifecycleOwnerLiveData.value ?: return
        // The cached status is painted at once. The launched request only writes the cache and
        // does not repaint here.
        BoostStatusCache.status?.let { applyBoostIconState(it) }
        owner.lifecycleScope.launch {
            try {
                val response = planRepository.getBoostStatus()
                response.body()?.data?.let { BoostStatusCache.status = it }
            } catch (_: Exception) {
                // A failed status refresh is ignored.
            }
        }
    }

    /** The active Boost just ran out — hide the countdown, then re-sync. */
    private fun onBoostWindowEnded() {
        // This runs from a delayed callback, which can fire after the view binding is gone.
        if (_binding == null) return
        hideBoostActiveCountdown()
        refreshBoostIcon()
        // Nudge only when the re-synced state shows no active boost.
        if (!boostIsActive) {
            showBoostUnavailableBubble("Your Boost has ended ✨ Tap to boost again", holdMs = 3_200L)
        }
    }

    private fun applyBoostIconState(status: BoostStatusDto) {
        if (_binding == null) return

        // Float keyframe at [fraction], optionally eased by [interpolator].
        fun key(fraction: Float, value: Float, interpolator: TimeInterpolator? = null): Keyframe =
            Keyframe.ofFloat(fraction, value).also {
                if (interpolator != null) it.interpolator = interpolator
            }

        val icon = binding.boostAvailableIcon
        // Zero or negative credits count as no credits.
        boostCreditsAvailable = status.boostCredits > 0
        // The boost counts as active only while its expiry time is still in the future.
        boostIsActive = DateUtils.isFuture(status.boostActiveUntil)
        boostActiveUntilIso = status.boostActiveUntil

        // Credit badge shows only while idle with credits.
        binding.boostCreditBadge.apply {
            if (boostCreditsAvailable && !boostIsActive) {
                text = status.boostCredits.toString()
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }

        // The old animation and the old expiry check are cleared first. Otherwise repeated calls
        // would stack animators and fire onBoostWindowEnded more than once.
        boostIconShineAnimator?.cancel()
        boostIconShineAnimator = null
        resetBoostReadyHint()
        // Cancel the pending end-of-window check too.
        boostExpiryCheckRunnable?.let { icon.removeCallbacks(it) }
        boostExpiryCheckRunnable = null
        if (boostIsActive) {
            // Re-check as soon as the active window ends (at least one second from now).
            DateUtils.millisUntil(status.boostActiveUntil)
                ?.coerceAtLeast(1_000L)
                ?.let { delay ->
                    boostExpiryCheckRunnable = Runnable { onBoostWindowEnded() }.also {
                        icon.postDelayed(it, delay)
                    }
                }
        }

        when {
            // Idle needs both flags false. An active boost takes the gold branch whether or not
            // credits remain.
            !boostCreditsAvailable && !boostIsActive -> {
                // Idle (zero credits, no active boost): plain grey tint, no motion.
                icon.apply {
                    // A cancelled animator can leave scale or rotation mid-cycle, so they are
                    // reset here.
                    scaleX = 1f
                    scaleY = 1f
                    rotation = 0f
                    setImageResource(R.drawable.ic_boost_bolt)
                    setColorFilter(boostIconGreyTint, PorterDuff.Mode.SRC_IN)
                    alpha = 1f
                }
            }
            else -> {
                icon.apply {
                    // The grey filter and any tint are cleared so the gold drawable shows its own
                    // colours.
                    clearColorFilter()
                    imageTintList = null
                    setImageResource(R.drawable.ic_boost_bolt_gold)
                    alpha = 1f
                    rotation = 0f
                }
                if (boostIsActive) {
                    // Active boost: the bolt pulses in scale.
                    val scaleX = ObjectAnimator.ofFloat(icon, View.SCALE_X, 1f, 1.22f).also {
                        it.duration = 750L
                        it.repeatMode = ValueAnimator.REVERSE
                        it.repeatCount = ValueAnimator.INFINITE
                    }
                    val scaleY = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 1f, 1.22f).also {
                        it.duration = 750L
                        it.repeatMode = ValueAnimator.REVERSE
                        it.repeatCount = ValueAnimator.INFINITE
                    }
                    boostIconShineAnimator = AnimatorSet().apply {
                        playTogether(scaleX, scaleY)
                        // The AnimatorSet interpolator is applied to both child animators.
                        interpolator = AccelerateDecelerateInterpolator()
                        start()
                    }
                } else {
                    // Credits ready: a ring expands and fades, the bolt nudges, and a sparkle
                    // flashes, all on one repeating cycle.
                    val ring1 = binding.boostRipple
                    val sparkle = binding.boostSparkle
                    ring1.visibility = View.VISIBLE
                    sparkle.visibility = View.VISIBLE
                    // In the first half (0–1_300 ms) the ring grows 0.9→1.7 while fading 0.75→0.
                    // It then holds invisible for the rest of the cycle, so the pulses are spaced
                    // apart.
                    val ringScale = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_X,
                        key(0f, 0.9f),
                        key(0.5f, 1.7f, DecelerateInterpolator(1.4f)),
                        key(1f, 1.7f)
                    )
                    val ringScaleY = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_Y,
                        key(0f, 0.9f),
                        key(0.5f, 1.7f, DecelerateInterpolator(1.4f)),
                        key(1f, 1.7f)
                    )
                    val ringAlpha = PropertyValuesHolder.ofKeyframe(
                        View.ALPHA,
                        key(0f, 0.75f),
                        key(0.5f, 0f, DecelerateInterpolator(1.4f)),
                        key(1f, 0f)
                    )
                    val swoopRing1 = ObjectAnimator.ofPropertyValuesHolder(
                        ring1, ringScale, ringScaleY, ringAlpha
                    )

                    // The bolt rests until 0.58 (about 1_508 ms). It then wobbles with shrinking
                    // swings of -14, 12, -9, 6 and -3 degrees, settling at 0.88 (about 2_288 ms).
                    // A 1.2× scale peak lands at 0.64.
                    val nudge = ObjectAnimator.ofPropertyValuesHolder(
                        icon,
                        PropertyValuesHolder.ofKeyframe(
                            View.ROTATION,
                            key(0f, 0f),
                            key(0.58f, 0f),
                            key(0.63f, -14f, AccelerateDecelerateInterpolator()),
                            key(0.68f, 12f, AccelerateDecelerateInterpolator()),
                            key(0.73f, -9f, AccelerateDecelerateInterpolator()),
                            key(0.78f, 6f, AccelerateDecelerateInterpolator()),
                            key(0.83f, -3f, AccelerateDecelerateInterpolator()),
                            key(0.88f, 0f, AccelerateDecelerateInterpolator()),
                            key(1f, 0f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            View.SCALE_X,
                            key(0f, 1f),
                            key(0.58f, 1f),
                            key(0.64f, 1.2f, AccelerateDecelerateInterpolator()),
                            key(0.8f, 1f, AccelerateDecelerateInterpolator()),
                            key(1f, 1f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            View.SCALE_Y,
                            key(0f, 1f),
                            key(0.58f, 1f),
                            key(0.64f, 1.2f, AccelerateDecelerateInterpolator()),
                            key(0.8f, 1f, AccelerateDecelerateInterpolator()),
                            key(1f, 1f)
                        )
                    )

                    // The sparkle flashes in during the nudge, then shrinks and spins away.
                    val sparkleFlash = ObjectAnimator.ofPropertyValuesHolder(
                        sparkle,
                        PropertyValuesHolder.ofKeyframe(
                            View.ALPHA,
                            key(0f, 0f),
                            key(0.6f, 0f),
                            key(0.68f, 1f),
                            key(0.95f, 0f),
                            key(1f, 0f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            View.SCALE_X,
                            key(0f, 0.3f),
                            key(0.6f, 0.3f),
                            key(0.7f, 1.25f, DecelerateInterpolator(1.4f)),
                            key(0.95f, 0.7f),
                            key(1f, 0.3f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            View.SCALE_Y,
                            key(0f, 0.3f),
                            key(0.6f, 0.3f),
                            key(0.7f, 1.25f, DecelerateInterpolator(1.4f)),
                            key(0.95f, 0.7f),
                            key(1f, 0.3f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            View.ROTATION,
                            key(0f, 0f),
                            key(0.6f, 0f),
                            key(0.95f, -70f),
                            key(1f, -70f)
                        )
                    )

                    // All three share one 2_600 ms duration, so their keyframe fractions stay in
                    // step. LinearInterpolator maps fractions straight to time, leaving easing to
                    // the per-keyframe interpolators. Repeat is set on each animator because the
                    // AnimatorSet itself has no repeat count.
                    listOf(swoopRing1, nudge, sparkleFlash).forEach {
                        it.duration = 2_600L
                        it.repeatCount = ValueAnimator.INFINITE
                        it.interpolator = LinearInterpolator()
                    }
                    boostIconShineAnimator = AnimatorSet().apply {
                        playTogether(swoopRing1, nudge, sparkleFlash)
                        start()
                    }
                }
            }
        }
    }

}
