package com.talvatia.app.ui.discovery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import com.talvatia.app.R
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.yuyakaido.android.cardstackview.Direction

class DiscoveryFragment : Fragment() {

    private var _binding: FragmentDiscoveryBinding? = null
    private var likeDrainAnimator: ValueAnimator? = null
    private var likePopAnimator: ValueAnimator? = null
    private var likeBounceAnimator: ObjectAnimator? = null
    private var nopeCollapseAnimator: ObjectAnimator? = null
    private var blockCollapseAnimator: ObjectAnimator? = null
    private var likePopFactor = 1f
    private var isBlockDismissal = false
    private var dragIconSettling = false
    private val likeBounceDuration: Long

    private fun resetDragIcon(animated: Boolean = false) {
        val binding = _binding ?: return

        stopLikeHeartbeat()

        likeBounceAnimator?.cancel()
        likeBounceAnimator = null
        nopeCollapseAnimator?.cancel()
        nopeCollapseAnimator = null
        blockCollapseAnimator?.cancel()
        blockCollapseAnimator = null
        binding.likeDragIcon.rotation = 0f

        likeDrainAnimator?.cancel()
        likeDrainAnimator = null
        // Stays true only while the drain runs. A cancel also ends the animator, which clears the
        // flag, so a later reset never leaves it stuck on.
        dragIconSettling = animated
        if (animated) {
            val icon = binding.likeDragIcon
            // The drain starts from the icon's current fill, so a half-filled heart empties from
            // where it is rather than jumping to full first.
            likeDrainAnimator = ValueAnimator.ofFloat(icon.fill, 0f).apply {
                duration = 260L
                addUpdateListener { icon.fill = it.animatedValue as Float }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        dragIconSettling = false
                    }
                })
                start()
            }
        } else {
            binding.likeDragIcon.snapFill(0f)
        }

        likePopAnimator?.cancel()
        likePopFactor = 1f
        binding.likeHearts.apply {
            animate().cancel()
            if (animated) settleDown() else reset()
        }.alpha = 1f
        binding.nopeDragIcon.apply {
            if (animated) settleDown() else reset()
        }

        val dragElements = arrayOf<View>(
            binding.likeDragIcon,
            binding.likeDragGlow,
            binding.nopeDragIcon,
            binding.nopeDragGlow,
            binding.blockDragIcon,
            binding.blockDragGlow,
            binding.likeShockwaveRing,
            binding.nopeShockwaveRing,
        )
        // Running view animations are cancelled first; otherwise they would keep writing alpha and
        // scale over the values set below.
        dragElements.forEach { it.animate().cancel() }

        if (animated) {
            for (view in dragElements) {
                // The two main icons shrink from their current scale and keep their alpha, so 1.2
                // settles toward 0.984. Every other element fades out to the 0.3 resting scale.
                if (view == binding.likeDragIcon || view == binding.nopeDragIcon) {
                    view.animate()
                        .scaleX(view.scaleX * 0.82f)
                        .scaleY(view.scaleY * 0.82f)
                        .setDuration(420L)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                } else {
                    view.animate()
                        .alpha(0f)
                        .scaleX(0.3f)
                        .scaleY(0.3f)
                        .setDuration(220L)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
            }
        } else {
            // Without animation, every element, the main icons included, jumps to the hidden state
            // of alpha 0 and scale 0.3.
            for (view in dragElements) {
                view.alpha = 0f
                view.scaleX = 0.3f
                view.scaleY = 0.3f
            }
        }
    }

    private fun settleDragIcon(direction: Direction) {
        val binding = _binding ?: return

        if (direction == Direction.Right) {
            stopLikeHeartbeat()
            binding.cardStackView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            binding.likeDragIcon.fill = 1f
            playLikeLandingBounce()
            playShockwave()
            playCommitBloom()
            flyHeartsToNav()

            val elements = listOf<View>(
                binding.likeDragIcon,
                binding.likeDragGlow,
                binding.likeHearts,
            )
            elements.forEach { view ->
                view.animate().cancel()
                view.animate()
                    .alpha(0f)
                    .setStartDelay(likeBounceDuration - 60L)
                    .setDuration(220L)
                    .withEndAction { resetDragIcon() }
                    .start()
            }
        } else {
            // REJECT exists only from API 30; older devices fall back to CONTEXT_CLICK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                binding.cardStackView.performHapticFeedback(HapticFeedbackConstants.REJECT)
            } else {
                binding.cardStackView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }
            if (isBlockDismissal) {
                // The block flag is cleared here, so only one left dismissal uses the block effect
                // and the next one defaults to nope.
                isBlockDismissal = false
                playBlockDismissEffect()
            } else {
                playNopeDismissEffect()
                playNopeShockwave()
                playNopeBloom()
            }
        }
    }

    private fun playNopeDismissEffect() {
        val binding = _binding ?: return
        val icon = binding.nopeDragIcon
        icon.animate().cancel()
        nopeCollapseAnimator?.cancel()

        val start = icon.scaleX
        val startAlpha = icon.alpha
        val slam = start * 1.5f
        val settle = start * 1.1f
        val recoil = start * 0.9f
        val drawnAway = start * 0.55f

        // Keyframes scale from the icon's current size. At a start of 1.0 over 640 ms, it reaches
        // 1.5 by about 58 ms, 0.9 at 160 ms, 1.1 at 256 ms and 1.0 at about 333 ms, then
        // accelerates down to 0.55.
        val collapse = ObjectAnimator.ofPropertyValuesHolder(
            icon,
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, start),
                easedKeyframe(0.09f, slam),
                easedKeyframe(0.25f, recoil),
                easedKeyframe(0.40f, settle),
                easedKeyframe(0.52f, start),
                drawnAwayKeyframe(1f, drawnAway),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, start),
                easedKeyframe(0.09f, slam),
                easedKeyframe(0.25f, recoil),
                easedKeyframe(0.40f, settle),
                easedKeyframe(0.52f, start),
                drawnAwayKeyframe(1f, drawnAway),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.ALPHA,
                Keyframe.ofFloat(0f, startAlpha),
                Keyframe.ofFloat(0.09f, 1f),
                Keyframe.ofFloat(0.50f, 1f),
                Keyframe.ofFloat(1f, 0f),
            ),
        ).apply {
            duration = 640L
            // The overall timing is linear, so the keyframe fractions map straight to elapsed time
            // and only the keyframe interpolators shape each segment.
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    resetDragIcon()
                }
            })
            start()
        }
        // The field lets resetDragIcon cancel this collapse.
        nopeCollapseAnimator = collapse

        binding.nopeBurst.burst()
    }

    private fun playBlockDismissEffect() {
        val binding = _binding ?: return
        val icon = binding.blockDragIcon
        icon.animate().cancel()
        blockCollapseAnimator?.cancel()

        val start = icon.scaleX
        val startAlpha = icon.alpha
        val puff = start * 1.4f
        val deflate = start * 0.92f
        val gone = start * 0.78f

        // At a start of 1.0 over 460 ms, the icon puffs to 1.4 within about 46 ms, holds until
        // about 138 ms, deflates to 0.92 at about 276 ms and ends at 0.78.
        val puffUp = ObjectAnimator.ofPropertyValuesHolder(
            icon,
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, start),
                Keyframe.ofFloat(0.10f, puff),
                Keyframe.ofFloat(0.30f, puff),
                Keyframe.ofFloat(0.60f, deflate),
                Keyframe.ofFloat(1f, gone),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, start),
                Keyframe.ofFloat(0.10f, puff),
                Keyframe.ofFloat(0.30f, puff),
                Keyframe.ofFloat(0.60f, deflate),
                Keyframe.ofFloat(1f, gone),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.ALPHA,
                Keyframe.ofFloat(0f, startAlpha),
                Keyframe.ofFloat(0.55f, 1f),
                Keyframe.ofFloat(1f, 0f),
            ),
        ).apply {
            duration = 460L
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    resetDragIcon()
                }
            })
            start()
        }
        blockCollapseAnimator = puffUp

        // The tint runs from decline_red to the parsed color and back within the same 460 ms as
        // the puff.
        ValueAnimator.ofObject(
            ArgbEvaluator(),
            binding.root.context.getColor(R.color.decline_red),
            Color.parseColor("#FFFFC9C9"),
            binding.root.context.getColor(R.color.decline_red),
        ).apply {
            duration = 460L
            interpolator = DecelerateInterpolator()
            // This listener can outlive the view, so it reads _binding on each frame and skips the
            // update once it is null.
            addUpdateListener { animation ->
                val currentBinding = _binding ?: return@addUpdateListener
                currentBinding.blockDragIcon.imageTintList =
                    ColorStateList.valueOf(animation.animatedValue as Int)
            }
            start()
        }

        val glow = binding.blockDragGlow
        glow.animate().cancel()
        val glowAlpha = glow.alpha
        // The glow peaks at full alpha at 12% while its scale grows to 1.7 times the start, for
        // example from 1.0 to 1.7.
        ObjectAnimator.ofPropertyValuesHolder(
            glow,
            PropertyValuesHolder.ofKeyframe(
                View.ALPHA,
                Keyframe.ofFloat(0f, glowAlpha),
                Keyframe.ofFloat(0.12f, 1f),
                Keyframe.ofFloat(1f, 0f),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, glow.scaleX),
                Keyframe.ofFloat(1f, glow.scaleX * 1.7f),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, glow.scaleY),
                Keyframe.ofFloat(1f, glow.scaleY * 1.7f),
            ),
        ).apply {
            duration = 460L
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /**
     * A keyframe's interpolator shapes the segment that ends at that keyframe, so each step into
     * it slows as it arrives.
     */
    private fun easedKeyframe(fraction: Float, value: Float): Keyframe =
        Keyframe.ofFloat(fraction, value).apply {
            interpolator = DecelerateInterpolator(1.2f)
        }

    /**
     * This shapes the last segment to speed up as the icon shrinks away.
     */
    private fun drawnAwayKeyframe(fraction: Float, value: Float): Keyframe =
        Keyframe.ofFloat(fraction, value).apply {
            interpolator = AccelerateInterpolator(1.4f)
        }

    private fun playNopeShockwave() {
        val binding = _binding ?: return

        val ring = binding.nopeShockwaveRing
        ring.animate().cancel()
        // The ring is reset before animating, so a repeat dismissal restarts the wave instead of
        // continuing a half-finished one.
        ring.alpha = 0.95f
        ring.scaleX = 0.55f
        ring.scaleY = 0.55f
        ring.animate()
            .alpha(0f)
            .scaleX(2.2f)
            .scaleY(2.2f)
            .setDuration(420L)
            .setInterpolator(DecelerateInterpolator(1.4f))
            .start()
    }

    private fun playNopeBloom() {
        val binding = _binding ?: return
        val bloom = binding.nopeCommitBloom
        bloom.animate().cancel()
        bloom.alpha = 0f
        bloom.animate()
            .alpha(0.9f)
            .setDuration(70L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                bloom.animate()
                    .alpha(0f)
                    .setDuration(380L)
                    .setInterpolator(AccelerateInterpolator())
                    .start()
            }
            .start()
    }

}
