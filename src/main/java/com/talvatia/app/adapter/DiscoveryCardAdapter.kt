/*
 * Drives the swipe deck: the adapter keeps the profile list and hands each CardViewHolder a
 * profile, the messaging flag and the item callbacks, while the holder paints the card and runs
 * its effects. File-level state counts how often the user has left the Discover tab, so each
 * profile's match-score count-up can play once on first sight and once more on a later visit. A
 * card's count-up starts only after its photo is revealed and onBecameTopCard has run in the
 * current visit, in either order. Looping effects carry generation counters that bind and
 * stopAnimations bump so stale posted callbacks exit, and the adapter calls stopAnimations when a
 * card leaves the window.
 */
package com.talvatia.app.adapter

import android.content.Context
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Property
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.talvatia.app.R
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.RecipientAddressCache
import com.talvatia.app.databinding.ItemSwipeCardBinding
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.ui.common.PhotoGalleryActivity
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.CapsuleRimLightDrawable
import com.talvatia.app.util.CoachMarks
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.GenderIdentities
import com.talvatia.app.util.GiftLidIconView
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.ProfileGlassUi
import com.talvatia.app.util.SavedProfiles
import com.talvatia.app.util.SwipeCuePrefs
import com.talvatia.app.util.formatCustomerId
import com.yuyakaido.android.cardstackview.Direction
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Visit counter shared by every holder; onLeftDiscoverTab raises it, and the count-up rules
 * compare against it to tell one Discover visit from the next. Being top-level, it lasts as long
 * as the process.
 */
internal var discoverLeaveCount = 0

/**
 * Per-profile count-up history: the counter value at the first play, and whether the one replay
 * allowed on a later visit has happened.
 */
private class MatchCountUpState(
    val firstPlayLeaveCount: Int,
    var returnPlayed:        Boolean = false,
)

/**
 * Keyed by profile id; canMatchCountUp reads it and recordMatchCountUp writes it.
 */
private val matchCountUpLog = LinkedHashMap<String, MatchCountUpState>()

/**
 * Screen width and height in pixels, used as the decode size for card photos.
 */
fun cardPhotoOverrideSize(context: Context): Pair<Int, Int> {
    val dm = context.resources.displayMetrics
    return dm.widthPixels to dm.heightPixels
}

/**
 * Opens a new visit. Raising the counter lets canMatchCountUp allow the return count-up, and makes
 * onBecameTopCard treat each card as freshly on top, since matchTopLeave no longer equals it.
 */
fun onLeftDiscoverTab() {
    discoverLeaveCount += 1
}

/**
 * Decides whether a count-up may play now. An unknown id may play; an id whose replay already ran
 * may not; otherwise the counter must have moved past the first play. Example: a first play at
 * counter 2 stores 2. While the counter is still 2 the answer is false; after one leave (3 > 2) it
 * is true; after that replay it stays false. So a profile counts up at most twice per process.
 */
internal fun canMatchCountUp(profileId: String): Boolean {
    val state = matchCountUpLog[profileId] ?: return true
    if (state.returnPlayed) return false
    return discoverLeaveCount > state.firstPlayLeaveCount
}

/**
 * Records a play that canMatchCountUp just allowed: the first call stores the current counter, and
 * any later call marks the replay as done. It checks no rules itself, so call it only after
 * canMatchCountUp returned true, as playMatchCountUp does.
 */
internal fun recordMatchCountUp(profileId: String) {
    val state = matchCountUpLog[profileId]
    if (state == null) {
        matchCountUpLog[profileId] = MatchCountUpState(discoverLeaveCount)
        return
    }
    state.returnPlayed = true
}

/**
 * Adapter for the deck's cards. The constructor list is the live backing store, and submitList
 * edits it in place. The callbacks are handed to each holder and default to doing nothing.
 */
