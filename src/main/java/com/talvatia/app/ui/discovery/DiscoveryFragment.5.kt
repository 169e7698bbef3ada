package com.talvatia.app.ui.discovery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import com.talvatia.app.adapter.DiscoveryCardAdapter
import com.talvatia.app.data.DiscoveryUiState
import com.talvatia.app.data.NotificationCache
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.talvatia.app.util.setVisibleAnimated
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.Direction
import kotlin.math.PI
import kotlin.math.sin

class DiscoveryFragment : Fragment() {

    var _binding: FragmentDiscoveryBinding? = null
    lateinit var manager: CardStackLayoutManager
    private var hapticFiredForDirection: Direction? = null

    private val swipeThreshold: Float
    private var dragIconSettling = false
    private var likeDrainAnimator: ValueAnimator? = null
    private var likeHeartbeatAnimator: ValueAnimator? = null
    private var likePopAnimator: ValueAnimator? = null
    private var likePopFactor = 1f
    private var likeIconBaseScale = 1f
    private var peekNudgeRunnable: Runnable? = null
    private val peekNudgeHandler: Handler

    private val notificationPollHandler: Handler
    private val notificationPollRunnable: Runnable
    private var lastRenderedUnreadCount = -1

    private val BELL_RING_GAP_MS: Long
    private var lastBellRingAt = 0L
    private val filterIconPulseHandler: Handler
    private val filterIconPulseRunnable: Runnable
    private val likeIconMaxAlpha: Float
    private val nopeIconMaxAlpha: Float
    private val dragGlowMaxAlpha: Float
    var isBlockDismissal = false

    override fun onResume() {
        super.onResume()
        // Tell the top card it is on top once the stack has been laid out.
        binding.cardStackView.post { topCardHolder()?.onBecameTopCard() }
        maybeStartDiscoverTour()
        refreshMessageIconState()
        refreshBoostIcon()
        loadFeed()
        invalidateTopCardMessagePermission()
        renderNotificationBadgeFromCache(animate = false)
        notificationPollHandler.removeCallbacks(notificationPollRunnable)
        notificationPollHandler.post(notificationPollRunnable)
        filterIconPulseHandler.removeCallbacks(filterIconPulseRunnable)
        filterIconPulseHandler.post(filterIconPulseRunnable)
    }

    override fun onPause() {
        super.onPause()
        notificationPollHandler.removeCallbacks(notificationPollRunnable)
        filterIconPulseHandler.removeCallbacks(filterIconPulseRunnable)
    }

    // Render the bell badge from [NotificationCache] and, when there are
    // unseen notifications, ring the bell — right away if the count just went
    // up, otherwise at most once per [BELL_RING_GAP_MS].
    // [animate] = false for the resume-time render.
    private fun renderNotificationBadgeFromCache(animate: Boolean) {
        val count = NotificationCache.unreadCount
        renderNotificationBadge(count, animate)

        val wasIncrease = lastRenderedUnreadCount >= 0 && count > lastRenderedUnreadCount
        if (count < bellCheckedUnreadCount) bellCheckedUnreadCount = count
        val hasUnseen = count > bellCheckedUnreadCount
        val now = SystemClock.uptimeMillis()
        if (hasUnseen && (wasIncrease || now - lastBellRingAt >= BELL_RING_GAP_MS)) {
            lastBellRingAt = now
            ringBell()
        }
        lastRenderedUnreadCount = count
    }

    // Apply the unread count to the badge TextView and fade the badge in or out
    // with the [animate] flag. Caps visual at "9+".
    private fun renderNotificationBadge(count: Int, animate: Boolean) {
        val badge = _binding?.notificationBadge ?: return
        badge.text = if (count > 9) "9+" else count.toString()
        badge.setVisibleAnimated(count > 0, animate)
    }

    // Kick a one-shot wiggle on the header bell icon — a few damped swings to
    // either side from a 0° start, settling back to centre.
    private fun ringBell() {
        val icon = _binding?.notificationIcon ?: return
        // post(...) so the view has a measured width before we pivot from it —
        // pivotX = width / 2 and pivotY = 0 put the swing fulcrum at the
        // top-centre of the icon, where a bell would hang from.
        icon.post {
            val v = _binding?.notificationIcon ?: return@post
            v.pivotX = v.width / 2f
            v.pivotY = 0f
            v.animate().cancel()
            ObjectAnimator.ofFloat(
                v, View.ROTATION,
                0f, 18f, -16f, 13f, -10f, 7f, -4f, 2f, 0f,
            ).apply {
                duration = 900L
                interpolator = DecelerateInterpolator()
                start()
            }
        }
    }

    fun topCardHolder(): DiscoveryCardAdapter.CardViewHolder? {
        if (!::manager.isInitialized) return null
        return binding.cardStackView.findViewHolderForAdapterPosition(manager.topPosition)
                as? DiscoveryCardAdapter.CardViewHolder
    }

    private fun nextCardHolder(): DiscoveryCardAdapter.CardViewHolder? {
        if (!::manager.isInitialized) return null
        return binding.cardStackView.findViewHolderForAdapterPosition(manager.topPosition + 1)
                as? DiscoveryCardAdapter.CardViewHolder
    }

    private fun updateNextCardDimming(ratio: Float) {
        val holder = nextCardHolder() ?: return
        val clamped = Math.abs(ratio).coerceIn(0f, 1f)
        holder.itemView.alpha = 1f - 0.5f * clamped
    }

    private fun resetNextCardDimming() {
        nextCardHolder()?.itemView?.alpha = 1f
    }

