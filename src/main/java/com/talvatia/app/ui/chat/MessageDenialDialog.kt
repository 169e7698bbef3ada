/*
 * Shows a full-screen transparent dialog that explains why a message could not be sent, choosing
 * its icon, title, text and buttons from the reason string. For "YOU_DISLIKED" or "BLOCKED_BY_YOU"
 * with a known other user, a primary button lets the user like or unblock them through a
 * repository call in a coroutine. Otherwise the dialog is informational, with one button. The card
 * grows out of an optional screen point on entry and shrinks back into it on close, and only the
 * end of the exit animation dismisses the dialog. Coroutine and layout callbacks check the
 * nullable binding first, because the view can be destroyed while they wait.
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
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.talvatia.app.R
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.databinding.DialogMessageDenialBinding
import com.talvatia.app.ui.matches.MatchCelebrationDialog
import com.talvatia.app.util.GenieStart
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager

import kotlinx.coroutines.launch

/**
 * Shown when a message-send attempt is denied.
 *
 * [originX]/[originY] are the screen coordinates the card scales out of and
 * retracts back into; negative values keep the default pivot. [onDismissed]
 * fires when the dialog is dismissed.
 */
class MessageDenialDialog(
    private val reason: String,
    private val otherUserId: String?,
    private val otherName: String?,
    private val originX: Float = -1f,
    private val originY: Float = -1f,
    private val onDismissed: () -> Unit = {}
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this("", null, null)

    // Set in onCreateView and cleared in onDestroyView. Code that resumes after suspension or
    // layout checks this field for null before touching views.
    private var _binding: DialogMessageDenialBinding? = null
    // Throws if read outside the view's lifetime, so asynchronous paths test _binding first.
    private val binding get() = _binding!!

    private val discoveryRepository = DiscoveryRepository()
    private val chatRepository = ChatRepository()

    // Set once by closeWithGenieEffect and never reset. Later taps on the backdrop or buttons, or
    // a coroutine that finishes during the exit animation, cannot start a second exit animation.
    private var isClosing = false

    // Uses a titleless, centred window with a transparent background, so the layout's card is the
    // only visible surface.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.TransparentGenieDialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                setGravity(Gravity.CENTER)
            }
        }
    }

    // Widens the window to fill the screen, so the root view covers the backdrop and its click
    // listener can receive taps outside the card.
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
        _binding = DialogMessageDenialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null saved state means the fragment manager rebuilt this instance with the no-arg
        // constructor, which has empty reason and name values.
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        // A null or blank name becomes "this person" in every title and message below.
        val name = otherName?.takeIf { it.isNotBlank() } ?: "this person"
        // True only for the two self-caused reasons with a known id. For example, "YOU_DISLIKED"
        // with a null id falls to the else branch, which shows the same text without the undo
        // button.
        val canUndo = (reason == "YOU_DISLIKED" ||
                reason == "BLOCKED_BY_YOU") && otherUserId != null

        // The two undo branches come first. A reason not listed in the inner when, including an
        // unknown one, gets the "passed on you" text.
        when {
            reason == "YOU_DISLIKED" && canUndo -> {
                binding.denialDialogIcon.text = "💔"
                binding.denialDialogTitle.text = "You passed on $name"
                binding.denialDialogMessage.text =
                    "You chose to pass on $name earlier, so messaging is off between the two of you for now. " +
                    "Change your mind?"
                binding.denialDialogPrimaryButton.text = "Like them"
                binding.denialDialogPrimaryButton.setOnClickListener { likeThem() }
                binding.denialDialogSecondaryButton.text = "Not now"
                binding.denialDialogSecondaryButton.setOnClickListener { closeWithGenieEffect() }
            }
            reason == "BLOCKED_BY_YOU" && canUndo -> {
                binding.denialDialogIcon.text = "🚫"
                binding.denialDialogTitle.text = "You've blocked $name"
                binding.denialDialogMessage.text =
                    "You blocked $name, so messaging is off between the two of you. " +
                    "Unblock them to message again?"
                binding.denialDialogPrimaryButton.text = "Unblock"
                binding.denialDialogPrimaryButton.setOnClickListener { unblockThem() }
                binding.denialDialogSecondaryButton.text = "Not now"
                binding.denialDialogSecondaryButton.setOnClickListener { closeWithGenieEffect() }
            }
            else -> {
                // Informational, no undo action - single-button flow.
                val (icon, title, message) = when (reason) {
                    "BLOCKED" -> Triple(
                        "🚫",
                        "Not available",
                        "This user is not available."
                    )
                    "REQUEST_PENDING" -> Triple(
                        "💌",
                        "$name messaged you first",
                        "$name sent you a message request. Accept it from your Messages tab to start chatting."
                    )
                    "REQUEST_DECLINED" -> Triple(
                        "💌",
                        "Conversation not available",
                        "This conversation is no longer available."
                    )
                    "AWAITING_ACCEPT" -> Triple(
                        "",
                        "Waiting for $name",
                        "Your message request hasn't been accepted yet. You'll be able to chat as soon as $name accepts it - we'll let you know."
                    )
                    "YOU_DISLIKED" -> Triple(
                        "💔",
                        "You passed on $name",
                        "You chose to pass on $name earlier, so messaging is off between the two of you for now."
                    )
                    "BLOCKED_BY_YOU" -> Triple(
                        "🚫",
                        "You've blocked $name",
                        "You blocked $name, so messaging is off between the two of you."
                    )
                    else -> Triple(
                        "🚫",
                        "You've been passed on",
                        "$name has passed on you, so the two of you can't message each other."
                    )
                }

                // For "AWAITING_ACCEPT" the badge view replaces the emoji icon (its icon string is
                // empty) and the button reads "Got it".
                val isAwaitingAccept = reason == "AWAITING_ACCEPT"
                binding.denialDialogBadge.visibility = if (isAwaitingAccept) View.VISIBLE else View.GONE
                binding.denialDialogIcon.visibility = if (isAwaitingAccept) View.GONE else View.VISIBLE
                binding.denialDialogIcon.text = icon
                binding.denialDialogTitle.text = title
                binding.denialDialogMessage.text = message
                binding.denialDialogPrimaryButton.text = if (isAwaitingAccept) "Got it" else "OK"
                binding.denialDialogPrimaryButton.setOnClickListener { closeWithGenieEffect() }
                binding.denialDialogSecondaryButton.visibility = View.GONE

                // A single centered button shouldn't keep the start-margin that only makes
                // sense alongside a second button beside it.
                val buttonParams =
                    binding.denialDialogPrimaryButton.layoutParams as LinearLayout.LayoutParams
                // Clears the start margin only in the single-button branch; the two-button
                // branches keep the layout's margin.
                buttonParams.marginStart = 0
                binding.denialDialogPrimaryButton.layoutParams = buttonParams
            }
        }

        // A tap anywhere on the full-screen root starts the animated close.
        binding.root.setOnClickListener { closeWithGenieEffect() }

        // Runs last, after all text and visibility are set, because the entrance waits for the
        // next layout pass.
        playGenieEntrance()
    }

    // Likes the other user. Both buttons are disabled until the request ends; resetButtons
    // re-enables them after a failed response or an exception so the user can retry. A returned
    // match dismisses this dialog and opens the match celebration; no match shows a toast and
    // closes with the animation.
    private fun likeThem() {
        val targetId = otherUserId ?: return
        binding.denialDialogPrimaryButton.isEnabled = false
        binding.denialDialogSecondaryButton.isEnabled = false

        lifecycleScope.launch {
            try {
                val response = discoveryRepository.like(targetId)
                // The view may have been destroyed during the request; the result is then dropped
                // silently.
                if (_binding == null) return@launch
                if (!response.isSuccessful) {
                    if (isAdded) {
                        Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                    }
                    resetButtons()
                    return@launch
                }

                val match = response.body()?.data?.match
                if (match != null) {
                    // Re-liked into a match - show the regular match celebration.
                    val myId = SessionManager.getUserId()
                    // Picks whichever side of the match is not the current user; if userA's id
                    // differs from myId, userA is taken as the other person.
                    val other = if (match.userA?.id == myId) match.userB else match.userA
                    val name = other?.profile?.displayName ?: otherName ?: "them"

                    // Puts the new match at the front and removes any older copy with the same id.
                    // For example, cache [m2, m1] with match m1 becomes [m1, m2], and a null cache
                    // becomes [m1].
                    MatchesCache.items = listOf(match) + (MatchesCache.items ?: emptyList())
                        .filter { it.id != match.id }
                    // Records the match id as unseen in SeenMatchesPrefs before the celebration
                    // opens.
                    SeenMatchesPrefs.markUnseen(requireContext(), match.id)

                    // Dismisses immediately, without the exit animation, then shows the
                    // celebration through the parent fragment manager.
                    dismissAllowingStateLoss()
                    MatchCelebrationDialog(
                        targetId,
                        name,
                        other?.profile?.photos?.firstOrNull(),
                        MyProfileCache.profile?.profile?.photos?.firstOrNull(),
                        MatchCelebrationDialog.subtitleFor(
                            response.body()?.data?.isRematch == true,
                            name
                        )
                    ).show(parentFragmentManager, "match_celebration")
                } else {
                    // If they had passed on us, the like goes out as a request to
                    // reconnect; say so instead of implying we're just waiting for them.
                    val message = if (reason == "DISLIKED_BY_THEM") {
                        "You'd been passed on - we've sent ${otherName?.takeIf { it.isNotBlank() } ?: "them"} a request to reconnect 💌"
                    } else {
                        "Liked! You'll know if they like you back too 💛"
                    }
                    if (isAdded) {
                        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                    }
                    // The animated close ends with the dismissal once its animation finishes.
                    closeWithGenieEffect()
                }
            } catch (e: Exception) {
                // Any exception, such as a network failure, gets the same toast as an unsuccessful
                // response and re-enables the buttons.
                if (isAdded) {
                    Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                }
                resetButtons()
            }
        }
    }

    // Counts any return from unblockUser without an exception as success; the returned value is
    // not inspected. On success it toasts and closes; on an exception it toasts and re-enables the
    // buttons.
    private fun unblockThem() {
        val targetId = otherUserId ?: return
        binding.denialDialogPrimaryButton.isEnabled = false
        binding.denialDialogSecondaryButton.isEnabled = false

        lifecycleScope.launch {
            try {
                chatRepository.unblockUser(targetId)
                if (_binding == null) return@launch
                if (isAdded) {
                    Toast.makeText(requireContext(), "Unblocked", Toast.LENGTH_SHORT).show()
                }
                closeWithGenieEffect()
            } catch (e: Exception) {
                if (isAdded) {
                    Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                }
                resetButtons()
            }
        }
    }

    // Can run after the view is destroyed, so it does nothing when the binding is gone.
    private fun resetButtons() {
        if (_binding == null) return
        binding.denialDialogPrimaryButton.isEnabled = true
        binding.denialDialogSecondaryButton.isEnabled = true
    }

    // Converts the screen-space origin to a card-local pivot by subtracting the card's on-screen
    // top-left. For example, origin (540, 1200) with the card at (60, 700) gives pivot (480, 500).
    // A negative coordinate leaves the pivot unchanged.
    private fun anchorPivotToOrigin(card: View) {
        if (originX < 0 || originY < 0) return
        val location = IntArray(2)
        card.getLocationOnScreen(location)
        card.pivotX = originX - location[0]
        card.pivotY = originY - location[1]
    }

    // The card stays invisible (alpha 0) until a layout pass gives it a non-zero size. Only then
    // are the on-screen position and pivot meaningful, and the listener then removes itself so the
    // entrance is set up once.
    private fun playGenieEntrance() {
        val card = binding.denialDialogCard
        card.alpha = 0f

        card.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (_binding == null) return
                if (card.width == 0 || card.height == 0) return
                card.viewTreeObserver.removeOnGlobalLayoutListener(this)

                anchorPivotToOrigin(card)
                // Shrinks the card to 5% before making it opaque, so no full-size frame flashes.
                card.scaleX = 0.05f
                card.scaleY = 0.05f
                card.alpha = 1f

                // Vertically elongated first - "comes out of the neck of the lamp" -
                // then widens to full size.
                val scaleY = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_Y,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.95f),
                    Keyframe.ofFloat(0.80f, 1.16f),
                    Keyframe.ofFloat(1f, 1f)
                )
                // The width lags the height: at 45% of the time the height is 0.95 but the width
                // only 0.16. Both then overshoot (1.16 high, 1.10 wide) at 80% and settle at 1,
                // giving a tall thin shape that then widens.
                val scaleX = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_X,
                    Keyframe.ofFloat(0f, 0.05f),
                    Keyframe.ofFloat(0.45f, 0.16f),
                    Keyframe.ofFloat(0.80f, 1.10f),
                    Keyframe.ofFloat(1f, 1f)
                )
                // Lasts 560 ms with deceleration. The animator is handed to GenieStart.smooth
                // instead of being started here.
                ObjectAnimator.ofPropertyValuesHolder(card, scaleX, scaleY).apply {
                    duration = 560
                    interpolator = DecelerateInterpolator(1.1f)
                    GenieStart.smooth(card, this)
                }
            }
        })
    }

    // Runs at most once per instance and not after the view is destroyed. The pivot is re-anchored
    // so the card shrinks back toward the same origin.
    private fun closeWithGenieEffect() {
        if (isClosing) return
        if (_binding == null) return
        isClosing = true

        val card = binding.denialDialogCard
        anchorPivotToOrigin(card)

        // Reverse of the entrance: squashes vertically down to a thin line headed back to
        // the lamp while fading out.
        val scaleY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.30f, 1.15f),
            Keyframe.ofFloat(1f, 0.05f)
        )
        // The width collapses first: at 65% of the time it is 0.16, while the height, interpolated
        // from 1.15 at 30% to 0.05 at the end, is about 0.60.
        val scaleX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.30f, 1.08f),
            Keyframe.ofFloat(0.65f, 0.16f),
            Keyframe.ofFloat(1f, 0.05f)
        )
        // Three evenly spaced values: fully opaque through the first half, then fading to 0 over
        // the second half.
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)

        // Lasts 420 ms and accelerates, so the card leaves faster than it arrived.
        ObjectAnimator.ofPropertyValuesHolder(card, scaleX, scaleY, alpha).apply {
            duration = 420
            interpolator = AccelerateInterpolator(1.1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Dismissal allowing state loss, and only while added, lets the end callback
                    // run safely after the state is saved or the fragment is detached.
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
            // Handed to GenieStart.exit instead of being started here.
            GenieStart.exit(card, this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references; the pending callbacks above test for this null.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal path, including the match hand-off and the immediate close of a
        // recreated copy.
        onDismissed()
    }
}
