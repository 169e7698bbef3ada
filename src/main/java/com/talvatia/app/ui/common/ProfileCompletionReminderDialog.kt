/*
 * Shows a full-screen transparent dialog whose centred card reports a clamped completion
 * percentage and scales in and out around a screen point given to the constructor. onCreateDialog
 * builds the bare window, onStart stretches it over the screen, and onViewCreated fills the text,
 * wires the buttons, blocks cancel and back, then starts the entrance and a delayed progress-bar
 * fill. Both genie animations call anchorPivotToOrigin, so the card grows from and shrinks into
 * that point. The layout and progress callbacks check _binding because onDestroyView clears it.
 */
package com.talvatia.app.ui.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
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
import com.talvatia.app.databinding.DialogProfileCompletionReminderBinding
import com.talvatia.app.ui.profile.CompleteProfileActivity
import com.talvatia.app.util.GenieStart

/**
 * Dialog telling the user their profile is incomplete, with one button that opens
 * [com.talvatia.app.ui.profile.CompleteProfileActivity] to finish setting it up. Tapping outside the
 * card or pressing the system back key nudges the card instead of closing it; the dismiss button
 * shrinks it back out.
 *
 * [percent] is how much of the profile is already filled out, and [originX]/[originY] are the screen
 * coordinates (raw pixels, e.g. from `MotionEvent.getRawX/getRawY`) of whatever was tapped to trigger
 * the prompt, so the card morphs in from and genies back out to that same spot.
 */
