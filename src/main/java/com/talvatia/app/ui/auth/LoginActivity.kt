package com.talvatia.app.ui.auth

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Patterns
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope

import com.talvatia.app.R
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.databinding.ActivityLoginBinding
import com.talvatia.app.network.model.ApiResponse
import com.talvatia.app.network.model.auth.AuthResult
import com.talvatia.app.network.model.auth.LoginRequest
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.onboarding.LocationActivity
import com.talvatia.app.util.BiometricLoginManager
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.GoogleAuthHelper
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.disableAutofill
import com.talvatia.app.util.hideError
import com.talvatia.app.util.normalizedIdentifier
import com.talvatia.app.util.setTermsConsentLink
import com.talvatia.app.util.showDialogSafely
import com.talvatia.app.util.showError
import com.talvatia.app.util.wirePasswordToggle

import kotlinx.coroutines.launch

import retrofit2.Response

// The user only types an identifier (email or phone). The server is asked which
// sign-in method that account uses, and the UI adapts:
//
//   * PASSWORD     - reveal a password field (Continue -> Log In)
//   * OTP          - Continue sends a code and walks into the OTP step
//   * exists:false - show an error and a "Sign Up" path instead
class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding
    internal val authRepository = AuthRepository()

    // "PASSWORD" | "OTP" (code being sent) | OTP_CODE (code step shown) | null (identify step)
    internal var resolvedMethod: String? = null

    private var loginOtpTimer: CountDownTimer? = null
    private var loginOtpKey = ""
    private var loginOtpPhone = ""
    private var loginOtpWired = false
    private var verifyingOtp = false

    // Google account picker result - sign in with the returned ID token
    internal val googleSignInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val idToken = GoogleAuthHelper.extractIdToken(result.data)
        if (idToken == null) {
            Toast.makeText(this, "Google Sign-In was cancelled", Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        // Routes like Register's Google path: a needed phone number goes through the terms
        // screen with the signup token, new users to onboarding, everyone else home.
        lifecycleScope.launch { GoogleSignInCompletion(this@LoginActivity, idToken)() }
    }

    // Caps an all-digit (phone) identifier at 10 digits; emails are left alone
    private val phoneDigitCapFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val result = dest.subSequence(0, dstart).toString() +
            source.subSequence(start, end) +
            dest.subSequence(dend, dest.length).toString()
        // Returning "" rejects the whole edit and null accepts it as typed. The check runs on the
        // text as it would look after the edit, so pasting "90" after "012345678" gives 11 digits
        // and is dropped entirely. Anything with a non-digit, such as an email, passes.
        if (result.isNotEmpty() && result.all { it.isDigit() } && result.length > 10) "" else null
    }

    override fun onResume() {
        super.onResume()
        // An OTP account that never reached the code step starts over at identify
        if (resolvedMethod == "OTP") {
            resolvedMethod = null
        }
    }

    override fun onDestroy() {
        loginOtpTimer?.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.loginButton.setOnClickListener {
            if (!isStepReady()) {
                shakeView(binding.loginButton) // feedback when the current step isn't valid yet
                // A blank field goes on to the step's own message; a typed identifier that is neither
                // a phone number nor an email goes no further.
                if (resolvedMethod == null && binding.userNameInput.text?.toString().orEmpty().normalizedIdentifier().isNotBlank()) return@setOnClickListener
            }
            // A null method means the identify step. Any other method that is not the code step
            // goes to the password login.
            when (resolvedMethod) {
                null -> identify()
                // Only a complete 4-digit code is verified; a shorter entry does nothing here.
                OTP_CODE -> binding.loginOtpInput.text?.toString()
                    ?.takeIf { it.length == 4 }
                    ?.let { verifyLoginOtp(it) }
                else -> attemptLogin()
            }
        }

        // Returning users get a shorter greeting than first-timers
        if (SessionManager.hasEverSignedIn()) {
            binding.loginTitleText.text = "Welcome back"
            binding.loginSubtitleText.text = "Log in with your email or phone number."
        } else {
            binding.loginTitleText.text = "Your story starts here"
            binding.loginSubtitleText.text =
                "Enter your email or phone number - we'll log you in or get you set up."
        }

        // Back to the identify step with the caret at the end of what's already typed
        binding.changeIdentifierText.setOnClickListener {
            resetToIdentifyStep()
            binding.userNameInput.requestFocus()
            binding.userNameInput.setSelection(binding.userNameInput.text?.length ?: 0)
        }

        // One watcher on both the identifier and the password field keeps the
        // Continue/Log In button's ready state current
        val refreshListener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = refreshLoginReady()
        }
        binding.userNameInput.addTextChangedListener(refreshListener)
        binding.passwordInput.addTextChangedListener(refreshListener)
        // The first call runs with no stored tag, so the button takes its initial look without
        // animating.
        refreshLoginReady()

        binding.googleLoginButton.setOnClickListener {
            // Launch the account picker only after the press bounce finishes
            GoogleAuthHelper.signInIntent(this)?.let { intent ->
                ButtonPressEffect.playClickBounce(binding.googleLoginButton, 0.92f) {
                    googleSignInLauncher.launch(intent)
                }
            } ?: Toast.makeText(
                this, "Google Sign-In isn't set up yet", Toast.LENGTH_SHORT
            ).show()
        }
        binding.facebookLoginButton.setOnClickListener {
            Toast.makeText(this, "Facebook login not wired up yet", Toast.LENGTH_SHORT).show()
        }
        binding.forgetPasswordText.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        binding.forgotEmailText.setOnClickListener {
            startActivity(Intent(this, RecoverEmailActivity::class.java))
        }

        binding.backButton.setOnClickListener { finish() }
        binding.signUpPromptButton.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java).putExtra(
                EXTRA_PREFILL_IDENTIFIER,
                binding.userNameInput.text?.toString().orEmpty().normalizedIdentifier()
            ))
        }
        binding.loginWithOtpText.setOnClickListener {
            // This link is visible only for a 10-digit phone identifier, so the send always
            // receives a phone number.
            sendOtpAndContinue(binding.userNameInput.text?.toString().orEmpty().normalizedIdentifier())
        }

        wirePasswordToggle(binding.passwordInput, binding.passwordToggle)

        // Tappable Terms of Service / Privacy Policy links
        binding.socialTermsConsentText.setTermsConsentLink(this)

        // Assigning the array replaces every filter already on the field, so this cap is the only
        // one that applies.
        binding.userNameInput.filters = arrayOf(phoneDigitCapFilter)
        binding.userNameInput.disableAutofill()

        // Biometric shortcut - only once the user has turned it on and the device supports it
        if (BiometricLoginManager.isEnabled() && BiometricLoginManager.isHardwareAvailable(this)) {
            binding.fingerprintLoginButton.visibility = View.VISIBLE
            binding.fingerprintLoginButton.setOnClickListener { attemptBiometricLogin() }
        }

        // Identifier handed over by another screen - pre-fill it and go straight
        // for the identify step
        intent.getStringExtra(EXTRA_PREFILL_IDENTIFIER)?.let { prefill ->
            binding.userNameInput.setText(prefill)
            // setText fires the watcher attached above, so the ready state is already current when
            // identify starts.
            identify()
        }
    }

    private fun isStepReady(): Boolean = when (resolvedMethod) {
        "PASSWORD" -> binding.passwordInput.text.let { !it.isNullOrEmpty() }
        // The code step is ready only at exactly 4 characters.
        OTP_CODE -> binding.loginOtpInput.text?.length == 4
        else -> {
            // A 10-digit all-digit string such as "0123456789" counts as a phone number. Anything
            // else must match the platform email pattern.
            val id = binding.userNameInput.text?.toString().orEmpty().normalizedIdentifier()
            (id.length == 10 && id.all { it.isDigit() }) ||
                Patterns.EMAIL_ADDRESS.matcher(id).matches()
        }
    }

    private fun refreshLoginReady() {
        val btn = binding.loginButton
        val ready = isStepReady()
        val wasReady = btn.getTag(R.id.tag_next_ready) as? Boolean
        // The tag is null before the first call, which is how the first state gets applied without
        // animation. After that, nothing happens unless the ready state actually flips.
        if (wasReady == ready) return
        btn.setTag(R.id.tag_next_ready, ready)
        // A state flip mid-press would tangle the press-release animation with
        // this one — reset so the properties settle exactly one way
        btn.setTag(R.id.tag_press_releasing, false)
        // Any running alpha or pop animation is cancelled so the new one starts from the current
        // values instead of racing the old one.
        btn.animate().cancel()
        if (!ready) {
            // On the first call the dimmed state is set directly, without a fade.
            if (wasReady == null) btn.alpha = 0.5f
            else btn.animate().alpha(0.5f).setDuration(200).start()
            return
        }
        // Becoming ready pops: a snap up to 1.05 and a spring back down, together
        // with the alpha reveal; the very first state is set without animation
        if (wasReady == null) {
            btn.alpha = 1f
            return
        }
        // The pop scales up to 1.05 over 160 ms, then springs back to 1 over 260 ms with
        // overshoot, for about 420 ms in total.
        btn.animate()
            .alpha(1f)
            .scaleX(1.05f)
            .scaleY(1.05f)
            .setDuration(160)
            .withEndAction {
                btn.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(260)
                    .setInterpolator(OvershootInterpolator(2.5f))
                    .start()
            }
            .start()
    }

    private fun shakeView(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // Offsets are in dp and converted to pixels. On a density of 2.75, the 8 dp swing becomes
        // 22 px.
        val dx = resources.displayMetrics.density
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
            0f, -8f * dx, 8f * dx, -5f * dx, 5f * dx, -2f * dx, 0f).apply {
            duration = 400
        }.start()
    }

    private fun revealPasswordField() {
        binding.passwordFieldWrapper.apply {
            // A pivot at the top edge makes the field grow downward from its top edge instead of
            // from its centre.
            pivotY = 0f
            scaleY = 0.4f
            alpha = 0f
            visibility = View.VISIBLE
            animate().scaleY(1f).alpha(1f).setDuration(280)
                .setInterpolator(OvershootInterpolator(1.6f))
                .start()
        }
    }

    private fun revealLoginWithOtp() {
        binding.loginWithOtpText.visibility = View.VISIBLE
    }

    private fun showIdentifierError(message: String) = binding.identifierErrorText.showError(message)

    // Continue on the identify step: ask the server what kind of account this
    // identifier is, then adapt the screen to it
    private fun identify() {
        val identifier = binding.userNameInput.text?.toString().orEmpty().normalizedIdentifier()
        if (identifier.isBlank()) {
            showIdentifierError("Enter your email or phone number")
            return
        }
        binding.identifierErrorText.hideError()
        binding.signUpPromptButton.visibility = View.GONE
        binding.loginButton.isEnabled = false
        binding.loginButton.text = "Checking…"

        lifecycleScope.launch {
            try {
                val response = authRepository.identify(identifier)
                // A missing body or missing data counts as a failure, the same as a non-2xx
                // response.
                val body = response.body()?.data
                if (!response.isSuccessful || body == null) {
                    Toast.makeText(
                        this@LoginActivity,
                        response.serverErrorMessage("Couldn't check that"),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@launch
                }

                if (!body.exists) {
                    // The identifier cannot be empty here, since blank input returned earlier.
                    // Otherwise an empty string would pass all() and be called a phone number.
                    val kind = if (identifier.all { it.isDigit() }) "phone number" else "email"
                    showIdentifierError("No account found with this $kind")
                    binding.signUpPromptButton.visibility = View.VISIBLE
                    return@launch
                }

                when (body.method) {
                    "PASSWORD" -> {
                        resolvedMethod = "PASSWORD"
                        onAccountMethodConfirmed(identifier) // reveals the password field
                    }
                    "OTP" -> {
                        val onConfirmed = {
                            resolvedMethod = "OTP"
                            onAccountMethodConfirmed(identifier)
                        }
                        onConfirmed()
                    }
                    else -> {
                        showIdentifierError("This account can't be accessed this way yet - contact support.")
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(this@LoginActivity, "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG).show()
            } finally {
                binding.loginButton.isEnabled = true
                // The text is restored only if it is still "Checking…". The PASSWORD path has
                // already set "Log In" by this point, while the OTP path sends the code
                // asynchronously and shows "Continue" until showOtpStep replaces it.
                if (binding.loginButton.text == "Checking…") {
                    binding.loginButton.text =
                        if (resolvedMethod == "PASSWORD") "Log In" else "Continue"
                }
                refreshLoginReady()
            }
        }
    }

    // PASSWORD accounts: lock the identifier, reveal the password field and turn
    // the button into "Log In". OTP accounts: send a code right away.
    internal fun onAccountMethodConfirmed(identifier: String) {
        when (resolvedMethod) {
            "PASSWORD" -> {
                binding.userNameInput.isEnabled = false
                binding.forgotEmailText.visibility = View.GONE
                binding.changeIdentifierText.visibility = View.VISIBLE
                revealPasswordField()
                binding.forgetPasswordText.visibility = View.VISIBLE
                // Logging in with a code instead is only offered for a 10-digit phone identifier
                if (identifier.length == 10 && identifier.all { it.isDigit() }) {
                    // Email identifiers never get the code option; the link is hidden explicitly
                    // when it does not apply.
                    revealLoginWithOtp()
                } else {
                    binding.loginWithOtpText.visibility = View.GONE
                }
                binding.loginButton.text = "Log In"
                refreshLoginReady()
                binding.passwordInput.requestFocus() // ready to type, no extra tap needed
            }
            "OTP" -> sendOtpAndContinue(identifier)
        }
    }

    private fun sendOtpAndContinue(phone: String) {
        binding.loginButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val otpResponse = authRepository.sendOtp(phone)
                // Data that is not a map counts as a failed send, the same as a missing body.
                @Suppress("UNCHECKED_CAST")
                val data = otpResponse.body()?.data as? Map<String, Any?>
                if (otpResponse.isSuccessful && data != null) {
                    data["otp"]?.let { devCode ->
                        Toast.makeText(
                            this@LoginActivity,
                            "Dev build - your OTP is $devCode",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // A response without a string "key" leaves an empty key, and the later verify
                    // sends it as is.
                    loginOtpKey = data["key"] as? String ?: ""
                    loginOtpPhone = phone
                    showOtpStep(phone)
                } else {
                    Toast.makeText(this@LoginActivity, otpResponse.serverErrorMessage("Couldn't send OTP"), Toast.LENGTH_SHORT).show()
                    // A failed send returns the screen to the identify step, so Continue asks the
                    // server again.
                    resetToIdentifyStep()
                }
            } catch (e: Exception) {
                Toast.makeText(this@LoginActivity, "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG).show()
                resetToIdentifyStep()
            } finally {
                binding.loginButton.isEnabled = true
            }
        }
    }

    // Put the identify step back the way it started so "Continue" just works again
    private fun resetToIdentifyStep() {
        resolvedMethod = null
        // Cancelling the timer stops onFinish from later re-enabling the resend button on a hidden
        // OTP step.
        loginOtpTimer?.cancel()
        binding.otpFieldWrapper.visibility = View.GONE
        binding.loginOtpInput.setText("")
        binding.signUpPromptButton.visibility = View.GONE
        binding.forgotEmailText.visibility = View.VISIBLE
        binding.changeIdentifierText.visibility = View.GONE
        binding.userNameInput.isEnabled = true
        binding.passwordFieldWrapper.animate().cancel() // a mid-scale-reveal cancel must not strand it half-transparent
        binding.passwordFieldWrapper.visibility = View.GONE
        binding.passwordFieldWrapper.alpha = 1f
        binding.passwordFieldWrapper.scaleY = 1f
        binding.forgetPasswordText.visibility = View.GONE
        binding.loginWithOtpText.visibility = View.GONE
        binding.passwordErrorText.hideError()
        binding.loginButton.text = "Continue"
        refreshLoginReady()
    }

    // Swap the password field for the OTP PinView and start the resend cooldown
    private fun showOtpStep(phone: String) {
        resolvedMethod = OTP_CODE

        // The watcher and the resend listener are attached only once. Showing the OTP step again
        // after a reset must not stack duplicate watchers that would verify twice.
        if (!loginOtpWired) {
            loginOtpWired = true
            binding.loginOtpInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    refreshLoginReady()
                    // Verify as soon as the 4th digit lands
                    if (s?.length == 4 && resolvedMethod == OTP_CODE && !verifyingOtp) verifyLoginOtp(s.toString())
                }
            })
            binding.loginOtpResend.setOnClickListener { resendLoginOtp() }
        }

        binding.userNameInput.isEnabled = false
        binding.forgotEmailText.visibility = View.GONE
        binding.changeIdentifierText.visibility = View.VISIBLE
        binding.passwordFieldWrapper.visibility = View.GONE
        binding.forgetPasswordText.visibility = View.GONE
        binding.loginWithOtpText.visibility = View.GONE
        // Only the last four characters are shown; a shorter value is shown in full.
        binding.otpSentText.text = "Enter the 4-digit code we texted to ••••${phone.takeLast(4)}"
        // Clearing here drops any digits left from an earlier attempt. The empty text fires the
        // watcher but never reaches length 4.
        binding.loginOtpInput.setText("")

        binding.otpFieldWrapper.apply {
            pivotY = 0f
            scaleY = 0.4f
            alpha = 0f
            visibility = View.VISIBLE
            animate().scaleY(1f).alpha(1f).setDuration(280)
                .setInterpolator(OvershootInterpolator(1.6f))
                .start()
        }
        binding.loginButton.text = "Verify & Log In"
        refreshLoginReady()

        binding.loginOtpInput.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.loginOtpInput, InputMethodManager.SHOW_IMPLICIT)

        startLoginOtpCooldown()
    }

    private fun startLoginOtpCooldown() {
        loginOtpTimer?.cancel()
        binding.loginOtpResend.isEnabled = false
        // The cooldown is 30 seconds with one-second ticks. Any earlier timer is cancelled first,
        // so only one ever runs.
        loginOtpTimer = object : CountDownTimer(30_000, 1_000) {
            override fun onTick(ms: Long) {
                // Ticks arrive roughly every second with ms counting down from about 30_000, and
                // adding 1 rounds up. 29_990 ms shows "30s" and 999 ms shows "1s", so "0s" never
                // appears before onFinish swaps in the plain label.
                binding.loginOtpResend.text = "Resend Code in ${ms / 1_000 + 1}s"
            }
            override fun onFinish() {
                binding.loginOtpResend.text = "Resend Code"
                binding.loginOtpResend.isEnabled = true
            }
        }.start()
    }

    private fun resendLoginOtp() {
        // Clear the old code while a fresh one is requested
        binding.loginOtpInput.setText("")
        lifecycleScope.launch {
            try {
                val otpResponse = authRepository.sendOtp(loginOtpPhone)
                @Suppress("UNCHECKED_CAST")
                val data = otpResponse.body()?.data as? Map<String, Any?>
                if (!otpResponse.isSuccessful || data == null) {
                    Toast.makeText(this@LoginActivity, otpResponse.serverErrorMessage("Couldn't resend the code"),
                        Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // The new key replaces the old one, so the code must be checked against the latest
                // send.
                loginOtpKey = data["key"] as? String ?: ""
                val devOtp = data["otp"]
                Toast.makeText(
                    this@LoginActivity,
                    if (devOtp != null) "Dev build - your OTP is $devOtp" else "New code sent",
                    Toast.LENGTH_LONG
                ).show()
                startLoginOtpCooldown()
            } catch (e: Exception) {
                Toast.makeText(this@LoginActivity, "Couldn't reach the server - check your connection", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun verifyLoginOtp(code: String) {
        // Only one verify request can be in flight. The flag is cleared in finally whatever the
        // outcome.
        if (verifyingOtp) return
        verifyingOtp = true
        binding.loginButton.isEnabled = false
        lifecycleScope.launch {
            var verified = false
            try {
                val response = authRepository.verifyOtp(loginOtpKey, code)
                if (!response.isSuccessful || response.body()?.success != true) {
                    val message = response.serverErrorMessage("Incorrect code")
                    Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // The cooldown stops before leaving the screen, so no more ticks reach the views.
                loginOtpTimer?.cancel()
                verified = true
                proceedAfterLogin(response)
            } catch (e: Exception) {
                Toast.makeText(
                    this@LoginActivity,
                    "Couldn't reach the server - check your connection",
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                verifyingOtp = false
                binding.loginButton.isEnabled = true
                if (!verified) {
                    // Shake, then clear the field for a retry
                    shakeView(binding.loginOtpInput)
                    // The 420 ms delay outlasts the 400 ms shake, so the digits stay visible while
                    // the field shakes. Clearing to length 0 does not re-trigger verification.
                    binding.loginOtpInput.postDelayed(
                        { binding.loginOtpInput.setText("") }, 420
                    )
                }
            }
        }
    }

    private fun attemptLogin() {
        val identifier = binding.userNameInput.text?.toString().orEmpty().normalizedIdentifier()
        val password = binding.passwordInput.text?.toString().orEmpty()

        binding.passwordErrorText.hideError()
        if (password.isBlank()) {
            binding.passwordErrorText.showError("Enter your password")
            return
        }

        performLogin(identifier, password, offerBiometricEnable = true)
    }

    // Biometric shortcut: run the same login path with the saved credentials
    private fun attemptBiometricLogin() {
        BiometricLoginManager.prompt(
            this,
            { identifier, password -> performLogin(identifier, password, offerBiometricEnable = false) },
            { message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
        )
    }

    private fun performLogin(identifier: String, password: String, offerBiometricEnable: Boolean) {
        // The label is captured before it changes, so finally puts back whichever text the current
        // step showed.
        val originalText = binding.loginButton.text
        binding.loginButton.isEnabled = false
        binding.loginButton.text = "Logging in…"

        lifecycleScope.launch {
            try {
                val response = authRepository.login(LoginRequest(identifier, password))
                val body = response.body()
                if (response.isSuccessful && body != null && body.success) {
                    // Only a manually typed login offers the fingerprint shortcut;
                    // either answer still lets the user on through
                    if (offerBiometricEnable && shouldOfferBiometricEnable()) {
                        showEnableBiometricPrompt(identifier, password) { proceedAfterLogin(response) }
                    } else {
                        proceedAfterLogin(response)
                    }
                } else {
                    val err = response.serverErrorMessage("Login failed")
                    // A biometric login can run while the password field is hidden, so its error
                    // appears as a toast instead of inline.
                    if (binding.passwordFieldWrapper.visibility == View.VISIBLE) {
                        binding.passwordErrorText.showError(err)
                    } else {
                        Toast.makeText(this@LoginActivity, err, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(this@LoginActivity, "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG).show()
            } finally {
                binding.loginButton.isEnabled = true
                binding.loginButton.text = originalText
            }
        }
    }

    // Offer the fingerprint shortcut only if it isn't already enabled and the
    // device has biometric hardware
    private fun shouldOfferBiometricEnable(): Boolean =
        !BiometricLoginManager.isEnabled() && BiometricLoginManager.isHardwareAvailable(this)

    private fun showEnableBiometricPrompt(identifier: String, password: String, onResolved: () -> Unit) {
        showDialogSafely(
            // Credentials are saved only on "Enable"; either answer continues after a short pause
            EnableBiometricDialog(SaveBiometricOnResolved(identifier, password) {
                // Continuing waits 1800 ms after the choice.
                Handler(Looper.getMainLooper()).postDelayed({ onResolved() }, 1800)
            }),
            "enable_biometric",
            onResolved
        )
    }

    // New accounts go through location onboarding; everyone else lands on Home
    // in a fresh task
    internal fun proceedAfterLogin(response: Response<ApiResponse<AuthResult>>) {
        val result = response.body()?.data
        if (result != null && result.isNewUser) {
            startActivity(Intent(this, LocationActivity::class.java))
            overridePendingTransition(R.anim.soft_open_enter, R.anim.soft_open_exit)
        } else {
            // Clearing the task means Back from Home does not return to the login flow. The
            // new-user path relies on finish() alone.
            startActivity(Intent(this, HomeActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            ))
            overridePendingTransition(R.anim.soft_open_enter, R.anim.soft_open_exit)
        }
        finish()
    }

    companion object {
        // Identifier to pre-fill and identify straight away
        const val EXTRA_PREFILL_IDENTIFIER = "extra_prefill_identifier"
        /**
         * This is kept distinct from "OTP", which means a code is still being requested. OTP_CODE
         * is set only once the code entry field is on screen.
         */
        private const val OTP_CODE = "OTP_CODE"
    }
}
