/*
 * Verifies a 4-digit code typed by the user and, depending on which intent extras launched the
 * screen, sends it to one of several AuthRepository calls before routing to the location
 * onboarding screen or the home screen. onCreate reads every extra into fields once, and the
 * verify button's handler picks a branch from those fields. Each branch runs in a lifecycleScope
 * coroutine and reports failures by toast. otpKey is shared state: it starts from the intent and
 * is replaced whenever a resend returns a new key, so later verify, register and Google calls send
 * the latest key. A CountDownTimer locks the resend button and is cancelled before each restart
 * and in onDestroy.
 */
package com.talvatia.app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.databinding.ActivityOtpVerificationBinding
import com.talvatia.app.network.model.auth.GoogleCompleteRequest
import com.talvatia.app.network.model.auth.LoginRequest
import com.talvatia.app.network.model.auth.RegisterWithPhoneRequest
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.onboarding.LocationActivity
import com.talvatia.app.util.BiometricLoginManager
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.showDialogSafely
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * OTP verification screen shared by phone login, phone registration,
 * Google sign-up completion and the dev bypass login.
 */
class OtpVerificationActivity : BaseActivity() {

    private lateinit var binding: ActivityOtpVerificationBinding
    private val authRepository = AuthRepository()

    /**
     * The key the server issued for the current code; when the intent carries no key it stays
     * empty and is sent as is.
     */
    private var otpKey: String = ""

    private var isDevBypass: Boolean = false
    private var phone: String? = null

    private var registerEmail: String? = null
    private var registerPassword: String? = null
    private var registerMarketing: Boolean = false

    private var googleSignupToken: String? = null

    /**
     * Kept in a field so a new cooldown or onDestroy can cancel the running timer.
     */
    private var resendTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOtpVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ButtonPressEffect.attachCustom(binding.verifyButton, 0.86f)
        ButtonPressEffect.attachCustom(binding.resendButton, 0.86f)

        // orEmpty turns a missing extra into an empty string rather than null.
        otpKey = intent.getStringExtra(EXTRA_OTP_KEY).orEmpty()
        phone = intent.getStringExtra(EXTRA_PHONE)
        isDevBypass = intent.getBooleanExtra(EXTRA_DEV_BYPASS, false)
        registerEmail = intent.getStringExtra(EXTRA_REGISTER_EMAIL)
        registerPassword = intent.getStringExtra(EXTRA_REGISTER_PASSWORD)
        registerMarketing = intent.getBooleanExtra(EXTRA_REGISTER_MARKETING, false)
        googleSignupToken = intent.getStringExtra(EXTRA_GOOGLE_SIGNUP_TOKEN)

        // The instruction text is only replaced when a phone number was passed; otherwise the
        // layout's own text stays.
        phone?.let { binding.otpInstructionText.text = "Sent to $it (test build: enter any 4 digits)" }
        // Resending needs a phone number and is skipped for the dev bypass, so the button is
        // hidden in both cases.
        binding.resendButton.visibility = if (phone == null || isDevBypass) View.GONE else View.VISIBLE

        binding.backButton.setOnClickListener { finish() }

