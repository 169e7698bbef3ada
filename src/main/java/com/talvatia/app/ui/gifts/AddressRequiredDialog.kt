package com.talvatia.app.ui.gifts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.DialogFragment

import com.talvatia.app.R
import com.talvatia.app.databinding.DialogAddressRequiredBinding
import com.talvatia.app.ui.profile.EditAddressActivity
import com.talvatia.app.util.GenieStart
import com.talvatia.app.util.startActivityWithFade

/**
 * Shown when the user has no delivery address on file yet.
 *
 *   - Enter: expands from the launch point (560ms) with a narrow midpoint
 *     on the horizontal axis, then a wide "head" bloom before settling,
 *     played through [GenieStart.smooth].
 *
 *   - Exit: pinches to a narrow tongue and shrinks back down to the launch
 *     point while fading out (420ms), played through [GenieStart.exit].
 */
class AddressRequiredDialog(
    private val originX: Float,
    private val originY: Float
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this(-1f, -1f)

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance and resets only when
         * the process restarts.
         */
        var hasShownThisSession = false
    }

    private var _binding: DialogAddressRequiredBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window. Callbacks that may fire later check
     * _binding first.
     */
    private val binding get() = _binding!!
    /**
     * Guards against a second dismiss tap starting another exit animation while the first is
     * running.
     */
    private var isClosing = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.TransparentGenieDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setGravity(Gravity.CENTER)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Full-screen window, so taps outside the card reach root and trigger the nudge instead of
        // falling through.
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
        _binding = DialogAddressRequiredBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        val builder = SpannableStringBuilder()
        builder.append("Don't worry")
        builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(" We respect your privacy, your address is confidential and will not be shared with the sender")
        binding.addressRequiredPrivacyText.text = builder

        binding.addressRequiredCta.setOnClickListener {
            activity?.let { startActivityWithFade(it, Intent(requireContext(), EditAddressActivity::class.java)) }
            // Dismisses at once, with no exit animation, because the address screen is opening on
            // top.
            dismissAllowingStateLoss()
        }

        binding.addressRequiredDismiss.setOnClickListener { closeWithGenieEffect() }

        // Tapping anywhere outside just nudges the card rather than closing.
        binding.root.setOnClickListener { nudgeCard() }

        // Stops back and outside touches from cancelling the dialog. The key listener below then
        // turns back presses into a nudge.
        setCancelable(false)
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                nudgeCard()
                true
            } else {
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }

        playGenieEntrance()
    }

    /**
     * Pivot toward [originX]/[originY] -- converted from the launcher's
     * screen-space coordinates to this view's own coordinate space via
     * [View.getLocationOnScreen] -- rather than always pivoting at dead
     * center.
     */
    private fun anchorPivotToOrigin(card: View) {
        val loc = IntArray(2)
        card.getLocationOnScreen(loc)
        card.pivotX = originX - loc[0]
        card.pivotY = originY - loc[1]
    }

    private fun playGenieEntrance() {
        val card = binding.addressRequiredCard
        card.alpha = 0f

        card.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The view may be destroyed before the first usable layout arrives.
                if (_binding == null) return
                // Waits for a real size. Until then the listener stays registered and the pivot
                // can't be computed.
                if (card.width == 0 || card.height == 0) return

                card.viewTreeObserver.removeOnGlobalLayoutListener(this)
                anchorPivotToOrigin(card)

                card.scaleX = 0.05f
                card.scaleY = 0.05f
                card.alpha = 1f

                // At 45% the card is 0.16 wide but 0.95 tall. Both axes overshoot at 80% (1.10 x
                // 1.16), then settle at 1.
                val expandY = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_Y,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.95f),
                    Keyframe.ofFloat(0.80f, 1.16f),
                    Keyframe.ofFloat(1f, 1f)
                )
                val expandX = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_X,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.16f),  // narrow "trunk" period
                    Keyframe.ofFloat(0.80f, 1.10f),  // "head" blossoms wide
                    Keyframe.ofFloat(1f, 1f)
                )

                val anim = ObjectAnimator.ofPropertyValuesHolder(card, expandX, expandY).apply {
                    duration = 560
                    interpolator = DecelerateInterpolator(1.1f)
                }
                GenieStart.smooth(card, anim)
            }
        })
    }

    /**
     * Tucks back toward [originX]/[originY] -- the point the card was
     * launched from, not dead center -- shrinking down to a point
     * instead of snapping out of sight.
     */
    private fun closeWithGenieEffect() {
        if (isClosing) return
        isClosing = true

        val card = binding.addressRequiredCard
        // Recomputed at close time so the pivot matches the card's current screen position.
        anchorPivotToOrigin(card)

        val pinchY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.30f, 1.15f),
            Keyframe.ofFloat(1f, 0.05f)
        )
        val pinchX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.30f, 1.08f),
            Keyframe.ofFloat(0.65f, 0.16f),  // narrowing tongue
            Keyframe.ofFloat(1f, 0.05f)
        )
        // Three evenly spaced values keep alpha at 1 for the first 210ms, then fade it to 0 over
        // the last 210ms.
        val fade = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)
        val anim = ObjectAnimator.ofPropertyValuesHolder(card, pinchX, pinchY, fade).apply {
            duration = 420
            interpolator = AccelerateInterpolator(1.1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // May fire after state is saved or after detach, hence isAdded and
                    // dismissAllowingStateLoss.
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
        }
        GenieStart.exit(card, anim)
    }

    /** Small shake when the user tries to dismiss a required step. */
    private fun nudgeCard() {
        val card = binding.addressRequiredCard
        // Offsets are in dp. At density 3.0, for example, the first swing of -9dp is -27px.
        val dp = resources.displayMetrics.density
        card.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // Swings shrink from 9 to 6 to 2dp and end at 0, so the card returns exactly to its
        // resting position.
        ObjectAnimator.ofFloat(
            card, View.TRANSLATION_X,
            0f, -9 * dp, 9 * dp, -6 * dp, 6 * dp, -2 * dp, 0f
        ).apply {
            duration = 380
            start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
