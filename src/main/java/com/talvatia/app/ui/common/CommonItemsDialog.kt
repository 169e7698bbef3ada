/*
 * Shows a full-screen dialog that lists what the user shares with another person, grouped into
 * categories, and animates its card out of and back into a given screen point. The constructor
 * supplies the categories, the other person's name and the origin point. onViewCreated fills in
 * the title, adds one section per category and starts the entrance, which waits until the card has
 * a size. Both the close button and taps on the root run the exit animation, which dismisses the
 * dialog when it ends. isClosing and a null check on the binding keep late callbacks from acting
 * on a closed or destroyed view.
 */
package com.talvatia.app.ui.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.os.Build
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
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.talvatia.app.R
import com.talvatia.app.databinding.DialogCommonItemsBinding
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.GenieStart
import com.talvatia.app.util.ProfileGlassUi
import com.talvatia.app.util.SoftShadowPillDrawable
import com.google.android.material.chip.ChipGroup

class CommonItemsDialog(
    private val categories: List<ProfileGlassUi.CommonCategory>,
    private val otherName: String?,
    private val originX: Float,
    private val originY: Float,
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this(emptyList(), null, -1f, -1f)

    /**
     * Holds a value only between onCreateView and onDestroyView; the binding getter below throws
     * outside that window.
     */
    private var _binding: DialogCommonItemsBinding? = null
    private val binding get() = _binding!!

    /**
     * Set by the first close request and never reset, so repeated taps cannot restart the exit
     * animation.
     */
    private var isClosing = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), R.style.TransparentGenieDialog).also { dialog ->
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background means only the views drawn by the layout are
            // visible.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.setGravity(Gravity.CENTER)
        }

    override fun onStart() {
        super.onStart()
        // Makes the window cover the whole screen, so the root view spans the display and can
        // receive taps outside the card.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DialogCommonItemsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        // A null or blank name falls back to "them".
        val other = otherName?.takeIf { it.isNotBlank() } ?: "them"
        val total = categories.sumOf { it.items.size }

        // Example: categories with 2 and 1 items give total 3 and the title "You and Sam have 3
        // things in common"; with no items the title has no count.
        binding.commonDialogTitle.text = when {
            total == 0 -> "You and $other"
            total == 1 -> "You and $other have 1 thing in common"
            else -> "You and $other have $total things in common"
        }

        categories.forEach { category ->
            binding.commonDialogCategories.addView(categorySection(category))
        }

        binding.commonDialogCloseButton.setOnClickListener { closeWithGenieEffect() }
        binding.root.setOnClickListener { closeWithGenieEffect() }

        playGenieEntrance()
    }

    /**
     * Builds a vertical column for one category: a label line, then a ChipGroup with one chip per
     * item.
     */
    private fun categorySection(category: ProfileGlassUi.CommonCategory): View {
        val ctx = requireContext()
        val density = resources.displayMetrics.density

        // Truncates rather than rounds; at density 2.75, dp(14) is 38.5 and becomes 38 px.
        fun dp(value: Int): Int = (value * density).toInt()

        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // Clipping is off in this column and in the chip group, so whatever a chip draws
            // outside its own bounds is not cut off by its parents.
            clipChildren = false
            clipToPadding = false
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = dp(14) }

            val label = TextView(ctx).apply {
                text = "${category.icon}  ${category.label}"
                typeface = ResourcesCompat.getFont(ctx, R.font.poppins_semibold)
                includeFontPadding = false
                textSize = 12.5f
                setTextColor(BrandTint.c(0xFF6E5A8C.toInt()))
                setPadding(dp(6), 0, 0, 0)
            }
            addView(label)

            val group = ChipGroup(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { topMargin = dp(5) }
                // Spacing is zero because each chip's padding already includes the inset margins
                // handed to its background drawable.
                chipSpacingHorizontal = dp(0)
                chipSpacingVertical = dp(0)
                clipChildren = false
                clipToPadding = false
                setPadding(0, 0, 0, 0)
            }

            category.items.forEach { item ->
                val chip = ProfileGlassUi.chip(ctx, item, true)
                val hMargin = dp(6)
                val topMargin = dp(3)
                val bottomMargin = dp(9)
                // mutate() gives this chip its own drawable state, so changes to one chip's
                // background do not reach other drawables loaded from the same resource.
                chip.background = SoftShadowPillDrawable(
                    ContextCompat.getDrawable(ctx, R.drawable.bg_chip_common)!!.mutate(),
                    hMargin,
                    topMargin,
                    bottomMargin,
                    BrandTint.c(0x668A2BD0),
                    6f * density,
                    3f * density,
                    BrandTint.c(0xFFB524A6.toInt()),
                )
                chip.typeface = ResourcesCompat.getFont(ctx, R.font.poppins_semibold)
                // With no elevation and no outline the view casts no platform shadow, leaving only
                // what the background drawable paints.
                chip.elevation = 0f
                chip.outlineProvider = null
                // Padding is the drawable inset plus text spacing: 6+16 = 22 dp on each side, 3+9
                // = 12 dp on top and 9+9 = 18 dp at the bottom.
                chip.setPadding(
                    hMargin + dp(16),
                    topMargin + dp(9),
                    hMargin + dp(16),
                    bottomMargin + dp(9),
                )
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    chip.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                group.addView(chip)
            }
            addView(group)
        }
    }

    /**
     * Converts the screen-space origin into the card's local coordinates; an origin of (540, 1200)
     * with the card at (40, 300) gives a pivot of (500, 900).
     */
    private fun anchorPivotToOrigin(card: View) {
        val loc = IntArray(2)
        card.getLocationOnScreen(loc)
        card.pivotX = originX - loc[0]
        card.pivotY = originY - loc[1]
    }

    /** Expands the card out of the origin point with a genie-like stretch once it has been laid out. */
    private fun playGenieEntrance() {
        val card = binding.commonDialogCard
        // The card stays invisible until the first usable layout, so it is never seen at full size
        // before shrinking to its starting scale.
        card.alpha = 0f
        card.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Layout passes can still arrive after onDestroyView; this stops them from
                    // touching the released binding.
                    if (_binding == null) return
                    // A zero size means the card is not measured yet, so the listener stays
                    // registered and tries again on the next pass.
                    if (card.width == 0 || card.height == 0) return
                    // Removing the listener here makes the entrance run only once.
                    card.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    anchorPivotToOrigin(card)
                    card.scaleX = 0.05f
                    card.scaleY = 0.05f
                    card.alpha = 1f

                    // Height grows ahead of width: at 45% of the time the card is 0.95 tall but
                    // only 0.16 wide, both overshoot at 80%, and both settle at 1.
                    val scaleY = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_Y,
                        Keyframe.ofFloat(0f, 0.05f),
                        Keyframe.ofFloat(0.45f, 0.95f),
                        Keyframe.ofFloat(0.8f, 1.16f),
                        Keyframe.ofFloat(1f, 1f),
                    )
                    val scaleX = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_X,
                        Keyframe.ofFloat(0f, 0.05f),
                        Keyframe.ofFloat(0.45f, 0.16f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(1f, 1f),
                    )
                    GenieStart.smooth(card, ObjectAnimator.ofPropertyValuesHolder(card, scaleX, scaleY).apply {
                        duration = 560L
                        interpolator = DecelerateInterpolator(1.1f)
                    })
                }
            }
        )
    }

    private fun closeWithGenieEffect() {
        // Ignores a second tap while the exit is running, and any call after the view is gone.
        if (isClosing || _binding == null) return
        isClosing = true
        val card = binding.commonDialogCard
        // The pivot is computed again because the card's screen position may have changed since
        // the entrance.
        anchorPivotToOrigin(card)

        val scaleY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.3f, 1.15f),
            Keyframe.ofFloat(1f, 0.05f),
        )
        // This mirrors the entrance: height bulges to 1.15 at 30%, while width collapses to 0.16
        // by 65%, well before height finishes shrinking.
        val scaleX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.3f, 1.08f),
            Keyframe.ofFloat(0.65f, 0.16f),
            Keyframe.ofFloat(1f, 0.05f),
        )
        // The three values are spaced evenly in time, so the card stays opaque for the first half
        // and fades to zero over the second.
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f, 0f)

        GenieStart.exit(
            card,
            ObjectAnimator.ofPropertyValuesHolder(card, scaleX, scaleY, alpha).apply {
                duration = 420L
                interpolator = AccelerateInterpolator(1.1f)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The fragment may already be removed by the time the animation ends, so
                        // it is dismissed only if still added.
                        if (isAdded) dismissAllowingStateLoss()
                    }
                })
            },
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references with the view; later callbacks see null and return early.
        _binding = null
    }
}
