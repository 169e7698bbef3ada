package com.talvatia.app.ui.gifts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.databinding.DialogGiftPreviewBinding
import com.talvatia.app.network.GiftDto
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.GenieStart
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.formatCustomerId
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Gift reveal — a transparent, full-screen overlay. The gift card (giftPreviewCard) is the
 * visible element, and the whole screen is a tap target that closes it. The card grows out
 * of the given origin with a genie effect and shrinks back into it on close.
 */
class GiftPreviewDialog(
    private val gift: GiftDto,
    private val originX: Float,
    private val originY: Float,
    private val showSparkle: Boolean = true,
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this(GiftDto("", "", null, "", product = null, sender = null, receiver = null), -1f, -1f)

    private var _binding: DialogGiftPreviewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    private var isClosing = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), com.talvatia.app.R.style.TransparentCenterDialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setGravity(Gravity.CENTER)
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretched to the full screen so the root can act as the tap-to-close target.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogGiftPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }
        val product = gift.product
        // Falls back to the single primary image when the product has no image list.
        val images = product?.images?.takeIf { it.isNotEmpty() } ?: listOfNotNull(product?.imageUrl)

        Glide.with(binding.root)
            .load(MediaUrl.resolve(images.firstOrNull()))
            .placeholder(com.talvatia.app.R.drawable.gift)
            .error(com.talvatia.app.R.drawable.gift)
            .into(binding.giftPreviewImage)

        if (images.size > 1) {
            binding.giftPreviewPhotoCount.visibility = View.VISIBLE
            // Always starts at 1 because the preview shows only the first image.
            binding.giftPreviewPhotoCount.text = "1/${images.size}"
        } else {
            binding.giftPreviewPhotoCount.visibility = View.GONE
        }

        // Tapping the image opens this gift's own photos in the full-screen gallery
        // (no-op when there are none).
        binding.giftPreviewImageFrame.setOnClickListener {
            if (images.isNotEmpty()) {
                startActivity(GiftPhotoGalleryActivity.intent(requireContext(), images))
            }
        }
        ButtonPressEffect.attachCustom(binding.giftPreviewImageFrame)

        // Quantity comes from the first item only and defaults to 1. For example, a quantity of 3
        // gives "name ×3".
        val qty = gift.items.firstOrNull()?.quantity ?: 1
        binding.giftPreviewName.text = "${product?.name ?: "A gift"}${if (qty > 1) " ×$qty" else ""}"

        val description = product?.description?.takeIf { it.isNotBlank() }
        binding.giftPreviewDescription.visibility = if (description != null) View.VISIBLE else View.GONE
        binding.giftPreviewDescription.text = description

        val isSentByMe = gift.sender?.id == SessionManager.getUserId()
        binding.giftPreviewSenderLine.text = if (isSentByMe) {
            val recipientName = gift.receiver?.profile?.displayName
                ?: gift.receiver?.let { formatCustomerId(it.customerId) }
                ?: "them"
            "You sent this to $recipientName 🎁"
        } else {
            val senderName = gift.sender?.profile?.displayName
                ?: gift.sender?.let { formatCustomerId(it.customerId) }
                ?: "They"
            "$senderName sent you this 🎁"
        }

        val message = gift.message
        if (!message.isNullOrBlank()) {
            binding.giftPreviewMessage.visibility = View.VISIBLE
            binding.giftPreviewMessage.text = "“$message”"
        } else {
            binding.giftPreviewMessage.visibility = View.GONE
        }

        binding.giftPreviewCloseButton.setOnClickListener { closeWithGenieEffect() }
        binding.root.setOnClickListener { closeWithGenieEffect() }

        playGenieEntrance()
    }

    /** Points this view's `pivotX/Y` at [originX]/[originY] (screen coords) relative to its
     *  own current on-screen position, so scaling appears to grow out of that point. */
    private fun anchorPivotToOrigin(card: View) {
        val loc = IntArray(2)
        card.getLocationOnScreen(loc)
        // Pivot is in the card's own coordinates. For example, origin (300, 800) with the card at
        // (40, 200) gives a pivot of (260, 600).
        card.pivotX = originX - loc[0]
        card.pivotY = originY - loc[1]
    }

    /** A glow puff at the origin plus a few sparkles flung outward from it, then everything
     *  fades. The screen origin [originX]/[originY] is converted into `binding.root`'s own
     *  coordinate space so the `translation` animations below move in the same coordinate
     *  space the children are laid out in. */
    private fun playPoof() {
        val rootLoc = IntArray(2)
        binding.root.getLocationOnScreen(rootLoc)
        val rx = originX - rootLoc[0]
        val ry = originY - rootLoc[1]

        // The glow puff, centered on the origin.
        val glow = binding.genieGlow
        val glowSize = glow.layoutParams.width
        // Translation moves the top-left corner, so half the size is subtracted to centre it. This
        // needs explicit pixel sizes in layoutParams; MATCH_PARENT or WRAP_CONTENT would give
        // negative values.
        glow.translationX = rx - glowSize / 2f
        glow.translationY = ry - glow.layoutParams.height / 2f
        glow.alpha = 0f
        glow.scaleX = 0.2f
        glow.scaleY = 0.2f
        glow.animate()
            .alpha(1f).scaleX(1f).scaleY(1f)
            .setDuration(260)
            .withEndAction { glow.animate().alpha(0f).setDuration(320).start() }
            .start()

        // A few sparkles flung outward in a fan away from the origin.
        val palette = intArrayOf(
            Color.parseColor(BrandTint.hex("#FFF60672")),
            Color.parseColor(BrandTint.hex("#FF7B3FD0")),
            Color.parseColor("#FFFFC107"),
            Color.parseColor("#FFFFFFFF"),
            Color.parseColor(BrandTint.hex("#FFF60672")),
        )
        val sparkles = arrayOf(
            binding.genieSparkle1,
            binding.genieSparkle2,
            binding.genieSparkle3,
            binding.genieSparkle4,
            binding.genieSparkle5,
        )
        val fanStartDeg = -60.0
        sparkles.forEachIndexed { i, sparkle ->
            sparkle.imageTintList = ColorStateList.valueOf(palette[i % palette.size])
            // The sparkle's top-left corner, not its centre, starts on the origin.
            sparkle.translationX = rx
            sparkle.translationY = ry
            sparkle.alpha = 1f
            sparkle.scaleX = 1.6f
            sparkle.scaleY = 1.6f

            // Sparkle i aims at -60° - 15°·i, plus a jitter from -10 to 9 (the upper bound is
            // exclusive). With y growing downward, -60..-120° fans upward. For example, i = 2 aims
            // near -90°, straight up, at 90..159 px.
            val angle = Math.toRadians(fanStartDeg - i * 15.0 + Random.nextInt(-10, 10))
            val distance = Random.nextInt(90, 160)
            val targetX = rx + (cos(angle) * distance).toFloat()
            val targetY = ry + (sin(angle) * distance).toFloat()

            sparkle.animate()
                .translationX(targetX)
                .translationY(targetY)
                .alpha(0f)
                .setStartDelay(i * 25L)
                .setDuration(520)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    /** Squash-stretch entrance: the card expands out of the origin with an overshoot
     *  bounce once it has been laid out. */
    private fun playGenieEntrance() {
        val card = binding.giftPreviewCard
        // Hidden until first layout; alpha returns to 1 only after scale drops to 0.05, so no
        // full-size frame flashes.
        card.alpha = 0f
        card.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // A layout pass can still arrive after onDestroyView has cleared the binding.
                if (_binding == null) return
                // The listener stays registered until the card has a real size, because the pivot
                // from getLocationOnScreen means nothing before layout.
                if (card.width == 0 || card.height == 0) return
                // Removed so that later layout passes don't replay the entrance.
                card.viewTreeObserver.removeOnGlobalLayoutListener(this)

                anchorPivotToOrigin(card)

                card.scaleX = 0.05f
                card.scaleY = 0.05f
                card.alpha = 1f
                if (showSparkle) playPoof()

                // Y shoots up to 0.95 by 45% while X is still 0.16, which gives a tall thin
                // sliver. Both then overshoot (1.16 / 1.1) at 80% and settle at 1.
                val scaleYHolder = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_Y,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.95f),
                    Keyframe.ofFloat(0.8f, 1.16f),
                    Keyframe.ofFloat(1f, 1.0f),
                )
                val scaleXHolder = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_X,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.16f),
                    Keyframe.ofFloat(0.8f, 1.1f),
                    Keyframe.ofFloat(1f, 1.0f),
                )
                val anim = ObjectAnimator.ofPropertyValuesHolder(card, scaleXHolder, scaleYHolder).apply {
                    duration = 560
                    interpolator = DecelerateInterpolator(1.1f)
                }
                GenieStart.smooth(card, anim)
            }
        })
    }

    /** Inverse of [playGenieEntrance] — shrinks and dissolves back into the origin. */
    private fun closeWithGenieEffect() {
        // Both the close button and the root call this, so repeated taps start only one exit
        // animation.
        if (isClosing) return
        isClosing = true

        val card = binding.giftPreviewCard

        // Re-anchor right before the exit animates, since the card's on-screen position
        // may have changed since the entrance.
        anchorPivotToOrigin(card)

        val scaleYHolder = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.3f, 1.15f),
            Keyframe.ofFloat(1f, 0.05f),
        )
        // Mirrors the entrance: X narrows to 0.16 by 65% while Y is still large, then both
        // collapse to 0.05.
        val scaleXHolder = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.3f, 1.08f),
            Keyframe.ofFloat(0.65f, 0.16f),
            Keyframe.ofFloat(1f, 0.05f),
        )
        // Three evenly spaced values keep the card opaque for the first half (210 of 420 ms), then
        // fade it out.
        val alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)

        val anim = ObjectAnimator.ofPropertyValuesHolder(card, scaleXHolder, scaleYHolder, alphaHolder).apply {
            duration = 420
            interpolator = AccelerateInterpolator(1.1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The fragment may already be gone by the end of the animation. Allowing state
                    // loss avoids a throw if state was already saved.
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
        }
        GenieStart.exit(card, anim)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
