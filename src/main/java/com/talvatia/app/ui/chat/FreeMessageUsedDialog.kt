/*
 * Shows a full-screen transparent dialog whose single layout is filled with one of two wordings
 * chosen by remaining, then scales the card in from, and back out to, an optional screen point.
 * Every close request goes through closeWithGenieEffect, which runs the exit animation once and
 * dismisses when the animator ends; onDismiss then reports to the caller through onDismissed. The
 * purchase buttons pass onPackagePurchased on to PremiumBottomSheet. The view binding exists only
 * between onCreateView and onDestroyView.
 */
package com.talvatia.app.ui.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.DialogInterface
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
import com.talvatia.app.databinding.DialogMessageDenialBinding
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.util.GenieStart

/**
 * Messaging-themed genie dialog about the free-message pool.
 *
 * When free messages are still left (remaining > 0) it confirms the message
 * was sent and shows how many are left; when none are left (remaining == 0)
 * it explains the limit. Both variants can open the plans bottom sheet with
 * the message pack selected. Tapping the transparent backdrop closes it.
 */
class FreeMessageUsedDialog(
    private val remaining: Int = 0,
    private val originX: Float = -1f,
    private val originY: Float = -1f,
    private val onDismissed: () -> Unit = {},
    private val onPackagePurchased: () -> Unit = {},
) : DialogFragment() {

    companion object{
        /**
         * Used only in the displayed wording; remaining is never checked against it, so the text
         * shows whatever count the caller passes.
         */
        private const val FREE_MESSAGE_LIMIT = 5
    }

    private var _binding: DialogMessageDenialBinding? = null
    // Throws if read before onCreateView or after onDestroyView, which is why the layout listener
    // checks _binding rather than this getter.
    private val binding get() = _binding!!

    // Makes closing one-shot: the buttons and the backdrop all call closeWithGenieEffect, and
    // without this flag repeated taps would start several exit animations and several dismiss
    // calls.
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
        // The window is sized to the whole screen so the root view covers the area around the card
        // and backdrop taps reach the root click listener.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogMessageDenialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a positive count takes this branch. For example, remaining = 3 shows "3 of 5 free
        // messages left", while 0 or a negative value such as -1 falls to the exhausted branch and
        // shows "0 of 5".
        if (remaining > 0) {
            // A free message was used and some are still left.
            binding.denialDialogIcon.text = "💌"
            binding.denialDialogTitle.text = "Message sent!"
            binding.denialDialogMessage.text =
                "You have $remaining of $FREE_MESSAGE_LIMIT free messages left to break the ice with someone new."
            binding.denialDialogLimitPill.visibility = View.VISIBLE
            binding.denialDialogLimitPill.text = "$remaining of $FREE_MESSAGE_LIMIT free messages left"
            binding.denialDialogSecondaryButton.text = "Buy More"
            // The dialog starts its own exit before the sheet is shown on the parent's fragment
            // manager, and onPackagePurchased is handed over as that sheet's onDismissed callback.
            binding.denialDialogSecondaryButton.setOnClickListener {
                closeWithGenieEffect()
                PremiumBottomSheet.showOnce(
                    parentFragmentManager,
                    filterType = "MESSAGE_PACK",
                    onDismissed = onPackagePurchased
                )
            }
            binding.denialDialogPrimaryButton.text = "Got it"
            binding.denialDialogPrimaryButton.setOnClickListener { closeWithGenieEffect() }
        } else {
            // Free pool is fully exhausted.
            binding.denialDialogIcon.text = "💌"
            binding.denialDialogTitle.text = "You've used all your free messages"
            binding.denialDialogMessage.text =
                "Every account gets $FREE_MESSAGE_LIMIT free messages to break the ice. Get a package to keep the conversation going and message anyone, anytime."
            binding.denialDialogLimitPill.visibility = View.VISIBLE
            binding.denialDialogLimitPill.text = "0 of $FREE_MESSAGE_LIMIT free messages left"
            binding.denialDialogSecondaryButton.text = "Not now"
            binding.denialDialogSecondaryButton.setOnClickListener { closeWithGenieEffect() }
            binding.denialDialogPrimaryButton.text = "Get Package"
            binding.denialDialogPrimaryButton.setOnClickListener {
                closeWithGenieEffect()
                PremiumBottomSheet.showOnce(
                    parentFragmentManager,
                    filterType = "MESSAGE_PACK",
                    onDismissed = onPackagePurchased
                )
            }
        }

        // Outside (transparent background area) dismisses the dialog.
        binding.root.setOnClickListener { closeWithGenieEffect() }

        playGenieEntrance()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal of the dialog, not only for the animated close.
        onDismissed()
    }

    // The pivot is in the card's local coordinates, so the card's screen position is subtracted.
    // For example, an origin at (540, 1800) with the card at (60, 700) gives a pivot of (480,
    // 1100), which may lie outside the card.
    private fun anchorPivotToOrigin(card: View) {
        if (originX < 0f || originY < 0f) return // no origin captured — keep center pivot
        val loc = IntArray(2)
        card.getLocationOnScreen(loc)
        card.pivotX = originX - loc[0]
        card.pivotY = originY - loc[1]
    }

    private fun playGenieEntrance() {
        val card = binding.denialDialogCard
        card.alpha = 0f

        // Waits for a layout pass with a non-zero size, because both the pivot and the scaling
        // need real bounds. The listener then removes itself so the entrance plays only once.
        card.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (_binding == null) return
                if (card.width == 0 || card.height == 0) return
                card.viewTreeObserver.removeOnGlobalLayoutListener(this)

                anchorPivotToOrigin(card)

                // Start as a tiny shape at the pivot.
                card.scaleY = 0.05f
                card.scaleX = 0.05f
                card.alpha = 1f

                // Keyframe fractions apply to the eased progress. The height reaches 0.95 by 45%
                // while the width is still 0.16, so the card first appears as a tall narrow strip;
                // both axes then overshoot at 80% (1.16 and 1.10) and settle at 1.0.
                val expand = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_Y,
                    Keyframe.ofFloat(0.0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.95f),
                    Keyframe.ofFloat(0.80f, 1.16f),
                    Keyframe.ofFloat(1.0f, 1.0f)
                )
                val widen = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_X,
                    Keyframe.ofFloat(0.0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.16f),
                    Keyframe.ofFloat(0.80f, 1.10f),
                    Keyframe.ofFloat(1.0f, 1.0f)
                )
                ObjectAnimator.ofPropertyValuesHolder(card, widen, expand).apply {
                    duration = 560
                    interpolator = DecelerateInterpolator(1.1f)
                    GenieStart.smooth(card, this)
                }
            }
        })
    }

    private fun closeWithGenieEffect() {
        if (isClosing) return
        isClosing = true

        val card = binding.denialDialogCard
        // The pivot is recomputed from the card's current screen position, so the card collapses
        // toward the same origin it grew from.
        anchorPivotToOrigin(card)

        // This is the entrance in reverse. The card bulges at 30% (height 1.15, width 1.08), the
        // width pinches to 0.16 by 65% ahead of the height, and both end at 0.05.
        val collapse = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0.0f, 1f),
            Keyframe.ofFloat(0.30f, 1.15f),
            Keyframe.ofFloat(1.0f, 0.05f)
        )
        val pinch = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0.0f, 1f),
            Keyframe.ofFloat(0.30f, 1.08f),
            Keyframe.ofFloat(0.65f, 0.16f),
            Keyframe.ofFloat(1.0f, 0.05f)
        )
        // With three evenly spaced values, the card stays opaque for the first half of the exit
        // and fades only during the second half.
        val fadeOut = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)

        ObjectAnimator.ofPropertyValuesHolder(card, pinch, collapse, fadeOut).apply {
            duration = 420
            interpolator = AccelerateInterpolator(1.1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The isAdded check skips dismissing a fragment that has already been removed;
                    // dismissAllowingStateLoss lets the dismissal proceed even after state has
                    // been saved.
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
            GenieStart.exit(card, this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared here, which is what the _binding check in the layout listener
        // relies on.
        _binding = null
    }
}
