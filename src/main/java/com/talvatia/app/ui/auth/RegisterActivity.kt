/*
 * Runs the sign-up form. It gathers a phone number, an optional email and a password, and sends an
 * OTP before handing over to OtpVerificationActivity. Each text field has a TextWatcher that
 * clears old status, waits 200 ms through debounceHandler and then checks the value with
 * AuthRepository. Results are stored in emailTaken and phoneTaken, which isFormReady reads to dim
 * or brighten the Continue button. On submit, attemptRegister validates the fields in order and,
 * if needed, opens the terms screen through termsLauncher. sendOtpAndContinue then checks both
 * identifiers with the server again before requesting the OTP.
 */
package com.talvatia.app.ui.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.talvatia.app.R
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.databinding.ActivityRegisterBinding
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.GoogleAuthHelper
import com.talvatia.app.util.PasswordRules
import com.talvatia.app.util.hideError
import com.talvatia.app.util.setTermsConsentLink
import com.talvatia.app.util.showError
import com.talvatia.app.util.wirePasswordToggle

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Collects the user's account details. Email and mobile are each checked in
 * real time against the server as the user types. Terms & Conditions are
 * required (not skippable) — on first tap the user is taken through
 * [TermsAcceptActivity] to read the full terms, then continues from where
 * they left off. On Continue, the OTP is requested and then
 * [OtpVerificationActivity] completes registration.
 */
class RegisterActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener or watcher can touch it, so every later method
     * relies on that order.
     */
    private lateinit var binding: ActivityRegisterBinding
    private val authRepository = AuthRepository()

    /**
     * Three states: null means unknown (just edited, check pending or failed), true means the
     * server reported it taken, and false means free. Each edit resets it to null, and isFormReady
     * blocks only on true.
     */
    private var emailTaken: Boolean? = null
    private var phoneTaken: Boolean? = null
    /**
     * Kept so the next keystroke can remove the pending check. Only the last value typed within
     * 200 ms ever reaches the server.
     */
    private var emailCheckRunnable: Runnable? = null
    private var phoneCheckRunnable: Runnable? = null
    /**
     * Bound to the main looper, so the posted runnables can update views directly.
     */
    private val debounceHandler = Handler(Looper.getMainLooper())

    // Terms gate — first tap opens TermsAcceptActivity; once accepted (cached
    // for this screen's lifetime) the pending action continues.
    private var termsAccepted = false
    /**
     * The action deferred behind the terms screen. It captures the email, phone and password as
     * they were when Continue was tapped.
     */
    private var pendingAfterTerms: (() -> Unit)? = null
    private val termsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val pending = pendingAfterTerms
        // Cleared before the result code is checked. If the user backs out of the terms screen,
        // the deferred send is dropped and the next Continue tap opens the terms again.
        pendingAfterTerms = null
        if (result.resultCode == Activity.RESULT_OK) {
            termsAccepted = true
            pending?.invoke()
        }
    }

    // Result of the system Google account picker.
    private val googleSignInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val idToken = GoogleAuthHelper.extractIdToken(result.data)
        // A null token covers both a dismissed picker and result data the helper could not read;
        // either way nothing is sent.
        if (idToken == null) {
            Toast.makeText(this, "Google Sign-In was cancelled", Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        // Runs in lifecycleScope, so the sign-in completion is cancelled if this activity is
        // destroyed.
        lifecycleScope.launch {
            GoogleAuthHelper.completeSignIn(this@RegisterActivity, idToken, authRepository)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        // If the form isn't ready the button shakes; attemptRegister then
        // shows the reason on the first offending field.
        binding.registerButton.setOnClickListener {
            // attemptRegister runs even when the form is not ready, because it is the step that
            // names the first failing field; the shake only adds feedback.
            if (!isFormReady()) shakeButton(binding.registerButton)
            attemptRegister()
        }

        binding.googleLoginButton.setOnClickListener {
            // A null intent from the helper means sign-in is unavailable, so a toast appears.
            // Otherwise the picker launches only after the bounce animation ends.
            GoogleAuthHelper.signInIntent(this)?.let { intent ->
                ButtonPressEffect.playClickBounce(binding.googleLoginButton, 0.92f) { googleSignInLauncher.launch(intent) }
            } ?: Toast.makeText(this, "Google Sign-In isn't set up yet", Toast.LENGTH_SHORT).show()
        }
        binding.facebookLoginButton.setOnClickListener {
            Toast.makeText(this, "Facebook login not wired up yet", Toast.LENGTH_SHORT).show()
        }

        binding.socialTermsConsentText.setTermsConsentLink(this)

        wirePasswordToggle(binding.passwordInput, binding.passwordToggle)
        wirePasswordToggle(binding.confirmPasswordInput, binding.confirmPasswordToggle)

        // Opt the email and phone fields out of autofill.
        binding.emailInput.importantForAutofill =
            android.view.View.IMPORTANT_FOR_AUTOFILL_NO
        binding.phoneInput.importantForAutofill =
            android.view.View.IMPORTANT_FOR_AUTOFILL_NO

        // Pre-fill whichever identifier the login screen was switched with.
        val prefillIdentifier = intent.getStringExtra(EXTRA_PREFILL_IDENTIFIER)
        prefillIdentifier?.let {
            if (it.all { c -> c.isDigit() } && it.length == 10) binding.phoneInput.setText(it)
            else if (android.util.Patterns.EMAIL_ADDRESS.matcher(it).matches()) binding.emailInput.setText(it)
        }

        // The pre-fill above runs before the watchers are attached, so it starts no debounced
        // check. That is why the two explicit availability checks follow below.
        setupLiveAvailabilityChecks()
        setupLivePasswordChecks()
        // On this first call the button has no readiness tag yet, so its alpha is set directly
        // without animation.
        refreshContinueReady()

        // Check availability of any pre-filled identifiers right away.
        binding.phoneInput.text?.toString()?.trim()?.takeIf { it.length == 10 }
            ?.let { checkPhoneAvailability(it) }
        // Only a value matching the email pattern is checked; an invalid pre-fill cannot occur
        // here because the pre-fill step already filtered it.
        binding.emailInput.text?.toString()?.trim()
            ?.takeIf { android.util.Patterns.EMAIL_ADDRESS.matcher(it).matches() }
            ?.let { checkEmailAvailability(it) }
    }

    // region real-time checks

    private fun setupLiveAvailabilityChecks() {
        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every edit clears the shown status and forgets the previous server answer before
            // anything else. A result for old text can therefore never keep blocking or allowing
            // Continue.
            override fun afterTextChanged(s: Editable?) {
                binding.emailErrorText.hideError()
                emailTaken = null
                refreshContinueReady()
                emailCheckRunnable?.let { debounceHandler.removeCallbacks(it) }
                val value = s?.toString()?.trim().orEmpty()
                // A blank email is allowed because the field is optional, so no error and no check
                // is scheduled.
                if (value.isBlank()) return
                // A malformed address gets its error after the same 200 ms pause instead of a
                // server call, so the message does not flicker while the user is still typing.
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                    emailCheckRunnable = Runnable {
                        showFieldError(binding.emailErrorText, "Enter a valid email address")
                    }
                    debounceHandler.postDelayed(emailCheckRunnable!!, 200)
                    return
                }
                emailCheckRunnable = Runnable { checkEmailAvailability(value) }
                debounceHandler.postDelayed(emailCheckRunnable!!, 200)
            }
        })

        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Same sequence as the email watcher, except the only local gate is length. The check
            // waits until exactly ten characters are present, and there is no digit test here.
            override fun afterTextChanged(s: Editable?) {
                binding.mobileErrorText.hideError()
                phoneTaken = null
                refreshContinueReady()
                phoneCheckRunnable?.let { debounceHandler.removeCallbacks(it) }
                val value = s?.toString()?.trim().orEmpty()
                if (value.length != 10) return
                phoneCheckRunnable = Runnable { checkPhoneAvailability(value) }
                debounceHandler.postDelayed(phoneCheckRunnable!!, 200)
            }
        })
    }

    /**
     * Lazy because resolving a resource color needs the activity's context, which is not attached
     * while fields are being initialised.
     */
    private val errorRed by lazy { ContextCompat.getColor(this, R.color.red) }
    private val okGreen = Color.parseColor("#FF1E9E3A")

    /**
     * Shows a field status line in red or green. When the line is already
     * visible we DON'T snap the new text in — the old text slides up and
     * fades out while the new one slides in from below with a color
     * transition. When it's currently hidden (first message on a clean field)
     * the line is simply shown.
     */
    private fun showFieldError(target: android.widget.TextView, message: String) =
        showStatus(target, message, errorRed)

    private fun showFieldOk(target: android.widget.TextView, message: String) =
        showStatus(target, message, okGreen)

    /**
     * When the line is hidden or mostly faded, the color and text are set at once through
     * showError. Otherwise the old text slides up 4 dp and fades over 120 ms. The end action swaps
     * the text, starts it 4 dp below and animates it up, while the color blends from the old value
     * over 220 ms.
     */
    private fun showStatus(target: android.widget.TextView, message: String, color: Int) {
        // Alpha is checked as well as visibility, so a line caught mid-fade counts as hidden and
        // is shown directly.
        val visible = target.visibility == android.view.View.VISIBLE && target.alpha > 0.9f
        if (!visible) {
            target.setTextColor(color)
            target.showError(message); return
        }
        // Repeating the same message does nothing, so identical results on each keystroke do not
        // restart the animation.
        if (target.text == message) return
        val fromColor = target.currentTextColor
        // Cancelling first stops an unfinished fade from a previous call from overwriting this
        // message in its end action.
        target.animate().cancel()
        // The offset is scaled by screen density; at density 3 the line moves 12 px.
        target.animate().alpha(0f).translationY(-4f * resources.displayMetrics.density)
            .setDuration(120).withEndAction {
                target.text = message
                target.translationY = 4f * resources.displayMetrics.density
                android.animation.ValueAnimator.ofArgb(fromColor, color).apply {
                    duration = 220; addUpdateListener { target.setTextColor(it.animatedValue as Int) }
                }.start()
                target.animate().alpha(1f).translationY(0f)
                    .setDuration(220)
                    .setInterpolator(android.view.animation.DecelerateInterpolator(1.5f))
                    .start()
            }.start()
    }

    // endregion

    // region password policy (live)

    private fun setupLivePasswordChecks() {
        // One watcher serves both password fields. Editing either one refreshes the rule chips,
        // the match line and the button readiness.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                renderPasswordRules()
                renderPasswordMatch()
                refreshContinueReady()
            }
        }
        binding.passwordInput.addTextChangedListener(watcher)
        binding.confirmPasswordInput.addTextChangedListener(watcher)
        // Draws the chips once for the empty password so they start in their unmet style before
        // any typing.
        renderPasswordRules()
    }

    // (Unmet rules turn red on submit — flashUnmetPasswordRules() — then
    // settle back; the row never stays alarmed.)

    /** Each rule lights green the moment it's met — the user can SEE what
     *  they still owe. */
    private fun ruleChips(check: PasswordRules.Check) = listOf(
        Triple(binding.ruleLength, "${PasswordRules.MIN_LENGTH}+ characters", check.length),
        Triple(binding.ruleUpper, "A–Z", check.upper),
        Triple(binding.ruleLower, "a–z", check.lower),
        Triple(binding.ruleDigit, "0–9", check.digit),
        Triple(binding.ruleSymbol, "Symbol #@!", check.symbol),
    )

    private fun renderPasswordRules() {
        val check = PasswordRules.check(binding.passwordInput.text?.toString().orEmpty())
        for ((chip, label, met) in ruleChips(check)) {
            // The previous met state is stored on the chip itself. flashUnmetPasswordRules reads
            // the same tag to decide whether to restore the gray.
            val wasMet = chip.getTag(R.id.tag_next_ready) as? Boolean ?: false
            chip.setTag(R.id.tag_next_ready, met)
            chip.text = if (met) "✓ $label" else label
            chip.setBackgroundResource(
                if (met) R.drawable.bg_privacy_highlight else R.drawable.glass_pill_neutral
            )
            chip.setTextColor(if (met) okGreen else Color.parseColor("#FF8A8A93"))
            // The pop plays only on the change from unmet to met. Further typing that keeps a rule
            // met does not replay it.
            if (met && !wasMet) {
                chip.animate().cancel()
                chip.scaleX = 0.85f; chip.scaleY = 0.85f
                chip.animate().scaleX(1f).scaleY(1f).setDuration(260)
                    .setInterpolator(android.view.animation.OvershootInterpolator(2.6f)).start()
            }
        }
    }

    /**
     * On submit attempt: turn the unmet password-policy rules red + shake the
     * row, then return them to gray so the row doesn't stay alarmed. Only
     * unmet rules change color.
     */
    private fun flashUnmetPasswordRules() {
        val check = PasswordRules.check(binding.passwordInput.text?.toString().orEmpty())
        for ((chip, _, met) in ruleChips(check)) {
            // Met rules are left as they are, so only what is still missing turns red.
            if (met) continue
            chip.setTextColor(errorRed)
            // Back to the neutral gray after a moment, unless the rule got met meanwhile.
            chip.postDelayed({
                // Checked 1400 ms later. If the user has met the rule by then, renderPasswordRules
                // has already set green and this does not overwrite it.
                if (chip.getTag(R.id.tag_next_ready) != true)
                    chip.setTextColor(Color.parseColor("#FF8A8A93"))
            }, 1400)
        }
        shakeButton(binding.passwordRulesRow)
        binding.passwordInput.requestFocus()
    }

    /** Shows whether confirm-password matches (with a tick on a correct match). */
    private fun renderPasswordMatch() {
        // A wrong confirmation is only reported once it is at least as long as the password.
        // Example: with password "Abc123!x", a confirm of "Abc" shows nothing, "Abc123!y" shows
        // the mismatch, and "Abc123!x" shows the match.
        val pass = binding.passwordInput.text?.toString().orEmpty()
        val confirm = binding.confirmPasswordInput.text?.toString().orEmpty()
        if (confirm.isEmpty()) {
            binding.confirmPasswordErrorText.hideError()
        } else if (confirm == pass) {
            showFieldOk(binding.confirmPasswordErrorText, "✓ Passwords match")
        } else if (confirm.length >= pass.length) {
            showFieldError(binding.confirmPasswordErrorText, "Passwords do not match")
        } else {
            binding.confirmPasswordErrorText.hideError()
        }
    }

    // endregion

    // region readiness gate — the submit button stays dimmed until every
    // field is complete, then brightens.

    private fun isFormReady(): Boolean {
        // Readiness is computed fresh from the field text plus the cached server answers. A null
        // answer (not checked yet, or the check failed) does not hold the button back.
        val phone = binding.phoneInput.text?.toString()?.trim().orEmpty()
        val email = binding.emailInput.text?.toString()?.trim().orEmpty()
        val password = binding.passwordInput.text?.toString().orEmpty()
        val confirm = binding.confirmPasswordInput.text?.toString().orEmpty()
        // An empty email counts as ready; a non-empty one must match the pattern and not be known
        // as taken.
        val emailOk = email.isEmpty() ||
            (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() && emailTaken != true)
        // Example: phone "5551234567" with phoneTaken null, no email, a strong password and an
        // identical confirmation gives true.
        return phone.length == 10 && phoneTaken != true && emailOk &&
            PasswordRules.isStrong(password) && confirm == password
    }

    private fun refreshContinueReady() {
        val button = binding.registerButton
        val ready = isFormReady()
        val wasReady = button.getTag(R.id.tag_next_ready) as? Boolean
        // Returning when nothing changed keeps every keystroke from restarting the dim or bounce
        // animation.
        if (wasReady == ready) return
        button.setTag(R.id.tag_next_ready, ready)
        // Reset the press-release marker.
        button.setTag(R.id.tag_press_releasing, false)
        button.animate().cancel()
        // A null previous state means this is the first render, so the alpha is set without
        // animating.
        if (!ready) {
            // Not-ready → dimmed, softly.
            if (wasReady == null) button.alpha = 0.5f
            else button.animate().alpha(0.5f).setDuration(200).start()
            return
        }
        // Ready → full opacity plus a light bounce (no animation on the first render).
        if (wasReady == null) {
            button.alpha = 1f
            return
        }
        // The bounce scales up to 1.05 over 160 ms, then settles back to 1 with an overshoot. It
        // plays only on a real change from not ready to ready.
        button.animate().alpha(1f).scaleX(1.05f).scaleY(1.05f).setDuration(160)
            .withEndAction {
                button.animate().scaleX(1f).scaleY(1f).setDuration(260)
                    .setInterpolator(android.view.animation.OvershootInterpolator(2.5f)).start()
            }.start()
    }

    private fun shakeButton(view: android.view.View) {
        view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
        val d = resources.displayMetrics.density
        // Keyframes swing left and right with shrinking amplitude of 8, 5 and 2 dp before
        // returning to 0, over 400 ms. At density 2 the first swing is 16 px.
        android.animation.ObjectAnimator.ofFloat(
            view, android.view.View.TRANSLATION_X,
            0f, -8f * d, 8f * d, -5f * d, 5f * d, -2f * d, 0f
        ).apply { duration = 400; start() }
    }

    // endregion

    // region backend availability checks (skipped gracefully when offline)

    private fun checkEmailAvailability(email: String) {
        lifecycleScope.launch {
            try {
                // A missing body or data map leaves emailTaken as null, which isFormReady treats
                // as not blocking.
                val data = authRepository.checkEmailAvailable(email).body()?.data ?: return@launch
                // The answer is dropped if the field no longer holds the value that was checked,
                // so a slow reply cannot label newer text.
                if (binding.emailInput.text?.toString()?.trim() != email) return@launch
                // Only an explicit false for "available" marks the email taken; true or a missing
                // key counts as free.
                emailTaken = data["available"] == false
                if (emailTaken == true) {
                    showFieldError(binding.emailErrorText, "This email is already registered")
                }
                refreshContinueReady()
            } catch (_: Exception) { /* validated on Continue anyway */ }
        }
    }

    private fun checkPhoneAvailability(phone: String) {
        lifecycleScope.launch {
            try {
                val data = authRepository.checkPhoneAvailable(phone).body()?.data ?: return@launch
                if (binding.phoneInput.text?.toString()?.trim() != phone) return@launch
                // Unlike email, the phone line also confirms a free number in green, so the user
                // sees that the required field passed.
                phoneTaken = data["available"] == false
                if (phoneTaken == true) {
                    showFieldError(binding.mobileErrorText, "This phone number is already registered")
                } else {
                    showFieldOk(binding.mobileErrorText, "✓ Number available")
                }
                refreshContinueReady()
            } catch (_: Exception) { /* validated on Continue anyway */ }
        }
    }

    // endregion

    private fun attemptRegister() {
        // Runs on every Continue tap, whether or not the button is dimmed, and rebuilds the error
        // lines from scratch.
        val email = binding.emailInput.text?.toString()?.trim().orEmpty()
        val phone = binding.phoneInput.text?.toString()?.trim().orEmpty()
        val password = binding.passwordInput.text?.toString().orEmpty()
        val confirmPassword = binding.confirmPasswordInput.text?.toString().orEmpty()

        // Old messages are cleared first so only the reason for this attempt stays on screen.
        binding.emailErrorText.hideError(); binding.mobileErrorText.hideError()
        binding.confirmPasswordErrorText.hideError()

        // Fields are validated in order; the first offending one shows its reason.
        if (phone.length != 10) {
            showFieldError(binding.mobileErrorText, "Enter a valid 10-digit phone number"); return
        }
        if (email.isNotBlank() && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showFieldError(binding.emailErrorText, "Enter a valid email address"); return
        }
        // An empty password flashes every rule. This check comes before the match check, so two
        // empty fields do not report a mismatch.
        if (password.isBlank()) {
            flashUnmetPasswordRules()
            return
        }
        if (password != confirmPassword) {
            showFieldError(binding.confirmPasswordErrorText, "Passwords do not match"); return
        }
        // Strength is checked after the match, so a mismatch is reported even when the password is
        // also weak.
        if (!PasswordRules.isStrong(password)) {
            flashUnmetPasswordRules()
            return
        }

        // Terms are required — first Continue opens the full terms; otherwise
        // go straight through.
        if (termsAccepted) {
            // Acceptance from an earlier pass through the terms screen lets later attempts skip
            // it.
            sendOtpAndContinue(email, phone, password)
        } else {
            // The values are captured now. If the terms are accepted, the send uses exactly what
            // was validated here.
            pendingAfterTerms = { sendOtpAndContinue(email, phone, password) }
            termsLauncher.launch(Intent(this, TermsAcceptActivity::class.java))
        }
    }

    /**
     * Stops the user from registering under an identifier that already has a
     * Talvatia account. Returns the offending field ("phone"/"email") or null
     * when both are free (or when the check fails — best effort only).
     */
    private suspend fun alreadyRegisteredField(email: String, phone: String): String? {
        try {
            // Phone is checked first, so when both identifiers are taken the result is "phone".
            val phoneData = authRepository.checkPhoneAvailable(phone).body()?.data
            if (phoneData?.get("available") == false) return "phone"
            if (email.isNotBlank()) {
                val emailData = authRepository.checkEmailAvailable(email).body()?.data
                if (emailData?.get("available") == false) return "email"
            }
        } catch (_: Exception) {
            // Any failure lets registration proceed; the OTP request that follows can still report
            // a server-side error.
            return null
        }
        return null
    }

    private fun offerLoginInstead(field: String, identifier: String) {
        // Any field value other than "phone" is worded as an email.
        val noun = if (field == "phone") "number" else "email"
        ConfirmActionBottomSheet(
            "This $noun already has a Talvatia account. Log in instead?",
            "Log in",
            "Edit $noun",
        ) {
            // The taken identifier is passed to LoginActivity under the same extra key this screen
            // reads, so login can pre-fill it. This screen finishes so Back does not return to the
            // form.
            startActivity(
                Intent(this, LoginActivity::class.java)
                    .putExtra(EXTRA_PREFILL_IDENTIFIER, identifier)
            )
            finish()
        }.show(supportFragmentManager, "already_registered")
    }

    private fun sendOtpAndContinue(email: String, phone: String, password: String) {
        // Disabled for the whole request to block double submits. Each exit path below turns it
        // back on.
        binding.registerButton.isEnabled = false
        lifecycleScope.launch {
            // Re-checked just before sending the OTP (the field watchers may be
            // stale): an already-registered identifier offers login instead.
            val taken = alreadyRegisteredField(email, phone)
            // Taken identifiers stop the flow before any OTP is sent; the matching field shows the
            // error and the login offer appears.
            if (taken == "phone") {
                showFieldError(binding.mobileErrorText, "This phone number is already registered")
                binding.registerButton.isEnabled = true
                offerLoginInstead("phone", phone)
                return@launch
            }
            if (taken == "email") {
                showFieldError(binding.emailErrorText, "This email is already registered")
                binding.registerButton.isEnabled = true
                offerLoginInstead("email", email)
                return@launch
            }
            try {
                // On success, OtpVerificationActivity receives the server's key plus everything it
                // needs to complete the account. A blank email is sent as null. This activity
                // stays open underneath it.
                val response = authRepository.sendOtp(phone)
                val data = response.body()?.data
                if (response.isSuccessful && data != null) {
                    // Show the OTP when the server returns it in the response.
                    data["otp"]?.let {
                        Toast.makeText(this@RegisterActivity, "Dev build - your OTP is $it", Toast.LENGTH_LONG).show()
                    }
                    startActivity(
                        Intent(this@RegisterActivity, OtpVerificationActivity::class.java)
                            .putExtra("extra_otp_key", data["key"])
                            .putExtra("extra_phone", phone)
                            .putExtra("extra_register_email", email.ifBlank { null })
                            .putExtra("extra_register_password", password)
                            .putExtra("extra_register_marketing",
                                binding.marketingCheckBox.isChecked)
                    )
                } else {
                    val error = response.serverErrorMessage("Couldn't send OTP")
                    // Server errors go to the field they mention. Example: "Invalid phone number"
                    // goes to the mobile line, a message mentioning email goes to the email line,
                    // and anything else becomes a toast.
                    when {
                        error.contains("phone", ignoreCase = true) ->
                            showFieldError(binding.mobileErrorText, error)
                        error.contains("email", ignoreCase = true) ->
                            showFieldError(binding.emailErrorText, error)
                        else -> Toast.makeText(this@RegisterActivity, error, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the coroutine, for example when the activity is
                // destroyed, is not reported as a network failure.
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@RegisterActivity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                // Runs after success too, so the button is usable again if the user comes back
                // from the OTP screen.
                binding.registerButton.isEnabled = true
            }
        }
    }

    companion object {
        /**
         * Read in onCreate and also sent to LoginActivity, so both screens use this one key.
         */
        const val EXTRA_PREFILL_IDENTIFIER = "extra_prefill_identifier"
    }
}
