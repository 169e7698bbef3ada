/*
 * Shows a confirmation screen after a gift order, filling in the recipient name, the item summary
 * and the avatar from extras set by the companion's intent factory, then playing a one-off
 * celebratory animation. onCreate binds the views and wires the buttons: back and done both finish
 * with RESULT_OK, and track opens the tracking screen only when a gift id arrived.
 * playGiftBoxEntrance runs four animators at once, and when they all end it starts the endless
 * glow pulse, the avatar wiggle, a particle burst and a confetti shower. Only the pulse animator
 * is kept in a field, so that onDestroy can cancel it.
 */
package com.talvatia.app.ui.gifts

import android.app.Activity
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.databinding.ActivityGiftOrderSuccessBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.MediaUrl

import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class GiftOrderSuccessActivity : BaseActivity() {

    private lateinit var binding: ActivityGiftOrderSuccessBinding
    /**
     * Stays null when the caller passed no gift id; the track button checks it before navigating.
     */
    private var giftId: String? = null
    /**
     * Holds the infinite glow pulse so onDestroy can cancel it; it is null until the entrance
     * sequence ends, and null again after destroy.
     */
    private var glowBreathing: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftOrderSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)

        giftId = intent.getStringExtra(EXTRA_GIFT_ID)

        // getStringExtra returns null for a missing or null extra, so these fallback texts show
        // instead.
        binding.receiverNameText.text = intent.getStringExtra(EXTRA_NAME) ?: "them"
        binding.itemsSummaryText.text = intent.getStringExtra(EXTRA_ITEMS_SUMMARY) ?: "Gift"
        // Resolved once and loaded into two image views, both of which fall back to avatar_icon
        // while loading and on error.
        val avatar = MediaUrl.resolve(intent.getStringExtra(EXTRA_AVATAR_URL))
        Glide.with(this)
            .load(avatar)
            .placeholder(R.drawable.avatar_icon)
            .error(R.drawable.avatar_icon)
            .into(binding.receiverAvatar)
        // The recipient also shows inside the gift box.
        Glide.with(this)
            .load(avatar)
            .placeholder(R.drawable.avatar_icon)
            .error(R.drawable.avatar_icon)
            .into(binding.giftBoxAvatar)

        binding.backButton.setOnClickListener { finishToHome() }
        binding.doneButton.setOnClickListener { finishToHome() }
        binding.trackOrderButton.setOnClickListener {
            // Copied to a local so the null check smart-casts the mutable property.
            val id = giftId
            if (id == null) {
                Toast.makeText(
                    this,
                    "Order details aren't ready yet - check Orders in a moment",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                startActivity(TrackGiftOrderActivity.intent(this, id))
            }
        }

        // Called on every onCreate, so the entrance also replays when the activity is recreated.
        playGiftBoxEntrance()
    }

    /** Animate the gift box in, then wiggle the avatar and burst particles and confetti. */
    private fun playGiftBoxEntrance() = with(binding) {
        // Start collapsed so the entrance blooms out of nothing
        giftBoxAvatar.scaleX = 0f; giftBoxAvatar.scaleY = 0f
        // These must be collapsed before the first frame, or the views would draw at full size and
        // then jump to zero when the animators start.
        giftBoxIcon.scaleX = 0f; giftBoxIcon.scaleY = 0f
        giftBoxBackdrop.scaleX = 0f; giftBoxBackdrop.scaleY = 0f
        // Glow starts at 0.6 to match the starting value of glowBloom.
        glowView.alpha = 0f; glowView.scaleX = 0.6f; glowView.scaleY = 0.6f

        // The second control point's y of 1.2 makes values pass their target briefly before
        // settling, so scales go slightly above 1 on the way in.
        val overshoot = android.view.animation.PathInterpolator(0.25f, 0.1f, 0.35f, 1.2f)

        // 1. Backdrop and recipient avatar scale in together
        val backdropIn = android.animation.AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(giftBoxBackdrop, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(giftBoxBackdrop, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(giftBoxAvatar, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(giftBoxAvatar, "scaleY", 0f, 1f)
            )
            duration = 620
            // The backdrop and avatar grow from 100 ms to 720 ms.
            startDelay = 100
            interpolator = overshoot
        }

        // 2. Gift box icon pops in
        val wrapIn = android.animation.AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(giftBoxIcon, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(giftBoxIcon, "scaleY", 0f, 1f)
            )
            duration = 320
            // The icon grows from 520 ms to 840 ms, starting while the backdrop is still finishing
            // its growth.
            startDelay = 520
            interpolator = overshoot
        }

        // 3. Glow fades in and grows
        val glowIn = ObjectAnimator.ofFloat(glowView, "alpha", 0f, 1f).apply { duration = 500 }
        val glowBloom = android.animation.AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(glowView, "scaleX", 0.6f, 1.1f),
                ObjectAnimator.ofFloat(glowView, "scaleY", 0.6f, 1.1f)
            )
            // Grows to 1.1 over 0–700 ms; the end listener then settles it back to 1.
            duration = 700
            interpolator = overshoot
        }

        val sequence = android.animation.AnimatorSet().apply {
            // Each child keeps its own start delay, so the set ends when the latest child ends,
            // the icon at 840 ms.
            playTogether(backdropIn, wrapIn, glowIn, glowBloom)
        }
        sequence.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // Glow settles, then breathes gently forever
                glowView.animate().scaleX(1f).scaleY(1f).setDuration(300).withEndAction {
                    startGlowBreathing(glowView)
                }.start()
                // Avatar wiggles, then bursts
                playWiggle(giftBoxAvatar)
                // The wiggle, the burst and the confetti all start in the same frame.
                spawnParticleBurst(giftBoxStage)
                spawnConfettiShower(confettiOverlay)
            }
        })
        sequence.start()
    }

    /** Slow looping scale pulse on the glow ring. */
    private fun startGlowBreathing(glow: View) {
        // withEndAction can fire after the activity is destroyed; without this check an infinite
        // animator would start after onDestroy had already cancelled the field.
        if (isDestroyed) return
        glowBreathing = ObjectAnimator.ofPropertyValuesHolder(
            glow,
            android.animation.PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.06f),
            android.animation.PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.06f)
        ).apply {
            duration = 1400
            repeatCount = android.animation.ValueAnimator.INFINITE
            // Each leg runs from 1 to 1.06 or back in 1400 ms, so one full breath takes 2800 ms.
            repeatMode = android.animation.ValueAnimator.REVERSE
            interpolator = android.view.animation.AccelerateDecelerateInterpolator()
            start()
        }
    }

    /** Playful little wiggle on the target view. */
    private fun playWiggle(target: View) {
        // The seven keyframes are spread evenly over 500 ms, about 83 ms apart, with shrinking
        // swings that end at rest.
        ObjectAnimator.ofFloat(target, View.ROTATION, 0f, -12f, 10f, -6f, 4f, -2f, 0f).apply {
            duration = 500
            start()
        }
    }

    /** Tiny colored circles burst outward from the gift box and fade. */
    private fun spawnParticleBurst(stage: FrameLayout) {
        // Dots pick colors by i % size, so with 10 dots and 5 colors each color is used exactly
        // twice.
        val colors = listOf(
            Color.parseColor(BrandTint.hex("#FF7B3FD0")),
            Color.parseColor(BrandTint.hex("#FFE5097F")),
            Color.parseColor("#FF1E88E5"),
            Color.parseColor(BrandTint.hex("#FFAF1898")),
            Color.parseColor(BrandTint.hex("#FFF60672"))
        )
        val burstPx = dp(98).toFloat()
        val count = 10
        repeat(count) { i ->
            val dot = View(this).apply {
                // The upper bound of nextInt is exclusive, so dots are 6 to 10 dp wide.
                val size = dp(Random.nextInt(6, 11))
                layoutParams = FrameLayout.LayoutParams(size, size).apply {
                    // Centering each dot means its translation below is measured from the middle
                    // of the stage.
                    gravity = android.view.Gravity.CENTER
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(colors[i % colors.size])
                }
                alpha = 0f
                scaleX = 0.3f; scaleY = 0.3f
            }
            stage.addView(dot)

            // The base angles are 36° apart, plus jitter from -12 to 11 degrees; for example, i =
            // 3 gives 108° plus the jitter.
            val angle = (360.0 / count) * i + Random.nextInt(-12, 12)
            val rad = angle * Math.PI / 180.0
            // The factor ranges from 0.80 to 1.14, so dots travel roughly 78 to 112 dp from the
            // center.
            val factor = Random.nextInt(80, 115) / 100f

            dot.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .translationX((cos(rad) * burstPx * factor).toFloat())
                .translationY((sin(rad) * burstPx * factor).toFloat())
                .setStartDelay(Random.nextInt(0, 60).toLong())
                .setDuration(420)
                .withEndAction {
                    // After arriving, each dot waits 120 ms, fades for 280 ms, then removes
                    // itself, so a dot lives at most 60 + 420 + 120 + 280 = 880 ms.
                    dot.animate().alpha(0f).setStartDelay(120).setDuration(280)
                        .withEndAction { stage.removeView(dot) }
                        .start()
                }
                .start()
        }
    }

    /** Full-screen confetti shower - rectangles tumble down through the overlay. */
    private fun spawnConfettiShower(overlay: FrameLayout) {
        val colors = listOf(
            Color.parseColor(BrandTint.hex("#FF7B3FD0")),
            Color.parseColor(BrandTint.hex("#FFE5097F")),
            Color.parseColor("#FF1E88E5"),
            Color.parseColor(BrandTint.hex("#FFAF1898")),
            Color.parseColor(BrandTint.hex("#FFF60672")),
            Color.parseColor("#FFFFC107")
        )
        // Before the first layout the overlay reports 0, so the display size is used instead.
        val width = if (overlay.width > 0) overlay.width else resources.displayMetrics.widthPixels
        val height = if (overlay.height > 0) overlay.height else resources.displayMetrics.heightPixels
        val count = 26

        repeat(count) {
            val piece = View(this).apply {
                val w = dp(Random.nextInt(6, 10))
                val h = dp(Random.nextInt(10, 16))
                layoutParams = FrameLayout.LayoutParams(w, h).apply {
                    // The coerceAtLeast keeps the range non-empty, because nextInt throws when its
                    // bound is not greater than its start.
                    leftMargin = Random.nextInt(0, width.coerceAtLeast(1))
                    // Pieces start 30 dp above the top edge; a travel of height + 60 dp carries
                    // them fully past the bottom.
                    topMargin = -dp(30)
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = dp(1).toFloat()
                    setColor(colors[Random.nextInt(colors.size)])
                }
                rotation = Random.nextInt(0, 360).toFloat()
                alpha = 0f
            }
            overlay.addView(piece)

            val travel = height + dp(60)
            // The drift runs from -40 to 39 dp, converted to pixels as a float.
            val drift = Random.nextInt(-40, 40) * resources.displayMetrics.density
            val duration = Random.nextInt(1400, 2200).toLong()
            val delay = Random.nextInt(0, 260).toLong()

            // These independent animators share the same delay so that they start together.
            ObjectAnimator.ofFloat(piece, View.ALPHA, 0f, 1f).apply {
                this.duration = 160
                startDelay = delay
                start()
            }
            ObjectAnimator.ofFloat(piece, View.TRANSLATION_Y, 0f, travel.toFloat()).apply {
                this.duration = duration
                startDelay = delay
                interpolator = android.view.animation.LinearInterpolator()
                start()
            }
            ObjectAnimator.ofFloat(piece, View.TRANSLATION_X, 0f, drift).apply {
                this.duration = duration
                startDelay = delay
                start()
            }
            ObjectAnimator.ofFloat(piece, View.ROTATION, piece.rotation, piece.rotation + Random.nextInt(180, 540)).apply {
                this.duration = duration
                startDelay = delay
                start()
            }
            ObjectAnimator.ofFloat(piece, View.ALPHA, 1f, 0f).apply {
                this.duration = 300
                // The fade starts 300 ms before the fall ends so both finish together; for
                // example, a delay of 100 and a duration of 1800 fade the piece from 1600 to 1900
                // ms.
                startDelay = delay + duration - 300
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    // Removing the piece here keeps the overlay from gathering finished confetti.
                    override fun onAnimationEnd(animation: android.animation.Animator) { overlay.removeView(piece) }
                })
                start()
            }
        }
    }

    /**
     * The result is truncated, not rounded; for example, 6 dp at a density of 2.625 gives 15.75,
     * stored as 15 px.
     */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()

    override fun onDestroy() {
        // Only the infinite pulse needs cancelling here, because every other animator in this
        // class is finite.
        glowBreathing?.cancel()
        glowBreathing = null
        super.onDestroy()
    }

    private fun finishToHome() {
        // Both buttons route through here, so the caller receives RESULT_OK from either one.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val EXTRA_GIFT_ID = "extra_gift_id"
        private const val EXTRA_NAME = "extra_name"
        private const val EXTRA_AVATAR_URL = "extra_avatar_url"
        private const val EXTRA_ITEMS_SUMMARY = "extra_items_summary"

        /**
         * All four arguments may be null; a null extra reads back as null, which triggers the
         * fallbacks in onCreate and the toast on the track button.
         */
        fun intent(context: Context, name: String?, avatarUrl: String?, giftId: String?, itemsSummary: String?): Intent =
            Intent(context, GiftOrderSuccessActivity::class.java)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_AVATAR_URL, avatarUrl)
                .putExtra(EXTRA_GIFT_ID, giftId)
                .putExtra(EXTRA_ITEMS_SUMMARY, itemsSummary)
    }
}
