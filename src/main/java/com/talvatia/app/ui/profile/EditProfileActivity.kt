package com.talvatia.app.ui.profile

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.ActivityEditProfileBinding
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.ui.common.BaseActivity
import kotlinx.coroutines.launch

class EditProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityEditProfileBinding
    private val repository = ProfileRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.saveButton.setOnClickListener { saveProfile() }
    }

    private fun saveProfile() {
        // Both texts are sent as typed, with no trimming or empty check; the third field is null.
        val request = UpdateProfileRequest(
            binding.displayNameInput.text?.toString(),
            binding.bioInput.text?.toString(),
            null
        )
        lifecycleScope.launch {
            // Only the response status picks the toast text.
            val res = repository.updateProfile(request)
            val message = if (res.isSuccessful) "Profile updated" else "Update failed"
            Toast.makeText(this@EditProfileActivity, message, Toast.LENGTH_SHORT).show()
            // The screen closes only on success.
            if (res.isSuccessful) finish()
        }
    }
}
