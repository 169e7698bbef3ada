/*
 * Collects a mobile number, asks the server to send an OTP, and on success opens
 * OtpVerificationActivity with the returned key, the phone and the sign-up token. Launching
 * without a token closes the screen at once. Typing sets the send button's enabled state and faded
 * alpha. A send swaps the label for a spinner through setSending. The navigatedToOtp flag keeps
 * that spinner until onResume runs after the user returns from the OTP screen, and onResume then
 * restores the button.
 */
package com.talvatia.app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.databinding.ActivityVerifyAccountBinding
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.hideError
import com.talvatia.app.util.setTermsConsentLink
import com.talvatia.app.util.showError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Phone-number step of Google sign-up: sends an OTP to the entered number and hands
 * off to [OtpVerificationActivity] together with the sign-up token from the Google step.
 */
class VerifyAccountActivity : BaseActivity() {

    private lateinit var binding: ActivityVerifyAccountBinding
    private val authRepository = AuthRepository()

    /** The token from the Google step - passed on to finish sign-up after OTP. */
    private var signupToken: String = ""

    // Set once we've handed off to OtpVerificationActivity, so that returning here
    // restores the send button.
    private var navigatedToOtp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerifyAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ButtonPressEffect.attachCustom(binding.sendOtpButton, 0.86f)

        // orEmpty turns a missing extra into a non-null string, so the single blank check below
        // covers both a missing and a blank token.
        signupToken = intent.getStringExtra(EXTRA_SIGNUP_TOKEN).orEmpty()
        if (signupToken.isBlank()) {
            // No sign-up token - nothing this screen can finish, so leave.
            finish()
            return
        }

        binding.backButton.setOnClickListener { finish() }
        binding.termsConsentText.setTermsConsentLink(this)

        // Keep system autofill off the phone field.
        binding.phoneInput.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO

