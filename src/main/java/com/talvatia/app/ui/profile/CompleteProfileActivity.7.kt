package com.talvatia.app.ui.profile

import android.animation.ValueAnimator
import android.app.Dialog
import android.text.InputFilter
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.databinding.DialogAddTraitBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.onboarding.ChoiceTiles
import com.talvatia.app.util.LookupLabels
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.launch

class CompleteProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityCompleteProfileBinding

    private val selectedHobbies   = mutableSetOf<String>()
    private val selectedPersonalityTraits = mutableSetOf<String>()

    // Completion score state.
    private var lastShownPercent = -1          // -1 = first render; no gain animation then
    private var isReady = false                // completion updates are ignored until true
    private var completionBarAnimator: ValueAnimator? = null

    // Suggested chip options.
    private var hobbyOptions: List<String> = emptyList()
    private var traitOptions: List<String> = emptyList()

    // The bar animates to the new value on each change and rewards the jump.
    private fun updateCompletionBar(animate: Boolean = false) {
        // Until isReady is true, changes don't touch the bar, the percentage text or the field
        // highlights.
        if (!isReady) return
        updateFieldHighlights()

        val percent = computeCompletionPercent()
        binding.completionPercentText.text = "$percent%"
        // This must run before lastShownPercent is updated below. That way it still sees -1 on the
        // first render and sets the text without a fade.
        renderCompletionCheer(percent)

        // A gain plays only when the previous value is a real one (0 or more) and the new value is
        // strictly higher. The first render (-1) and drops show nothing. For example, 40 → 55
        // floats "+15%".
        if (animate && lastShownPercent in 0 until percent) {
            playCompletionGain(percent - lastShownPercent, percent)
        }
        lastShownPercent = percent

        // Width is read after layout. A width of 0 means the bar hasn't been measured yet, so that
        // pass is skipped.
        binding.completionProgressBg.post {
            val totalWidth = binding.completionProgressBg.width
            if (totalWidth == 0) return@post
            // For example, a 300px track at 55% gives 165px.
            val target = (totalWidth * percent / 100f).toInt()
            // A running animator is stopped so two animators never write the width at once.
            completionBarAnimator?.cancel()
            if (!animate) {
                // Set directly, no animation.
                binding.completionProgressFg.layoutParams =
                    binding.completionProgressFg.layoutParams.apply { width = target }
                binding.completionProgressFg.requestLayout()
            } else {
                // The bar starts from its current width, so an interrupted animation carries on
                // from where it stopped.
                val from = binding.completionProgressFg.width
                completionBarAnimator = ValueAnimator.ofInt(from, target).apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    addUpdateListener { anim ->
                        binding.completionProgressFg.layoutParams =
                            binding.completionProgressFg.layoutParams.apply {
                                width = anim.animatedValue as Int
                            }
                        binding.completionProgressFg.requestLayout()
                    }
                    start()
                }
            }
        }
    }

    // Encouraging line that matches the completion band.
    private fun renderCompletionCheer(percent: Int) {
        val text = when {
            percent >= 100 -> "🎉 100%! Your profile is complete"
            percent >= 85  -> "⚡ Almost there - your free Boost is close"
            percent >= 60  -> "🔥 Looking great, keep going"
            percent >= 35  -> "💪 Nice start - every answer gets you more matches"
            else           -> "✨ Let's make your profile shine"
        }
        val view = binding.completionCheerText
        // Within the same band the text is already right, so nothing runs again.
        if (view.text == text) return  // same band -> no re-animation
        if (lastShownPercent < 0) {
            view.text = text
            return
        }
        // A cancelled fade never runs its end action, so a stale band's text can't overwrite a
        // newer one.
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(120).withEndAction {
            view.text = text
            // The new text starts 6dp below and slides up as it fades in.
            view.translationY = 6f * resources.displayMetrics.density
            view.animate().alpha(1f).translationY(0f).setDuration(260).start()
        }.start()
    }

    // Feedback for a filled field: a floating "+N%" that drifts up and fades, a quick pop on
    // the percentage, and a haptic at 100%.
    private fun playCompletionGain(gain: Int, percent: Int) {
        val density = resources.displayMetrics.density

        // Floating gain text rises and fades out.
        binding.completionGainText.apply {
            text = "+$gain%"
            // The fade is reset on every gain, so back-to-back gains each start fully visible.
            animate().cancel()
            alpha = 1f
            translationY = 0f
            visibility = View.VISIBLE
            animate().alpha(0f).translationY(-18f * density).setDuration(900)
                .setInterpolator(DecelerateInterpolator()).start()
        }

        // Pop the percentage number; a bigger pop at 100%.
        val pop = binding.completionPercentText
        // A larger pop marks 100%.
        val scale = if (percent >= 100) 1.45f else 1.22f
        pop.animate().cancel()
        pop.animate().scaleX(scale).scaleY(scale).setDuration(140)
            .withEndAction {
                pop.animate().scaleX(1f).scaleY(1f).setDuration(260)
                    .setInterpolator(OvershootInterpolator(2f)).start()
            }.start()

        if (percent >= 100) {
            pop.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }
    }

    private fun renderHobbyChips(justAddedLabel: String? = null) {
        binding.hobbiesContainer.apply {
            // Selected entries that aren't suggestions are appended after the options, so typed
            // entries stay visible as chips.
            val libraryEntries = (hobbyOptions + selectedHobbies.filter { it !in hobbyOptions })
            renderMultiSelect(this, libraryEntries, selectedHobbies)
            addOwnChip(
                this,
                title = "Add a hobby",
                subtitle = "It shows on your profile right away.",
                hint = "e.g. Dancing"
            ) { typed ->
                val existing = (hobbyOptions + selectedHobbies).firstOrNull { it.equals(typed, true) }
                selectedHobbies += (existing ?: typed)
                renderHobbyChips(existing ?: typed)
                updateCompletionBar()
            }
            // The just-added hobby chip pops in.
            justAddedLabel?.let { popChip(this, it) }
        }
    }

    private fun renderTraitChips(justAddedLabel: String? = null) {
        binding.personalityContainer.apply {
            val libraryEntries = (traitOptions + selectedPersonalityTraits.filter { it !in traitOptions })
            renderMultiSelect(this, libraryEntries, selectedPersonalityTraits)
            // Typed traits are matched case-insensitively against the existing options.
            addOwnChip(
                this,
                title = "Add your own",
                subtitle = "If others like it too, it'll show up as a suggestion for them to pick.",
                hint = "e.g. Bookworm"
            ) { typed ->
                val existing = (traitOptions + selectedPersonalityTraits).firstOrNull { it.equals(typed, true) }
                selectedPersonalityTraits += (existing ?: typed)
                renderTraitChips(existing ?: typed)
                updateCompletionBar()
                // Only a brand-new trait is recorded.
                if (existing == null) {
                    // Only a brand-new entry gets here, so typed is exactly what was added. The
                    // launch is tied to the activity's lifecycle.
                    lifecycleScope.launch { ProfileRepository.recordNewTrait(typed) }
                }
            }
            // The just-added trait chip pops in.
            justAddedLabel?.let { popChip(this, it) }
        }
    }

    // Trailing "+ Add your own" chip that opens a dialog for typing a custom entry.
    private fun addOwnChip(container: FlexboxLayout, title: String, subtitle: String, hint: String,
                           onAdded: (String) -> Unit) {
        container.addView(TextView(this).apply {
            text = "+ Add your own"
            textSize = 13f
            typeface = ResourcesCompat.getFont(this@CompleteProfileActivity, R.font.poppins_semibold)
            setTextColor(ContextCompat.getColor(this@CompleteProfileActivity, R.color.theme_purple))
            setBackgroundResource(R.drawable.personality_chip_bg_add)
            setPadding(dp(16), dp(9), dp(16), dp(9))
            layoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, 0, dp(8), dp(8)) }
            setOnClickListener {
                // A themed dialog instead of the system EditText alert.
                val density = resources.displayMetrics.density
                val dialogBinding = DialogAddTraitBinding.inflate(layoutInflater)
                val dialog = Dialog(this@CompleteProfileActivity, R.style.TransparentCenterDialog)
                dialog.setContentView(dialogBinding.root)
                dialogBinding.addOwnTitle.text = title
                dialogBinding.addOwnSubtitle.text = subtitle
                dialogBinding.traitInput.hint = hint
                // Chip-sized length limit.
                dialogBinding.traitInput.filters = arrayOf(InputFilter.LengthFilter(24))
                ChoiceTiles.styleAddOwnDialog(this@CompleteProfileActivity, dialog, dialogBinding)

                dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
                dialogBinding.addTraitButton.setOnClickListener {
                    // Trimming comes before the length check, so "a " counts as one character and
                    // is rejected.
                    val typed = dialogBinding.traitInput.text?.toString()?.trim().orEmpty()
                    if (typed.length < 2) {
                        // Entries shorter than 2 characters are rejected.
                        Toast.makeText(this@CompleteProfileActivity,
                            "Enter at least 2 characters", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    dialog.dismiss()
                    // The first letter is upper-cased. Because duplicate checks ignore case, this
                    // doesn't create near-duplicates.
                    onAdded(typed.replaceFirstChar { ch -> ch.uppercase() })
                }
                dialog.show()
            }
        })
    }

    // Finds the chip by its text and pops it in.
    private fun popChip(container: FlexboxLayout, raw: String) {
        // The label is built the same way as the chip text. The match uses endsWith because chip
        // text can carry a prefix.
        val label = ChoiceTiles.label(LookupLabels.display(raw))
        for (i in 0 until container.childCount) {
            val chip = container.getChildAt(i) as? TextView ?: continue
            if (!chip.text.toString().endsWith(label)) continue
            chip.scaleX = 0.6f; chip.scaleY = 0.6f; chip.alpha = 0f
            chip.animate().scaleX(1f).scaleY(1f).alpha(1f).setStartDelay(100)
                .setDuration(340).setInterpolator(OvershootInterpolator(2.2f)).start()
            // Only the first matching chip is animated.
            break
        }
    }

}
