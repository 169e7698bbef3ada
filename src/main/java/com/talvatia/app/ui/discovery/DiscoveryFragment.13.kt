package com.talvatia.app.ui.discovery

import android.animation.AnimatorSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.talvatia.app.util.NavPassThrough

class DiscoveryFragment : Fragment() {

    private companion object WarmState {
        /** Process-wide flag recording whether the details tray has been warmed up. */
        @Volatile var detailsTrayWarmed = false
    }

    private var _binding: FragmentDiscoveryBinding? = null

    private var boostBubbleHideRunnable: Runnable? = null
    private var boostCountdownGlowAnimator: AnimatorSet? = null
    private var boostCountdownHideRunnable: Runnable? = null
    private var boostCountdownShineAnimator: AnimatorSet? = null
    private var boostCountdownShineRunnable: Runnable? = null
    private var boostCountdownTickRunnable: Runnable? = null
    private var boostExpiryCheckRunnable: Runnable? = null
    private var boostIconShineAnimator: AnimatorSet? = null

    override fun onDestroyView() {
        releaseFlyingHearts()
        // Clears the shared hook only if it still holds this fragment's lambda, so a newer
        // instance that has already installed its own is left alone.
        if (NavPassThrough.test === navPassThrough) NavPassThrough.test = null
        navPassThrough = null
        com.talvatia.app.data.BoostStatusCache.removeListener(boostStatusListener)
        super.onDestroyView()
        lowerCardBelowTrays()
        stopEmptyStateHeartbeat()
        stopLikeHeartbeat()
        likeBounceAnimator?.cancel(); likeBounceAnimator = null
        cancelPeekNudge()
        boostIconShineAnimator?.cancel(); boostIconShineAnimator = null
        undoShownAvailable = false
        // Callbacks are removed through binding views, so this block must stay before the binding
        // is nulled.
        boostExpiryCheckRunnable?.let { _binding?.boostAvailableIcon?.removeCallbacks(it) }
        boostExpiryCheckRunnable = null
        boostBubbleHideRunnable?.let { _binding?.boostUnavailableBubble?.removeCallbacks(it) }
        boostBubbleHideRunnable = null
        boostCountdownTickRunnable?.let { _binding?.boostActiveCountdownWrap?.removeCallbacks(it) }
        boostCountdownTickRunnable = null
        boostCountdownHideRunnable?.let { _binding?.boostActiveCountdownWrap?.removeCallbacks(it) }
        boostCountdownHideRunnable = null
        boostCountdownShineRunnable?.let { _binding?.boostActiveCountdownWrap?.removeCallbacks(it) }
        boostCountdownShineRunnable = null
        boostCountdownGlowAnimator?.cancel(); boostCountdownGlowAnimator = null
        boostCountdownShineAnimator?.cancel(); boostCountdownShineAnimator = null
        _binding?.boostActiveCountdownShine?.let { shine -> shine.animate().cancel() }
        _binding = null
    }

    /**
     * The cache can call back after the view is gone, so both isAdded and the binding are checked
     * before applying.
     */
    private val boostStatusListener: (com.talvatia.app.network.model.plan.BoostStatusDto) -> Unit = { status ->
        if (isAdded) { _binding?.let { applyBoostStatusFromServer(it, status) } }
    }

    private var likeBounceAnimator: android.animation.ObjectAnimator? = null
    private var undoShownAvailable = false
    private var navPassThrough: ((Float, Float) -> Boolean)? = null

    private inner class SettlingTapRescue : RecyclerView.OnItemTouchListener {
        private var target: View? = null
        private var downX = 0f
        private var downY = 0f

        private fun hit(v: View, x: Float, y: Float): Boolean = hitOnScreen(v, x, y)

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.actionMasked != MotionEvent.ACTION_DOWN) return false
            // Reset on every down so a target from an earlier gesture can never be clicked.
            target = null
            // Only a settling list is intercepted; idle or dragging lists handle taps normally.
            if (rv.scrollState != RecyclerView.SCROLL_STATE_SETTLING) return false
            // While the list is still settling, a tap on one of the top card's
            // detail targets is captured here and replayed as a click on release.
            val vh = topCardHolder()
            val tapTargets = vh?.detailsTapTargets ?: return false
            // Raw screen coordinates are used because hits are tested on screen, not in list
            // space.
            target = tapTargets.firstOrNull { hit(it, e.rawX, e.rawY) } ?: return false
            downX = e.rawX; downY = e.rawY; return true
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val v = target ?: return
            // Three times the system slop, e.g. 8px gives 24px, so small jitter during the tap
            // still counts as a click.
            val slop = ViewConfiguration.get(rv.context).scaledTouchSlop * 3f
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    if (kotlin.math.abs(e.rawX - downX) > slop || kotlin.math.abs(e.rawY - downY) > slop) target = null
                }
                // Cleared before clicking so a re-entrant event cannot click twice.
                MotionEvent.ACTION_UP -> { target = null; v.performClick() }
                MotionEvent.ACTION_CANCEL -> target = null
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

}