    private fun schedulePeekNudge(newPosition: Int) {
        cancelPeekNudge()
        if (DiscoveryUiState.hasOpenedDetailsTray) return
        val runnable = Runnable {
            if (newPosition != manager.topPosition) return@Runnable
            val holder = topCardHolder() ?: return@Runnable
            holder.playAttentionPulse()
        }
        peekNudgeRunnable = runnable
        peekNudgeHandler.postDelayed(runnable, 2600L)
    }

    private fun cancelPeekNudge() {
        peekNudgeRunnable?.let { peekNudgeHandler.removeCallbacks(it) }
        peekNudgeRunnable = null
    }

    private fun fireHapticAtThreshold(direction: Direction, ratio: Float) {
        if (ratio >= swipeThreshold) {
            if (hapticFiredForDirection != direction) {
                hapticFiredForDirection = direction
                binding.cardStackView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                if (direction == Direction.Right) playLikeArmPop()
            }
        } else {
            hapticFiredForDirection = null
        }
    }

    private fun takeOverSettlingDragIcon(b: FragmentDiscoveryBinding) {
        if (!dragIconSettling) return
        dragIconSettling = false
        likeDrainAnimator?.cancel()
        likeDrainAnimator = null
        listOf(
            b.likeDragIcon, b.likeDragGlow, b.nopeDragIcon, b.nopeDragGlow, b.blockDragIcon, b.blockDragGlow,
        ).forEach { it.animate().cancel() }
    }

    // Drive the like / pass / block drag icons from the current swipe direction and ratio.
    private fun updateDragIcon(direction: Direction, ratio: Float) {
        val b = _binding ?: return
        takeOverSettlingDragIcon(b)
        val eased = ratio.coerceIn(0f, 1f)
        val scale = 0.3f + eased * 0.85f
        val glowAlpha = eased * dragGlowMaxAlpha
        when (direction) {
            Direction.Right -> {
                val commitR = (eased / swipeThreshold).coerceIn(0f, 1f)
                val commitScale = 0.3f + (1f - (1f - commitR) * (1f - commitR)) * 0.85f
                val ease = (eased / 0.80f).coerceAtMost(1f)
                b.likeDragIcon.setFill(ease)
                b.likeDragIcon.setFadesWithLevel(true)
                b.likeDragIcon.alpha = likeIconMaxAlpha
                likeIconBaseScale = commitScale
                startLikeHeartbeatIfNeeded()
                val glowEase = (commitR / 0.05f).coerceAtMost(1f)
                b.likeDragGlow.alpha = glowEase * dragGlowMaxAlpha
                b.likeDragGlow.scaleX = commitScale
                b.likeDragGlow.scaleY = commitScale
                b.likeHearts.setIntensity(commitR)
                b.nopeDragIcon.setIntensity(0f)
                b.nopeDragGlow.alpha = 0f
                b.blockDragIcon.alpha = 0f
                b.blockDragGlow.alpha = 0f
            }
            Direction.Left -> {
                stopLikeHeartbeat()
                if (isBlockDismissal) {
                    b.blockDragIcon.alpha = eased * nopeIconMaxAlpha
                    b.blockDragIcon.scaleX = scale
                    b.blockDragIcon.scaleY = scale
                    b.blockDragGlow.alpha = glowAlpha
                    b.blockDragGlow.scaleX = scale
                    b.blockDragGlow.scaleY = scale
                    b.nopeDragIcon.alpha = 0f
                    b.nopeDragIcon.setIntensity(0f)
                    b.nopeDragGlow.alpha = 0f
                } else {
                    val commitL = (eased / swipeThreshold).coerceIn(0f, 1f)
                    val urgency = 1f - commitL
                    b.nopeDragIcon.alpha = nopeIconMaxAlpha
                    b.nopeDragIcon.setIntensity((eased / 0.80f).coerceAtMost(1f))
                    val nopeScale = 0.35f + (1f - urgency * urgency) * 0.8f
                    b.nopeDragIcon.scaleX = nopeScale
                    b.nopeDragIcon.scaleY = nopeScale
                    b.nopeDragGlow.alpha = 0f
                    b.blockDragIcon.alpha = 0f
                    b.blockDragGlow.alpha = 0f
                }
                b.likeDragIcon.setFill(0f)
                b.likeDragGlow.alpha = 0f
                b.likeHearts.setIntensity(0f)
            }
            else -> resetDragIcon()
        }
    }

    private fun startLikeHeartbeatIfNeeded() {
        if (likeHeartbeatAnimator != null) return
        likeHeartbeatAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1900L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val b = _binding ?: return@addUpdateListener
                val s = likeIconBaseScale * (1f + lubDubBump(it.animatedValue as Float)) * likePopFactor
                b.likeDragIcon.scaleX = s
                b.likeDragIcon.scaleY = s
            }
            start()
        }
    }

    private fun playLikeArmPop() {
        likePopAnimator?.cancel()
        likePopAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 320L
            addUpdateListener { likePopFactor = 1f + 0.16f * sin((it.animatedFraction * PI).toFloat()) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) { likePopFactor = 1f }
            })
            start()
        }
    }

    // Piecewise-linear "lub-dub" heartbeat curve: two bumps over one cycle, t in [0, 1].
    private fun lubDubBump(t: Float): Float {
        val keys = floatArrayOf(0f, 0.18f, 0.36f, 0.54f, 0.72f, 1f)
        val vals = floatArrayOf(0f, 0.16f, 0f, 0.12f, 0f, 0f)
        for (i in 0 until keys.size - 1) {
            if (t <= keys[i + 1]) {
                val seg = keys[i + 1] - keys[i]
                val frac = if (seg > 0f) (t - keys[i]) / seg else 0f
                return vals[i] + frac * (vals[i + 1] - vals[i])
            }
        }
        return 0f
    }

    private fun stopLikeHeartbeat() {
        likeHeartbeatAnimator?.cancel()
        likeHeartbeatAnimator = null
    }

}
