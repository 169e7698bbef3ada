/*
 * Verifies an email-recovery code and then swaps the code-entry views for a result card on the
 * same screen. onCreate reads the OTP key and phone from the intent, wires the buttons and starts
 * the resend cooldown. resendCode may replace otpKey with a newer key from the server, and
 * attemptVerify sends otpKey with the typed code. On success, attemptVerify passes the email, or
 * null, to showResult. The shared resendTimer is cancelled before each restart, when the result
 * shows and in onDestroy, so at most one countdown updates the resend button.
 */
package com.talvatia.app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.databinding.ActivityVerifyEmailRecoveryBinding
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * "Forgot your email?" code entry with an in-place view swap. After the code
 * is verified, the result shows either the email on file or, when
 * `data.email` is absent from the response, the masked phone number.
 */
class VerifyEmailRecoveryActivity : BaseActivity() {

    private lateinit var binding: ActivityVerifyEmailRecoveryBinding
    private val authRepository = AuthRepository()

    /**
     * Replaced whenever a resend response carries a "key", so verification uses the most recently
     * returned key.
     */
    private var otpKey: String = ""
    /**
     * When null, resend does nothing, the default instruction text stays, and the result shows
     * generic text with an empty login identifier.
     */
    private var phone: String? = null
    private var resendTimer: CountDownTimer? = null

    companion object {
        const val EXTRA_OTP_KEY = "extra_otp_key"
        const val EXTRA_PHONE = "extra_phone"
        private const val RESEND_COOLDOWN_MS = 30_000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerifyEmailRecoveryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        otpKey = intent.getStringExtra(EXTRA_OTP_KEY) ?: ""
        phone = intent.getStringExtra(EXTRA_PHONE)
        phone?.let { binding.instructionText.text = "Enter the code sent to $it" }

        binding.backButton.setOnClickListener { finish() }
        binding.verifyButton.setOnClickListener { attemptVerify() }
        binding.resendButton.setOnClickListener { resendCode() }

        // The resend button starts disabled for RESEND_COOLDOWN_MS as soon as the screen opens.
        startResendCooldown()
    }

