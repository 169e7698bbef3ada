/*
 * Shows a full-screen transparent dialog explaining whether the account signs in with a phone code
 * or with a password, reusing the message-denial layout with its limit pill hidden. Once the card
 * has a real size it grows in with a keyframed scale animation, and every close path runs a
 * shrink-and-fade animation that dismisses the fragment when it ends. isClosing makes closing
 * one-way, so extra taps neither restart the exit nor run onContinue a second time. The binding
 * exists only between onCreateView and onDestroyView, and the layout listener checks for that.
 */
package com.talvatia.app.ui.auth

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
import com.talvatia.app.databinding.DialogMessageDenialBinding
import com.talvatia.app.util.GenieStart

/**
 * Tells the user which sign-in method their account uses. "Continue" runs
 * [onContinue] and closes the dialog; "Cancel" or a tap outside just closes it.
 */
class AccountMethodDialog(
    private val method: String, // "OTP" for phone verification, anything else for password
    private val onContinue: () -> Unit
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this("", {})

    /**
     * Backing field for the binding; the getter throws if it is read before onCreateView or after
     * onDestroyView.
     */
    private var _binding: DialogMessageDenialBinding? = null
    private val binding get() = _binding!!
    /**
     * Set once by closeWithGenieEffect and never reset, so a dialog that starts closing cannot be
     * reused.
     */
    private var isClosing = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The transparent style and window background leave all drawing to the layout's root and
        // card.
        return Dialog(requireContext(), R.style.TransparentGenieDialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setGravity(Gravity.CENTER)
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, when the dialog window exists; a full-screen window makes the root
        // cover the screen, so a tap outside the card hits the root's close listener.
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
        _binding = DialogMessageDenialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state means the fragment was re-created, and the no-argument constructor supplied
        // an empty method and a no-op callback, so there is nothing valid to show.
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        // The match is exact and case-sensitive: "otp" or an empty string gets the password text.
        if (method == "OTP") {
            binding.denialDialogIcon.text = "\uD83D\uDCF1"
            binding.denialDialogTitle.text = "Your account uses phone verification"
            binding.denialDialogMessage.text =
                "We'll text a one-time code to this number to log you in - no password needed."
        } else {
            binding.denialDialogIcon.text = "\uD83D\uDD12"
            binding.denialDialogTitle.text = "Your account uses a password"
            binding.denialDialogMessage.text =
                "This account was set up with a password. Enter it on the next step to continue."
        }
        binding.denialDialogLimitPill.visibility = View.GONE
        binding.denialDialogSecondaryButton.text = "Cancel"
        binding.denialDialogSecondaryButton.setOnClickListener { closeWithGenieEffect() }
        binding.denialDialogPrimaryButton.text = "Continue"
        binding.denialDialogPrimaryButton.setOnClickListener {
            // Checked before onContinue so a tap while the exit animation runs cannot fire the
            // callback again.
            if (isClosing) return@setOnClickListener
            onContinue()
            closeWithGenieEffect()
        }
        binding.root.setOnClickListener { closeWithGenieEffect() }

        playGenieEntrance()
    }

    /**
     * Despite its name, this puts the pivot at the card's center, so both scale animations grow
     * and shrink around the middle.
     */
    private fun anchorPivotToOrigin(card: View) {
        card.pivotX = card.width / 2f
        card.pivotY = card.height / 2f
    }

    private fun playGenieEntrance() {
        val card = binding.denialDialogCard
        // The card stays invisible until its first real layout, so it never shows at full size
        // before the small starting scale is set.
        card.alpha = 0f
        card.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The view may be destroyed before layout happens; returning avoids reading a
                    // cleared binding.
                    if (_binding == null) return
                    // Before a real measurement the pivot would be 0; the listener stays
                    // registered and waits for a later pass.
                    if (card.width == 0 || card.height == 0) return
                    // Removed at once so later layout passes do not replay the entrance.
                    card.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    anchorPivotToOrigin(card)
                    card.scaleX = 0.05f
                    card.scaleY = 0.05f
                    card.alpha = 1f
                    // Over 560 ms, height reaches 0.95 by 45% (about 252 ms) while width is still
                    // 0.16, so the card rises tall and narrow, then both overshoot at 80% (448 ms)
                    // to 1.16 and 1.1 and settle at 1.
                    val yHolder = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_Y,
                        Keyframe.ofFloat(0f, 0.05f),
                        Keyframe.ofFloat(0.45f, 0.95f),
                        Keyframe.ofFloat(0.80f, 1.16f),
                        Keyframe.ofFloat(1f, 1f)
                    )
                    val xHolder = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_X,
                        Keyframe.ofFloat(0f, 0.05f),
                        Keyframe.ofFloat(0.45f, 0.16f),
                        Keyframe.ofFloat(0.80f, 1.1f),
                        Keyframe.ofFloat(1f, 1f)
                    )
                    GenieStart.smooth(card, ObjectAnimator.ofPropertyValuesHolder(card, xHolder, yHolder).apply {
                        duration = 560L
                        // Decelerating lets the overshoot settle gently at the end.
                        interpolator = DecelerateInterpolator(1.1f)
                    })
                }
            }
        )
    }

    private fun closeWithGenieEffect() {
        if (isClosing) return
        isClosing = true
        val card = binding.denialDialogCard
        anchorPivotToOrigin(card)
        // Over 420 ms both axes first swell at 30% (126 ms) to 1.15 and 1.08; width then collapses
        // to 0.16 by 65% (273 ms) while height is still large, and both end at 0.05.
        val yHolder = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.30f, 1.15f),
            Keyframe.ofFloat(1f, 0.05f)
        )
        val xHolder = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.30f, 1.08f),
            Keyframe.ofFloat(0.65f, 0.16f),
            Keyframe.ofFloat(1f, 0.05f)
        )
        // Three evenly spaced values keep the card opaque for the first half (210 ms) and then
        // fade it to 0.
        val alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)
        GenieStart.exit(card, ObjectAnimator.ofPropertyValuesHolder(card, xHolder, yHolder, alphaHolder).apply {
            duration = 420L
            interpolator = AccelerateInterpolator(1.1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The fragment may already be removed before the 420 ms end;
                    // dismissAllowingStateLoss also avoids the exception a plain dismiss throws
                    // after state is saved.
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold a destroyed view hierarchy.
        _binding = null
    }
}
