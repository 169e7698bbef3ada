package com.talvatia.app.ui.matches

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.databinding.DialogMatchCelebrationBinding
import com.talvatia.app.ui.chat.ChatActivity
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.captureRawBackdrop
import com.talvatia.app.util.showMessageDenialDialog
import com.talvatia.app.util.stackBlur
import com.talvatia.app.util.startActivitySoft

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

/**
 * Full-screen card celebrating a match with otherUserId. It offers to open a chat with that user,
 * or to close the card with an exit animation.
 */
class MatchCelebrationDialog(
    private val otherUserId: String,
    private val otherName: String,
    private val otherAvatarUrl: String?,
    private val myAvatarUrl: String?,
    // When null → default first-match phrasing. When set → custom (used for re-match cards).
    private val subtitle: String? = null,
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this("", "", null, null)

    private var _binding: DialogMatchCelebrationBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding. Delayed callbacks and end actions therefore
     * check _binding before touching views.
     */
    private val binding get() = _binding!!
    private val chatRepository = ChatRepository()

    private var shakeAnimator: ObjectAnimator? = null
    private var heartbeatAnimator: ObjectAnimator? = null
    private var confettiShowerView: ConfettiShowerView? = null
    /**
     * Set once by dismissAnimated. It stops the exit animation from starting twice and stops later
     * taps from shaking the card.
     */
    private var closing = false
    // Raw (un-blurred) snapshot of the activity, captured once in onCreateDialog and
    // released in onDestroyView.
    private var rawBackdrop: android.graphics.Bitmap? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.TransparentCenterDialog)
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setGravity(Gravity.CENTER)
        // Snapshot the activity once. The stackBlur pass runs later, off the main
        // thread, in playEntrance.
        rawBackdrop = requireActivity().captureRawBackdrop()
        // Taken while the dialog is not yet showing, so the snapshot holds only the activity
        // behind it.
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the window exists, so the tint, blur and confetti layers cover the
        // whole screen.
        dialog?.window?.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DialogMatchCelebrationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        // Lock out back so the celebration plays through.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == android.view.KeyEvent.KEYCODE_BACK
        }

        binding.matchSubtitleText.text = subtitle ?: "You and $otherName liked each other"
        binding.matchTitleText.applyBrandGradient()
        // Along with the key listener above, this stops back presses and outside taps from closing
        // the card. Only the two buttons can close it.
        isCancelable = false

        // Taps on the buttons are handled by the buttons. Any other tap on the root shakes the
        // card.
        binding.root.setOnClickListener { shakeCard() }

        // Load avatars
        Glide.with(binding.root)
            .load(MediaUrl.resolve(myAvatarUrl))
            .placeholder(R.drawable.avatar_icon)
            .error(R.drawable.avatar_icon)
            .into(binding.myAvatar)
        Glide.with(binding.root)
            .load(MediaUrl.resolve(otherAvatarUrl))
            .placeholder(R.drawable.avatar_icon)
            .error(R.drawable.avatar_icon)
            .into(binding.otherAvatar)

        playEntrance()

        binding.sendMessageButton.setOnClickListener {
            // Stops a second tap from starting another permission check and join while one is in
            // flight. The finally block turns the button back on.
            binding.sendMessageButton.isEnabled = false
            ButtonPressEffect.playClickBounce(binding.sendMessageButton, scale = 0.95f, shrinkDuration = 110, growDuration = 280)
            // Check messaging permission, then open the chat and dismiss the card
            // 650ms later.
            lifecycleScope.launch {
                try {
                    // A missing body or data leaves permission null. That counts as "cannot
                    // message" and goes to the denial dialog with a null reason.
                    val permission = chatRepository.getMessagePermission(otherUserId).body()?.data
                    if (permission?.canMessage == true) {
                        val conversation = chatRepository.joinConversation(otherUserId).body()?.data
                        if (conversation != null) {
                            val activity = requireActivity()
                            val intent = ChatActivity.intent(
                                requireContext(),
                                conversation.id,
                                otherName,
                                MediaUrl.resolve(otherAvatarUrl),
                                otherUserId,
                            )
                            startActivitySoft(activity, intent)
                            // The card is closed 650 ms after the chat starts, so the chat opens
                            // underneath it first. The card may already be gone by then, so
                            // isAdded is checked, and dismissAllowingStateLoss is used because the
                            // host may already have saved its state.
                            _binding?.root?.postDelayed({
                                if (isAdded) dismissAllowingStateLoss()
                            }, 650)
                        } else {
                            // Couldn't open the chat — just close the celebration.
                            dismissAnimated()
                        }
                    } else {
                        showMessageDenialDialog(
                            requireContext(),
                            parentFragmentManager,
                            permission?.reason,
                            binding.sendMessageButton,
                            otherUserId,
                            otherName,
                        )
                    }
                } catch (_: Exception) {
                    // requireContext throws once the fragment is detached, so the toast is only
                    // shown while it is still added.
                    if (isAdded) {
                        Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                    }
                } finally {
                    // Only re-enable if the dialog is still alive.
                    if (_binding != null) {
                        binding.sendMessageButton.isEnabled = true
                    }
                }
            }
        }

        binding.keepBrowsingButton.setOnClickListener {
            // The card is closed only after the bounce finishes.
            ButtonPressEffect.playClickBounce(binding.keepBrowsingButton, scale = 0.95f, shrinkDuration = 100, growDuration = 220) {
                dismissAnimated()
            }
        }
    }

    private fun playEntrance() {
        val b = binding
        val screenWidth = resources.displayMetrics.widthPixels.toFloat()

        // Card entrance (slightly delayed)
        b.matchCard.apply {
            scaleX = 0.7f
            scaleY = 0.7f
            alpha = 0f
        }
        b.matchCard.animate()
            .scaleX(1f).scaleY(1f).alpha(1f)
            .setStartDelay(40)
            .setDuration(440)
            .setInterpolator(OvershootInterpolator(1.6f))
            .start()

        // Tint fades in
        b.matchTint.animate()
            .alpha(1f)
            .setDuration(360)
            .setInterpolator(DecelerateInterpolator())
            .start()

        // Blur the pre-captured bitmap on Dispatchers.Default, then reveal the blur layer.
        val raw = rawBackdrop
        // With no snapshot, the blur layer is never given a bitmap or faded in.
        if (raw != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                // raw itself is what gets shown next. This relies on stackBlur writing into the
                // bitmap it is passed.
                withContext(Dispatchers.Default) { stackBlur(raw, radius = 20) }
                // The blur may finish after the view is torn down, so _binding is checked before
                // views are touched.
                if (_binding == null || closing) return@launch
                binding.matchBackdropBlur.setImageBitmap(raw)
                binding.matchBackdropBlur.animate()
                    .alpha(1f)
                    .setDuration(160)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }

        // Floating hearts fade in as ambient background
        b.floatingHearts.alpha = 0f
        b.floatingHearts.start()
        b.floatingHearts.animate()
            .alpha(1f)
            .setStartDelay(200)
            .setDuration(900)
            .start()

        // Text + buttons start hidden below; the title also starts scaled down
        val elements = listOf<View>(
            b.titleFrame,
            b.matchSubtitleText,
            b.sendMessageButton,
            b.keepBrowsingButton,
        )
        elements.forEach {
            it.alpha = 0f
            // Hidden elements sit 18 dp low. playImpact slides them back to 0.
            it.translationY = dp(18).toFloat()
        }
        // Seed title at 0.7x scale so the popping stagger feels like a bounce to full size.
        b.titleFrame.scaleX = 0.7f
        b.titleFrame.scaleY = 0.7f

        // Badge enters small; it pops in playImpact()
        b.matchHeartBadge.scaleX = 0f
        b.matchHeartBadge.scaleY = 0f
        b.titleShimmer.alpha = 0f

        // Avatars slide in from left/right
        b.myAvatar.translationX = -screenWidth * 0.45f
        b.myAvatar.rotation = -16f
        b.myAvatar.alpha = 0f

        b.otherAvatar.translationX = screenWidth * 0.45f
        b.otherAvatar.rotation = 16f
        b.otherAvatar.alpha = 0f

        // Meet in the middle
        val meetDuration = 520L
        // The avatars stop 6 dp past their rest spots, pressed into each other. playImpact springs
        // them back to 0.
        b.myAvatar.animate()
            .translationX(dp(6).toFloat())
            .rotation(-5f)
            .alpha(1f)
            .setStartDelay(120)
            .setDuration(meetDuration)
            .setInterpolator(DecelerateInterpolator(2.2f))
            .start()

        b.otherAvatar.animate()
            .translationX(-dp(6).toFloat())
            .rotation(5f)
            .alpha(1f)
            .setStartDelay(120)
            .setDuration(meetDuration)
            .setInterpolator(DecelerateInterpolator(2.2f))
            .start()

        // Impact shortly before the avatars finish meeting
        b.root.postDelayed({
            // _binding can go null between post and fire if the dialog was dismissed in
            // that window; playImpact() would then dereference a null binding.
            if (_binding == null) return@postDelayed
            // The delay is 120 + 520 - 60 = 580 ms after entrance starts, 60 ms before the meet
            // animation ends.
            playImpact()
        }, 120 + meetDuration - 60)
    }

    /**
     * The impact beat: haptic, avatars settle, badge pop, shockwave, glow, confetti, heart burst,
     * card ping, then the text and buttons reveal.
     */
    private fun playImpact() {
        val b = binding

        // Double haptic: "tap-tap"
        playHaptic()

        // Avatars settle with an overshoot, leaning into each other at the heart
        b.myAvatar.animate()
            .translationX(0f)
            .rotation(-4f)
            .setDuration(420)
            .setInterpolator(OvershootInterpolator(3f))
            .start()
        b.otherAvatar.animate()
            .translationX(0f)
            .rotation(4f)
            .setDuration(420)
            .setInterpolator(OvershootInterpolator(3f))
            .start()

        // Badge pops in with a bigger bounce; once it lands, start the resting heartbeat.
        b.matchHeartBadge.animate()
            .scaleX(1f).scaleY(1f)
            .setDuration(360)
            .setInterpolator(OvershootInterpolator(4f))
            .withEndAction { startHeartBadgeHeartbeat() }
            .start()

        // Shockwave ring from behind the badge
        b.matchShockwave.apply {
            scaleX = 0.5f
            scaleY = 0.5f
            alpha = 0.95f
        }
        b.matchShockwave.animate()
            .scaleX(2.6f).scaleY(2.6f)
            .alpha(0f)
            .setDuration(700)
            .setInterpolator(DecelerateInterpolator(1.6f))
            .start()

        // Inner glow burst (tighter, brighter, collapses faster)
        b.glowBurst.apply {
            scaleX = 0.3f
            scaleY = 0.3f
            alpha = 0.9f
        }
        b.glowBurst.animate()
            .scaleX(1.4f).scaleY(1.4f)
            .alpha(0f)
            .setDuration(650)
            .setInterpolator(DecelerateInterpolator())
            .start()

        // Confetti rain — brand palette with white accent. Spawns immediately so it's
        // falling during the title/buttons reveal below.
        spawnConfettiShower(b.confettiOverlay)

        // Heart burst — small hearts explode outward from the badge, burst once on impact.
        spawnHeartBurst()

        // Card "ping": a quick snap out to 1.04x and back.
        b.matchCard.animate().cancel()
        // ViewPropertyAnimator keeps the 40 ms start delay from the entrance, so it is reset to 0
        // here, and any leftover entrance animation is cancelled first.
        b.matchCard.animate()
            .scaleX(1.04f).scaleY(1.04f)
            .setStartDelay(0)
            .setDuration(110)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                // b still points at the old views, so this checks the live binding before chaining
                // the second half.
                if (_binding == null) return@withEndAction
                b.matchCard.animate()
                    .scaleX(1f).scaleY(1f)
                    .setDuration(380)
                    .setInterpolator(OvershootInterpolator(3f))
                    .start()
            }
            .start()

        // Title pops to full size from 0.7 with a bounce, slightly before the rest of the
        // text stagger.
        b.titleFrame.animate()
            .alpha(1f)
            .translationY(0f)
            .scaleX(1f).scaleY(1f)
            .setStartDelay(90)
            .setDuration(520)
            .setInterpolator(OvershootInterpolator(1.8f))
            .start()

        val staggered = listOf(b.matchSubtitleText, b.sendMessageButton, b.keepBrowsingButton)
        // The three views start at 260, 350 and 440 ms, after the title's 90 ms.
        staggered.forEachIndexed { i, view ->
            view.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(260 + i * 90L)
                .setDuration(420)
                .setInterpolator(DecelerateInterpolator(1.8f))
                .start()
        }

        playTitleShimmer()
    }

    internal fun dismissAnimated() {
        // `_binding` can be null if the dialog was torn down before a posted callback
        // fired; just dismiss in that case.
        if (_binding == null) {
            // With no views left to animate, the card closes at once.
            dismiss()
            return
        }
        // A second call, such as keep-browsing after a failed chat open, is ignored.
        if (closing) return
        closing = true
        val b = binding
        val exitInterp = android.view.animation.AccelerateDecelerateInterpolator()

        // Card fades out and scales down
        b.matchCard.animate()
            .scaleX(0.9f).scaleY(0.9f)
            .alpha(0f)
            .translationY(dp(20).toFloat())
            .setDuration(420)
            .setInterpolator(exitInterp)
            .start()

        b.floatingHearts.animate().alpha(0f).setDuration(420).start()

        // Avatars slide apart
        b.myAvatar.animate()
            .translationX(-dp(34).toFloat())
            .rotation(-12f)
            .setDuration(420)
            .setInterpolator(exitInterp)
            .start()
        b.otherAvatar.animate()
            .translationX(dp(34).toFloat())
            .rotation(12f)
            .setDuration(420)
            .setInterpolator(exitInterp)
            .start()

        // Stops the endless pulse so it does not keep running through the exit.
        stopHeartBadgeHeartbeat()

        // All exit animations last 420 ms. The blur fade's end action closes the dialog when they
        // finish.
        b.matchTint.animate()
            .alpha(0f)
            .setDuration(420)
            .setInterpolator(exitInterp)
            .start()

        // Background blur fades out on the same tempo as the tint.
        b.matchBackdropBlur.animate()
            .alpha(0f)
            .setDuration(420)
            .setInterpolator(exitInterp)
            .withEndAction { if (isAdded) dismissAllowingStateLoss() }
            .start()
    }

    private fun playHaptic() {
        // Devices without a vibrator get no haptic.
        val vibrator = ContextCompat.getSystemService(requireContext(), Vibrator::class.java) ?: return
        // A repeat index of -1 plays the pattern once: 0 ms wait, 40 ms on, 60 ms off, 60 ms on,
        // 160 ms in all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Pattern: [delayMs, vibrateMs, pauseMs, vibrateMs]
            vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 40, 60, 60), -1))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(longArrayOf(0, 40, 60, 60), -1)
        }
    }

    private fun playTitleShimmer() {
        val title = binding.titleFrame
        val shimmer = binding.titleShimmer
        shimmer.alpha = 0f
        // Sweep the shimmer across the title after a short delay
        binding.root.postDelayed({
            // Guard against teardown between post and fire.
            if (_binding == null) return@postDelayed
            val duration = 1300L
            // Moves from 60 dp left of the title to 60 dp past its right edge. For example, a 300
            // px title at density 3 gives -180 to 480 px.
            val sweep = title.width + dp(60)
            shimmer.translationX = -dp(60).toFloat()
            shimmer.animate()
                .translationX(sweep.toFloat())
                .alpha(1f)
                .setDuration(duration)
                .setInterpolator(android.view.animation.AccelerateDecelerateInterpolator())
                .withEndAction {
                    if (_binding != null) shimmer.alpha = 0f
                }
                .start()
        }, 400)
    }

    // Runs the action right away if the view already has a width, otherwise once after
    // the first layout pass that gives it one.
    private fun doOnLayoutOnce(view: View, action: () -> Unit) {
        if (view.width > 0) {
            action()
            return
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes that still give zero width are skipped. The listener stays
                // registered until the view has a width.
                if (view.width <= 0) return
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                action()
            }
        })
    }

    /**
     * Truncates toward zero. For example, 18 dp at density 2.625 is 47.25, which becomes 47 px.
     */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()

    private fun shakeCard() {
        val b = _binding ?: return
        val card = b.matchCard ?: return
        if (closing) return
        // Taps during a running shake are ignored rather than restarting it.
        if (shakeAnimator?.isRunning == true) return
        card.performHapticFeedback(HapticFeedbackConstants.REJECT)
        val x = dp(10).toFloat()
        val anim = ObjectAnimator.ofFloat(
            card,
            View.TRANSLATION_X,
            0f, -x, x, -x * 0.7f, x * 0.7f, -x * 0.35f, x * 0.35f, 0f,
        ).apply {
            duration = 460
            interpolator = DecelerateInterpolator()
        }
        anim.start()
        shakeAnimator = anim
    }

    private fun spawnHeartBurst() {
        val b = _binding ?: return
        // Hearts are added as children of the root, so a root that is not a FrameLayout gets no
        // burst.
        val root = b.root as? FrameLayout ?: return
        val heart = b.matchHeartBadge
        val heartLoc = IntArray(2)
        heart.getLocationInWindow(heartLoc)
        val rootLoc = IntArray(2)
        root.getLocationInWindow(rootLoc)
        // Badge centre in root coordinates. width and height are the unscaled layout size, so this
        // holds even while the badge is still at scale 0.
        val startX = heartLoc[0] - rootLoc[0] + heart.width / 2f
        val startY = heartLoc[1] - rootLoc[1] + heart.height / 2f

        val colors = intArrayOf(
            Color.WHITE,
            Color.parseColor(BrandTint.hex("#FFF60672")),
            Color.parseColor(BrandTint.hex("#FFFFC1E0")),
            Color.parseColor(BrandTint.hex("#FFB98CF0")),
        )

        val count = 14
        repeat(count) { i ->
            val size = dp(Random.nextInt(14, 26))
            val iv = ImageView(requireContext()).apply {
                setImageResource(R.drawable.heart_icon)
                // The four colours repeat in order across the 14 hearts.
                setColorFilter(colors[i % colors.size], PorterDuff.Mode.SRC_IN)
                layoutParams = FrameLayout.LayoutParams(size, size)
                x = startX - size / 2f
                y = startY - size / 2f
                scaleX = 0.2f
                scaleY = 0.2f
                elevation = dp(20).toFloat()
            }
            root.addView(iv)
            // Spread hearts in a ring with a bit of jitter so the burst feels organic.
            val baseAngle = (i.toDouble() / count) * 2.0 * Math.PI
            val jitter = Random.nextDouble(-0.2, 0.2)
            val angle = baseAngle + jitter
            // Each heart travels 110 to 189 dp from the badge centre.
            val distance = dp(Random.nextInt(110, 190)).toFloat()
            iv.animate()
                .translationXBy((kotlin.math.cos(angle) * distance).toFloat())
                .translationYBy((kotlin.math.sin(angle) * distance).toFloat() + dp(24)) // gravity-ish
                .scaleX(1f).scaleY(1f)
                .rotation(Random.nextInt(-90, 90).toFloat())
                .setDuration(Random.nextLong(850, 1150))
                .setInterpolator(DecelerateInterpolator(2f))
                .withEndAction { root.removeView(iv) }
                .start()
            // The fade runs from 450 to 950 ms, overlapping the end of the 850 to 1150 ms flight.
            iv.postDelayed({
                iv.animate().alpha(0f).setDuration(500).start()
            }, 450)
        }
    }

    private fun spawnConfettiShower(overlay: FrameLayout) {
        // The host overlay needs real width/height before we can tell the confetti view
        // where to loop. Defer one layout pass if needed.
        doOnLayoutOnce(overlay) {
            // View may have detached during the layout pass. Bail before touching the
            // bound overlay or we attach confetti to a dead view tree.
            if (_binding == null) return@doOnLayoutOnce
            val width = overlay.width
            val height = overlay.height
            // A zero-sized overlay gets no confetti.
            if (width <= 0 || height <= 0) return@doOnLayoutOnce

            val palette = listOf(
                Color.parseColor(BrandTint.hex("#FF7B3FD0")),  // brand purple
                Color.parseColor(BrandTint.hex("#FFF60672")),  // brand pink-red (themed)
                Color.parseColor(BrandTint.hex("#FFAF1898")),  // brand magenta (themed)
                Color.parseColor("#FFFFFFFF"),                  // white
                Color.parseColor(BrandTint.hex("#FFFFC1E0")),  // light pink
                Color.parseColor(BrandTint.hex("#FFD9C2FF")),  // light violet
            )

            val showerView = ConfettiShowerView(requireContext()).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
            }
            // Kept so onDestroyView can stop the shower.
            confettiShowerView = showerView
            overlay.addView(showerView)

            showerView.start(width, height, palette) {
                // Remove the finished shower while the dialog's views are still alive.
                if (_binding != null) overlay.removeView(showerView)
            }
        }
    }

    private fun startHeartBadgeHeartbeat() {
        // No view to pulse without a live binding — bail before allocating the animator.
        if (_binding == null) return
        val badge = binding.matchHeartBadge
        // Cancel any previous pulse before starting a new one.
        heartbeatAnimator?.cancel()
        // Scales 1 → 1.14 → 1 every 1300 ms without end. It runs until stopHeartBadgeHeartbeat is
        // called, on exit or in onDestroyView.
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.14f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.14f, 1f)
        heartbeatAnimator = ObjectAnimator.ofPropertyValuesHolder(badge, scaleX, scaleY).apply {
            duration = 1300
            repeatCount = ValueAnimator.INFINITE
            interpolator = android.view.animation.AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun stopHeartBadgeHeartbeat() {
        heartbeatAnimator?.cancel()
        heartbeatAnimator = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopHeartBadgeHeartbeat()
        // The ambient hearts and confetti are stopped while the binding still exists, before it is
        // set to null.
        _binding?.floatingHearts?.stop()
        // Stop the confetti before dropping the binding.
        confettiShowerView?.stop()
        confettiShowerView = null
        rawBackdrop = null
        _binding = null
    }

    companion object {
        // Subtitle for a re-match card; null keeps the default phrasing.
        fun subtitleFor(isRematch: Boolean, name: String): String? {
            // Returning null for a first match keeps the constructor's default subtitle.
            return if (isRematch) "You're matched again! You and $name found your way back to each other 💕" else null
        }
    }
}