    private fun resendCode() {
        // Returns before clearing the input when there is no phone, so the typed code is kept.
        val phoneValue = phone ?: return
        binding.otpInput.setText("")
        binding.otpInput.requestFocus()

        lifecycleScope.launch {
            try {
                val response = authRepository.forgotEmail(phoneValue)
                val body = response.body()?.data

                if (response.isSuccessful && body != null) {
                    // A response without "key" leaves the previous otpKey in place.
                    body["key"]?.let { otpKey = it }
                    val devMsg = body["otp"]?.let { "Dev build - your code is $it" } ?: "Code resent"
                    Toast.makeText(this@VerifyEmailRecoveryActivity, devMsg, Toast.LENGTH_LONG).show()
                    // The cooldown restarts only on success. After a failure the button stays
                    // enabled, because onFinish already re-enabled it, so the user can retry at
                    // once.
                    startResendCooldown()
                } else {
                    Toast.makeText(
                        this@VerifyEmailRecoveryActivity,
                        response.serverErrorMessage("Couldn't resend the code"), Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                // Rethrown so that lifecycle cancellation stops the coroutine instead of showing
                // as a server error toast.
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@VerifyEmailRecoveryActivity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun startResendCooldown() {
        // Cancelling first keeps two timers from both writing the button text and toggling
        // isEnabled.
        resendTimer?.cancel()
        binding.resendButton.isEnabled = false
        resendTimer = object : CountDownTimer(RESEND_COOLDOWN_MS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 1 is added: 29_400 ms left shows "30s" and 400
                // ms left shows "1s" rather than "0s".
                binding.resendButton.text = "Resend Code in ${millisUntilFinished / 1000 + 1}s"
            }
            override fun onFinish() {
                binding.resendButton.text = "Resend Code"
                binding.resendButton.isEnabled = true
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from touching binding after the activity is gone.
        resendTimer?.cancel()
    }

    private fun attemptVerify() {
        val otp = binding.otpInput.text?.toString() ?: ""
        // Rejects any input that is not exactly four characters before making a network call.
        if (otp.length != 4) {
            Toast.makeText(this, "Enter the 4-digit code", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            try {
                val response = authRepository.verifyEmailRecovery(otpKey, otp)
                // Both the HTTP status and the body's success flag must hold. A successful
                // response with no data.email goes to the phone branch of showResult.
                if (response.isSuccessful && response.body()?.success == true) {
                    showResult(response.body()?.data?.email)
                } else {
                    Toast.makeText(
                        this@VerifyEmailRecoveryActivity,
                        response.serverErrorMessage("Couldn't verify code"), Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@VerifyEmailRecoveryActivity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showResult(email: String?) {
        // Resending no longer applies once the result is shown, so the countdown is stopped.
        resendTimer?.cancel()

        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.root.windowToken, 0)

        val density = resources.displayMetrics.density
        val newTitle: String
        val loginIdentifier: String

        if (email != null) {
            binding.iconBadgeText.text = "\u2709\uFE0F"
            binding.resultText.text = email
            binding.resultNoteText.text = "This is the email on file for your account."
            binding.doneButton.text = "Continue to Login"
            newTitle = "Here You Go"
            loginIdentifier = email
        } else {
            binding.iconBadgeText.text = "\uD83D\uDCF1"
            // Only the last four characters are kept after a fixed prefix, e.g. "5551234567" shows
            // the prefix plus "4567". A phone shorter than four characters is shown whole.
            binding.resultText.text = phone?.let { "\u2022\u2022\u2022\u2022\u2022\u2022" + it.takeLast(4) } ?: "Your phone number"
            binding.resultNoteText.text = "Your account logs in with your phone number - no email was ever added. You can add one later in Manage Account."
            binding.doneButton.text = "Log in with phone"
            newTitle = "No email on file"
            loginIdentifier = phone ?: ""
        }

        // The instruction and entry views fade out over 180 ms while drifting up by 8dp, scaled by
        // screen density.
        val outgoing = listOf(binding.instructionText, binding.verifyGroup)
        for (view in outgoing) {
            view.animate()
                .alpha(0f)
                .translationY(-8 * density)
                .setDuration(180)
                .start()
        }
        // The title text is swapped inside the end action, after the 160 ms fade-out, so the
        // change is never visible, and then the title fades back in over 240 ms.
        binding.titleText.animate().alpha(0f).setDuration(160).withEndAction {
            binding.titleText.text = newTitle
            binding.titleText.animate().alpha(1f).setDuration(240).start()
        }.start()

        // The 190 ms delay starts this block just after the 180 ms fade-out ends. Setting GONE
        // then collapses the old views so the result group takes their space.
        binding.root.postDelayed({
            for (view in outgoing) view.visibility = View.GONE

            // The badge starts at 60% scale so the overshoot interpolator pops it slightly past
            // full size before it settles at 1.
            binding.iconBadge.scaleX = 0.6f
            binding.iconBadge.scaleY = 0.6f

            binding.resultGroup.visibility = View.VISIBLE

            binding.iconBadge.animate()
                .scaleX(1f).scaleY(1f)
                .setDuration(420)
                .setInterpolator(OvershootInterpolator(2.6f))
                .start()

            val resultViews = listOf(binding.resultText, binding.resultNoteText, binding.doneButton)
            // Staggered start delays of 90 + i·80 ms give 90, 170 and 250 ms for the result text,
            // the note and the button.
            resultViews.forEachIndexed { i, view ->
                view.alpha = 0f
                view.translationY = 16 * density
                view.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setStartDelay(90L + i * 80L)
                    .setDuration(340)
                    .setInterpolator(DecelerateInterpolator(1.6f))
                    .start()
            }
        }, 190)

        // The listener is set here so that it captures this result's loginIdentifier. finish()
        // removes this screen from the back stack after LoginActivity starts.
        binding.doneButton.setOnClickListener {
            startActivity(
                Intent(this, LoginActivity::class.java)
                    .putExtra("extra_prefill_identifier", loginIdentifier)
            )
            finish()
        }
    }
}
