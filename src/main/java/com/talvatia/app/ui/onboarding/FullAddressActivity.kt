package com.talvatia.app.ui.onboarding

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.talvatia.app.R
import com.talvatia.app.databinding.ActivityFullAddressBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.disableAutofill
import com.talvatia.app.util.flashFieldError
import com.talvatia.app.util.openOnFirstTap
import com.talvatia.app.util.startActivityWithFade
import com.talvatia.app.util.PincodeAutofill

import kotlinx.coroutines.launch

/**
 * Onboarding screen for the delivery address + phone.
 *
 *  - an [AddressDeliveryScene] in the hero card whose progress follows
 *    the form, with an "N of 5" chip driven by [refreshProgress];
 *  - an emoji compound drawable at the start of each field;
 *  - a stroke tint on each field once it is filled in.
 *
 * [PincodeAutofill] is wired to the pincode, city and state fields.
 * Validation gates the Next tap — Toast + flash on the failing field.
 */
class FullAddressActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityFullAddressBinding
    private lateinit var pincodeAutofill: PincodeAutofill

    /** Scene shown in the hero card; its progress follows the form. */
    private lateinit var scene: AddressDeliveryScene

    /** Last "X of 5" we showed, so the chip text only changes when the
     *  count moves, and only bounces when it moves up. */
    private var shownDone = -1

    /** Number of required fields:
     *  pincode · state · city · address · phone. (Landmark is
     *  optional and excluded from the count.) */
    private companion object {
        /**
         * Used both as the progress divisor and in the chip text, so it must match the five done
         * checks.
         */
        const val TOTAL = 5
    }

    // ───────────────────────────────────────────────────────────────
    // Lifecycle
    // ───────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFullAddressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ── State + city dropdowns ──────────────────────────────────
        // Tapping the field shows the dropdown; openOnFirstTap adds
        // the shared first-tap handling.
        binding.stateInput.setAdapter(
            ArrayAdapter(this, R.layout.item_dropdown_option_location, GeoData.INDIA_STATES),
        )
        binding.stateInput.setDropDownBackgroundResource(R.drawable.bg_dropdown_popup)
        binding.stateInput.setOnClickListener { binding.stateInput.showDropDown() }
        binding.stateInput.openOnFirstTap()

        binding.cityInput.setAdapter(
            ArrayAdapter(this, R.layout.item_dropdown_option_location, GeoData.MAJOR_CITIES),
        )
        binding.cityInput.setDropDownBackgroundResource(R.drawable.bg_dropdown_popup)
        binding.cityInput.setOnClickListener { binding.cityInput.showDropDown() }
        binding.cityInput.openOnFirstTap()

        // Disable autofill for all 6 fields via the shared helper.
        for (f in listOf(
            binding.addressLine1Input,
            binding.landmarkInput,
            binding.stateInput,
            binding.cityInput,
            binding.pincodeInput,
            binding.phoneInput,
        )) f.disableAutofill()

        // ── Pincode → city + state autofill ─────────────────────────
        pincodeAutofill = PincodeAutofill(
            this,
            binding.pincodeInput,
            binding.cityInput,
            binding.stateInput,
            binding.pincodeStatusText,
            binding.pincodeStatusSpinner,
            // Address Line 1 is handed over as the next field.
            binding.addressLine1Input,
        )
        pincodeAutofill.attach()

        // ── Pre-fill from saved onboarding state ────────────────────
        binding.addressLine1Input.setText(OnboardingState.addressLine1 ?: "")
        binding.landmarkInput.setText(OnboardingState.landmark ?: "")
        binding.phoneInput.setText(OnboardingState.phone ?: "")
        // The filter argument is false so pre-filling does not filter the list or open the
        // dropdown.
        binding.stateInput.setText(OnboardingState.state ?: "", false)
        binding.cityInput.setText(OnboardingState.shippingCity ?: "", false)
        pincodeAutofill.setPincodeSilently(OnboardingState.pincode)
        pincodeAutofill.focusPincodeIfEmpty()

        // The entrance stagger runs only on a fresh start, not when the activity is recreated with
        // saved state.
        decorate(animateIn = savedInstanceState == null)

        // Back / Skip / Next wiring.
        binding.backButton.setOnClickListener {
            // Back closes the screen without saving the typed values.
            finish()
        }
        binding.skipButton.setOnClickListener {
            // Skip moves on without writing anything to OnboardingState.
            startActivityWithFade(this, Intent(this, LetsFindYourLoveActivity::class.java))
        }
        // Next tap routes through the base class helper.
        binding.nextButton.setOnClickListener {
            onManagedNextTap(binding.nextButton) { attemptNext() }
        }
    }

    // ───────────────────────────────────────────────────────────────
    // Live decorations
    // ───────────────────────────────────────────────────────────────

    /** Box stroke colours: the resource list for empty fields, a
     *  hardcoded list (focused, default) for filled-in ones. */
    private val restStroke: android.content.res.ColorStateList by lazy {
        // Throws if the colour resource cannot be resolved.
        androidx.core.content.ContextCompat.getColorStateList(this, R.color.address_field_stroke)!!
    }
    private val doneStroke: android.content.res.ColorStateList by lazy {
        android.content.res.ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf()),
            intArrayOf(0xFF7B3FD0.toInt(), 0xFFB79BEA.toInt()),
        )
    }

    private fun decorate(animateIn: Boolean) {
        val d = resources.displayMetrics.density

        // ── Scene backdrop ──────────────────────────────────────
        val s = AddressDeliveryScene(this).also { scene = it }
        // Index 0 puts the scene behind the card's other children.
        binding.deliveryHeroCard.addView(
            s, 0,
            android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            ),
        )

        // ── Per-field emoji + focused stroke width + watcher ──
        // Only fields inside a TextInputLayout are decorated.
        val pairs = listOf(
            binding.pincodeInput to "📮",
            binding.stateInput to "🗺️",
            binding.cityInput to "🏢",
            binding.addressLine1Input to "🏠",
            binding.landmarkInput to "📍",
            binding.phoneInput to "📞",
        )
        val tilViews = ArrayList<com.google.android.material.textfield.TextInputLayout>()
        for ((input, emoji) in pairs) {
            // Walk up to the parent TIL for the stroke colour swap.
            val til = tilOf(input) ?: continue
            tilViews.add(til)

            // Compound drawable — emoji at the start of the field.
            val drawable = EmojiDrawable(emoji, 20f * d)
            input.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            input.compoundDrawablePadding = (12f * d).toInt()

            // Thicker stroke while the field is focused.
            til.setBoxStrokeWidthFocused((2f * d).toInt())

            // Drive the scene's fill on every keystroke.
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) { refreshProgress(animate = true)
                    if (input.hasFocus()) {
                        // Only text changes in the focused field nudge the scene. A setText on an
                        // unfocused field updates progress without a nudge.
                        this@FullAddressActivity.scene.nudge()
                    }
                }
            })
        }

        // First call without animation. Because shownDone is still -1, this always writes the chip
        // text.
        refreshProgress(animate = false)

        // ── Entrance stagger ────────────────────────────────────
        if (animateIn) {
            val items = listOf(binding.deliveryHeroCard) + tilViews
            items.forEachIndexed { i, v ->
                v.alpha = 0f
                v.translationY = 18f * d
                // The start delay grows by 55 ms per item: the hero card starts at 90 ms, the
                // first field box at 145 ms, and the sixth at 420 ms.
                v.animate().alpha(1f).translationY(0f)
                    .setStartDelay(90L + i * 55L).setDuration(380)
                    .setInterpolator(DecelerateInterpolator(1.8f))
                    .start()
            }
        }
    }

    /** Walks up from an EditText to its parent TextInputLayout. */
    private fun tilOf(v: android.view.View): com.google.android.material.textfield.TextInputLayout? {
        var p: android.view.ViewParent? = v.parent
        while (p != null) {
            if (p is com.google.android.material.textfield.TextInputLayout) return p
            p = p.parent
        }
        return null
    }

    private fun trimmedText(view: TextView): String =
        view.text?.toString()?.trim().orEmpty()

    /**
     * Progress signal. Counts the five required fields
     * (pincode / state / city / address / phone). Landmark is
     * optional and not part of the done count; only its stroke
     * tint follows its content.
     */
    private fun refreshProgress(animate: Boolean) {
        // Returns until decorate has assigned scene, so calls made before the hero scene exists
        // are ignored.
        if (!::scene.isInitialized) return
        val doneStates = listOf(
            binding.pincodeInput to (trimmedText(binding.pincodeInput).length == 6),
            binding.stateInput to trimmedText(binding.stateInput).isNotEmpty(),
            binding.cityInput to trimmedText(binding.cityInput).isNotEmpty(),
            binding.addressLine1Input to (trimmedText(binding.addressLine1Input).length >= 3),
            binding.phoneInput to (trimmedText(binding.phoneInput).length == 10),
        )

        // Per-field stroke tint — done colours when ready, rest
        // colours otherwise.
        for ((input, ready) in doneStates) {
            val til = tilOf(input) ?: continue
            val target = if (ready) doneStroke else restStroke
            til.setBoxStrokeColorStateList(target)
        }
        // Landmark tints as soon as ANYTHING is typed.
        tilOf(binding.landmarkInput)?.setBoxStrokeColorStateList(
            if (trimmedText(binding.landmarkInput).isNotEmpty()) doneStroke else restStroke
        )

        val done = doneStates.count { it.second }
        // Scene fill weights each field by its own 0..1 completeness
        // so partial input counts fractionally.
        val pincodeF = (trimmedText(binding.pincodeInput).length / 6f).coerceAtMost(1f)
        val stateF = if (trimmedText(binding.stateInput).isNotEmpty()) 1f else 0f
        val cityF = if (trimmedText(binding.cityInput).isNotEmpty()) 1f else 0f
        // The address fill saturates at 8 characters, while the done check passes at 3, so fill
        // and count can disagree for this field.
        val addrF = (trimmedText(binding.addressLine1Input).length / 8f).coerceAtMost(1f)
        val phoneF = (trimmedText(binding.phoneInput).length / 10f).coerceAtMost(1f)
        val progress = (pincodeF + stateF + cityF + addrF + phoneF) / TOTAL.toFloat()
        // Progress reaches 1f only when all five fields pass their done checks; otherwise it is
        // capped at 0.97. With pincode 6, state, city, an 8-char address and 9 phone digits, the
        // raw value is (4 + 0.9) / 5 = 0.98, which shows as 0.97. With a 3-char address and
        // everything else done, it is 0.875 raw but shows as 1f.
        scene.setProgress(if (done == TOTAL) 1f else progress.coerceAtMost(0.97f), animate)

        // The chip text only changes when the done count moves; scene progress above is still
        // updated on every call.
        if (done == shownDone) return
        // The bounce only fires when the count rises from a value already shown. The initial -1 is
        // excluded, so the first display never bounces.
        val advanced = shownDone in 0 until done
        shownDone = done

        binding.addressProgressChip.text = when (done) {
            0 -> "0 of $TOTAL done"
            // When four of five fields are done, the chip shows the "one more" message.
            TOTAL - 1 -> "${TOTAL - 1} of $TOTAL - one more! 🔥"
            TOTAL -> "All set - gifts can find you now 🎁"
            else -> "$done of $TOTAL done"
        }
        if (advanced && animate) {
            // Cancel and reset the scale so quick successive increments restart the bounce from 1f
            // instead of compounding it.
            binding.addressProgressChip.animate().cancel()
            binding.addressProgressChip.scaleX = 1f
            binding.addressProgressChip.scaleY = 1f
            binding.addressProgressChip.animate()
                .scaleX(1.12f).scaleY(1.12f).setDuration(120)
                .withEndAction {
                    binding.addressProgressChip.animate()
                        .scaleX(1f).scaleY(1f).setDuration(320)
                        .setInterpolator(OvershootInterpolator(2.5f))
                        .start()
                }
                .start()
        }
    }

    // ───────────────────────────────────────────────────────────────
    // Minimal Drawable that paints a centered emoji inside its
    // bounds, vertically centred from the font's ascent + descent.
    // ───────────────────────────────────────────────────────────────
    private class EmojiDrawable(
        private val emoji: String,
        private val sizePx: Float,
    ) : android.graphics.drawable.Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The text is 86% of the box so the emoji stays inside its sizePx square.
            textSize = sizePx * 0.86f
            textAlign = Paint.Align.CENTER
        }
        override fun draw(canvas: android.graphics.Canvas) {
            val b = bounds
            val fm = paint.fontMetrics
            // Ascent is negative and descent positive, so subtracting their midpoint from the
            // centre line centres the glyph vertically.
            val baseline = b.exactCenterY() - (fm.ascent + fm.descent) / 2f
            canvas.drawText(emoji, b.exactCenterX(), baseline, paint)
        }
        override fun setAlpha(alpha: Int) { paint.alpha = alpha }
        override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {}
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
        /**
         * The intrinsic size is a sizePx square (20dp here), so the compound drawable bounds match
         * the paint size.
         */
        override fun getIntrinsicWidth(): Int = sizePx.toInt()
        override fun getIntrinsicHeight(): Int = sizePx.toInt()
    }

    // ───────────────────────────────────────────────────────────────
    // Save + validation (async pincode check, Toast + flash on the
    // failing field).
    // ───────────────────────────────────────────────────────────────

    override fun getManagedNextButton(): android.view.View? {
        // Returns null until onCreate has inflated the binding.
        if (!::binding.isInitialized) return null
        return binding.nextButton
    }

    override fun nextReadyState(): Boolean? {
        // Returns null until onCreate has inflated the binding.
        if (!::binding.isInitialized) return null
        // This mirrors the local checks in attemptNext, apart from the asynchronous pincode
        // validation; keep the two in step.
        return trimmedText(binding.addressLine1Input).isNotBlank() &&
            trimmedText(binding.stateInput).isNotBlank() &&
            trimmedText(binding.cityInput).isNotBlank() &&
            trimmedText(binding.pincodeInput).length == 6 &&
            trimmedText(binding.phoneInput).length == 10
    }

    private fun attemptNext() {
        val addr1 = trimmedText(binding.addressLine1Input)
        val phone = trimmedText(binding.phoneInput)
        val stateIn = trimmedText(binding.stateInput)
        val cityIn = trimmedText(binding.cityInput)
        val pincodeIn = trimmedText(binding.pincodeInput)

        // These checks run in field order: address, state, city, pincode, phone. Only the first
        // failure is reported.
        if (addr1.isBlank()) {
            Toast.makeText(this, "Enter your address", Toast.LENGTH_SHORT).show()
            binding.addressLine1Input.flashFieldError()
            return
        }
        if (stateIn.isBlank()) {
            Toast.makeText(this, "Select your state", Toast.LENGTH_SHORT).show()
            binding.stateInput.flashFieldError()
            return
        }
        if (cityIn.isBlank()) {
            Toast.makeText(this, "Select your city", Toast.LENGTH_SHORT).show()
            binding.cityInput.flashFieldError()
            return
        }
        if (pincodeIn.length != 6) {
            Toast.makeText(this, "Enter a valid 6-digit pincode", Toast.LENGTH_SHORT).show()
            binding.pincodeInput.flashFieldError()
            return
        }
        if (phone.length != 10) {
            Toast.makeText(this, "Enter a valid 10-digit phone number", Toast.LENGTH_SHORT).show()
            binding.phoneInput.flashFieldError()
            return
        }

        // Async check of city + state through the pincode autofill.
        // Flash the first failing field (pincode > state > city).
        lifecycleScope.launch {
            val outcome = pincodeAutofill.validate(cityIn, stateIn)
            if (!outcome.ok) {
                // The message priority is pincode, state, city, then a generic fallback. The flash
                // follows the same order, and the city field is flashed when no specific error is
                // set.
                val msg = outcome.pincodeError
                    ?: outcome.stateError
                    ?: outcome.cityError
                    ?: "Please check your address"
                Toast.makeText(this@FullAddressActivity, msg, Toast.LENGTH_LONG).show()
                when {
                    outcome.pincodeError != null -> binding.pincodeInput.flashFieldError()
                    outcome.stateError != null -> binding.stateInput.flashFieldError()
                    else -> binding.cityInput.flashFieldError()
                }
                return@launch
            }

            // Write the checked city / state back into the visible
            // fields when they differ.
            if (binding.cityInput.text?.toString() != outcome.city) {
                // The filter argument is false so the write-back does not pop up the dropdown.
                // Writing only when the text differs avoids an extra watcher refresh.
                binding.cityInput.setText(outcome.city, false)
            }
            if (binding.stateInput.text?.toString() != outcome.state) {
                binding.stateInput.setText(outcome.state, false)
            }

            OnboardingState.addressLine1 = addr1
            // The landmark is stored trimmed and may be an empty string.
            OnboardingState.landmark = binding.landmarkInput.text?.toString()?.trim()
            OnboardingState.phone = phone
            // The values saved are the ones returned by validation, not what was typed.
            OnboardingState.state = outcome.state
            OnboardingState.shippingCity = outcome.city
            OnboardingState.pincode = pincodeIn

            startActivityWithFade(
                this@FullAddressActivity,
                Intent(this@FullAddressActivity, LetsFindYourLoveActivity::class.java),
            )
        }
    }
}
