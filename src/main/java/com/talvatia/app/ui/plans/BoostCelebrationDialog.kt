package com.talvatia.app.ui.plans

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.talvatia.app.R
import com.talvatia.app.databinding.DialogBoostCelebrationBinding
import com.talvatia.app.ui.matches.ConfettiShowerView
import com.talvatia.app.ui.profile.ManageAccountActivity
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.captureRawBackdrop
import com.talvatia.app.util.stackBlur
import com.talvatia.app.util.startActivityWithFade

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Full-screen celebration dialog announcing a free Boost. Shows an animated card over a
 * blurred capture of the activity behind it, with sparkles, a pulsing badge and confetti.
 * The user can open the Boost screen or dismiss the dialog.
 */
class BoostCelebrationDialog : DialogFragment() {

    private var _binding: DialogBoostCelebrationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any use outside that window throws.
     * Delayed callbacks check _binding first for this reason.
     */
    private val binding get() = _binding!!

    private var beatAnimator: ObjectAnimator? = null
    private var shakeAnimator: ObjectAnimator? = null
    private var ringAnimator: ObjectAnimator? = null
    private var shower: ConfettiShowerView? = null

    // Capture of the activity behind the dialog; blurred and shown as the backdrop.
    private var rawBackdrop: Bitmap? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.TransparentCenterDialog)
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)

        // Transparent window background; the dialog's own views draw the backdrop.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.window?.setGravity(Gravity.CENTER)

        // Capture the activity's pixels before the dialog is shown so they can be blurred later.
        val activity = requireActivity()
        // Captured here, before the dialog window is shown, so the bitmap holds only the activity
        // and not the dialog itself. It may be null, in which case the blurred backdrop is never
        // shown.
        rawBackdrop = activity.captureRawBackdrop()
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Stretch the dialog window to fill the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DialogBoostCelebrationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The captured backdrop does not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }
        // Back press and outside taps cannot close the dialog, so the two buttons are the only way
        // out.
        isCancelable = false

        // Taps outside the buttons shake the card instead of dismissing.
        binding.root.setOnClickListener { shakeCard() }

        // Initial state before the reveal animation.
        binding.boostCard.apply {
            scaleX = 0.6f
            scaleY = 0.6f
            alpha = 0f
        }
        binding.boostBadge.apply {
            scaleX = 0f
            scaleY = 0f
        }
        binding.boostChip.alpha = 0f

        binding.boostTitleText.applyBrandGradient()
        // Use the supplied body text, or a default when it is missing or blank.
        binding.boostSubtitleText.text = arguments?.getString(ARG_BODY)?.takeIf { it.isNotBlank() }
            ?: "A free Boost is waiting for you - get seen by more people, faster."

        // Wait two frames before starting the reveal.
        view.postOnAnimation {
            view.postOnAnimation {
                // The view can be destroyed before these frames arrive, for example by an early
                // dismiss.
                if (_binding == null) return@postOnAnimation
                playHaptic()
                playGlowBurst()

                // Content reveal.
                val card = binding.boostCard
                // A hardware layer during the scale and alpha animation avoids redrawing the card
                // each frame. It is dropped at the end so it does not keep holding memory.
                card.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                card.animate()
                    .scaleX(1f).scaleY(1f).alpha(1f)
                    .setStartDelay(40L)
                    .setDuration(440L)
                    .setInterpolator(OvershootInterpolator(2.2f))
                    .withEndAction { card.setLayerType(View.LAYER_TYPE_NONE, null) }
                    .start()

                binding.boostScrim.animate()
                    .alpha(1f).setStartDelay(40L).setDuration(420L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()

                startSparkles()

                // Blur the captured backdrop off the main thread, then fade it in.
                val raw = rawBackdrop
                if (raw != null) {
                    // This scope is tied to the view lifecycle, so the launch is cancelled when
                    // the view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        withContext(Dispatchers.Default) {
                            // The return value is ignored and raw is displayed afterwards, so the
                            // blur has to land in raw's own pixels.
                            stackBlur(raw, BACKDROP_BLUR_RADIUS)
                        }
                        // The view may have been destroyed while the blur ran.
                        if (_binding == null) return@launch
                        binding.boostBackdropBlur.setImageBitmap(raw)
                        binding.boostBackdropBlur.animate()
                            .alpha(1f)
                            .setStartDelay(0L)
                            .setDuration(160L)
                            .setInterpolator(DecelerateInterpolator())
                            .start()
                    }
                }

                // Staggered overlays.
                val blom = binding.boostBadge
                // The badge is reset to zero again here because the pop below animates from this
                // value.
                blom.setScaleX(0f)
                blom.setScaleY(0f)
                // The badge pop and the confetti start 180ms into the reveal, after the card has
                // begun growing.
                binding.root.postDelayed({
                    if (_binding == null) return@postDelayed
                    blom.animate()
                        .scaleX(1f).scaleY(1f)
                        .setDuration(320L)
                        .setInterpolator(OvershootInterpolator(4f))
                        .withEndAction { startBadgeMotion() }
                        .start()
                    spawnConfettiShower(binding.boostConfettiOverlay)
                }, 180L)
                playTitleShimmer()

                // The chip comes in last: 520ms delay plus 340ms, so it settles about 860ms after
                // the reveal starts.
                binding.boostChip.alpha = 0f
                binding.boostChip.scaleX = 0.7f
                binding.boostChip.scaleY = 0.7f
                binding.boostChip.animate()
                    .alpha(1f).scaleX(1f).scaleY(1f)
                    .setStartDelay(520L)
                    .setDuration(340L)
                    .setInterpolator(OvershootInterpolator(2.6f))
                    .start()
            }
        }

        binding.boostUseButton.setOnClickListener {
            // The activity is taken now because requireActivity throws once the fragment is
            // detached, and the callback runs after the dismissal.
            val activity = requireActivity()
            dismissAnimated {
                startActivityWithFade(activity, ManageAccountActivity.intent(activity, "boost"))
            }
        }
        binding.boostLaterButton.setOnClickListener { dismissAnimated() }
    }

    /**
     * Cancels all running animators, stops the confetti and drops the backdrop bitmap
     * and the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        beatAnimator?.cancel()
        ringAnimator?.cancel()
        beatAnimator = null
        ringAnimator = null
        sparkleAnimators.forEach { it.cancel() }
        sparkleAnimators.clear()
        shower?.stop()
        shower = null
        rawBackdrop = null
        _binding = null
    }

    private fun dismissAnimated(after: (() -> Unit)? = null) {
        // Fade out card, scrim and backdrop together, then dismiss.
        val binding = _binding ?: run {
            dismiss()
            after?.invoke()
            return
        }
        val interp = AccelerateDecelerateInterpolator()

        // Card: scale down and fade.
        binding.boostCard.animate()
            .scaleX(0.85f).scaleY(0.85f).alpha(0f)
            .setDuration(380L)
            .setInterpolator(interp)
            .start()

        binding.boostScrim.animate()
            .alpha(0f)
            .setStartDelay(0L)
            .setDuration(380L)
            .setInterpolator(interp)
            .start()

        // The backdrop fade finishes the dismissal.
        binding.boostBackdropBlur.animate()
            .alpha(0f)
            .setDuration(380L)
            .setInterpolator(interp)
            .withEndAction {
                // The fragment may already be removed during the 380ms fade. The callback runs
                // either way.
                if (isAdded) dismissAllowingStateLoss()
                after?.invoke()
            }
            .start()
    }

    /**
     * Haptic feedback and a short horizontal shake of the card; ignored while a shake
     * is still running.
     */
    private fun shakeCard() {
        val card = _binding?.boostCard ?: return
        // Repeated taps during the 460ms shake are ignored, so the animation never restarts
        // mid-swing.
        if (shakeAnimator?.isRunning == true) return

        card.performHapticFeedback(HapticFeedbackConstants.REJECT)

        val density = resources.displayMetrics.density
        // The distance is 10dp in pixels, for example 27.5px at density 2.75. The swings shrink
        // from 10 to 7 to 3.5dp before returning to 0.
        val distance = 10f * density
        shakeAnimator = ObjectAnimator.ofFloat(
            card, View.TRANSLATION_X,
            0f, -distance, distance, -distance * 0.7f, distance * 0.7f, -distance * 0.35f, distance * 0.35f, 0f
        ).apply {
            duration = 460L
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    private fun playHaptic() {
        val vib = ContextCompat.getSystemService(requireContext(), Vibrator::class.java) ?: return
        // Timing: wait 0ms, pulse 40ms, pause 60ms, pulse 60ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A repeat index of -1 plays the pattern once, about 160ms in all.
            vib.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 40, 60, 60), -1))
        } else {
            @Suppress("DEPRECATION")
            vib.vibrate(longArrayOf(0, 40, 60, 60), -1)
        }
    }

    private fun playGlowBurst() {
        // The ring bursts from 0.2x to 1.3x while fading from 0.9 to 0 over 500ms.
        val ring = binding.boostGlowBurst
        ring.scaleX = 0.2f
        ring.scaleY = 0.2f
        ring.alpha = 0.9f
        ring.animate()
            .scaleX(1.3f).scaleY(1.3f).alpha(0f)
            .setDuration(500L)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    // Corner sparkles, staggered 0/450/900ms after a 300ms base delay so they twinkle
    // rather than pulse in unison. Each loops a 1600ms alpha/scale/rotation cycle.
    private val sparkleAnimators = mutableListOf<ObjectAnimator>()

    private fun startSparkles() {
        val sparkles = listOf(
            binding.boostSparkleA to 0L,
            binding.boostSparkleB to 450L,
            binding.boostSparkleC to 900L,
        )
        for ((view, stagger) in sparkles) {
            view.alpha = 0f
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.15f, 1f, 0.15f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.6f, 1.15f, 0.6f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.6f, 1.15f, 0.6f),
                PropertyValuesHolder.ofFloat(View.ROTATION, 0f, 45f, 90f),
            ).apply {
                duration = 1600L
                // Sparkle C starts at 300 + 900 = 1200ms. The delay applies only before the first
                // cycle, not before each repeat.
                startDelay = 300 + stagger
                repeatCount = ObjectAnimator.INFINITE
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }
            sparkleAnimators.add(animator)
        }
    }

    /** Endless badge motion: a 1300ms scale beat (1.0 → 1.1 → 1.0) on the badge and a
     * 1500ms pulse ring that grows to 1.55x while fading out. Both are cancelled in onDestroyView. */
    private fun startBadgeMotion() {
        // This is reached from the badge pop's end action, which can fire after the view is gone.
        if (_binding == null) return
        // 1) Beat on the badge (restarted if already running).
        beatAnimator?.cancel()
        beatAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.boostBadge,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f),
        ).apply {
            duration = 1300L
            repeatCount = android.animation.ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
        // 2) Pulse ring: scale outward while fading.
        ringAnimator?.cancel()
        ringAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.boostPulseRing,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.55f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.55f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 0.7f, 0f),
        ).apply {
            duration = 1500L
            repeatCount = android.animation.ObjectAnimator.INFINITE
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /** Sweeps a shimmer once across the title frame, starting 400ms after the call. */
    private fun playTitleShimmer() {
        val frame = binding.boostTitleFrame
        val shimmer = binding.boostTitleShimmer
        shimmer.alpha = 0f
        binding.root.postDelayed({
            if (_binding == null) return@postDelayed
            // Measured inside the delayed block so frame.width reflects a completed layout. The
            // shimmer travels from 60dp left of the frame to 60dp past its right edge. For
            // example, with a 300px frame at density 3 it goes from -180 to 480.
            val density = resources.displayMetrics.density
            shimmer.translationX = -60f * density
            shimmer.animate()
                .translationX(frame.width + 60f * density)
                .alpha(1f)
                .setDuration(1300L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    if (_binding != null) shimmer.alpha = 0f
                }
                .start()
        }, 400L)
    }

    /**
     * Adds a ConfettiShowerView to the overlay and starts it; if the overlay has not been
     * measured yet, retries after the next layout pass.
     */
    private fun spawnConfettiShower(overlay: FrameLayout) {
        val ov = overlay
        // Before layout the overlay is 0x0, so start is deferred. The method retries on each post
        // until the overlay has a size or the view is gone.
        if (ov.width <= 0 || ov.height <= 0) {
            ov.post { if (_binding != null) spawnConfettiShower(ov) }
            return
        }

        val confettiColors = listOf(
            Color.parseColor(BrandTint.hex("#FF7B3FD0")),
            Color.parseColor(BrandTint.hex("#FFE5097F")),
            Color.parseColor("#FF1E88E5"),  // Blue
            Color.parseColor(BrandTint.hex("#FFAF1898")),
            Color.parseColor(BrandTint.hex("#FFF60672")),
            Color.parseColor("#FFFFC107"),  // Amber
        )

        val view = ConfettiShowerView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }.also {
            // Stored so onDestroyView can stop it.
            shower = it
            ov.addView(it)
        }

        // When the shower finishes it removes itself from the overlay, but only while the view
        // still exists.
        view.start(ov.width, ov.height, confettiColors) {
            if (_binding != null) ov.removeView(view)
        }
    }

    companion object {
        private const val ARG_BODY = "body"
        // Stack blur radius for the captured backdrop.
        private const val BACKDROP_BLUR_RADIUS = 20

        /**
         * A blank body falls back to the default subtitle text.
         */
        fun newInstance(body: String?) = BoostCelebrationDialog().apply {
            arguments = Bundle().apply { putString(ARG_BODY, body) }
        }
    }
}
