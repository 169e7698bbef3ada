/*
 * Lets the user change either their phone number or their email on one screen. onCreate reads the
 * field kind and the prefilled value from the launching intent, then sets the matching title, hint
 * and keyboard type. save() trims and checks the input, builds an UpdateProfileRequest that
 * carries only that one value, and sends it through ProfileRepository in lifecycleScope. On
 * success it shows a toast and closes the screen; a rejected request or a network failure is shown
 * as an error on the input layout. The companion's intent() writes the two extras that onCreate
 * reads back.
 */
package com.talvatia.app.ui.profile

import android.os.Bundle
import android.text.InputType
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.ActivityEditContactFieldBinding
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The "Edit Phone Number" / "Edit Email" screen.
 * One screen handles both, since they're the same UI with different labels/inputs:
 * intentExtras "field" is "phone" or "email", and only that one field is sent per request.
 */
class EditContactFieldActivity : BaseActivity() {

    private lateinit var binding: ActivityEditContactFieldBinding
    private val repository = ProfileRepository()
    /**
     * Assigned in onCreate before the save button gets its listener, so save() always finds it
     * set.
     */
    private lateinit var field: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditContactFieldBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra, or any value other than "email", gives the phone layout here and sends
        // phone in save().
        field = intent.getStringExtra(EXTRA_FIELD) ?: FIELD_PHONE
        val currentValue = intent.getStringExtra(EXTRA_CURRENT_VALUE)

        if (field == FIELD_EMAIL) {
            binding.fieldTitleText.text = "Edit Email"
            binding.fieldInput.hint = "Email"
            binding.fieldInput.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else {
            binding.fieldTitleText.text = "Edit Phone Number"
            binding.fieldInput.hint = "Phone Number"
            binding.fieldInput.inputType = InputType.TYPE_CLASS_PHONE
        }
        // A null current value leaves the input empty.
        binding.fieldInput.setText(currentValue)

        binding.backButton.setOnClickListener { finish() }
        binding.saveButton.setOnClickListener { save() }
    }

    private fun save() {
        // Clears the previous error first, so an old message doesn't stay on screen after a retry.
        binding.fieldInputLayout.error = null
        val value = binding.fieldInput.text?.toString()?.trim().orEmpty()
        if (value.isBlank()) { binding.fieldInputLayout.error = "This field can't be empty"; return }

        // The three leading nulls and the single named value mean only the chosen field is filled
        // in the request. Apart from the blank check, the value's format is not checked here.
        val request = if (field == FIELD_EMAIL) UpdateProfileRequest(null, null, null, email = value)
        else UpdateProfileRequest(null, null, null, phone = value)

        lifecycleScope.launch {
            try {
                val response = repository.updateProfile(request)
                if (response.isSuccessful) {
                    Toast.makeText(this@EditContactFieldActivity, "Saved", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    binding.fieldInputLayout.error = response.serverErrorMessage("Couldn't save")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                binding.fieldInputLayout.error = "Couldn't reach the server"
            }
        }
    }

    companion object {
        const val FIELD_PHONE = "phone"
        const val FIELD_EMAIL = "email"
        const val EXTRA_FIELD = "field"
        const val EXTRA_CURRENT_VALUE = "current_value"

        /**
         * Passing any field value other than FIELD_EMAIL opens the screen in phone mode.
         */
        fun intent(context: android.content.Context, field: String, currentValue: String?): android.content.Intent =
            android.content.Intent(context, EditContactFieldActivity::class.java)
                .putExtra(EXTRA_FIELD, field)
                .putExtra(EXTRA_CURRENT_VALUE, currentValue)
    }
}
