package com.talvatia.app.ui.discovery

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.PorterDuff
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.adapter.DiscoveryCardAdapter
import com.talvatia.app.data.DiscoveryFeedCache
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.SwipeCountsCache
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.ui.common.HomeActivity
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import kotlinx.coroutines.launch

/**
 * Discovery swipe stack.
 */
class DiscoveryFragment : Fragment() {

    internal var _binding: FragmentDiscoveryBinding? = null
    /**
     * This throws once _binding is null. Paths that can run after the view is gone read _binding
     * directly instead.
     */
    internal val binding get() = _binding!!

    internal val repository = DiscoveryRepository()
    internal lateinit var manager: CardStackLayoutManager
    private lateinit var adapter: DiscoveryCardAdapter
    // Undo bookkeeping.
    private var lastSwipedProfile: ProfileResponse? = null
    private var lastSwipedDirection: Direction? = null
    // True while an undo request is in flight; blocks a second undo until it returns.
    private var undoInFlight = false

    private var isSwiping = false

    private fun undoLastSwipe() {
        val profile = lastSwipedProfile ?: return
        val direction = lastSwipedDirection
        // This guard comes before the fields are cleared, so a blocked second tap leaves
        // lastSwipedProfile and lastSwipedDirection intact for a later undo.
        if (undoInFlight) return
        undoInFlight = true
        // Hide the available state immediately — the icon stays greyed for the whole
        // undo.
        hideUndoAvailable()
        lastSwipedProfile = null
        lastSwipedDirection = null
        binding.cardStackView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
        hideEmptyState()
        // Damped spring ease: the card overshoots slightly and settles back in place.
        val bezier = android.view.animation.Interpolator { t ->
            (1f - Math.exp((-5.0 * t)) * Math.cos(t * 8.0)).toFloat()
        }
        // The restored profile goes to the head of the cached feed, and any copy with the same id
        // is dropped. For example, [B, A, C] with A restored becomes [A, B, C]. A null feed
        // becomes [A].
        DiscoveryFeedCache.profiles = listOf(profile) + (DiscoveryFeedCache.profiles ?: emptyList()).filter { it.id != profile.id }
        DiscoveryFeedCache.recentlySwipedIds.remove(profile.id)
        // Decrement the daily swipe count — the swipe that's being undone should
        // not count toward the limit.
        if (direction == Direction.Right) {
            // A null count is read as 1, so it becomes 0. Every direction other than Right,
            // including null, is taken from dislikedCount.
            SwipeCountsCache.likedCount = (SwipeCountsCache.likedCount ?: 1) - 1
        } else {
            SwipeCountsCache.dislikedCount = (SwipeCountsCache.dislikedCount ?: 1) - 1
        }
        // The rewind comes back from the side the card left by, or from Bottom when the direction
        // is unknown. The spring curve gives 0 at t=0, about 1.135 at t=0.4 (the overshoot) and
        // about 1.001 at t=1.
        manager.setRewindAnimationSetting(
            RewindAnimationSetting.Builder()
                .setDirection(direction ?: Direction.Bottom)
                .setDuration(750)
                .setInterpolator(bezier)
                .build()
        )
        binding.cardStackView.rewind()
        // Override the lingering proportion from the swipe-away with the normal
        // top-card value.
        manager.cardStackState.proportion = 0.9f
        // The job is tied to the view lifecycle, so destroying the view cancels it. The finally
        // block still runs on cancellation, so undoInFlight is always cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // A missing body or data leaves the Matches cache and the badges untouched.
                val body = repository.undoSwipe().body()?.data
                // If this undo resolved the mutual match, remove it from the Matches
                // cache and refresh the bottom-nav badges.
                if (body?.unmatched == true) {
                    // This drops every match where the restored profile is on either side. A null
                    // items list stays null.
                    MatchesCache.items = MatchesCache.items?.filter {
                        it.userA?.id != profile.id && it.userB?.id != profile.id
                    }
                    (activity as? HomeActivity)?.refreshBottomNavBadges()
                }
            } catch (_: Exception) {
                // Silently ignore undo failures — card is already back in the stack.
            } finally {
                // undoInFlight holds until this returns, so a rapid second tap
                // never reads a half-updated DiscoveryFeedCache.
                undoInFlight = false
            }
        }
    }

    private var undoCaptionAnimator: android.animation.ObjectAnimator? = null
    private val undoGreyTint = 0xFF8E879B.toInt()

    // Whether the undo icon currently looks available (gold) — gates the
    // showUndoAvailable pop so it doesn't re-fire.
    private var undoShownAvailable = false
    // Undo flow: the icon sits grey until a swipe makes undo actually available,
    // then pops and turns gold.
    private fun showUndoAvailable() {
        val icon = binding.undoIcon
        icon.isClickable = true
        // Clickability is restored before the early return, so the icon becomes tappable again
        // even when the pop is skipped.
        if (undoShownAvailable) return  // already available — don't re-pop
        undoShownAvailable = true
        // Swap to the gold glyph and drop the grey tint.
        icon.imageTintList = null
        icon.clearColorFilter()
        icon.setImageResource(R.drawable.ic_undo_gold)
        binding.undoCaption.setTextColor(0xFFC08A00.toInt())
        binding.undoCaption.animate().alpha(1f).setDuration(180).start()
        // Pending animations are cancelled and rotation is reset, so the 1.12 pop always starts
        // from a known pose. It then overshoots back to scale 1.
        icon.animate().cancel()
        icon.rotation = 0f
        icon.animate()
            .alpha(1f)
            .scaleX(1.12f).scaleY(1.12f)
            .setDuration(180)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                icon.animate().scaleX(1f).scaleY(1f).setDuration(200)
                    .setInterpolator(OvershootInterpolator(2f)).start()
            }
            .start()
    }

    private fun hideUndoAvailable() {
        val icon = binding.undoIcon
        undoShownAvailable = false
        // The icon stays untappable until showUndoAvailable runs again.
        icon.isClickable = false
        // Grey, non-clickable resting state.
        icon.setImageResource(R.drawable.ic_undo)
        icon.setColorFilter(undoGreyTint, PorterDuff.Mode.SRC_IN)
        icon.animate().alpha(0.4f).setDuration(220).start()
        binding.undoCaption.setTextColor(0xFF8E879B.toInt())
        binding.undoCaption.animate().alpha(0.75f).setDuration(220).start()
    }

    /**
     * Synchronizes the empty-state panel with the current adapter contents.
     */
    private fun updateEmptyStateForCurrentList() {
        if (adapter.itemCount == 0) showEmptyState() else hideEmptyState()
    }

    private var emptyStateHeartbeatAnimator: ObjectAnimator? = null
    private var emptyStateSparkleAnimators: List<ObjectAnimator> = emptyList()

    /**
     * Empty-state title/subtitle pairs; one is picked at random each time the
     * panel is shown.
     */
    private val EMPTY_STATE_COPY = listOf(
        "You've seen everyone nearby." to "Check back later for new additions to Steady."
    )

    private fun showEmptyState() {
        val binding = _binding ?: return
        val layout = binding.emptyStateLayout

        // An already visible panel keeps its text and running animations instead of restarting
        // them.
        if (layout.visibility == View.VISIBLE) return

        // EMPTY_STATE_COPY must stay non-empty, because random() throws on an empty list.
        val (title, sub) = EMPTY_STATE_COPY.random()
        binding.emptyStateTitle.text = title
        binding.emptyStateSubtitle.text = sub

        layout.animate().cancel()
        layout.alpha = 0f
        // The panel starts 14 dp low, which is 42 px at density 3.
        layout.translationY = resources.displayMetrics.density * 14f
        layout.visibility = View.VISIBLE

        // The fade starts on the next frame, after the hidden starting state has been applied.
        layout.postOnAnimation {
            // Hardware layer for the movement only — dropped again once settled.
            layout.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            layout.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(420)
                .setInterpolator(LinearOutSlowInInterpolator())
                .withEndAction { layout.setLayerType(View.LAYER_TYPE_NONE, null) }
                .start()
        }
        startEmptyStateHeartbeat()
        startEmptyStateSparkles()
    }

    private fun hideEmptyState() {
        // Hide synchronously and fully reset resting opacity/translation so a
        // cancelled fade never leaves a faded panel over the restored feed.
        _binding?.emptyStateLayout?.animate()?.cancel()
        _binding?.emptyStateLayout?.alpha = 1f
        _binding?.emptyStateLayout?.translationY = 0f
        // Each step is a no-op once the binding is gone.
        _binding?.emptyStateLayout?.visibility = View.GONE
        stopEmptyStateHeartbeat()
        stopEmptyStateSparkles()
    }

    /** Continuous but intentionally restrained screen-space breathing. */
    private fun startEmptyStateHeartbeat() {
        val binding = _binding ?: return
        val heart = binding.emptyStateHeartIcon
        // Without a heart view in this binding, no heartbeat runs.
        if (heart == null) return
        // Stopping first means repeated calls never leave two infinite animators running.
        stopEmptyStateHeartbeat()
        // Resting suggested-like state without showing the one-shot blast.
        heart.snapFill(0f)
        heart.setFill(0.76f)
        emptyStateHeartbeatAnimator = ObjectAnimator.ofPropertyValuesHolder(
            heart,
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.020f, 1.16f),
                Keyframe.ofFloat(0.041f, 1f),
                Keyframe.ofFloat(0.061f, 1.12f),
                Keyframe.ofFloat(0.081f, 1f),
                Keyframe.ofFloat(1f, 1f)
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.020f, 1.16f),
                Keyframe.ofFloat(0.041f, 1f),
                Keyframe.ofFloat(0.061f, 1.12f),
                Keyframe.ofFloat(0.081f, 1f),
                Keyframe.ofFloat(1f, 1f)
            )
        ).apply {
            // This is a double beat in the first 8% of each 7.6 s cycle: a peak of 1.16 at about
            // 152 ms, rest at 312 ms, 1.12 at 464 ms and rest at 616 ms. The heart then stays
            // still for about 7 s.
            duration = 7600
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    private fun stopEmptyStateHeartbeat() {
        emptyStateHeartbeatAnimator?.cancel()
        emptyStateHeartbeatAnimator = null
        _binding?.emptyStateHeartIcon?.apply {
            scaleX = 1f
            scaleY = 1f
        }
    }

    /** Deterministic soft sparkles, staggered so the trail never marches in step. */
    private fun startEmptyStateSparkles() {
        stopEmptyStateSparkles()
        val binding = _binding
        val sparkles = listOfNotNull(
            binding?.emptyStateSparkle1,
            binding?.emptyStateSparkle2,
            binding?.emptyStateSparkle3,
            binding?.emptyStateSparkle4,
            binding?.emptyStateSparkle5
        )
        emptyStateSparkleAnimators = sparkles.mapIndexed { index, view ->
            view.alpha = 0f
            ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofKeyframe(
                    View.ALPHA,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(0.12f, 1f),
                    Keyframe.ofFloat(0.28f, 0f),
                    Keyframe.ofFloat(1f, 0f)
                )
            ).apply {
                // Durations and delays grow with the index, so the sparkles drift out of phase.
                // Sparkle 0 runs 3.2 s after 300 ms, and sparkle 4 runs 6.6 s after 2.14 s. Each
                // one peaks at 12% of its cycle and is gone by 28%.
                duration = 3_200L + index * 850L
                startDelay = 300L + index * 460L
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
        }
    }

    private fun stopEmptyStateSparkles() {
        emptyStateSparkleAnimators.forEach { it.cancel() }
        emptyStateSparkleAnimators = emptyList()
        val binding = _binding
        listOfNotNull(
            binding?.emptyStateSparkle1,
            binding?.emptyStateSparkle2,
            binding?.emptyStateSparkle3,
            binding?.emptyStateSparkle4,
            binding?.emptyStateSparkle5
        ).forEach { it.alpha = 0f }
    }
}