        binding.verifyButton.setOnClickListener {
            val otp = binding.otpInput.text?.toString().orEmpty()
            // Only the length is checked here; "12345" or "12" is rejected with a toast and no
            // request is sent.
            if (otp.length != 4) {
                Toast.makeText(this, "Enter the 4-digit code", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Google sign-up and phone registration take precedence over a plain OTP login.
            val pendingPassword = registerPassword
            // Both nullable var properties are copied into locals so the when branches can
            // smart-cast them to String.
            val googleToken = googleSignupToken
            when {
                googleToken != null -> googleComplete(otp, googleToken)
                pendingPassword != null -> registerWithPhone(otp, pendingPassword)
                // The dev bypass is reached only when neither a Google token nor a registration
                // password was passed, and it ignores the typed code.
                isDevBypass -> devBypassLogin()
                else -> verify(otpKey, otp)
            }
        }

        binding.resendButton.setOnClickListener { resendOtp() }
        // The cooldown starts as soon as the screen opens, even when the resend button is hidden.
        startResendCooldown()
    }

    private fun resendOtp() {
        // Without a phone number there is nothing to resend to, so the call returns silently.
        val phoneNumber = phone ?: return
        binding.otpInput.setText("")
        binding.otpInput.requestFocus()
        lifecycleScope.launch {
            try {
                val response = authRepository.sendOtp(phoneNumber)
                // The data field is read as a loose map; if it is not a map the safe cast yields
                // null and the error branch runs.
                @Suppress("UNCHECKED_CAST")
                val body = response.body()?.data as? Map<String, Any?>
                // The stored key is replaced only when "key" is a String; otherwise the previous
                // key is kept for the next verify.
                if (response.isSuccessful && body != null) {
                    (body["key"] as? String)?.let { otpKey = it }
                    // When the response carries an "otp" string, the toast shows that code to the
                    // user.
                    val devOtp = body["otp"] as? String
                    val message = if (devOtp != null) "Dev build - your OTP is $devOtp" else "Code resent"
                    Toast.makeText(this@OtpVerificationActivity, message, Toast.LENGTH_LONG).show()
                    // The cooldown restarts only after a successful resend, so a failed attempt
                    // leaves the button usable for a retry.
                    startResendCooldown()
                } else {
                    Toast.makeText(
                        this@OtpVerificationActivity,
                        response.serverErrorMessage("Couldn't resend the code"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a coroutine cancelled with the lifecycle ends
                // instead of showing a network-error toast.
                throw e
            } catch (e: Exception) {
                Toast.makeText(
                    this@OtpVerificationActivity,
                    "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun startResendCooldown() {
        // Cancelling first stops an earlier timer from writing to the same button label alongside
        // the new one.
        resendTimer?.cancel()
        binding.resendButton.isEnabled = false
        resendTimer = object : CountDownTimer(RESEND_COOLDOWN_MS, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 1 is added: 29_998 ms gives 29 + 1 = 30s, and
                // 450 ms gives 0 + 1 = 1s, so the label never reads 0s.
                val seconds = millisUntilFinished / 1_000 + 1
                binding.resendButton.text = "Resend Code in ${seconds}s"
            }

            override fun onFinish() {
                binding.resendButton.text = "Resend Code"
                binding.resendButton.isEnabled = true
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so its callbacks no longer write to the button after the activity is
        // destroyed.
        resendTimer?.cancel()
    }

    private fun devBypassLogin() {
        lifecycleScope.launch {
            try {
                // Logs in with the fixed companion credentials; neither the typed code nor otpKey
                // is used.
                val response = authRepository.login(LoginRequest(DEV_BYPASS_USERNAME, DEV_BYPASS_PASSWORD))
                if (response.isSuccessful && response.body()?.success == true) {
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from home does not
                    // return to the auth screens.
                    startActivity(Intent(this@OtpVerificationActivity, HomeActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                } else {
                    Toast.makeText(
                        this@OtpVerificationActivity,
                        "Dev bypass login failed",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(
                    this@OtpVerificationActivity,
                    "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun registerWithPhone(otp: String, password: String) {
        // Registration needs a phone number; without one the user is told to go back and no
        // request is made.
        val phoneNumber = phone ?: run {
            Toast.makeText(this, "Missing phone number - go back and try again", Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            try {
                val response = authRepository.registerWithPhone(
                    RegisterWithPhoneRequest(
                        otpKey = otpKey,
                        otp = otp,
                        phone = phoneNumber,
                        email = registerEmail,
                        password = password,
                        isMarketingNeeded = registerMarketing
                    )
                )
                // After registration the user always goes to LocationActivity, with the back stack
                // left as it is.
                if (response.isSuccessful && response.body()?.success == true) {
                    // The biometric offer is shown only when the device has the hardware;
                    // otherwise the user goes straight on.
                    if (BiometricLoginManager.isHardwareAvailable(this@OtpVerificationActivity)) {
                        // The phone number and password are saved only when the user accepts;
                        // either answer then moves on to the location screen.
                        val dialog = EnableBiometricDialog { enable ->
                            if (enable) BiometricLoginManager.saveCredentials(phoneNumber, password)
                            goToLocationActivity()
                        }
                        // Both the dialog's callback and the trailing lambda given to
                        // showDialogSafely lead to goToLocationActivity.
                        showDialogSafely(dialog, "enable_biometric") { goToLocationActivity() }
                    } else {
                        goToLocationActivity()
                    }
                } else {
                    Toast.makeText(
                        this@OtpVerificationActivity,
                        response.serverErrorMessage("Verification failed"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(
                    this@OtpVerificationActivity,
                    "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun googleComplete(otp: String, signupToken: String) {
        val phoneNumber = phone ?: run {
            Toast.makeText(this, "Missing phone number - go back and try again", Toast.LENGTH_SHORT).show()
            return
        }
        // The button is disabled while the request runs so repeated taps do not send a second
        // completion call.
        binding.verifyButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val response = authRepository.googleComplete(
                    GoogleCompleteRequest(
                        signupToken = signupToken,
                        otpKey = otpKey,
                        otp = otp,
                        phone = phoneNumber
                    )
                )
                if (response.isSuccessful && response.body()?.success == true) {
                    val payload = response.body()?.data
                    // A missing payload or a null flag counts as an existing user, who goes to
                    // home with a cleared task; only true sends the user to LocationActivity with
                    // the stack kept.
                    val isNewUser = payload?.isNewUser == true
                    val target = if (isNewUser) LocationActivity::class.java else HomeActivity::class.java
                    val nextIntent = Intent(this@OtpVerificationActivity, target)
                    if (!isNewUser) nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(nextIntent)
                    finish()
                } else {
                    Toast.makeText(
                        this@OtpVerificationActivity,
                        response.serverErrorMessage("Verification failed"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(
                    this@OtpVerificationActivity,
                    "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            } finally {
                // The finally block re-enables the button after success, a server error or an
                // exception alike.
                binding.verifyButton.isEnabled = true
            }
        }
    }

    /**
     * Finishing this screen keeps the OTP screen out of the back stack behind the location screen.
     */
    private fun goToLocationActivity() {
        startActivity(Intent(this@OtpVerificationActivity, LocationActivity::class.java))
        finish()
    }

    /**
     * The key is passed in; the caller supplies otpKey, which a resend may have replaced since the
     * screen opened.
     */
    private fun verify(key: String, otp: String) {
        lifecycleScope.launch {
            try {
                val response = authRepository.verifyOtp(key, otp)
                if (response.isSuccessful && response.body()?.success == true) {
                    val payload = response.body()?.data
                    // Same routing as googleComplete: for example, isNewUser true opens
                    // LocationActivity, while false or null opens HomeActivity with the task
                    // cleared.
                    val isNewUser = payload?.isNewUser == true
                    val target = if (isNewUser) LocationActivity::class.java else HomeActivity::class.java
                    val nextIntent = Intent(this@OtpVerificationActivity, target)
                    if (!isNewUser) nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(nextIntent)
                    finish()
                } else {
                    Toast.makeText(
                        this@OtpVerificationActivity,
                        response.serverErrorMessage("Verification failed"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(
                    this@OtpVerificationActivity,
                    "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    companion object {
        /**
         * Intent extra keys that callers must use when starting this screen; which ones are
         * present decides the verify branch.
         */
        const val EXTRA_OTP_KEY = "extra_otp_key"
        const val EXTRA_PHONE = "extra_phone"
        const val EXTRA_DEV_BYPASS = "extra_dev_bypass"

        const val EXTRA_REGISTER_EMAIL = "extra_register_email"
        const val EXTRA_REGISTER_PASSWORD = "extra_register_password"
        const val EXTRA_REGISTER_MARKETING = "extra_register_marketing"

        const val EXTRA_GOOGLE_SIGNUP_TOKEN = "extra_google_signup_token"

        /**
         * The resend button stays locked for 30 seconds, and the timer ticks once per 1_000 ms to
         * update the countdown label.
         */
        private const val RESEND_COOLDOWN_MS = 30_000L
        // Fixed dev account used by the dev bypass login.
        private const val DEV_BYPASS_USERNAME = "testuser1"
        private const val DEV_BYPASS_PASSWORD = "DEV_BYPASS_PASSWORD_PLACEHOLDER"
    }
}
