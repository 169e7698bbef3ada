/*
 * Shows a full-screen transparent dialog with one card where the user picks the MEN or WOMEN gift
 * type for a receiver. Picking a type starts GiftCategoryActivity with the receiver id, that type
 * and the name, then dismisses the dialog. Both the entrance and exit animations scale the card
 * about the screen point (originX, originY), so it seems to grow out of and shrink back into that
 * point. The entrance waits for the first layout that gives the card a size. Closing runs at most
 * once and dismisses when its animation ends.
 */
package com.talvatia.app.ui.gifts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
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

import com.talvatia.app.R
import com.talvatia.app.databinding.DialogGiftGenderBinding
import com.talvatia.app.util.GenieStart
import com.talvatia.app.util.giftImpressLine

// Lets the user pick the men's or women's gift categories for a chosen
// receiver; the card grows out of and shrinks back into the tapped origin.
class GiftGenderDialog(
    private val receiverId: String,
    private val receiverName: String?,
    private val originX: Float,
    private val originY: Float
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this("", null, -1f, -1f)

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: DialogGiftGenderBinding? = null
    private val binding get() = _binding!!
    /**
     * Stops repeated taps on close or the backdrop from starting overlapping exit animations.
     */
    private var isClosing = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.TransparentGenieDialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setGravity(Gravity.CENTER)
        }
    }

    override fun onStart() {
        super.onStart()
        // Makes the root view fill the screen, so a tap anywhere outside the cards reaches the
        // root's close listener.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogGiftGenderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        // A null or blank name such as "  " becomes "them".
        val name = receiverName?.takeIf { it.isNotBlank() } ?: "them"
        binding.giftGenderHeaderText.text = giftImpressLine(name)

        binding.giftGenderCloseButton.setOnClickListener { closeWithGenieEffect() }
        binding.root.setOnClickListener { closeWithGenieEffect() }

        binding.giftGenderMenCard.setOnClickListener { openCategories("MEN") }
        binding.giftGenderWomenCard.setOnClickListener { openCategories("WOMEN") }

        playGenieEntrance()
    }

    private fun openCategories(type: String) {
        startActivity(
            GiftCategoryActivity.intent(
                requireContext(),
                receiverId,
                type,
                receiverName
            )
        )
        // The allowing-state-loss form avoids the exception a plain dismiss throws once state is
        // saved, which can happen right after the activity launch.
        dismissAllowingStateLoss()
    }

    /**
     * Pivot is in the card's own coordinates, so the card's screen position is subtracted: origin
     * (540, 1200) with the card at (40, 600) gives pivot (500, 600).
     */
    private fun anchorPivotToOrigin(card: View) {
        val loc = IntArray(2)
        card.getLocationOnScreen(loc)
        card.pivotX = originX - loc[0]
        card.pivotY = originY - loc[1]
    }

    private fun playGenieEntrance() {
        val card = binding.giftGenderCard
        // Hidden until the pivot and the small start scale are set, so the card never shows a
        // frame at full size.
        card.alpha = 0f

        // Screen position and size are only valid after layout. The listener ignores empty passes
        // and passes after the view is destroyed, and removes itself on the first usable one.
        card.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (_binding == null) return
                if (card.width == 0 || card.height == 0) return
                card.viewTreeObserver.removeOnGlobalLayoutListener(this)

                anchorPivotToOrigin(card)
                card.scaleX = 0.05f
                card.scaleY = 0.05f
                card.alpha = 1f

                // Y reaches 0.95 by 45% while X is still 0.16, so the card first stretches tall
                // and narrow. Both then overshoot (1.16 and 1.10) at 80% before settling at 1.
                val scaleY = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_Y,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.95f),
                    Keyframe.ofFloat(0.80f, 1.16f),
                    Keyframe.ofFloat(1.0f, 1.0f)
                )
                val scaleX = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_X,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.16f),
                    Keyframe.ofFloat(0.80f, 1.10f),
                    Keyframe.ofFloat(1.0f, 1.0f)
                )
                GenieStart.smooth(
                    card,
                    ObjectAnimator.ofPropertyValuesHolder(card, scaleX, scaleY).apply {
                        duration = 560
                        // 560 ms, slowing toward the end.
                        interpolator = DecelerateInterpolator(1.1f)
                    }
                )
            }
        })
    }

    private fun closeWithGenieEffect() {
        if (isClosing) return
        isClosing = true

        val card = binding.giftGenderCard
        anchorPivotToOrigin(card)

        // Both axes first swell (1.15 and 1.08 at 30%). X then collapses to 0.16 by 65% while Y is
        // still shrinking, and both end at 0.05.
        val scaleY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1.0f),
            Keyframe.ofFloat(0.30f, 1.15f),
            Keyframe.ofFloat(1.0f, 0.05f)
        )
        val scaleX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1.0f),
            Keyframe.ofFloat(0.30f, 1.08f),
            Keyframe.ofFloat(0.65f, 0.16f),
            Keyframe.ofFloat(1.0f, 0.05f)
        )
        // Three evenly spaced values, so the card stays opaque for the first half of the 420 ms
        // and fades during the second.
        val fade = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)
        GenieStart.exit(
            card,
            ObjectAnimator.ofPropertyValuesHolder(card, scaleX, scaleY, fade).apply {
                duration = 420
                interpolator = AccelerateInterpolator(1.1f)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Skips the dismiss if the fragment was already removed before the
                        // animation finished.
                        if (isAdded) dismissAllowingStateLoss()
                    }
                })
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