class ProfileCompletionReminderDialog(
    private val percent: Int,
    private val originX: Float,
    private val originY: Float
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this(0, -1f, -1f)

    /**
     * binding throws once this is null, so callbacks that may fire after the view is gone test
     * _binding instead.
     */
    private var _binding: DialogProfileCompletionReminderBinding? = null
    private val binding get() = _binding!!
    /**
     * Set on the first dismiss tap and never reset, so further taps during the 420 ms exit do not
     * start a second animator.
     */
    private var isClosing = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // No title and a transparent window background leave only the inflated card visible.
        val dialog = Dialog(requireContext(), R.style.TransparentGenieDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setGravity(Gravity.CENTER)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Make the dialog window fill the screen.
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
        _binding = DialogProfileCompletionReminderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        // Out-of-range input is pinned to the bounds, e.g. 130 shows as 100% and -5 as 0%.
        val clamped = percent.coerceIn(0, 100)
        binding.reminderBodyText.text =
            "You're $clamped% done - add a few more details to finish your profile and get seen by more people."
        binding.reminderPercentText.text = "$clamped%"

        binding.reminderCtaButton.setOnClickListener {
            startActivity(Intent(requireContext(), CompleteProfileActivity::class.java))
            dismissAllowingStateLoss()
        }
        binding.reminderDismissButton.setOnClickListener { closeWithGenieEffect() }
        binding.root.setOnClickListener { nudgeCard() }
        // With cancel off, outside touches and back do not dismiss; the key listener returns true
        // for every back event but nudges only on ACTION_UP, so one press shakes the card once.
        isCancelable = false
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                nudgeCard()
            }
            keyCode == KeyEvent.KEYCODE_BACK
        }

        playGenieEntrance()

        // The track's width is only known after layout, hence the post; the bar then grows from 0
        // to track width × clamped / 100, e.g. a 300 px track at 40% reaches 120 px, after a 500
        // ms delay over 700 ms.
        binding.reminderProgressRow.post {
            if (_binding == null) return@post
            val track = binding.reminderProgressFg.parent as? View ?: return@post
            val target = (track.width * clamped / 100f).toInt()
            ValueAnimator.ofInt(0, target).apply {
                duration = 700
                startDelay = 500
                interpolator = DecelerateInterpolator()
                addUpdateListener { anim ->
                    if (_binding == null) return@addUpdateListener
                    val value = anim.animatedValue as Int
                    // The width is set through layoutParams and requestLayout is called on each
                    // frame so the new width is measured.
                    binding.reminderProgressFg.layoutParams =
                        binding.reminderProgressFg.layoutParams.apply { width = value }
                    binding.reminderProgressFg.requestLayout()
                }
                start()
            }
        }
    }

    /**
     * Pivot is in the card's own coordinates, so the card's on-screen top-left is subtracted from
     * the raw origin, e.g. origin (500, 1200) with the card at (100, 400) gives pivot (400, 800).
     */
    private fun anchorPivotToOrigin(card: View) {
        val loc = IntArray(2)
        card.getLocationOnScreen(loc)
        card.pivotX = originX - loc[0]
        card.pivotY = originY - loc[1]
    }

    /** Genie open: grow straight up from the tapped point with a slight elastic overshoot. */
    private fun playGenieEntrance() {
        val card = binding.reminderDialogCard
        card.alpha = 0f
        // Waits for a layout pass with a non-zero size, because the screen position and pivot are
        // meaningless before that; the listener removes itself so the setup runs once, and alpha 0
        // hides the full-size card until then.
        card.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (_binding == null) return
                if (card.width == 0 || card.height == 0) return
                card.viewTreeObserver.removeOnGlobalLayoutListener(this)
                anchorPivotToOrigin(card)
                card.scaleX = 0.05f
                card.scaleY = 0.05f
                card.alpha = 1f

                // Height climbs to 0.95 by 45% while width stays at 0.16, then both overshoot
                // (1.16 and 1.10 at 80%) and settle at 1, giving a narrow column that widens.
                val scaleY = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_Y,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.95f),
                    Keyframe.ofFloat(0.80f, 1.16f),
                    Keyframe.ofFloat(1f, 1f)
                )
                val scaleX = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_X,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.16f),
                    Keyframe.ofFloat(0.80f, 1.10f),
                    Keyframe.ofFloat(1f, 1f)
                )
                ObjectAnimator.ofPropertyValuesHolder(card, scaleX, scaleY).apply {
                    duration = 560
                    interpolator = DecelerateInterpolator(1.1f)
                    GenieStart.smooth(card, this)
                }
            }
        })
    }

    /**
     * Close (dismiss button): shrink straight back down into the point the card appeared from -
     * the mirror of [playGenieEntrance].
     */
    private fun closeWithGenieEffect() {
        if (isClosing) return
        isClosing = true

        val card = binding.reminderDialogCard
        anchorPivotToOrigin(card)

        // The reverse of the entrance: both axes swell slightly by 30%, width collapses to 0.16 by
        // 65%, and both end at 0.05.
        val scaleY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.30f, 1.15f),
            Keyframe.ofFloat(1f, 0.05f)
        )
        val scaleX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.30f, 1.08f),
            Keyframe.ofFloat(0.65f, 0.16f),
            Keyframe.ofFloat(1f, 0.05f)
        )
        // Three evenly spaced values keep full opacity for the first half and fade over the
        // second.
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)

        ObjectAnimator.ofPropertyValuesHolder(card, scaleX, scaleY, alpha).apply {
            duration = 420
            interpolator = AccelerateInterpolator(1.1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // isAdded guards against dismissing a fragment that has already left its
                    // manager.
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
            GenieStart.exit(card, this)
        }
    }

    private fun nudgeCard() {
        val card = binding.reminderDialogCard
        // Offsets are in dp scaled by density, e.g. at density 3 the card swings ±27, ±18 and ±6
        // px over 380 ms before returning to 0.
        val d = resources.displayMetrics.density
        card.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        ObjectAnimator.ofFloat(
            card, View.TRANSLATION_X,
            0f, -9 * d, 9 * d, -6 * d, 6 * d, -2 * d, 0f
        ).apply {
            duration = 380
            start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding frees the view hierarchy; pending callbacks see null and stop.
        _binding = null
    }
}
