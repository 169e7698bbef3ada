/*
 * Checks the typed phone number, then requests a reset code inside the activity's lifecycle scope
 * and picks one of three outcomes. A successful response with data opens the reset screen and
 * passes the returned key and the phone number along. A successful response without data shows the
 * neutral message. Any other response, or a thrown exception, ends in an error toast, and the
 * screen stays open.
 */
package com.talvatia.app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.databinding.ActivityForgotPasswordBinding
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.disableAutofill
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Forgot-password entry point — given only the user's phone number, asks the API for a reset code
 * and hands off to [ResetPasswordActivity] to enter it and choose a new password. When the
 * response carries no data, a neutral message is shown that doesn't reveal whether the account
 * exists.
 */
class ForgotPasswordActivity : BaseActivity() {

    private lateinit var binding: ActivityForgotPasswordBinding
    private val authRepository = AuthRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.sendCodeButton.setOnClickListener { sendCode() }
        binding.phoneInput.disableAutofill()
    }

    private fun sendCode() {
        // Missing text counts as empty and fails the check below. Only the trimmed length is
        // tested, so " 5551234567 " trims to 10 characters and passes.
        val phone = binding.phoneInput.text?.toString()?.trim() ?: ""
        if (phone.length != 10) {
            Toast.makeText(this, "Enter a valid 10-digit phone number", Toast.LENGTH_SHORT).show()
            return
        }

        // The request runs in lifecycleScope, so it is cancelled when the activity is destroyed
        // and no toast is shown after that.
        lifecycleScope.launch {
            try {
                val response = authRepository.forgotPassword(phone)
                val data = response.body()?.data

                // Both conditions must hold for the hand-off. A successful response whose body or
                // data is null goes to the neutral branch instead.
                if (response.isSuccessful && data != null) {
                    val otp = data["otp"]
                    // The key is forwarded even when it is null; the extra is then simply null.
                    val otpKey = data["key"]
                    // Shown only when the server includes the code in its response.
                    if (otp != null) {
                        Toast.makeText(this@ForgotPasswordActivity, "Dev build - your reset code is $otp", Toast.LENGTH_LONG).show()
                    }
                    // This activity is not finished, so Back from the reset screen returns here.
                    startActivity(
                        Intent(this@ForgotPasswordActivity, ResetPasswordActivity::class.java)
                            .putExtra("extra_otp_key", otpKey)
                            .putExtra("extra_phone", phone)
                    )
                } else if (response.isSuccessful) {
                    Toast.makeText(
                        this@ForgotPasswordActivity,
                        "If that account exists, a reset code has been sent to its phone number",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(this@ForgotPasswordActivity, response.serverErrorMessage("Couldn't send reset code"), Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the scope can stop normally and it is not reported
                // as a server failure.
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ForgotPasswordActivity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
