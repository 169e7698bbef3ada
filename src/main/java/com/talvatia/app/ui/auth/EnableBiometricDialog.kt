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
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.DialogFragment
import com.talvatia.app.R
import com.talvatia.app.databinding.DialogMessageDenialBinding
import com.talvatia.app.util.GenieStart

/**
 * Asks whether fingerprint login should be enabled, reusing the denial dialog
 * layout. The choice is reported once through [onResolved]; the card grows in
 * and collapses out with a genie effect.
 */
class EnableBiometricDialog(
    private val onResolved: (enabled: Boolean) -> Unit,
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this({})

    private var _binding: DialogMessageDenialBinding? = null
    private val binding get() = _binding!!

    /** Makes sure [onResolved] fires only once per dialog. */
    private var hasResolved = false

    /** Makes sure the exit animation starts only once. */
    private var isClosing = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.TransparentGenieDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Transparent window so only the card itself is drawn.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.window?.setGravity(Gravity.CENTER)

        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Let the dialog window cover the whole screen.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogMessageDenialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        // Lock-with-key emoji as the icon.
        binding.denialDialogIcon.text = "🔐"
        binding.denialDialogTitle.text = "Login with Fingerprint?"
        binding.denialDialogMessage.text =
            "Use your fingerprint to log in faster next time, instead of typing your password."
        binding.denialDialogLimitPill.visibility = View.GONE
        binding.denialDialogSecondaryButton.text = "Not Now"
        binding.denialDialogSecondaryButton.setOnClickListener { resolve(false) }
        binding.denialDialogPrimaryButton.text = "Enable"
        binding.denialDialogPrimaryButton.setOnClickListener { resolve(true) }

        // Tapping outside the card counts as "Not Now".
        binding.root.setOnClickListener { resolve(false) }

        playGenieEntrance()
    }

    /**
     * Fires [onResolved] at most once, then starts the exit animation. The
     * buttons, the tap outside the card and [onDestroyView] all end up here.
     */
    private fun resolve(enabled: Boolean) {
        if (!hasResolved) {
            hasResolved = true
            onResolved(enabled)
        }
        closeWithGenieEffect()
    }

    /** Pins the card's pivot to the middle of its own bounds. */
    private fun anchorPivotToOrigin(card: View) {
        card.pivotX = card.width / 2f
        card.pivotY = card.height / 2f
    }

    private fun playGenieEntrance() {
        val card = binding.denialDialogCard

        // Hidden until it has been laid out and the entrance starts.
        card.alpha = 0f

        card.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (_binding == null) return
                if (card.width == 0 || card.height == 0) return
                card.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // The pivot needs the card's real laid-out size.
                anchorPivotToOrigin(card)

                // Start collapsed to a sliver on both axes.
                card.scaleX = 0.05f
                card.scaleY = 0.05f
                card.alpha = 1f

                // Height grows first and overshoots before settling.
                val genie = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_Y,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.95f),
                    Keyframe.ofFloat(0.8f, 1.16f),
                    Keyframe.ofFloat(1.0f, 1.00f),
                )
                // Width lags behind the height, then overshoots and settles.
                val genieX = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_X,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.16f),
                    Keyframe.ofFloat(0.8f, 1.10f),
                    Keyframe.ofFloat(1.0f, 1.00f),
                )
                val animator = ObjectAnimator.ofPropertyValuesHolder(card, genieX, genie).apply {
                    duration = 560
                    interpolator = DecelerateInterpolator(1.1f)

                    GenieStart.smooth(card, this)
                }
            }
        })
    }

    /** Collapses the card into a sliver and dismisses the dialog afterwards. */
    private fun closeWithGenieEffect() {
        if (isClosing) return
        isClosing = true

        val card = binding.denialDialogCard

        anchorPivotToOrigin(card)

        // Height swells briefly, then collapses.
        val genie = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1.00f),
            Keyframe.ofFloat(0.30f, 1.15f),
            Keyframe.ofFloat(1.00f, 0.05f),
        )
        // Width swells slightly, then narrows ahead of the height.
        val genieX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1.00f),
            Keyframe.ofFloat(0.30f, 1.08f),
            Keyframe.ofFloat(0.65f, 0.16f),
            Keyframe.ofFloat(1.00f, 0.05f),
        )

        // Fully opaque for the first half, then fades out.
        val fade = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)

        val animator = ObjectAnimator.ofPropertyValuesHolder(card, genieX, genie, fade).apply {
            duration = 420
            interpolator = AccelerateInterpolator(1.1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
        }

        GenieStart.exit(card, animator)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // If the view goes away without a choice, treat it as "Not Now".
        resolve(false)
        _binding = null
    }
}
