/*
 * Saves the display name and bio typed on this screen. The save button builds an
 * UpdateProfileRequest from the two inputs and sends it through ProfileRepository in
 * lifecycleScope. It then shows a toast and closes the screen only when the response is
 * successful.
 */
package com.talvatia.app.ui.profile

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.ActivityEditProfileBinding
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.ui.common.BaseActivity
import kotlinx.coroutines.launch
import java.io.IOException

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
        // Both inputs are sent as typed, without trimming. An empty box gives an empty string, not
        // null.
        val request = UpdateProfileRequest(
            binding.displayNameInput.text?.toString(),
            binding.bioInput.text?.toString(),
            null
        )
        lifecycleScope.launch {
            // Only the response status picks the toast text; a call that fails to complete counts as failed.
            val res = try { repository.updateProfile(request) } catch (e: IOException) { null }
            val message = if (res?.isSuccessful == true) "Profile updated" else "Update failed"
            Toast.makeText(this@EditProfileActivity, message, Toast.LENGTH_SHORT).show()
            // On failure the screen stays open with the inputs kept, so the user can press save
            // again.
            if (res?.isSuccessful == true) finish()
        }
    }
}
