/*
 * Takes the user from a texted reset code to a new password in two steps on one screen. The code
 * field checks itself once it holds four characters and no code has passed yet. A pass stores the
 * code in verifiedCode, locks the field and reveals the password step, and only then can
 * attemptReset send the key, code and new password. verifyCode, attemptReset and resendCode all
 * use otpKey, and a successful resend replaces it, so later requests carry the newest key. A
 * 30-second timer keeps resend disabled between sends and is cancelled once the code passes or the
 * screen is destroyed.
 */
package com.talvatia.app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.databinding.ActivityResetPasswordBinding
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.PasswordRules
import com.talvatia.app.util.wirePasswordToggle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Second half of "forgot password", opened by [ForgotPasswordActivity] with the reset code's key
 * and the phone it was sent to. The 4-digit code is checked as soon as it is complete
 * (auth/verify-reset-code); only then does the new-password step appear. Reset
 * (auth/reset-password) leads to the login screen, prefilled with the phone.
 */
class ResetPasswordActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener is wired, so every callback can use it.
     */
    private lateinit var binding: ActivityResetPasswordBinding
    private val authRepository = AuthRepository()

    private var otpKey: String = ""
    /**
     * Null when the opener passed no phone; then the instruction is generic, resend does nothing
     * and login opens with an empty prefill.
     */
    private var phone: String? = null

    /** The code that passed verification; the reset request sends it again. */
    private var verifiedCode: String? = null
    /**
     * Set while one verify request runs, so a second complete code typed meanwhile is dropped
     * rather than sent in parallel; it is not retried when the request ends.
     */
    private var checkingCode = false
    /**
     * Kept so a new cooldown, a passed code or onDestroy can cancel the running countdown.
     */
    private var resendTimer: CountDownTimer? = null

    companion object {
        const val EXTRA_OTP_KEY = "extra_otp_key"
        const val EXTRA_PHONE = "extra_phone"
        private const val RESEND_COOLDOWN_MS = 30_000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing key becomes an empty string and is still sent on verify, like the other code
        // screens.
        otpKey = intent.getStringExtra(EXTRA_OTP_KEY) ?: ""
        phone = intent.getStringExtra(EXTRA_PHONE)
        // Only the last four digits are shown: 5551234567 gives ••••4567, and a phone shorter than
        // four characters is shown whole.
        binding.resetInstructionText.text = phone
            ?.let { "Enter the 4-digit code we texted to ••••${it.takeLast(4)}" }
            ?: "Enter the 4-digit code we texted you"

        // The spinner, verified row and password step all start hidden; verifyCode and
        // showPasswordStep reveal them.
        binding.codeCheckingSpinner.visibility = View.GONE
        binding.codeVerifiedRow.visibility = View.GONE
        binding.passwordStep.visibility = View.GONE

        binding.backButton.setOnClickListener { finish() }
        binding.resendButton.setOnClickListener { resendCode() }
        binding.resetButton.setOnClickListener { attemptReset() }
        wirePasswordToggle(binding.newPasswordInput, binding.newPasswordToggle)
        wirePasswordToggle(binding.confirmPasswordInput, binding.confirmPasswordToggle)

        // The code is checked as soon as the 4th digit lands.
        binding.otpInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires only at exactly four characters and only until a code has passed; clearing
                // the field after a wrong code lands here at length 0 and does nothing.
                if (s?.length == 4 && verifiedCode == null) verifyCode(s.toString())
            }
        })

        // Resend starts locked from the moment the screen opens, counting down in its label.
        startResendCooldown()
    }

    private fun verifyCode(code: String) {
        // Only one check can be in flight.
        if (checkingCode) return
        checkingCode = true
        binding.codeCheckingSpinner.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val response = authRepository.verifyResetCode(otpKey, code)
                // Both an HTTP success and success == true in the body are needed; anything else
                // is reported with the server's message or "Incorrect code".
                if (response.isSuccessful && response.body()?.success == true) {
                    verifiedCode = code
                    showPasswordStep()
                } else {
                    Toast.makeText(
                        this@ResetPasswordActivity,
                        response.serverErrorMessage("Incorrect code"),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Emptied so the user can type the code again; the empty text does not start
                    // another check.
                    binding.otpInput.setText("")
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation when the activity is destroyed ends the coroutine
                // instead of showing as a network error.
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ResetPasswordActivity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on every outcome, cancellation included, so the next complete code can be
                // checked.
                checkingCode = false
                binding.codeCheckingSpinner.visibility = View.GONE
            }
        }
    }

    /** The code is fixed from here on; the new-password fields grow in below it. */
    private fun showPasswordStep() {
        // The cooldown stops and resend disappears, since the passed code is the one the reset
        // will send.
        resendTimer?.cancel()
        binding.otpInput.isEnabled = false
        binding.resendButton.visibility = View.GONE
        binding.codeVerifiedRow.visibility = View.VISIBLE
        binding.passwordStep.apply {
            // The step grows downward from its top edge, from 40% height and invisible to full
            // size over 280 ms, the overshoot briefly carrying it past full size.
            pivotY = 0f
            scaleY = 0.4f
            alpha = 0f
            visibility = View.VISIBLE
            animate().scaleY(1f).alpha(1f).setDuration(280)
                .setInterpolator(OvershootInterpolator(1.6f))
                .start()
        }
        binding.newPasswordInput.requestFocus()
    }

    private fun attemptReset() {
        // Reset needs a code that passed verification; without one it only shows a prompt.
        val code = verifiedCode ?: run {
            Toast.makeText(this, "Enter the 4-digit code", Toast.LENGTH_SHORT).show()
            return
        }
        val password = binding.newPasswordInput.text?.toString().orEmpty()
        val confirm = binding.confirmPasswordInput.text?.toString().orEmpty()
        // Strength is checked before the match, so a weak password reports the rules even when the
        // two fields differ.
        if (!PasswordRules.isStrong(password)) {
            Toast.makeText(
                this,
                "Use ${PasswordRules.MIN_LENGTH}+ characters with upper and lower case, a number and a symbol",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        if (confirm != password) {
            Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show()
            return
        }

        // Disabled while the request runs to stop duplicate resets; finally re-enables it on every
        // outcome, even after a success that finishes the screen.
        binding.resetButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val response = authRepository.resetPassword(otpKey, code, password)
                if (response.isSuccessful && response.body()?.success == true) {
                    Toast.makeText(
                        this@ResetPasswordActivity,
                        "Password updated - log in with your new password",
                        Toast.LENGTH_LONG
                    ).show()
                    // Clearing the top drops the forgot-password screens above an existing login.
                    startActivity(
                        Intent(this@ResetPasswordActivity, LoginActivity::class.java)
                            .putExtra(LoginActivity.EXTRA_PREFILL_IDENTIFIER, phone.orEmpty())
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                    // Finished so the reset form is not left in the back stack behind login.
                    finish()
                } else {
                    Toast.makeText(
                        this@ResetPasswordActivity,
                        response.serverErrorMessage("Couldn't reset your password"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ResetPasswordActivity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                binding.resetButton.isEnabled = true
            }
        }
    }

    private fun resendCode() {
        // Without a phone there is nowhere to resend to, so the tap does nothing.
        val phoneValue = phone ?: return
        // The field is emptied and focused for the new code before the request goes out.
        binding.otpInput.setText("")
        binding.otpInput.requestFocus()
        lifecycleScope.launch {
            try {
                val response = authRepository.forgotPassword(phoneValue)
                // The body data is read as a string map; a success with no data is treated as a
                // failure.
                val data = response.body()?.data
                if (response.isSuccessful && data != null) {
                    // The newest send's key replaces the old one.
                    data["key"]?.let { otpKey = it }
                    val message = data["otp"]?.let { "Dev build - your reset code is $it" } ?: "Code resent"
                    Toast.makeText(this@ResetPasswordActivity, message, Toast.LENGTH_LONG).show()
                    // The cooldown restarts only after a successful send; after a failure the
                    // button stays enabled for another try.
                    startResendCooldown()
                } else {
                    Toast.makeText(
                        this@ResetPasswordActivity,
                        response.serverErrorMessage("Couldn't resend the code"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ResetPasswordActivity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun startResendCooldown() {
        resendTimer?.cancel()
        binding.resendButton.isEnabled = false
        // Ticks every second for 30 s, and the label rounds up: 29,999 ms left shows 30s, 400 ms
        // left shows 1s, so it never reads 0s.
        resendTimer = object : CountDownTimer(RESEND_COOLDOWN_MS, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                binding.resendButton.text = "Resend Code in ${millisUntilFinished / 1_000 + 1}s"
            }
            override fun onFinish() {
                // At the end the label drops the countdown and the button is enabled again.
                binding.resendButton.text = "Resend Code"
                binding.resendButton.isEnabled = true
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled so no tick or finish touches the views after the activity is gone.
        resendTimer?.cancel()
    }
}
