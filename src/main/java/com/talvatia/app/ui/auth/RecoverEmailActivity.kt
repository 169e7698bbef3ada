/*
 * Collects a phone number, checks only that the trimmed text is exactly ten characters long, and
 * then calls AuthRepository.forgotEmail inside lifecycleScope. A successful response with data
 * moves on to VerifyEmailRecoveryActivity, carrying the data's "key" entry and the phone number. A
 * successful response without data shows a neutral message. An error response shows the server's
 * message, with a fallback. Exceptions become a toast, while coroutine cancellation is rethrown.
 */
package com.talvatia.app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.databinding.ActivityRecoverEmailBinding
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.disableAutofill
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * "Forgot your email?" - asks for the account's phone number and requests a
 * recovery code for it, then continues to [VerifyEmailRecoveryActivity].
 */
class RecoverEmailActivity : BaseActivity() {

    private lateinit var binding: ActivityRecoverEmailBinding
    /**
     * Created with the activity, and one instance serves every send attempt on this screen.
     */
    private val authRepository = AuthRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecoverEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.sendCodeButton.setOnClickListener { sendCode() }

        // Suppress system autofill on the phone field.
        binding.phoneInput.disableAutofill()
    }

    private fun sendCode() {
        // Null text becomes an empty string, which then fails the length check below.
        val phone = binding.phoneInput.text?.toString()?.trim().orEmpty()
        // Minimal local sanity check only.
        if (phone.length != 10) {
            Toast.makeText(this, "Enter a valid 10-digit phone number", Toast.LENGTH_SHORT).show()
            return
        }

        // The coroutine is cancelled when the activity is destroyed, so no toast or navigation
        // runs after that.
        lifecycleScope.launch {
            try {
                val response = authRepository.forgotEmail(phone)
                val data = response.body()?.data
                // Both conditions are needed: a 2xx response with a null body or null data falls
                // through to the neutral-message branch instead.
                if (response.isSuccessful && data != null) {
                    // Shown only when the response includes the code.
                    data["otp"]?.let {
                        Toast.makeText(this@RecoverEmailActivity, "Dev build - your code is $it", Toast.LENGTH_LONG).show()
                    }
                    // If the data map has no "key" entry, the extra is put as null.
                    startActivity(
                        Intent(this@RecoverEmailActivity, VerifyEmailRecoveryActivity::class.java)
                            .putExtra("extra_otp_key", data["key"])
                            .putExtra("extra_phone", phone)
                    )
                } else if (response.isSuccessful) {
                    // No data: don't reveal whether this phone number has an account.
                    Toast.makeText(
                        this@RecoverEmailActivity,
                        "If that phone number is registered, a code has been sent to it",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // Non-2xx responses end up here; "Couldn't send code" is passed to
                    // serverErrorMessage as the fallback text.
                    Toast.makeText(
                        this@RecoverEmailActivity,
                        response.serverErrorMessage("Couldn't send code"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not caught by the general handler below and
                // reported as a server failure.
                throw e
            } catch (e: Exception) {
                // A null exception message is shown literally as "null" in the toast.
                Toast.makeText(this@RecoverEmailActivity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
