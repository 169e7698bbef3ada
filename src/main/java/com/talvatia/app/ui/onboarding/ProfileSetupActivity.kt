/*
 * Asks for the first name shown on the profile, refills the field from OnboardingState and moves
 * on to the photo upload step. Next is marked ready only while the field has non-blank text, and a
 * click checks the trimmed value again before saving it.
 */
package com.talvatia.app.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import com.talvatia.app.databinding.ActivityProfileSetupBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.startActivityWithFade

/**
 * Onboarding · first name.
 */
class ProfileSetupActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityProfileSetupBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Refills the field when the user comes back to this screen, before the text watcher is
        // added.
        OnboardingState.displayName?.let { binding.firstNameInput.setText(it) }

        binding.backButton.setOnClickListener { finish() }

        // Sets the starting state of Next to match any refilled text, which the watcher added
        // after it never sees.
        refreshNext()
        binding.firstNameInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { refreshNext() }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.nextButton.setOnClickListener {
            // Trimmed, so "  Ana " is saved as "Ana"; a null text becomes "".
            val display = binding.firstNameInput.text?.toString()?.trim().orEmpty()
            if (display.isBlank()) {
                shakeNext(binding.nextButton)
                Toast.makeText(this, "Tell us what to call you", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            OnboardingState.displayName = display
            // This screen is not finished here, so going back from the photo step returns to it.
            startActivityWithFade(this, Intent(this, UploadPhotoActivity::class.java))
        }
    }

    private fun refreshNext() {
        setNextReady(binding.nextButton,
            !binding.firstNameInput.text.isNullOrBlank()
        )
    }
}
