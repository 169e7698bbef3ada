package com.talvatia.app.ui.onboarding

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.talvatia.app.R
import com.talvatia.app.databinding.ActivityAboutYouBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.flashFieldError
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.startActivityWithFade
import com.google.android.material.card.MaterialCardView

/**
 * Onboarding screen for the free-text bio. Conversation-starter cards type themselves
 * into the field on tap, prompt chips append an opener line, and a live counter tracks
 * the 300-character cap. Skip saves whatever is there; Next requires a non-blank bio
 * (handled by [attemptNext]).
 */
class AboutYouActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityAboutYouBinding

    /** The template card currently holding the 2dp border, for single-selection. */
    private var selectedCard: MaterialCardView? = null

    /** Running typewriter animator - cancelled before each new one so taps never overlap. */
    private var typewriter: ValueAnimator? = null

    /** Cached (card -> starter) pairs powering the "Surprise me" dealer. */
    private val starterCards = mutableListOf<Pair<MaterialCardView, Starter>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutYouBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Hard cap at 300 characters, matching the counter.
        binding.bioInput.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))

        // Live "xx / 300" counter: gray below 40 characters, purple from 40, orange past 270.
        binding.bioInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val len = s?.length ?: 0
                // The listener is registered before the saved bio is restored, so the counter
                // already shows the restored length.
                binding.charCounterText.text = "$len / $MAX_LENGTH"
                binding.charCounterText.setTextColor(
                    when {
                        // Orange covers 271 to 300, the last 30 characters before the cap.
                        len > 270 -> Color.parseColor("#FFE08A00")
                        len >= 40 -> ContextCompat.getColor(this@AboutYouActivity, R.color.theme_purple)
                        else -> ContextCompat.getColor(this@AboutYouActivity, R.color.text_gray)
                    },
                )
            }
        })

        buildTemplateCards()
        buildPromptChips()
        binding.surpriseButton.setOnClickListener { surpriseMe() }

        // Restore a previously saved bio, cursor at the end.
        OnboardingState.bio?.let { saved ->
            binding.bioInput.setText(saved)
            binding.bioInput.setSelection(saved.length)
        }

        // Back: plain finish.
        binding.backButton.setOnClickListener { finish() }
        // Skip bypasses validation. goNext still stores whatever was typed, with blank saved as
        // null.
        binding.skipButton.setOnClickListener { goNext() }
        binding.nextButton.setOnClickListener { onManagedNextTap(binding.nextButton) { attemptNext() } }
    }

    /**
     * Openers stitched from the user's own answers: their hobbies (labelled through
     * [LookupLabels] and [ChoiceTiles]) and their first personality trait, prefixed with
     * their city when it's on file. Built fresh on each call, so the wording varies.
     * Empty when the user hasn't answered enough; the static pool then carries the row alone.
     */
    private fun personalStarters(): List<Starter> {
        // Labels are lowercased because they are placed mid-sentence.
        val interests = OnboardingState.hobbies.map { ChoiceTiles.label(LookupLabels.display(it)).lowercase() }
        val trait = OnboardingState.personalityTraits.firstOrNull()?.lowercase()
        // A blank city counts as missing, which avoids output like " local, into...".
        val city = OnboardingState.city?.takeIf { it.isNotBlank() }
        // Card tint shared by the personalized starters.
        val tint = BrandTint.c(0xFFF1E6FF.toInt())

        return buildList {
            // Both templates index interests[0] and interests[1], so this card needs at least two
            // hobbies.
            if (interests.size >= 2) {
                val place = city?.let { "$it local, " } ?: ""
                // When no city is on file the text starts with a lowercased interest, which is why
                // the chosen variant is capitalized below.
                val variants = listOf(
                    "${place}into ${interests[0]} and ${interests[1]}. Looking for someone to share the next good story with.",
                    "${place}part-time ${interests[0]} fan, full-time ${interests[1]} enthusiast. Swipe right if you can keep up.",
                    "$place${interests[0]} by day, ${interests[1]} by night, overthinking in between. Come distract me.",
                )
                add(
                    Starter(
                        emoji = "\u2728",
                        vibe = "Made for you",
                        color = tint,
                        text = variants.random().replaceFirstChar { it.uppercase() },
                    ),
                )
            }
            if (trait != null) {
                // With a trait but no hobbies, the sentence still reads naturally with this
                // fallback.
                val passion = interests.firstOrNull() ?: "good conversations"
                // Only the third variant starts with the lowercased trait. The other two start
                // with fixed capitalized words and need no change.
                val variants = listOf(
                    "Self-confessed $trait with a soft spot for $passion. If that sounds like you too, say hi.",
                    "Certified $trait. Will talk about $passion for hours - consider yourself warned.",
                    "$trait energy, $passion obsession, zero chill about good food. Let's see if we vibe."
                        .replaceFirstChar { it.uppercase() },
                )
                add(
                    Starter(
                        emoji = "\u2728",
                        vibe = "Made for you",
                        color = tint,
                        text = variants.random(),
                    ),
                )
            }
        }
    }

    // ---- Conversation-starter template cards --------------------------------------------

    private fun buildTemplateCards() {
        val container = binding.templateContainer
        val dp = resources.displayMetrics.density

        // Personal starters lead the row; the static pool follows, shuffled on every launch.
        for (starter in personalStarters() + STATIC_STARTERS.shuffled()) {
            val card = MaterialCardView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    (200f * dp).toInt(),
                    LinearLayout.LayoutParams.MATCH_PARENT,
                ).apply { marginEnd = (10f * dp).toInt() }
                radius = 18f * dp
                strokeWidth = 0
                strokeColor = ContextCompat.getColor(context, R.color.theme_purple)
                setCardBackgroundColor(starter.color)
                cardElevation = 0f
            }
            val inner = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding((14f * dp).toInt(), (12f * dp).toInt(), (14f * dp).toInt(), (14f * dp).toInt())
            }
            inner.addView(TextView(this).apply {
                text = "${starter.emoji}  ${starter.vibe}"
                textSize = 11f
                typeface = ResourcesCompat.getFont(context, R.font.poppins_semibold)
                setTextColor(Color.parseColor(BrandTint.hex("#FF5A4A72")))
                includeFontPadding = false
            })
            inner.addView(TextView(this).apply {
                text = "\u201C${starter.text}\u201D"
                textSize = 12f
                setTextColor(Color.parseColor(BrandTint.hex("#FF2E2A36")))
                setPadding(0, (8f * dp).toInt(), 0, 0)
                setLineSpacing(2f * dp, 1f)
            })
            card.addView(inner)
            // The card runs its own tap animation (bounce + border + typewriter);
            // the purple ring is the persistent selection indicator.
            ButtonPressEffect.exclude(card)
            card.setOnClickListener { useStarter(card, starter) }
            starterCards.add(card to starter)
            container.addView(card)
        }
    }

    /**
     * Selects a starter: persistent 2dp border on the card, a press bounce as physical
     * confirmation, and the starter typing itself into the field.
     */
    private fun useStarter(card: MaterialCardView, starter: Starter) {
        val dp = resources.displayMetrics.density
        // Clearing the previous border before setting the new one keeps at most one card outlined.
        selectedCard?.strokeWidth = 0
        card.strokeWidth = (2f * dp).toInt()
        selectedCard = card

        // Any bounce still running is cancelled so the scale snaps back to 0.94 before the next
        // overshoot.
        card.animate().cancel()
        card.scaleX = 0.94f
        card.scaleY = 0.94f
        card.animate().scaleX(1f).scaleY(1f).setDuration(260)
            .setInterpolator(OvershootInterpolator(2f)).start()

        // Without this cancel, two animators would take turns writing their own prefixes into the
        // same field.
        typewriter?.cancel()
        val text = starter.text
        typewriter = ValueAnimator.ofInt(0, text.length).apply {
            // Typing speed is 14 ms per character, held between 450 and 1100 ms. A 50-character
            // starter takes 700 ms, a 20-character one is raised to 450 ms, and a 100-character
            // one is cut from 1400 to 1100 ms.
            duration = (text.length * 14L).coerceIn(450, 1100) // natural-speed, bounded
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                val count = anim.animatedValue as Int
                // Each frame replaces the whole text, so the TextWatcher fires and the counter
                // climbs along with the typing. count never exceeds text.length, so the selection
                // index is always valid.
                binding.bioInput.setText(text.substring(0, count))
                binding.bioInput.setSelection(count)
            }
            start()
        }
    }

    /**
     * The shuffle dealer: rolls to a random other starter, with a rotating dice, a smooth
     * scroll that brings it into view, and it lands in the field via [useStarter].
     */
    private fun surpriseMe() {
        // The current card is excluded so every roll moves to a different starter. The function
        // does nothing when no other card exists.
        val roll = starterCards.filter { it.first != selectedCard }.randomOrNull() ?: return
        val (card, starter) = roll

        binding.surpriseButton.animate().cancel()
        binding.surpriseButton.rotation = 0f
        binding.surpriseButton.animate().rotationBy(360f).setDuration(420)
            .setInterpolator(DecelerateInterpolator()).start()

        // Bring the chosen card into view, then type it in.
        val scrollTarget = (card.left - 20 * resources.displayMetrics.density).toInt().coerceAtLeast(0)
        binding.templateScroll.smoothScrollTo(scrollTarget, 0)
        useStarter(card, starter)
    }

    // ---- Prompt chips --------------------------------------------------------------------

    private fun buildPromptChips() {
        val container = binding.promptContainer
        val dp = resources.displayMetrics.density
        for (prompt in PROMPTS) {
            val chip = TextView(this).apply {
                text = "+ ${prompt.trim()}" // trim: the trailing space is for the bio, not the label
                textSize = 12f
                typeface = ResourcesCompat.getFont(context, R.font.poppins_semibold)
                setTextColor(Color.parseColor(BrandTint.hex("#FF682ABE")))
                setBackgroundResource(R.drawable.glass_pill_neutral) // translucent glass pill
                includeFontPadding = false
                setPadding((12f * dp).toInt(), (8f * dp).toInt(), (12f * dp).toInt(), (8f * dp).toInt())
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { marginEnd = (8f * dp).toInt() }
                // Same as the cards: the chip plays its own 0.90 bounce instead of the global
                // effect.
                ButtonPressEffect.exclude(this)
                setOnClickListener {
                    ButtonPressEffect.playClickBounce(this, 0.90f, 90L, 240L)
                    addPrompt(prompt)
                }
            }
            container.addView(chip)
        }
    }

    /** Appends a chosen prompt as its own line, focuses the field, and opens the keyboard. */
    private fun addPrompt(prompt: String) {
        // A running typewriter would overwrite the appended prompt on its next frame, so it is
        // stopped first.
        typewriter?.cancel()
        // Trailing spaces and newlines are dropped so the prompt starts on the very next line. For
        // example, "Hi  \n" plus "Ask me about " becomes "Hi\nAsk me about ".
        val current = binding.bioInput.text?.toString().orEmpty().trimEnd()
        val updated = if (current.isEmpty()) prompt else "$current\n$prompt"
        // The result is trimmed to the cap here as well as by the LengthFilter. A long bio can
        // therefore lose the end of the new prompt.
        binding.bioInput.setText(updated.take(MAX_LENGTH))
        // The cursor is placed from the field's actual length, not from `updated`, because the
        // text may have been truncated.
        binding.bioInput.setSelection(binding.bioInput.text?.length ?: 0)
        binding.bioInput.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.bioInput, InputMethodManager.SHOW_IMPLICIT)
    }

    // ---- Navigation -----------------------------------------------------------------------

    override fun getManagedNextButton(): View? =
        if (::binding.isInitialized) binding.nextButton else null

    override fun nextReadyState(): Boolean? {
        // Null here means the state is not known yet, as opposed to false, which means not ready.
        if (!::binding.isInitialized) return null
        return !binding.bioInput.text?.toString()?.trim().isNullOrBlank()
    }

    /**
     * Next requires a non-blank bio. Otherwise a toast names the ways out (write something
     * or pick a starter) and the field flashes an error.
     */
    internal fun attemptNext() {
        // This is the same non-blank test as nextReadyState, so the button state and the tap
        // result agree.
        if (!binding.bioInput.text?.toString()?.trim().isNullOrBlank()) {
            goNext()
            return
        }
        Toast.makeText(
            this,
            "Write a couple of lines, or pick a starter above",
            Toast.LENGTH_SHORT,
        ).show()
        binding.bioInput.flashFieldError(20f * resources.displayMetrics.density)
    }

    // Saves the bio (blank becomes null) and moves on to the address step.
    private fun goNext() {
        // A starter still typing is completed first, so the full starter text is what gets saved.
        typewriter?.takeIf { it.isRunning }?.end()
        // The stored bio is trimmed. Whitespace-only input is saved as null, never as an empty
        // string.
        OnboardingState.bio = binding.bioInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        startActivityWithFade(this, Intent(this, FullAddressActivity::class.java))
    }

    companion object {
        /**
         * This one value drives the LengthFilter, the counter text, and the truncation in
         * addPrompt.
         */
        private const val MAX_LENGTH = 300

        // One card tint per mood: one edit here re-tints a whole vibe.
        private const val FUNNY = 0xFFFFF4D6.toInt()
        private const val ROMANTIC = 0xFFFFE6EF.toInt()
        private const val TRAVEL = 0xFFE3F2FF.toInt()
        private const val FOOD = 0xFFFFEBDB.toInt()
        private const val MUSIC = 0xFFEFE6FF.toInt()
        private const val CHILL = 0xFFE4F6EC.toInt()
        private const val HONEST = 0xFFEDEFF3.toInt()

        val STATIC_STARTERS = listOf(
            // "Funny"
            Starter("\uD83D\uDE04", "Funny", FUNNY, "My mom thinks I'm a catch. Let's prove her right."),
            Starter("\uD83D\uDE04", "Funny", FUNNY, "Professional overthinker, amateur chef. My pasta is better than my jokes - barely."),
            Starter("\uD83D\uDE04", "Funny", FUNNY, "6 feet tall (in my dreams). Fluent in sarcasm, Hinglish and voice notes nobody asked for."),
            Starter("\uD83D\uDE04", "Funny", FUNNY, "I'll laugh at your jokes even if they're bad. Especially if they're bad. That's a promise, not a threat."),
            Starter("\uD83D\uDE04", "Funny", FUNNY, "Looking for someone to split dessert with. Not the bill though - I'm a gentleperson, I'll pay for the dessert."),
            Starter("\uD83D\uDE04", "Funny", FUNNY, "Skills: parallel parking, finding the best momos in any city, and forgetting why I opened the fridge."),

            // Cultural
            Starter("\uD83C\uDDEE\uD83C\uDDF3", "Desi", FOOD, "Chai over coffee, Rafi over remixes, and family dinners that turn into three-hour debates. Pull up a chair."),
            Starter("\uD83C\uDDEE\uD83C\uDDF3", "Desi", FOOD, "Will introduce you to my mom only after you've survived my friends' group chat. It's a tough audition."),
            Starter("\uD83C\uDDEE\uD83C\uDDF3", "Desi", FOOD, "Looking for my partner in Antakshari, late-night Maggi and pretending to be on a diet."),
            Starter("\uD83C\uDF5C", "Foodie", FOOD, "Will judge you (lovingly) by your chai order. Street food over fine dining, fight me."),
            Starter("\uD83C\uDF5C", "Foodie", FOOD, "My love language is sharing the last piece of pizza. Which means I've never truly been in love. Yet."),

            // Vibes
            Starter("\uD83D\uDC95", "Romantic", ROMANTIC, "Looking for the person I text \"you won't believe what just happened\" to."),
            Starter("\uD83D\uDC95", "Romantic", ROMANTIC, "Old-school at heart: long walks, longer conversations, and remembering the little things."),
            Starter("\uD83D\uDC95", "Romantic", ROMANTIC, "Hopeless romantic who still believes in handwritten notes, rain walks and the perfect song for every moment."),
            Starter("\uD83C\uDF0D", "Adventurous", TRAVEL, "Passport half full, heart wide open. The next trip is better with company."),
            Starter("\uD83C\uDF0D", "Adventurous", TRAVEL, "Will say yes to a 5am trek and then complain the whole way up. Great view, greater company."),
            Starter("\uD83C\uDFB5", "Music", MUSIC, "My playlist says more about me than this bio. Ask me for a song and I'll send three."),
            Starter("\uD83C\uDFB5", "Music", MUSIC, "Bathroom singer with a stadium-level ego. Looking for my duet partner (talent optional)."),
            Starter("\uD83C\uDF19", "Chill", CHILL, "Sunday plans: no plans. Good books, slow coffee, and maybe you."),
            Starter("\uD83C\uDF19", "Chill", CHILL, "Introvert with a social battery of exactly one great conversation. Let's make it count."),
            Starter("\uD83E\uDD13", "Geeky", MUSIC, "I know all the lines from my comfort show and none of my own passwords. Let's binge something."),
            Starter("\uD83D\uDCAA", "Fitness", CHILL, "Gym in the morning, gulab jamun at night. It's called balance, look it up."),
            Starter("\uD83D\uDC3E", "Pet parent", TRAVEL, "Package deal: me and my dog. He's already decided he likes you more than me."),

            // Honest
            Starter("\uD83E\uDD13", "Honest", HONEST, "Not great at writing bios. Great company, though. You'll just have to find out."),
            Starter("\uD83E\uDD13", "Honest", HONEST, "Here for something real. Kind, curious, a little goofy - and I always reply, eventually."),
        )

        /**
         * Each prompt ends with a space, so after addPrompt the cursor sits ready for the user to
         * type.
         */
        private val PROMPTS = listOf(
            "Two truths and a lie: ",
            "My perfect Sunday: ",
            "Ask me about ",
            "I'm weirdly good at ",
            "Green flag I look for: ",
            "The way to my heart is ",
            "Unpopular opinion: ",
            "My most useless talent: ",
            "Biggest red flag in me: ",
            "Let's go to ",
            "I'll fall for you if ",
            "Currently obsessed with ",
        )

        /** A conversation starter: an emoji and vibe tag, a card tint, and the bio text. */
        data class Starter(
            val emoji: String,
            val vibe: String,
            val color: Int,
            val text: String,
        )
    }
}
