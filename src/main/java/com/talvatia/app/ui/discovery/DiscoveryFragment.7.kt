package com.talvatia.app.ui.discovery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDeepLinkRequest
import com.talvatia.app.R
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.talvatia.app.ui.common.HomeActivity
import com.yuyakaido.android.cardstackview.Direction
import kotlinx.coroutines.launch
import kotlin.math.cos
import kotlin.math.sin

// This file shows part of the class DiscoveryFragment: the like-drag, shockwave, commit bloom,
// swipe warm-up, heart-flight, particle burst and card-raise effects, and the gift shop opener.
// It uses these members declared in other parts of the class:
//   val binding: FragmentDiscoveryBinding
//   val navHostView: View?
//   fun topCardHolder(): DiscoveryCardAdapter.CardViewHolder?
//   fun resetDragIcon(...) with a default argument
class DiscoveryFragment : Fragment() {

    private var _binding: FragmentDiscoveryBinding? = null
    private var likeBounceAnimator: ObjectAnimator? = null
    private var likeIconBaseScale = 0f
    private val likeBounceDuration: Long
    private var lastDragAt = 0L

    private fun playLikeLandingBounce() {
        val target = _binding?.likeDragIcon ?: return
        val base = likeIconBaseScale
        val bounce = ObjectAnimator.ofPropertyValuesHolder(
            target,
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, base),
                Keyframe.ofFloat(0.16f, base * 1.48f),
                Keyframe.ofFloat(0.34f, base * 0.82f),
                Keyframe.ofFloat(0.52f, base * 1.18f),
                Keyframe.ofFloat(0.7f, base * 0.94f),
                Keyframe.ofFloat(0.86f, base * 1.05f),
                Keyframe.ofFloat(1f, base),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, base),
                Keyframe.ofFloat(0.16f, base * 1.48f),
                Keyframe.ofFloat(0.34f, base * 0.82f),
                Keyframe.ofFloat(0.52f, base * 1.18f),
                Keyframe.ofFloat(0.7f, base * 0.94f),
                Keyframe.ofFloat(0.86f, base * 1.05f),
                Keyframe.ofFloat(1f, base),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.18f, -8f),
                Keyframe.ofFloat(0.4f, 6f),
                Keyframe.ofFloat(0.62f, -3f),
                Keyframe.ofFloat(0.82f, 1.5f),
                Keyframe.ofFloat(1f, 0f),
            ),
        ).apply {
            duration = likeBounceDuration
            addUpdateListener { anim ->
                val t = anim.animatedFraction
                // The white flash peaks at t = 0.16, in step with the 1.48x scale peak, and
                // reaches zero 0.22 away; below 0.02 it counts as off.
                val flash = (1f - (kotlin.math.abs(t - 0.16f) / 0.22f)).coerceIn(0f, 1f)
                if (flash > 0.02f) {
                    target.colorFilter = android.graphics.PorterDuffColorFilter(
                        Color.argb((flash * 130).toInt(), 255, 255, 255),
                        android.graphics.PorterDuff.Mode.SRC_ATOP,
                    )
                } else if (target.colorFilter != null) {
                    // The filter is cleared once, not on every frame.
                    target.clearColorFilter()
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // Also reached on cancel, so the icon never keeps a tint or a tilt.
                override fun onAnimationEnd(animation: Animator) {
                    target.clearColorFilter()
                    target.rotation = 0f
                }
            })
        }
        bounce.start()
        likeBounceAnimator = bounce
    }

    private fun playShockwave() {
        val b = _binding ?: return
        b.likeShockwaveRing.apply {
            // Cancelling first lets a new like restart the ring from 0.6x even while an earlier
            // ring is still expanding.
            animate().cancel()
            alpha = 1f
            scaleX = 0.6f
            scaleY = 0.6f
            rotation = -6f
            animate()
                .alpha(0f).scaleX(2.9f).scaleY(2.9f).rotation(0f)
                .setDuration(760)
                .setInterpolator(DecelerateInterpolator(1.6f))
                .start()
        }
        b.likeDragGlow.apply {
            animate().cancel()
            alpha = 1f
            animate().scaleX(likeIconBaseScale * 1.5f).scaleY(likeIconBaseScale * 1.5f)
                .setDuration(180).setInterpolator(DecelerateInterpolator()).start()
        }
    }

    /** A flash that blooms and fades as the like commits. */
    private fun playCommitBloom() {
        val b = _binding ?: return
        b.likeCommitBloom.apply {
            // A cancelled ViewPropertyAnimator skips its end action, so a stale fade-out from an
            // earlier bloom cannot cut this one short.
            animate().cancel()
            alpha = 0f
            animate().alpha(0.85f).setDuration(80)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    animate().alpha(0f).setDuration(320)
                        .setInterpolator(AccelerateInterpolator())
                        .start()
                }
                .start()
        }
    }

    /** Pool of 7 hidden heart views attached to [root]; reused while they
     *  are still attached to that root. */
    private var flyingHearts: List<ImageView>? = null
    private val flyingHeartAnims = mutableListOf<Animator>()
    private fun flyingHeartPool(root: ViewGroup): List<ImageView> {
        // The pool is reused only while it is still attached to this root; otherwise a new set of
        // 7 is built on it.
        flyingHearts?.let { if (it.first().parent === root) return it }
        val density = resources.displayMetrics.density
        val sizePx = (24f * density).toInt()
        return (0 until 7).map {
            ImageView(requireContext()).apply {
                setImageResource(R.drawable.heart_icon)
                elevation = 30f * density
                // INVISIBLE keeps the views laid out at their size while nothing shows.
                visibility = View.INVISIBLE
                alpha = 0f
                root.addView(this, ViewGroup.LayoutParams(sizePx, sizePx))
            }
        }.also { flyingHearts = it }
    }

    /** Cancel in-flight heart animators and detach the pooled views. */
    private fun releaseFlyingHearts() {
        // Animators are cancelled before the views are detached, so no update listener moves a
        // view that is already gone.
        flyingHeartAnims.forEach { it.cancel() }
        flyingHeartAnims.clear()
        flyingHearts?.forEach { (it.parent as? ViewGroup)?.removeView(it) }
        flyingHearts = null
    }

    private fun scheduleSwipeWarmUp() {
        // The flag makes the warm-up run at most once until it is cleared.
        if (swipeEffectsWarmed) return
        swipeEffectsWarmed = true
        binding.cardStackView.postDelayed({ warmUpSwipeEffects() }, 700L)
    }

    /** Draws the swipe effect views once at near-zero alpha, then restores
     *  them unless a drag started in the meantime. */
    private fun warmUpSwipeEffects() {
        val b = _binding ?: return
        val hostActivity = activity ?: return
        val startedAt = SystemClock.uptimeMillis()
        // A drag within the last 400ms cancels the warm-up and clears the flag so a later schedule
        // can try again.
        if (startedAt - lastDragAt < 400L) {
            swipeEffectsWarmed = false
            return
        }
        val views = listOf<View>(
            b.likeShockwaveRing, b.likeDragGlow, b.likeHearts, b.likeDragIcon, b.likeCommitBloom,
            b.nopeShockwaveRing, b.nopeDragGlow, b.nopeDragIcon, b.nopeBurst, b.nopeCommitBloom,
            b.blockDragGlow, b.blockDragIcon,
        )
        val saved = views.map { it.alpha }
        // This is 1/255, the smallest step above zero, so the views still draw while staying
        // effectively invisible.
        views.forEach { it.alpha = 0.003921569f }
        b.likeDragIcon.setFill(0.5f)
        b.nopeDragIcon.setIntensity(0.5f)
        val decor = hostActivity.window?.decorView as? ViewGroup
        if (decor != null) {
            flyingHeartPool(decor).forEach {
                it.alpha = 0.003921569f
                it.visibility = View.VISIBLE
            }
        }
        val holder = topCardHolder()
        holder?.updateSwipeOverlay(Direction.Left, 0f)
        b.root.postDelayed({
            if (_binding == null) return@postDelayed
            // lastDragAt < startedAt means no drag began after warm-up started, so the overlay is
            // still free to touch.
            if (lastDragAt < startedAt && holder != null) {
                holder.updateSwipeOverlay(Direction.Right, 0f)
            }
        }, 80L)
        b.root.postDelayed({
            if (_binding == null) return@postDelayed
            flyingHearts?.forEach {
                it.alpha = 0f
                it.visibility = View.INVISIBLE
            }
            // Hearts are always hidden, but the other views are restored only if no drag began,
            // because a drag now owns their state.
            if (lastDragAt >= startedAt) return@postDelayed
            views.forEachIndexed { index, view -> view.alpha = saved[index] }
            b.likeHearts.setIntensity(0f)
            resetDragIcon()
            holder?.resetSwipeOverlay(false)
        }, 200L)
    }

    private fun flyHeartsToNav() {
        val b = _binding ?: return
        val homeActivity = activity as? HomeActivity
        val navIcon = homeActivity?.heartNavIcon()
        // Hearts fly on the decor view so they can travel from the card to the nav bar.
        val decor = activity?.window?.decorView as? ViewGroup
        if (navIcon == null || decor == null || !navIcon.isShown) {
            // The nav heart is not visible: fall back to the particle burst.
            burstParticles()
            return
        }
        val density = resources.displayMetrics.density
        val loc = IntArray(2)
        b.likeDragIcon.getLocationInWindow(loc)
        val sx = loc[0] + b.likeDragIcon.width / 2f
        // The translationY term is multiplied by zero, so the start point is the icon's laid-out
        // center in window coordinates.
        val sy = loc[1] + b.likeDragIcon.height / 2f + b.likeDragIcon.translationY * 0f

        val terminal = IntArray(2)
        navIcon.getLocationInWindow(terminal)
        val tx = terminal[0] + navIcon.width / 2f
        val ty = terminal[1] + navIcon.height / 2f

        var flown = false
        val pool = flyingHeartPool(decor)
        // The pool views are shared between flights, so the previous flight's animators are
        // stopped before the hearts are repositioned.
        flyingHeartAnims.forEach { it.cancel() }
        flyingHeartAnims.clear()
        val count = pool.size
        pool.forEachIndexed { index, heart ->
            val basePx = 16f + (index % 3) * 4f   // 16..24dp visual (host is 24dp)
            val sizePx = (basePx * density).toInt()
            val scale = sizePx.toFloat() / (24f * density)
            heart.apply {
                val half = 24f * density / 2f
                x = sx - half
                y = sy - half
                alpha = 0f
                visibility = View.VISIBLE
            }
            // With 7 hearts the offset runs (index - 3) * 34dp, from -102dp to +102dp, so the fan
            // is symmetric around the icon.
            val spread = (index - (count - 1) / 2f) * 34f * density
            val liftPx = (60f + (index % 2) * 30f) * density
            val cx = sx + spread * 1.4f
            val cy = sy - liftPx
            val anim = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 640L + index * 40L
                startDelay = 60L + index * 35L
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { a ->
                    applyHeartFrame(sx, cx, tx, sy, cy, ty, heart, density, scale, spread, a)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        heart.visibility = View.INVISIBLE
                        heart.alpha = 0f
                        // Each flight has its own flag, so the nav icon bounces once, when the
                        // first heart of that flight finishes.
                        if (!flown) {
                            flown = true
                            homeActivity?.bounceHeartNav()
                        }
                    }
                })
            }
            flyingHeartAnims += anim
            anim.start()
        }
    }

    companion object {
        private fun applyHeartFrame(
            startX: Float,
            controlX: Float,
            targetX: Float,
            startY: Float,
            controlY: Float,
            targetY: Float,
            heart: ImageView,
            density: Float,
            scale: Float,
            spread: Float,
            anim: ValueAnimator
        ) {
            val t = anim.animatedValue as Float
            val inv = 1f - t
            // Quadratic Bezier from start through the control point to the target; at t = 0.5 the
            // point is 0.25 * start + 0.5 * control + 0.25 * target.
            val cx = inv * inv * startX + 2 * inv * t * controlX + t * t * targetX
            val cy = inv * inv * startY + 2 * inv * t * controlY + t * t * targetY
            // view coords put the origin top-left; the start/target anchors
            // are centers, so shift by half the heart's side to center it
            val half = 24f * density / 2f
            heart.x = cx - half
            heart.y = cy - half
            heart.alpha = when {
                t < 0.12f -> t / 0.12f
                // Both ramps meet 1 at their edges (0.12 / 0.12 and 0.15 / 0.15), so alpha has no
                // jump.
                t > 0.85f -> (inv) / 0.15f
                else -> 1f
            }
            // Shrinks to 55% of the heart's own scale on arrival, for example 0.667 to about 0.367
            // for the smallest heart.
            val s = scale * (1f - 0.45f * t)
            heart.scaleX = s
            heart.scaleY = s
            // Spread is converted back to dp, so the outer hearts start tilted by about 40.8
            // degrees and straighten as they fly.
            heart.rotation = (spread / density) * 0.4f * inv
        }
    }

    /** Fallback when the nav heart is hidden: 16 staggered particles scatter
     *  from above the drag icon and are removed when their animation ends. */
    private fun burstParticles() {
        val b = _binding ?: return
        val container = b.dragIconOverlay
        val density = resources.displayMetrics.density
        repeat(16) { index ->
            val sizePx = ((26f + Math.random().toFloat() * 22f) * density).toInt()  // 26..48dp
            val particle = ImageView(requireContext()).apply {
                setImageResource(R.drawable.heart_icon_particle)
                alpha = 1f
                scaleX = 0.7f
                scaleY = 0.7f
                translationY = -96f * density
            }
            container.addView(
                particle, FrameLayout.LayoutParams(sizePx, sizePx, Gravity.CENTER)
            )

            // The base angle steps evenly from -40 to +40 degrees over the 16 particles, with up
            // to 11 degrees of jitter either way.
            val angle = Math.toRadians(
                (-40 + index * 80f / 15f + (Math.random().toFloat() - 0.5f) * 22f).toDouble()
            )
            val distance = (78 + Math.random().toFloat() * 56f) * density
            val dx = (cos(angle) * distance).toFloat()
            // The particle starts 96dp above center, so that offset is kept in the end
            // translation, and the distance of 78 to 134dp is added from there.
            val dy = (sin(angle) * distance).toFloat() - 96f * density

            particle.animate()
                .translationX(dx)
                .translationY(dy)
                .scaleX(0.25f)
                .scaleY(0.25f)
                .alpha(0f)
                .rotationBy((Math.random().toFloat() - 0.5f) * 120f)
                .setStartDelay(index * 12L)
                .setDuration(560)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { container.removeView(particle) }
                .start()
        }
    }

    // --- Card hierarchy ---

    private var isCardRaised = false

    /** Lift the card field above the bottom tray and tab bar. */
    private fun raiseCardAboveTrays() {
        // The guard skips repeated raises; lowering has no guard and always resets.
        if (isCardRaised) return
        isCardRaised = true
        navHostView?.translationZ = 8.5f * resources.displayMetrics.density
        (activity as? HomeActivity)?.liftNavBadges(true)
    }

    private fun lowerCardBelowTrays() {
        isCardRaised = false
        navHostView?.translationZ = 0f
        (activity as? HomeActivity)?.liftNavBadges(false)
    }

    // --- Shop nav gate ---

    /** Opens the gift shop for the given user. */
    private fun openGiftShop(userId: String, name: String? = null, sourceView: View? = null, gender: String? = null) {
        // Tied to the view lifecycle, so the navigation is dropped if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            // If a shop for this user is already in the back stack, it is resumed rather than a
            // second copy being pushed.
            if (shopHost?.hasInBackstack(userId) == true) {
                shopHost?.resumeInBackstack(userId)
                return@launch
            }
            val token = shopNav.registerShopTransition(sourceView)
            val args = GiftShopFragment.navArgs(userId, name, token, gender = gender)
            shopHost?.navigateToShop(
                NavDeepLinkRequest.Builder
                    .fromUri("home://user/${userId}".toUri())
                    .build(),
                args,
            )
        }
    }

}
