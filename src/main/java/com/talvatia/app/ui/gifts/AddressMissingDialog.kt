/*
 * Shows a full-screen transparent dialog whose card grows out of the screen point (originX,
 * originY) and shrinks back into it when closing. The message text depends on whether
 * AddressRequestedPrefs already holds a request for userId. Tapping Yes calls
 * GiftRepository.requestAddress, stores the request locally only on success, shows a toast either
 * way, and then closes the card. Every close path goes through closeWithGenieEffect, where the
 * isClosing flag lets only one exit animation start. Because the binding is cleared in
 * onDestroyView, late callbacks check _binding or isAdded before they touch the view or the
 * context.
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
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.talvatia.app.R
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.databinding.DialogAddressMissingBinding
import com.talvatia.app.util.AddressRequestedPrefs
import com.talvatia.app.util.GenieStart

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Shown when the gift's receiver has no delivery address on file yet.
 * Offers to ask them to add one; the copy changes once they have already
 * been asked from this device (tracked via [AddressRequestedPrefs]).
 */
class AddressMissingDialog(
    private val userId: String,
    private val receiverName: String,
    private val originX: Float,
    private val originY: Float
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this("", "", -1f, -1f)

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so async code checks _binding first.
     */
    private var _binding: DialogAddressMissingBinding? = null
    private val binding get() = _binding!!

    private val giftRepository = GiftRepository()
    /**
     * Set by the first close and never reset, so a second No tap, an outside tap or a finished
     * request cannot start another exit animation.
     */
    private var isClosing = false

    /**
     * A transparent, untitled window leaves only the card from the layout visible.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.TransparentGenieDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setGravity(Gravity.CENTER)
        return dialog
    }

    /**
     * Applied in onStart, once the window exists. MATCH_PARENT lets the root cover the screen, so
     * taps outside the card reach the root's click listener.
     */
    override fun onStart() {
        super.onStart()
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
        _binding = DialogAddressMissingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        // Chooses between the "nudge again" text and the first-time explanation.
        val alreadyRequested = AddressRequestedPrefs.hasRequested(requireContext(), userId)
        binding.addressDialogMessage.text = if (alreadyRequested) {
            "Already nudged $receiverName about this. Poke them again?"
        } else {
            "$receiverName hasn't added a delivery address yet, so this gift can't be sent. Want us to let them know?"
        }

        binding.addressDialogNoButton.setOnClickListener { closeWithGenieEffect() }

        binding.addressDialogYesButton.setOnClickListener {
            // Prevent a second tap while the request is in flight. The
            // request is only remembered locally once it has succeeded.
            binding.addressDialogYesButton.isEnabled = false

            // The coroutine is tied to the fragment's lifecycle, so the request is cancelled if
            // the fragment is destroyed.
            lifecycleScope.launch {
                try {
                    val response = giftRepository.requestAddress(userId)
                    // Turns a non-2xx reply into a failure, for example "HTTP 500". That skips
                    // markRequested and shows the server-error toast instead.
                    if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
                    AddressRequestedPrefs.markRequested(requireContext(), userId)
                    // The fragment may have been detached while awaiting the response, and
                    // requireContext would then throw.
                    if (isAdded) {
                        Toast.makeText(requireContext(), "They'll be notified \uD83C\uDF81", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation is not caught by the general Exception branch
                    // and reported as a network failure.
                    throw e
                } catch (_: Exception) {
                    if (isAdded) {
                        Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                    }
                }
                // Runs after both success and failure. It is skipped once the view is destroyed,
                // because closeWithGenieEffect reads binding.
                if (_binding != null) closeWithGenieEffect()
            }
        }

        // Tapping outside the card closes the dialog.
        binding.root.setOnClickListener { closeWithGenieEffect() }

        playGenieEntrance()
    }

    /**
     * Pivot toward [originX]/[originY], converted from screen coords into
     * this view's own coordinate space.
     */
    private fun anchorPivotToOrigin(card: View) {
        // Worked example: with origin (540, 1200) and the card's top-left on screen at (90, 700),
        // the pivot becomes (450, 500) in the card's own coordinates.
        val loc = IntArray(2)
        card.getLocationOnScreen(loc)
        card.pivotX = originX - loc[0]
        card.pivotY = originY - loc[1]
    }

    private fun playGenieEntrance() {
        val card = binding.addressDialogCard
        // Kept invisible until the first real layout, so the card never flashes at full size
        // before the animation starts.
        card.alpha = 0f

        card.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The layout callback can arrive after the view is destroyed or before the card is
                // measured. The listener is removed only once a non-zero size exists, so the pivot
                // uses the card's final position.
                if (_binding == null) return
                if (card.width == 0 || card.height == 0) return

                card.viewTreeObserver.removeOnGlobalLayoutListener(this)
                anchorPivotToOrigin(card)

                // Starts at the first keyframe's values so nothing jumps when the animation
                // begins.
                card.scaleX = 0.05f
                card.scaleY = 0.05f
                card.alpha = 1f

                // Height leads width: at 45% of the time, Y is 0.95 while X is 0.16. Both
                // overshoot at 80% (1.16 and 1.10) before settling at 1.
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

                // 560 ms, with deceleration applied across the whole keyframe timeline.
                val anim = ObjectAnimator.ofPropertyValuesHolder(card, expandX, expandY).apply {
                    duration = 560
                    interpolator = DecelerateInterpolator(1.1f)
                }
                GenieStart.smooth(card, anim)
            }
        })
    }

    private fun closeWithGenieEffect() {
        if (isClosing) return
        isClosing = true

        val card = binding.addressDialogCard
        // The pivot is recomputed at close time from the card's current screen position.
        anchorPivotToOrigin(card)

        // Height swells to 1.15 at 30% of the time, then falls to 0.05. Width narrows to 0.16 by
        // 65%, ahead of the height.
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
            Keyframe.ofFloat(0.65f, 0.16f),
            Keyframe.ofFloat(1f, 0.05f)
        )
        // Three values split the time in halves: the card stays opaque for the first half, then
        // fades to 0.
        val fade = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)

        val anim = ObjectAnimator.ofPropertyValuesHolder(card, pinchX, pinchY, fade).apply {
            duration = 420
            interpolator = AccelerateInterpolator(1.1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Dismisses only if the fragment is still attached when the 420 ms animation
                    // ends.
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
        }
        GenieStart.exit(card, anim)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the binding getter cannot reach a destroyed view.
        _binding = null
    }
}