class DiscoveryCardAdapter(
    private val profiles: MutableList<ProfileResponse> = mutableListOf(),
    private val onDetailsClick: (ProfileResponse) -> Unit = {},
    private val onGiftClick: (ProfileResponse, View) -> Unit = { _, _ -> },
    private val onMessageClick: (ProfileResponse, View) -> Unit = { _, _ -> }
) : RecyclerView.Adapter<DiscoveryCardAdapter.CardViewHolder>() {
    // Flag for the message ball's look. A change rebinds every card so applyMessageIconState
    // repaints it; setting the same value does nothing.
    var canMessage: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            notifyDataSetChanged()
        }
    // Supplies the deck's current top position; each bind gets its distance from it.
    var topPositionProvider: () -> Int = { 0 }
    // Replaces the deck only when the ordered list of ids differs. A list with the same ids in the
    // same order but other field values leaves the current ProfileResponse objects bound, so
    // changed fields do not reach the cards through this call.
    fun submitList(newProfiles: List<ProfileResponse>) {
        // Skip the reset when the roster of ids is unchanged.
        if (profiles.map { it.id } == newProfiles.map { it.id }) return
        // Clears and refills the same list object instead of swapping it, so a list handed to the
        // constructor sees these edits too.
        profiles.clear()
        profiles.addAll(newProfiles)
        notifyDataSetChanged()
    }
    // Direct index into the backing list; an index outside 0 until itemCount throws.
    fun profileAt(position: Int): ProfileResponse = profiles[position]
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val binding = ItemSwipeCardBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // Every holder receives the same adapter-level callbacks; bind supplies the profile later.
        return CardViewHolder(binding, onDetailsClick, onGiftClick, onMessageClick)
    }
    // swipesAhead is the distance from the current top card and is never negative: with the top at
    // 3, position 5 gives 2 and position 1 gives 0.
    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(profiles[position], canMessage,
            swipesAhead = (position - topPositionProvider()).coerceAtLeast(0))
    }
    override fun getItemCount(): Int = profiles.size
    // A detached card stops its loops and posted callbacks here and is left at rest with its photo
    // and badges visible; the next bind restarts the loops.
    override fun onViewDetachedFromWindow(holder: CardViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.stopAnimations()
    }
    // Paints one card and owns its effects. bind sets the card up for a profile; onBecameTopCard,
    // updateSwipeOverlay, resetSwipeOverlay, armSwipeDemo, playAttentionPulse, refreshCommonItems
    // and stopAnimations are its public entry points after that.
    class CardViewHolder(
        val binding: ItemSwipeCardBinding,
        val onDetailsClick: (ProfileResponse) -> Unit,
        private val onGiftClick: (ProfileResponse, View) -> Unit,
        private val onMessageClick: (ProfileResponse, View) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Profile last given to bind; refreshCommonItems reads it and does nothing while it is
         * null.
         */
        private var boundProfile: ProfileResponse? = null
        /**
         * Photo paths of the bound profile, empty when it has none. The gallery listener and
         * showPhotoAt read it at the time they run.
         */
        private var photos: List<String> = emptyList()
        /**
         * Reset to 0 on each bind; the gallery opens at this index.
         */
        private var currentPhotoIndex = 0
        /**
         * Id of the profile last bound. bind compares against it to tell a new card from a rebind,
         * and it keys the count-up history.
         */
        private var boundProfileId: String? = null
        /**
         * URL last requested for the photo view; it lets showPhotoAt skip a reload when the same
         * URL is shown again.
         */
        private var shownPhotoUrl: String? = null

        // Match-score reveal: the "N% Match" badge stays hidden until the photo is
        // showing, and the count-up plays only once the card is on top.
        private var compatScoreTarget: Int? = null    // target % for the bound card
        /**
         * The running count-up, if any. It is cancelled before a new one starts, on a new card,
         * when the badge hides, and in stopAnimations.
         */
        private var compatCountAnimator: ValueAnimator? = null
        private var matchPhotoRevealed = false        // bound card's photo is showing
        private var matchTopLeave: Int = -1           // leave count it became top card at

        /**
         * Built on first use from the like colour with its alpha channel replaced by a fixed
         * value, fading to transparent from left to right. The finger drag and the teaching demo
         * both paint this same drawable into swipeOverlay.
         */
        private val likeGlow: GradientDrawable by lazy {
            GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    (binding.root.context.getColor(R.color.swipe_like_mint) and 0xFFFFFF) or 0xCC000000.toInt(),
                    0x00000000
                )
            )
        }

        /**
         * Mirror of likeGlow for the left swipe: transparent on the left, and the nope colour with
         * a fixed alpha on the right.
         */
        private val nopeGlow: GradientDrawable by lazy {
            GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                intArrayOf(
                    0x00000000,
                    (binding.root.context.getColor(R.color.swipe_nope_slate) and 0xFFFFFF) or 0xCC000000.toInt()
                )
            )
        }

        /**
         * Prepares the bookmark control for a card. Holders are reused, so any running scale or
         * label animation is cancelled and the views are set back to rest before the saved state
         * is read from SavedProfiles and painted.
         */
        private fun bindSaveButton(profile: ProfileResponse) {
            val saveBtn = binding.saveCardButton
            val saveIcon = binding.saveCardIcon
            val saveLabel = binding.saveCardLabel
            saveBtn.animate().cancel()
            saveBtn.scaleX = 1f
            saveBtn.scaleY = 1f
            saveLabel.animate().cancel()
            saveLabel.alpha = 0f
            saveLabel.scaleX = 1f
            saveLabel.scaleY = 1f
            saveLabel.translationX = 0f
            paintSaveButton(saveBtn, saveIcon, SavedProfiles.isSaved(saveBtn.context, profile.id))
            ButtonPressEffect.exclude(saveBtn)
            saveBtn.setOnTouchListener(TapKeeper(saveBtn))
            saveBtn.setOnClickListener {
                saveBtn.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                // Label chosen from the current state before toggling.
                showSaveLabel(saveLabel, if (!SavedProfiles.isSaved(saveBtn.context, profile.id)) "Saved" else "Removed")
                // Cancelling first makes rapid taps restart the shrink instead of stacking. A
                // second tap during the 120 ms shrink cancels it, and a ViewPropertyAnimator end
                // action does not run on cancel, so only the last tap's toggle happens.
                saveBtn.animate().cancel()
                saveBtn.animate().scaleX(0.72f).scaleY(0.72f).setDuration(120)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        // The toggle runs at the bottom of the shrink, so the new icon and
                        // background appear just as the button starts to grow back. Saving springs
                        // back over 460 ms with overshoot 5 and fires the burst; removing uses 320
                        // ms and overshoot 3.
                        val nowSaved = SavedProfiles.toggle(saveBtn.context, profile)
                        paintSaveButton(saveBtn, saveIcon, nowSaved)
                        saveBtn.animate().scaleX(1f).scaleY(1f)
                            .setDuration(if (nowSaved) 460 else 320)
                            .setInterpolator(OvershootInterpolator(if (nowSaved) 5f else 3f))
                            .start()
                        if (nowSaved) playSaveBurst(saveBtn)
                    }.start()
            }
        }

        /** Paint the bookmark control: pink ball with a filled icon when saved,
         *  a glass disc with an outline icon otherwise. */
        private fun paintSaveButton(btn: FrameLayout, icon: ImageView, saved: Boolean) {
            btn.setBackgroundResource(
                if (saved) R.drawable.bg_action_ball_pink_gloss else R.drawable.bg_card_glass_disc
            )
            icon.setImageResource(
                if (saved) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark_outline
            )
        }

        /** "Saved" / "Removed" word that slides in beside the button, lingers briefly,
         *  then eases out. */
        private fun showSaveLabel(label: TextView, text: String) {
            // Two chained animations. The word grows from 0.8x and slides in from 8 dp to the left
            // over 240 ms. After an 850 ms pause it shrinks to 0.9x, drifts 6 dp left and fades
            // over 300 ms, so it is on screen for about 1.4 s. A new call cancels both and starts
            // again.
            val density = label.resources.displayMetrics.density
            label.text = text
            label.animate().cancel()
            // The pivot sits at the left edge, vertically centred, so the scale grows away from
            // the button. It is posted so that the label's height is read after measuring.
            label.post { label.pivotX = 0f; label.pivotY = label.height / 2f }  // for the scale pop
            label.alpha = 0f
            label.scaleX = 0.8f
            label.scaleY = 0.8f
            label.translationX = -8f * density
            // A ViewPropertyAnimator keeps its start delay between runs, so the 850 ms left by the
            // exit phase of an earlier call must be reset to 0 here.
            label.animate()
                .alpha(1f).scaleX(1f).scaleY(1f).translationX(0f)
                .setStartDelay(0)
                .setDuration(240)
                .setInterpolator(DecelerateInterpolator(2f))
                .withEndAction {
                    label.animate()
                        .alpha(0f).scaleX(0.9f).scaleY(0.9f).translationX(-6f * density)
                        .setStartDelay(850)
                        .setDuration(300)
                        .setInterpolator(AccelerateInterpolator(1.4f))
                        .start()
                }.start()
        }

        /** Completion burst radiating from the save button: coloured dots fly outward
         *  and fade, paired with an expanding ring. The views are added to the card,
         *  animated out, then removed. */
        private fun playSaveBurst(anchor: View) {
            // The card root must be a ViewGroup to host the temporary views; otherwise no burst is
            // drawn.
            val root = binding.root as? ViewGroup ?: return
            val density = anchor.resources.displayMetrics.density
            // Anchor's center expressed in the card's coordinate space.
            val cx = anchor.x + anchor.width / 2f
            val cy = anchor.y + anchor.height / 2f

            val count = 10
            val colors = intArrayOf(
                BrandTint.c(0xFF7B3FD0.toInt()),
                BrandTint.c(0xFFF60672.toInt()),
                0xFFFFFFFF.toInt(),
                BrandTint.c(0xFFFFC1E0.toInt())
            )
            // Ten dots, one every 36 degrees plus a 12 degree offset. Every third dot (i = 0, 3,
            // 6, 9) is 7 dp and the rest are 5 dp. Colours cycle through the four entries. Odd
            // dots travel 46 dp and even ones 34 dp. Example: i = 1 goes out at 48 degrees for 46
            // dp in colour index 1.
            repeat(count) { i ->
                val sizeDp = 5f + (if (i % 3 == 0) 2f else 0f)
                val size = (sizeDp * density).toInt()
                val dot = View(anchor.context).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(colors[i % colors.size])
                    }
                    elevation = 6f * density
                }
                // Each dot is added to the card root. Over 620 ms it grows from 0.4x to full size
                // while fading out, then its end action removes it.
                root.addView(dot, ViewGroup.LayoutParams(size, size))
                // Start centered on the anchor (layout x/y, then animate offsets out).
                dot.x = cx - size / 2f
                dot.y = cy - size / 2f

                // Fan outward in a ring, alternating between two distances.
                val angle = Math.toRadians((i * 360.0 / count) + 12)
                val distancePx = (34f + (i % 2) * 12f) * density
                dot.scaleX = 0.4f; dot.scaleY = 0.4f
                dot.animate()
                    .translationXBy((Math.cos(angle) * distancePx).toFloat())
                    .translationYBy((Math.sin(angle) * distancePx).toFloat())
                    .scaleX(1f).scaleY(1f)
                    .alpha(0f)
                    .setDuration(620)
                    .setInterpolator(DecelerateInterpolator(1.8f))
                    .withEndAction { root.removeView(dot) }
                    .start()
            }

            // Ring expanding and fading behind the dots.
            val ring = View(anchor.context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setStroke((2f * density).toInt(), 0xFFFFFFFF.toInt())
                }
                elevation = 5f * density
            }
            // The ring starts exactly over the anchor at the anchor's size. Scaling about its
            // default centre pivot to 2.2x keeps it centred on the button as it fades over 560 ms.
            val ringSize = anchor.width
            root.addView(ring, ViewGroup.LayoutParams(ringSize, ringSize))
            ring.x = anchor.x
            ring.y = anchor.y
            ring.alpha = 0.9f
            ring.animate().scaleX(2.2f).scaleY(2.2f).alpha(0f)
                .setDuration(560)
                .setInterpolator(DecelerateInterpolator(1.6f))
                .withEndAction { root.removeView(ring) }
                .start()
        }

        /** Bounce the More-details holder, then open the profile exactly once: after
         *  330 ms or when the bounce settles, whichever comes first. */
        private fun playMoreDetailsPress(onDone: () -> Unit = {}) {
            binding.swipeUpHint.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            // The attention pulse animates the same holder's scale, so it is stopped before the
            // bounce. The previous press's delayed open is also removed from the root.
            swipeUpArrowAnimator?.cancel()
            pendingDetailsOpen?.let(binding.root::removeCallbacks)

            // Both the 330 ms timer and the bounce's end call open, whichever comes first. This
            // flag turns the second call into a no-op, and the first run also clears
            // pendingDetailsOpen.
            var opened = false
            val open = Runnable {
                if (!opened) {
                    opened = true
                    pendingDetailsOpen = null
                    onDone()
                }
            }
            pendingDetailsOpen = open
            binding.root.postDelayed(open, 330)

            // Hardware layer while the holder bounces.
            val holder = binding.moreDetailsHolder
            // The layer is released in the bounce completion below, just before open runs.
            holder.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            ButtonPressEffect.playClickBounce(holder, 0.84f, 110, 260) {
                holder.setLayerType(View.LAYER_TYPE_NONE, null)
                open.run()
            }
        }
        /**
         * Current pulse on the active-status dot; null when the dot is at rest.
         */
        private var activeDotAnimator: AnimatorSet? = null

        /** Pulse the active-status dot while the user is online now. */
        private fun setActiveDotPulse(on: Boolean) {
            // Every call first cancels any pulse and returns the dot to full size and opacity, so
            // false leaves it still. With true the dot swells to 1.35x and dims to 0.55 alpha over
            // 850 ms, then reverses, looping until cancelled.
            activeDotAnimator?.cancel()
            activeDotAnimator = null
            val dot = binding.activeStatusDot
            dot.scaleX = 1f; dot.scaleY = 1f; dot.alpha = 1f
            if (!on) return

            AnimatorSet().apply {
                playTogether(
                    makePulseAnimator(dot, View.SCALE_X, 1.35f),
                    makePulseAnimator(dot, View.SCALE_Y, 1.35f),
                    makePulseAnimator(dot, View.ALPHA, 0.55f)
                )
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }.also { activeDotAnimator = it }
        }

        /**
         * One endless leg of the dot pulse: from 1 to the given value and back, 850 ms each way.
         */
        private fun makePulseAnimator(view: CircleImageView, property: Property<View, Float>, to: Float): ObjectAnimator =
            ObjectAnimator.ofFloat(view, property, 1f, to).apply {
                duration = 850
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }

        /** Fix the score text's width to the widest "N% Match" for the target's digit
         *  count, so the count-up doesn't make the badge jitter. */
        private fun pinMatchWidth(target: Int) {
            fun widthOf(view: TextView, spec: Int, text: CharSequence): Int {
                view.text = text
                view.measure(spec, spec)
                return view.measuredWidth
            }

            val scoreText = binding.compatibilityScoreText
            scoreText.gravity = Gravity.CENTER
            val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            // Clearing any earlier pin makes the measured widths come from the text alone.
            scoreText.minWidth = 0
            val digits = target.toString().length
            // Example: target 87 has two digits, so this measures "87% Match" and "00% Match"
            // through "99% Match" and keeps the widest. Every count-up value between 0 and 87 has
            // at most two digits, so none is wider, and centred gravity keeps narrower values in
            // the middle of that width.
            var widest = widthOf(scoreText, unspecified, matchLabel(target.toString()))
            for (d in 0 until 10) {
                widest = Math.max(widest, widthOf(scoreText, unspecified, matchLabel(d.toString().repeat(digits))))
            }
            scoreText.minWidth = widest
            // Measuring wrote into the real view and overwrote its text, so the target is written
            // back. Callers may replace it afterwards, as bind does with 0.
            renderMatchText(target)
        }

        /**
         * Uses the same spans as renderMatchText so measured and displayed labels agree: the
         * number and % at 1.2x size, and the Match word in a fixed colour.
         */
        private fun matchLabel(numberDigits: String): CharSequence {
            val percent = "$numberDigits%"
            val label = SpannableString("$percent Match")
            label.setSpan(RelativeSizeSpan(1.2f), 0, percent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            label.setSpan(ForegroundColorSpan(0xD9FFFFFF.toInt()), percent.length, label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return label
        }

        /**
         * Writes "value% Match" with the same spans as matchLabel; the count-up calls it once per
         * whole-number change.
         */
        private fun renderMatchText(value: Int) {
            val percent = "$value%"
            val label = SpannableString("$percent Match")
            label.setSpan(RelativeSizeSpan(1.2f), 0, percent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            label.setSpan(ForegroundColorSpan(0xD9FFFFFF.toInt()), percent.length, label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.compatibilityScoreText.text = label
        }

        /**
         * Photo half of the reveal. The count-up starts here only when onBecameTopCard has already
         * run in this visit; otherwise onBecameTopCard starts it later.
         */
        private fun onMatchPhotoRevealed() {
            matchPhotoRevealed = true
            if (matchTopLeave == discoverLeaveCount) playMatchCountUp()
        }

        /**
         * Top-card half of the reveal. Whenever the common group is visible, the star twinkle is
         * started, even on a repeat call. A second call in the same visit then returns, so nothing
         * replays. The first call in a visit records the visit and starts the count-up if the
         * photo is already showing. matchTopLeave starts at -1, which the counter does not equal
         * because it starts at 0 and only onLeftDiscoverTab raises it.
         */
        fun onBecameTopCard() {
            if (binding.moreDetailsCommonGroup.visibility == View.VISIBLE) startCommonStarTwinkle()
            if (matchTopLeave == discoverLeaveCount) return
            matchTopLeave = discoverLeaveCount
            if (matchPhotoRevealed) playMatchCountUp()
        }

        /**
         * Runs once both halves are in, and does nothing without a score. The width is pinned
         * first, which also shows the target, so a card that may not count up, or has no id,
         * simply shows its final score.
         */
        private fun playMatchCountUp() {
            val target = compatScoreTarget ?: return
            compatCountAnimator?.cancel()
            val profileId = boundProfileId
            pinMatchWidth(target)
            if (profileId != null && canMatchCountUp(profileId)) {
                recordMatchCountUp(profileId)
                renderMatchText(0)
                val animator = ValueAnimator.ofFloat(0f, target.toFloat())
                // Duration grows 30 ms per point and is kept between 1.5 s and 2.8 s: 40% gives
                // 1.2 s, raised to 1.5 s; 75% gives 2.25 s; 99% gives 2.97 s, cut to 2.8 s.
                animator.duration = (target * 30L).coerceIn(1500L, 2800L)
                animator.interpolator = PathInterpolatorCompat.create(0.35f, 0.1f, 0.45f, 1f)
                // Last value drawn by this animator. The text is rebuilt only when the rounded
                // value changes, not on every frame.
                var shown = -1
                animator.addUpdateListener {
                    val value = Math.round(it.animatedValue as Float)
                    if (value != shown) {
                        shown = value
                        renderMatchText(value)
                    }
                }
                animator.start()
                compatCountAnimator = animator
            }
        }

        /**
         * Pending teaching-demo start posted on the card root; null when none is queued.
         */
        private var demoRunnable: Runnable? = null
        /**
         * cancelSwipeDemo bumps this. A posted demo runnable compares it with the value it
         * captured and exits if they differ.
         */
        private var demoGeneration = 0

        /**
         * startGiftPulseLoop and stopAnimations bump this. Every gift-pulse callback captures the
         * value when it is scheduled and stops if the value has changed. It is internal so the
         * helper classes in this package can read it.
         */
        internal var pulseGeneration = 0
        /**
         * Bounce set of the current gift pulse cycle. It is paused while a tap bounce plays and
         * resumed after.
         */
        internal var giftPulseAnimator: AnimatorSet? = null
        /**
         * Delayed next-cycle runnable posted on the gift button, kept so it can be removed.
         */
        internal var giftPulseRunnable: Runnable? = null
        /**
         * Holds the attention pulse that playAttentionPulse runs on moreDetailsHolder. It is
         * cancelled before each press bounce and on reset.
         */
        private var swipeUpArrowAnimator: ObjectAnimator? = null
        /** Pending "open profile detail" posted by the More-details press. */
        private var pendingDetailsOpen: Runnable? = null

        /**
         * Rim light drawn as the pill's foreground. It is created once per holder and reused for
         * every card; startMoreDetailsRimLoop triggers its sweep and stopAnimations stops it.
         */
        internal val moreDetailsRim: CapsuleRimLightDrawable =
            CapsuleRimLightDrawable(binding.moreDetailsPill).also {
                binding.moreDetailsPill.foreground = it
            }
        /**
         * Delayed sweep posted on the pill, kept so that a rebind or a stop can remove it.
         */
        private var moreDetailsRimRunnable: Runnable? = null
        /**
         * Each startMoreDetailsRimLoop bumps this, and a posted sweep whose captured value differs
         * does nothing.
         */
        internal var rimGeneration = 0
        /**
         * Endless twinkle on the two match sparkles; null when the badge is hidden or the card has
         * stopped.
         */
        private var compatSparkleAnimator: AnimatorSet? = null
        /**
         * Twinkle on the common-items star. Its running state keeps startCommonStarTwinkle from
         * restarting it.
         */
        private var commonStarAnimator: ValueAnimator? = null

        /**
         * Fills the card for a profile. Order matters here. The id comparison must happen before
         * boundProfileId is replaced. The badges' hidden state must be set before showPhotoAt
         * decides how to reveal them. boundProfile must be set before refreshCommonItems reads it.
         * The loops restart last, and each one invalidates whatever the previous bind left posted.
         */
        fun bind(profile: ProfileResponse, canMessage: Boolean, swipesAhead: Int = 0) {
            boundProfile = profile
            bindSaveButton(profile)
            photos = profile.profile?.photos ?: emptyList()
            currentPhotoIndex = 0
            // isNew is false when the same profile is bound again, for example after
            // notifyDataSetChanged; such a rebind keeps the photo and score on screen.
            val isNew = profile.id != boundProfileId
            boundProfileId = profile.id
            // A different profile restarts the match reveal; a rebind of the same
            // profile keeps it revealed.
            if (isNew) {
                matchPhotoRevealed = false
                matchTopLeave = -1
            } else {
                matchPhotoRevealed = true
            }

            // Photo count indicator
            setupPhotoIndicator(isNew)

            // Example: a new card with score 82 whose profile may still count up shows a hidden
            // "0% Match". Once the photo shows and the card is on top, it counts to 82. When
            // canMatchCountUp refuses, the card shows "82% Match" directly.
            profile.compatibility?.let {
                binding.compatibilityBadge.visibility = View.VISIBLE
                // A new card reveals the badge together with its photo.
                binding.compatibilityBadge.alpha = if (isNew) 0f else 1f
                // Record the target; a new card starts at 0 when it may count up,
                // otherwise the value is shown directly.
                compatScoreTarget = it.score
                if (isNew) pinMatchWidth(it.score)
                if (isNew) {
                    compatCountAnimator?.cancel()
                    renderMatchText(if (canMatchCountUp(profile.id)) 0 else it.score)
                } else if (compatCountAnimator?.isRunning != true) {
                    renderMatchText(it.score)
                }
                // Subtle twinkle on the sparkles in the match badge and match-reason pill.
                startCompatSparkleTwinkle()
            } ?: run {
                binding.compatibilityBadge.visibility = View.GONE
                // With the target cleared, playMatchCountUp and stopAnimations skip the score.
                compatScoreTarget = null
                compatCountAnimator?.cancel(); compatCountAnimator = null
                compatSparkleAnimator?.cancel(); compatSparkleAnimator = null
                resetCompatSparkles()               // hidden badge leaves clean sparkles
            }

            // New cards keep the photo and badges hidden until the image is ready; a rebind of the
            // same profile reuses what is shown.
            showPhotoAt(0, revealCardOnReady = isNew)

            // Tapping either side of the photo opens the full-screen gallery at the
            // current photo.
            val photoTapListener = View.OnClickListener {
                if (photos.isEmpty()) return@OnClickListener
                val ctx = binding.root.context
                ctx.startActivity(
                    PhotoGalleryActivity.intent(ctx, photos, currentPhotoIndex)
                )
            }
            binding.photoTapLeft.setOnClickListener(photoTapListener)
            binding.photoTapRight.setOnClickListener(photoTapListener)

            val displayName = profile.profile?.displayName
                ?: formatCustomerId(profile.customerId)
            // Null when there is no date of birth, and then only the name is shown. With an age,
            // the spans start at the end of the name, so ", 27" in "Name, 27" is drawn at 0.82x,
            // in a fixed colour and not bold.
            val ageYears = profile.profile?.dob?.let { DateUtils.computeAge(it) }
            // Smaller, dimmed, non-bold age after the name.
            binding.nameAgeText.text = if (ageYears != null) {
                val full = SpannableStringBuilder(displayName)
                val start = full.length
                full.append(", ").append(ageYears.toString())
                full.setSpan(RelativeSizeSpan(0.82f), start, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                full.setSpan(ForegroundColorSpan(0xD9FFFFFF.toInt()), start, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                full.setSpan(StyleSpan(Typeface.NORMAL), start, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                full
            } else {
                displayName
            }

            // Shown only for the exact status string VERIFIED.
            binding.verifiedBadge.visibility =
                if (profile.profile?.verificationStatus == "VERIFIED") View.VISIBLE else View.GONE

            // Gender line; shown only when GenderIdentities allows it.
            binding.genderText.text = "⚧ " + (GenderIdentities.display(
                profile.profile?.gender,
                profile.profile?.genderIdentity
            )?.let { ProfileGlassUi.pretty(it) } ?: "Not specified")
            // The gender text is built even when this row ends up hidden.
            binding.genderText.visibility = if (GenderIdentities.shouldShowGender(profile.profile)) View.VISIBLE else View.GONE

            // The "Looking For" row: every selected value joined into one line.
            binding.lookingForText.text = "💞 " + (profile.profile?.lookingFor
                ?.split(",")
                ?.map { it.trim() }
                ?.filter { it.isNotEmpty() }
                ?.joinToString(", ") { value -> ProfileGlassUi.pretty(value) }
                ?.takeIf { it.isNotBlank() } ?: "Not specified")

            val city = profile.profile?.city
            // A blank or missing city reads as Nearby.
            binding.locationText.text = "📍 " + if (city.isNullOrBlank()) "Nearby" else city

            binding.matchReasonPill.visibility = View.GONE

            // Active status badge: green dot when online now, grey otherwise; hidden
            // when there is no status.
            val activeStatus = DateUtils.computeActiveStatus(profile.lastActiveAt)
            if (activeStatus != null) {
                binding.activeBadge.visibility = View.VISIBLE
                binding.activeStatusText.text = activeStatus.label
                binding.activeStatusDot.setImageResource(
                    if (activeStatus.isOnlineNow) R.color.green else R.color.text_gray
                )
                setActiveDotPulse(activeStatus.isOnlineNow)
            } else {
                binding.activeBadge.visibility = View.GONE
                setActiveDotPulse(false)
            }

            // Boosted badge, independent of active status.
            binding.boostedBadge.visibility =
                if (DateUtils.isFuture(profile.boostActiveUntil)) View.VISIBLE else View.GONE

            // Both the swipe-up hint and the details tap zone open the profile details
            // with the bespoke bounce, so they are excluded from the shared press-scale.
            ButtonPressEffect.exclude(binding.swipeUpHint)
            // Both details targets get TapKeeper and are opted out of ButtonPressEffect, so only
            // playMoreDetailsPress animates them.
            binding.swipeUpHint.setOnTouchListener(TapKeeper(binding.swipeUpHint))
            binding.detailsTapZone.setOnTouchListener(TapKeeper(binding.detailsTapZone))
            // Both targets share this action. It captures this bind's profile, so each rebind
            // installs a new one.
            val openDetails = { playMoreDetailsPress { onDetailsClick(profile) } }
            binding.swipeUpHint.setOnClickListener { openDetails() }
            ButtonPressEffect.exclude(binding.detailsTapZone)
            binding.detailsTapZone.setOnClickListener { openDetails() }

            // Gift and message balls: no press-scale, a click bounce on tap instead.
            ButtonPressEffect.attachCustom(binding.giftButton, 1.0f)
            ButtonPressEffect.attachCustom(binding.messageButton, 1.0f)
            // The idle gift pulse is paused during the tap bounce and resumed when it settles.
            // onGiftClick fires at once, without waiting for the bounce.
            binding.giftButton.setOnClickListener { btn ->
                giftPulseAnimator?.pause()
                ButtonPressEffect.playClickBounce(btn, shrinkDuration = 150, growDuration = 220) {
                    // Resume the idle pulse once the tap bounce settles.
                    giftPulseAnimator?.resume()
                }
                onGiftClick(profile, btn)
            }
            // The message callback fires whatever canMessage is; canMessage changes only how the
            // button looks.
            binding.messageButton.setOnClickListener { btn ->
                ButtonPressEffect.playClickBounce(btn, shrinkDuration = 150, growDuration = 220)
                onMessageClick(profile, btn)
            }

            // Gift ball is locked until the recipient has an address on file.
            binding.giftButton.isLocked = !profile.hasAddress
            // Pink gloss when a gift can be sent; grey glass otherwise. Shadow tinted to match.
            binding.giftButton.setBackgroundResource(
                if (profile.hasAddress) R.drawable.bg_action_ball_pink_gloss
                else R.drawable.bg_action_ball_glass_grey
            )
            // The shadow colour follows the same address test as the background.
            tintBallShadow(binding.giftButton, profile.hasAddress)
            // Cache the recipient's address state.
            RecipientAddressCache.hasAddress[profile.id] = profile.hasAddress

            applyMessageIconState(canMessage)
            // Needs boundProfile, set at the top of bind, and reads the user's own profile from
            // MyProfileCache.
            refreshCommonItems()

            // Clear any leftover swipe tint.
            resetSwipeOverlay()

            // Each start first clears whatever the previous bind left running or posted on these
            // views.
            startSwipeUpArrowBounce()
            startGiftPulseLoop()
            startMoreDetailsRimLoop()
        }

        /**
         * There is nothing to count with zero or one photo. With more, the badge shows the total;
         * a new card starts it at alpha 0, and revealCard or the cache path raises it.
         */
        private fun setupPhotoIndicator(revealWithPhoto: Boolean) {
            if (photos.size <= 1) {
                binding.photoCountBadge.visibility = View.GONE
                return
            }
            binding.photoCountBadge.visibility = View.VISIBLE
            binding.photoCountBadge.alpha = if (revealWithPhoto) 0f else 1f
            binding.photoCountText.text = photos.size.toString()
        }

        /** Load photo [index]. With [revealCardOnReady], the photo and its badges stay
         *  hidden until the image is ready; cache hits show at once. */
        private fun showPhotoAt(index: Int, revealCardOnReady: Boolean = false) {
            // Chooses one of four paths. If the same URL is already drawn and no reveal is asked,
            // it only makes sure the photo is opaque. A reveal over a fully visible card
            // cross-fades for 380 ms from the old picture, then reveals. Any other reveal hides
            // the photo, loads, and fades it in unless it came from a cache. Without a reveal it
            // cross-fades for 320 ms from whatever is drawn.
            val url = MediaUrl.resolve(photos.getOrNull(index))
            if (!revealCardOnReady && url != null && url == shownPhotoUrl
                && binding.profileImage.drawable != null) {
                binding.profileImage.alpha = 1f
                return
            }
            // Recorded before the load finishes, so a second call for the same URL during loading
            // also takes the early return when a drawable is present.
            shownPhotoUrl = url
            // Decoded at the screen's full size and centre-cropped.
            val (width, height) = cardPhotoOverrideSize(binding.root.context)
            var request = Glide.with(binding.root).load(url).centerCrop().override(width, height)
            val current = binding.profileImage.drawable
            // Only when the card and the photo are both on screen and fully opaque. Hiding the
            // photo here would blank the visible picture until the new one loads.
            if (revealCardOnReady && current != null && binding.root.isShown
                && binding.profileImage.alpha > 0.99f && binding.root.alpha > 0.99f) {
                // Photo already visible: cross-fade from the old photo instead of hiding it.
                binding.profileImage.animate().cancel()
                request.placeholder(current)
                    .transition(DrawableTransitionOptions.with(
                        DrawableCrossFadeFactory.Builder(380).setCrossFadeEnabled(true).build()))
                    .listener(object : RequestListener<Drawable> {
                        // Both callbacks return false, so Glide still sets the image or error on
                        // the view. A failure also reveals the card, so its badges do not stay at
                        // alpha 0.
                        override fun onLoadFailed(
                            e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
                        ): Boolean {
                            revealCard()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable, model: Any, target: Target<Drawable>?,
                            dataSource: DataSource, isFirstResource: Boolean
                        ): Boolean {
                            revealCard()
                            return false
                        }
                    })
                    .into(binding.profileImage)
                return
            }
            val finalRequest = if (revealCardOnReady) {
                binding.profileImage.animate().cancel()
                // Hidden before the request starts, so nothing appears until a listener below
                // reveals it.
                binding.profileImage.alpha = 0f
                request.listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
                    ): Boolean {
                        revealCard()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable, model: Any, target: Target<Drawable>?,
                        dataSource: DataSource, isFirstResource: Boolean
                    ): Boolean {
                        // Any source other than the memory cache or either disk cache gets the 200
                        // ms fade.
                        if (dataSource != DataSource.MEMORY_CACHE && dataSource != DataSource.DATA_DISK_CACHE
                            && dataSource != DataSource.RESOURCE_DISK_CACHE) {
                            revealCard()
                        } else {
                            // Cached photo: show everything at once without a fade.
                            binding.profileImage.alpha = 1f
                            binding.compatibilityBadge.alpha = 1f
                            binding.photoCountBadge.alpha = 1f
                            onMatchPhotoRevealed()
                        }
                        return false
                    }
                })
            } else {
                // The old picture stays as the placeholder, so the cross-fade starts from it
                // rather than from an empty view.
                binding.profileImage.drawable?.let { request = request.placeholder(it) }
                request.transition(DrawableTransitionOptions.with(
                    DrawableCrossFadeFactory.Builder(320).setCrossFadeEnabled(true).build()))
            }
            finalRequest.into(binding.profileImage)
        }

        /**
         * Fades the photo and both badges to full over 200 ms and reports the photo as shown at
         * once, so the count-up may begin while the fade is still running.
         */
        private fun revealCard() {
            binding.profileImage.animate().alpha(1f).setDuration(200)
                .setInterpolator(DecelerateInterpolator()).start()
            binding.compatibilityBadge.animate().alpha(1f).setDuration(200).start()
            binding.photoCountBadge.animate().alpha(1f).setDuration(200).start()
            onMatchPhotoRevealed()
        }

        /**
         * Called with the drag direction and progress. Example: a left drag at ratio 0.25 sets the
         * overlay to 0.175 alpha and the photo saturation to 0.75; at 1 or more the photo is fully
         * grey under 0.7 alpha. Up or down drags clear the overlay.
         */
        fun updateSwipeOverlay(direction: Direction, ratio: Float) {
            val strength = ratio.coerceIn(0f, 1f)
            // A real swipe ends any running demo.
            if (demoRunnable != null || binding.swipeDemo.isPlaying) cancelSwipeDemo()
            when (direction) {
                Direction.Right -> {
                    // Otherwise a drag that turned from left to right would keep the grey filter.
                    binding.profileImage.colorFilter = null
                    binding.swipeOverlay.background = likeGlow
                    binding.swipeOverlay.alpha = strength * 0.7f
                }
                Direction.Left -> {
                    binding.swipeOverlay.background = nopeGlow
                    binding.swipeOverlay.alpha = 0.7f * strength
                    // Desaturate the photo as the card is swiped away.
                    val matrix = ColorMatrix()
                    matrix.setSaturation(1f - strength)
                    binding.profileImage.colorFilter = ColorMatrixColorFilter(matrix)
                }
                else -> resetSwipeOverlay()
            }
        }

        /**
         * Clears the grey filter at once either way; only the overlay can fade out, over 200 ms.
         */
        fun resetSwipeOverlay(animated: Boolean = false) {
            binding.profileImage.colorFilter = null
            binding.swipeOverlay.animate().cancel()
            if (animated) {
                binding.swipeOverlay.animate().alpha(0f).setDuration(200).start()
            } else {
                binding.swipeOverlay.alpha = 0f
            }
        }

        /**
         * Does nothing before the first bind. It counts what the bound profile shares with the
         * user's cached profile. An empty result hides the group and stops the star; otherwise the
         * group shows "N in common" and the twinkle starts.
         */
        fun refreshCommonItems() {
            val bound = boundProfile ?: return
            val common = ProfileGlassUi.meaningfulCommon(
                ProfileGlassUi.commonItems(bound.profile, MyProfileCache.profile?.profile)
            )
            if (common.isEmpty()) {
                binding.moreDetailsCommonGroup.visibility = View.GONE
                stopCommonStarTwinkle()
            } else {
                binding.moreDetailsCommon.text = "${common.size} in common"
                binding.moreDetailsCommonGroup.visibility = View.VISIBLE
                startCommonStarTwinkle()
            }
        }

        private fun startCommonStarTwinkle() {
            // Left alone if already running, so repeat calls from bind and onBecameTopCard do not
            // restart it.
            if (commonStarAnimator?.isRunning == true) return
            val star = binding.moreDetailsCommonStar
            val density = star.resources.displayMetrics.density
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 850
            animator.repeatMode = ValueAnimator.REVERSE
            animator.repeatCount = ValueAnimator.INFINITE
            animator.interpolator = AccelerateDecelerateInterpolator()
            // One value t drives everything, going 0 to 1 and back every 850 ms: scale 0.88 to
            // 1.18, alpha 0.6 to 1, glow radius 2 to 9 dp and glow alpha 90 to 255. At t = 0.5 the
            // star is at 1.03x and 0.8 alpha.
            animator.addUpdateListener {
                val t = it.animatedValue as Float
                val scale = 0.3f * t + 0.88f
                star.scaleX = scale
                star.scaleY = scale
                star.alpha = 0.4f * t + 0.6f
                star.setShadowLayer((t * 7f + 2f) * density, 0f, 0f,
                    Color.argb((90 + 165 * t).toInt(), 255, 214, 92))
            }
            animator.start()
            commonStarAnimator = animator
        }

        /**
         * Cancels the twinkle and puts the star back at rest with no glow.
         */
        private fun stopCommonStarTwinkle() {
            commonStarAnimator?.cancel()
            commonStarAnimator = null
            val star = binding.moreDetailsCommonStar
            star.scaleX = 1f
            star.scaleY = 1f
            star.rotation = 0f
            star.alpha = 1f
            star.setShadowLayer(0f, 0f, 0f, 0)
        }

        /**
         * Both states use the send icon and a white filter; only the background ball and the
         * shadow tint change.
         */
        fun applyMessageIconState(canMessage: Boolean) {
            if (canMessage) {
                binding.messageButton.setImageResource(R.drawable.send)
                binding.messageButton.setBackgroundResource(R.drawable.bg_action_ball_pink_gloss)
                binding.messageButton.setColorFilter(0xFFFFFFFF.toInt(), PorterDuff.Mode.SRC_IN)
                tintBallShadow(binding.messageButton, true)
            } else {
                binding.messageButton.setImageResource(R.drawable.send)
                binding.messageButton.setBackgroundResource(R.drawable.bg_action_ball_glass_grey)
                binding.messageButton.setColorFilter(0xFFFFFFFF.toInt(), PorterDuff.Mode.SRC_IN)
                tintBallShadow(binding.messageButton, false)
            }
        }

        /** Tint a ball's outline shadow: pink when active, dark when not (API 28+; no-op below). */
        private fun tintBallShadow(ball: View, active: Boolean) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
            ball.outlineSpotShadowColor = if (active) BrandTint.c(0xFFF60672.toInt()) else 0xCC000000.toInt()
            ball.outlineAmbientShadowColor = if (active) BrandTint.c(0xFFB0177E.toInt()) else 0x80000000.toInt()
        }

        val swipeHintView: View get() = binding.moreDetailsHolder
        /** Both on-card tap targets that open the profile details. */
        val detailsTapTargets: List<View> get() = listOf(binding.swipeUpHint, binding.detailsTapZone)
        val photoHintView: View get() = binding.photoHintTarget
        /** The Save/Gift/Message action column. */
        val actionColumnView: View get() = binding.cardActionColumn

        /**
         * Puts the card at rest. The generation is bumped before the gift set is cancelled, so the
         * end callback that the cancel triggers sees a stale value and posts nothing.
         */
        fun stopAnimations() {
            pulseGeneration++
            setActiveDotPulse(false)
            cancelSwipeDemo()
            swipeUpArrowAnimator?.cancel()
            swipeUpArrowAnimator = null
            binding.swipeUpHint.translationY = 0f
            binding.moreDetailsHolder.scaleX = 1f
            binding.moreDetailsHolder.scaleY = 1f
            // Removes the queued next gift cycle and rim sweep. Callbacks queued elsewhere or
            // already running stop on their generation checks.
            giftPulseRunnable?.let { binding.giftButton.removeCallbacks(it) }
            giftPulseRunnable = null
            moreDetailsRimRunnable?.let { binding.moreDetailsPill.removeCallbacks(it) }
            moreDetailsRimRunnable = null
            moreDetailsRim.stop()
            compatSparkleAnimator?.cancel(); compatSparkleAnimator = null
            resetCompatSparkles()
            stopCommonStarTwinkle()
            giftPulseAnimator?.cancel()
            giftPulseAnimator = null
            binding.giftButton.animate().cancel()
            binding.giftShineSweep.animate().cancel()
            binding.messageShineSweep.animate().cancel()
            binding.messageShineSweep.alpha = 0f
            binding.giftButton.scaleX = 1f
            binding.giftButton.scaleY = 1f
            // Leave the photo and badges fully visible so a re-bound row never
            // surfaces hidden.
            binding.profileImage.animate().cancel()
            binding.profileImage.alpha = 1f
            binding.compatibilityBadge.animate().cancel()
            binding.compatibilityBadge.alpha = 1f
            compatCountAnimator?.cancel()
            compatCountAnimator = null
            // Don't leave the match badge frozen mid count-up.
            compatScoreTarget?.let(::renderMatchText)
            binding.photoCountBadge.animate().cancel()
            binding.photoCountBadge.alpha = 1f
        }

        /** Reset the swipe-up hint's idle transforms for a fresh card. */
        private fun startSwipeUpArrowBounce() {
            swipeUpArrowAnimator?.cancel()
            swipeUpArrowAnimator = null
            binding.swipeUpHint.translationY = 0f
            binding.moreDetailsHolder.scaleX = 1f
            binding.moreDetailsHolder.scaleY = 1f
        }

        /** One-shot pulse on the more-details holder: inflate, ease back, inflate less,
         *  settle. */
        fun playAttentionPulse() {
            // Cancels any earlier pulse and starts from 1x. Over 1000 ms the holder peaks at 1.13x
            // at fraction 0.22, is back to 1x at 0.5, peaks at 1.09x at 0.72 and settles at 1x;
            // the overall interpolator bends these timings.
            swipeUpArrowAnimator?.cancel()
            val t = binding.moreDetailsHolder      // hint + profile-link tap target, scaled as one
            t.scaleX = 1f; t.scaleY = 1f
            // Each property gets its own fresh keyframe array from attentionKeyframes.
            swipeUpArrowAnimator = ObjectAnimator.ofPropertyValuesHolder(
                t,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    *attentionKeyframes()),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    *attentionKeyframes())
            ).apply {
                duration = 1000
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }
        }

        private fun attentionKeyframes() = arrayOf(
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.22f, 1.13f),
            Keyframe.ofFloat(0.5f, 1f),
            Keyframe.ofFloat(0.72f, 1.09f),
            Keyframe.ofFloat(1f, 1f)
        )

        // --- Teaching swipe demo (glow overlay) ----------------------------
        //
        // The demo paints the same overlay drawables as a real finger swipe,
        // so it reads like one.

        /** Arm the teaching glow after [firstDelayMs], if SwipeCuePrefs still wants it. */
        fun armSwipeDemo(firstDelayMs: Long = 1100) {
            // Any earlier schedule or playing demo is cancelled first, so arming twice leaves a
            // single pending start.
            cancelSwipeDemo()
            val ctx = binding.root.context
            if (!SwipeCuePrefs.shouldDemo(ctx)) return
            scheduleSwipeDemo(firstDelayMs)
        }

        private fun scheduleSwipeDemo(delay: Long) {
            // Captures the current generation; if cancelSwipeDemo changes it, this runnable
            // becomes a no-op.
            val gen = demoGeneration
            demoRunnable = Runnable {
                demoRunnable = null
                // Also exits if the card has left the window; a detached card does not reschedule
                // here.
                if (gen != demoGeneration || !binding.root.isAttachedToWindow) return@Runnable
                val ctx = binding.root.context
                if (!SwipeCuePrefs.shouldDemo(ctx)) return@Runnable   // disabled meanwhile
                // Wait while coach marks are showing, then check again.
                if (CoachMarks.isActive()) {
                    // While coach marks are on screen, the demo is pushed back 4 s and the checks
                    // run again then.
                    scheduleSwipeDemo(4000)
                    return@Runnable
                }
                playSwipeDemo()
            }.also { binding.root.postDelayed(it, delay) }
        }

        /** Play one demo pass, then re-arm 9 s later if the demo is still wanted. */
        private fun playSwipeDemo() {
            val ctx = binding.root.context
            // The pass is recorded before it plays, so SwipeCuePrefs counts it even if a real
            // swipe cancels it.
            SwipeCuePrefs.recordDemo(ctx)
            binding.swipeDemo.play(
                { value, intensity -> applyDemoGlow(value, intensity) },
                {
                    endSwipeDemoVisuals()
                    val ctxAfterDemo = binding.root.context
                    // After the pass the tint is cleared. If SwipeCuePrefs still wants demos, the
                    // next one is queued 9 s later under the current generation.
                    if (SwipeCuePrefs.shouldDemo(ctxAfterDemo)) scheduleSwipeDemo(9000)
                }
            )
        }

        /** Clear the demo tint. */
        private fun endSwipeDemoVisuals() {
            binding.swipeOverlay.alpha = 0f
        }

        /** Paint the demo tint on the same drawables the finger-swipe path uses. */
        private fun applyDemoGlow(direction: Int, intensity: Float) {
            // A zero direction or no intensity clears the tint. Otherwise a positive direction
            // uses the like glow and a negative one the nope glow, at 0.6 of the intensity:
            // intensity 0.5 gives alpha 0.3, lighter than the 0.7 of a full finger drag. The demo
            // does not grey the photo.
            if (direction == 0 || intensity <= 0f) {
                endSwipeDemoVisuals(); return
            }
            binding.swipeOverlay.background = if (direction > 0) likeGlow else nopeGlow
            binding.swipeOverlay.alpha = intensity * 0.6f
        }

        /** Kill the glow and any pending demo. The generation bump makes a posted
         *  demo runnable bail. */
        fun cancelSwipeDemo() {
            // Called on a real drag, on arming and on stop.
            demoGeneration++
            demoRunnable?.let { binding.root.removeCallbacks(it) }
            demoRunnable = null
            if (binding.swipeDemo.isPlaying) {
                binding.swipeDemo.cancel()
                endSwipeDemoVisuals()   // a view recycled mid-pulse must not keep its glow
            }
        }

        /** Twinkle both badge sparkles in lock-step — a subtle forever alpha/scale pulse. */
        private fun startCompatSparkleTwinkle() {
            // Both sparkles loop together, scale 1 to 1.35 and alpha 0.75 to 1, 850 ms each way,
            // with no end. The old set is cancelled first so two never run at once.
            compatSparkleAnimator?.cancel()
            val all = mutableListOf<Animator>()
            listOf(binding.compatibilityBadgeSparkle, binding.matchReasonSparkle).forEach { v ->
                v.scaleX = 1f; v.scaleY = 1f; v.alpha = 0.75f
                listOf(
                    ObjectAnimator.ofFloat(v, View.SCALE_X, 1f, 1.35f),
                    ObjectAnimator.ofFloat(v, View.SCALE_Y, 1f, 1.35f),
                    ObjectAnimator.ofFloat(v, View.ALPHA, 0.75f, 1.0f)
                ).forEach { a ->
                    a.duration = 850
                    a.repeatMode = ValueAnimator.REVERSE
                    a.repeatCount = ValueAnimator.INFINITE
                    a.interpolator = AccelerateDecelerateInterpolator()
                    all.add(a)
                }
            }
            compatSparkleAnimator = AnimatorSet().apply { playTogether(all); start() }
        }

        /**
         * Full size and opacity, the rest state when no twinkle runs.
         */
        private fun resetCompatSparkles() {
            listOf(binding.compatibilityBadgeSparkle, binding.matchReasonSparkle).forEach { v ->
                v.scaleX = 1f; v.scaleY = 1f; v.alpha = 1f
            }
        }

        /** Restart the gift ball's pulse loop; the generation counter invalidates any
         *  loop from a previous bind. */
        private fun startGiftPulseLoop() {
            // Bumping first means that any earlier loop's callbacks, including the end callback
            // that the cancel below triggers, now see a stale generation.
            val gen = ++pulseGeneration
            val btn = binding.giftButton
            val sweep = binding.giftShineSweep
            giftPulseRunnable?.let { btn.removeCallbacks(it) }
            giftPulseAnimator?.cancel()
            btn.animate().cancel()
            sweep.animate().cancel()
            // Both shine sweeps start hidden and back at their start offset.
            btn.scaleX = 1f; btn.scaleY = 1f; sweep.alpha = 0f; sweep.translationX = 0f
            binding.messageShineSweep.animate().cancel()
            binding.messageShineSweep.alpha = 0f; binding.messageShineSweep.translationX = 0f
            // The first cycle begins immediately, not after a delay.
            scheduleGiftPulse(btn, sweep, gen)
        }

        /** One 1 s beam that slides across a button's surface then fades.
         *  [startDp]/[endDp] set the horizontal travel in dp. */
        fun playShine(sweep: View, startDp: Float = -30f, endDp: Float = 96f) {
            // Example with the defaults at density 2: the sweep starts at -60 px and slides to 192
            // px over 1 s while its alpha rises to 1. When the slide ends, alpha is set to 0 in
            // one step.
            sweep.animate().cancel()
            val density = sweep.resources.displayMetrics.density
            sweep.translationX = startDp * density
            sweep.alpha = 0f
            sweep.animate()
                .translationX(endDp * density)
                .alpha(1f)
                .setDuration(1000)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction { sweep.alpha = 0f }
                .start()
        }

        /** Double bounce on the gift ball, then the next cycle. Every callback re-checks
         *  the generation so a card swap or detach stops the loop. */
        internal fun scheduleGiftPulse(btn: GiftLidIconView, sweep: View, gen: Int) {
            // Each cycle runs a first bounce, with the lid opening at its peak when the ball is
            // unlocked, then a second bounce, then a shine, and posts the next cycle 5 s later.
            // The two bounces take 960 ms, so a cycle repeats about every 6 s.
            if (gen != pulseGeneration) return
            // The unlocked ball also lifts its lid at the peak of the first bounce.
            val shine = if (btn.isLocked) {
                bounce(btn)
            } else {
                // The peak callback rechecks the generation because an end listener also runs when
                // the bounce is cancelled.
                bounce(btn, onPeak = peak@{
                    if (gen != pulseGeneration) return@peak
                    btn.playLidOpen()
                })
            }
            val bounce = AnimatorSet().apply {
                playSequentially(shine, bounce(btn))
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // This end callback also runs on cancel, and the generation check keeps a
                        // cancelled cycle from posting the next one.
                        if (gen != pulseGeneration) return
                        playShine(sweep)
                        // Kept in giftPulseRunnable so that startGiftPulseLoop and stopAnimations
                        // can remove it.
                        giftPulseRunnable = Runnable { scheduleGiftPulse(btn, sweep, gen) }
                            .also { btn.postDelayed(it, 5000) }
                    }
                })
            }
            giftPulseAnimator = bounce
            bounce.start()
        }

        /**
         * One bounce: 1x to 1.22x in 220 ms, then back to 1x in 260 ms with deceleration; onPeak
         * is tied to the end of the first leg.
         */
        private fun bounce(view: GiftLidIconView, onPeak: (() -> Unit)? = null): AnimatorSet {
            // onPeak fires as the up-bounce lands at scale 1.22.
            val up = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.22f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.22f)
            ).apply {
                duration = 220
                onPeak?.let { peak ->
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) = peak.invoke()
                    })
                }
            }
            val down = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.22f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.22f, 1f)
            ).apply {
                duration = 260
                interpolator = DecelerateInterpolator()
            }
            return AnimatorSet().apply { playSequentially(up, down) }
        }

        /** Restart the more-details rim light shortly after bind. */
        private fun startMoreDetailsRimLoop() {
            // The bump makes an earlier posted sweep a no-op, and the previous runnable is also
            // removed from the pill.
            val gen = ++rimGeneration
            val pill = binding.moreDetailsPill
            moreDetailsRimRunnable?.let { pill.removeCallbacks(it) }
            // After 400 ms the sweep is posted once more and runs on the next loop pass, but only
            // if the pill is still attached. This path sweeps once per bind and does not repeat.
            moreDetailsRimRunnable = Runnable {
                if (gen != rimGeneration) return@Runnable
                pill.post {
                    if (!pill.isAttachedToWindow) return@post
                    moreDetailsRim.sweep()
                }
            }
            pill.postDelayed(moreDetailsRimRunnable!!, 400)
        }
    }
}