        // Swap the pill background while the field has focus.
        binding.phoneInput.setOnFocusChangeListener { _, hasFocus ->
            binding.phoneInput.setBackgroundResource(
                if (hasFocus) R.drawable.bg_verify_input_pill_focused
                else R.drawable.bg_verify_input_pill,
            )
        }

        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.phoneErrorText.hideError()
                // Every edit clears the old error. Sending is enabled only at exactly PHONE_LENGTH
                // characters, so 9 disables and 10 enables. The digit and prefix format is checked
                // later, in sendOtp.
                setSendEnabled(s?.length == PHONE_LENGTH)
            }
        })

        binding.sendOtpButton.setOnClickListener { sendOtp() }
        // Returning true consumes the keyboard action even when the button is disabled, so an
        // incomplete number makes the action do nothing.
        binding.phoneInput.setOnEditorActionListener { _, _, _ ->
            if (binding.sendOtpButton.isEnabled) sendOtp()
            true
        }

        playEntrance()
    }

    // ---- Button state ----

    private fun setSendEnabled(enabled: Boolean) {
        // The fade only restarts on a real change of state, not on every keystroke that keeps the
        // same length rule result.
        if (binding.sendOtpButton.isEnabled == enabled) return
        binding.sendOtpButton.isEnabled = enabled
        // Cancelling first stops an in-flight fade before the new target alpha is set.
        binding.sendOtpButton.animate().cancel()
        binding.sendOtpButton.animate()
            .alpha(if (enabled) 1f else 0.45f)
            .setDuration(180L)
            .start()
    }

    // ---- Send OTP ----

    private fun sendOtp() {
        val phone = binding.phoneInput.text?.toString()?.trim().orEmpty()

        // The length rule alone can enable the button, but this pattern also requires ten digits
        // starting with 6 to 9. For example, a number beginning with 5 is rejected here.
        if (!INDIAN_MOBILE.matches(phone)) {
            binding.phoneErrorText.showError("Enter a valid 10-digit mobile number")
            return
        }

        // The button is disabled while sending, and the editor action checks isEnabled, so
        // repeated taps cannot start overlapping requests.
        setSending(true)
        lifecycleScope.launch {
            try {
                val response = authRepository.sendOtp(phone)
                val data = response.body()?.data

                // Both HTTP success and a non-null data map are required. A successful response
                // without data takes the error branch.
                if (response.isSuccessful && data != null) {
                    // If the server includes the OTP in the response, show it.
                    data["otp"]?.let { otp ->
                        Toast.makeText(
                            this@VerifyAccountActivity,
                            "Dev build - your OTP is $otp",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                    // The flag is set before startActivity so that the finally block leaves the
                    // spinner showing, and the restore waits for onResume.
                    navigatedToOtp = true
                    startActivity(
                        Intent(this@VerifyAccountActivity, OtpVerificationActivity::class.java)
                            .putExtra("extra_otp_key", data["key"])
                            .putExtra("extra_phone", phone)
                            // Carry the Google token forward.
                            .putExtra(EXTRA_SIGNUP_TOKEN, signupToken),
                    )
                } else {
                    // The passed text is the fallback message handed to serverErrorMessage.
                    val errorMsg = response.serverErrorMessage("Couldn't send the code - try again")
                    binding.phoneErrorText.showError(errorMsg)
                }
            } catch (e: CancellationException) {
                // Rethrowing lets lifecycleScope cancellation, such as on destroy, end the
                // coroutine instead of being reported as a connection failure.
                throw e
            } catch (e: Exception) {
                // The request itself failed.
                Toast.makeText(
                    this@VerifyAccountActivity,
                    "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG,
                ).show()
            } finally {
                // After a failed response or an exception the label comes back. After a handoff
                // the button is restored later by onResume.
                if (!navigatedToOtp) setSending(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on first start with the flag false, so this only acts after returning
        // from the OTP screen. Clearing the flag lets a later failed send restore the button
        // through finally.
        if (navigatedToOtp) {
            navigatedToOtp = false
            setSending(false)
        }
    }

    /** Button visual state cross-fade: label ↔ spinner ↔ disabled. */
    private fun setSending(sending: Boolean) {
        // The button is enabled only when not sending and the field holds exactly PHONE_LENGTH
        // characters, the same rule the text watcher applies.
        binding.sendOtpButton.isEnabled = !sending && binding.phoneInput.text?.length == PHONE_LENGTH
        binding.sendOtpLabel.animate().cancel()
        binding.sendOtpSpinner.animate().cancel()
        if (sending) {
            binding.sendOtpButton.animate().cancel()
            // The button stays fully opaque behind the spinner even though it is disabled.
            binding.sendOtpButton.alpha = 1f
            binding.sendOtpLabel.animate().alpha(0f).scaleX(0.85f).scaleY(0.85f).setDuration(140).start()
            binding.sendOtpSpinner.animate().alpha(1f).setDuration(160).setStartDelay(60).start()
        } else {
            binding.sendOtpLabel.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(160).start()
            // The start delay must be reset because each view's animator keeps the 60 ms delay set
            // when the spinner was shown.
            binding.sendOtpSpinner.animate().alpha(0f).setDuration(120).setStartDelay(0).start()
            // Alpha follows the freshly computed enabled state: 1 for ten characters, otherwise
            // 0.45.
            binding.sendOtpButton.animate()
                .alpha(if (binding.sendOtpButton.isEnabled) 1f else 0.45f)
                .setDuration(160)
                .start()
        }
    }

    // ---- Animations ----

    private fun playEntrance() {
        val items = listOf(
            binding.verifyBadge,
            binding.verifyTitle,
            binding.verifySubtitle,
            binding.verifyBody,
            binding.phoneRow,
            binding.sendOtpButton,
        )
        items.forEachIndexed { i, v ->
            val targetAlpha = if (v === binding.sendOtpButton) 0.45f else 1f
            v.alpha = 0f
            v.translationY = 22f
            v.animate()
                .alpha(targetAlpha)
                .translationY(0f)
                .setStartDelay(60L + i * 70L)
                .setDuration(360L)
                .setInterpolator(DecelerateInterpolator(1.6f))
                .start()
        }
    }

    companion object {
        /** Intent extra carrying the Google sign-up token; also passed on to OtpVerificationActivity. */
        const val EXTRA_SIGNUP_TOKEN = "extra_google_signup_token"

        private val INDIAN_MOBILE = Regex("^[6-9]\\d{9}$")
        private const val PHONE_LENGTH = 10
    }
}
