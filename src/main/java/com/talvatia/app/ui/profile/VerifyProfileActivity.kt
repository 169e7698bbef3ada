/*
 * Walks the user through taking a selfie and submitting it for profile verification, moving
 * between capture, preview and done screens. Tapping either capture card checks the camera
 * permission, asks for it if missing, then launches the camera with a FileProvider URI for a new
 * cache file. A successful capture loads that URI into the preview, and confirming uploads the
 * file through ProfileRepository inside lifecycleScope. On success the returned data goes into
 * MyProfileCache before the done screen appears; failures only show a toast and leave the preview
 * in place.
 */
package com.talvatia.app.ui.profile

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.ActivityVerifyProfileBinding
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.TakePictureFrontCamera
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.io.File

/**
 * Start verifying your profile — guide + camera selfie + preview. Uploads the
 * selfie to the backend, then mirrors the returned profile data into
 * [MyProfileCache].
 */
class VerifyProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityVerifyProfileBinding
    private val repository = ProfileRepository()

    /**
     * Set together by launchCamera for the same cache file: the camera writes to the URI and the
     * preview loads it, while submitSelfie uploads the File.
     */
    private var photoUri: Uri? = null
    private var photoFile: File? = null

    /**
     * onCreate never calls showState, so the first screen comes from the layout's own visibility
     * settings.
     */
    private enum class State { CAPTURE, PREVIEW, DONE }

    /**
     * Success means the camera wrote to photoUri, so only then is the preview loaded.
     */
    private val takePicture: ActivityResultLauncher<Uri> = registerForActivityResult(TakePictureFrontCamera()) { success ->
        if (success) showPreview() else Toast.makeText(this, "Selfie cancelled", Toast.LENGTH_SHORT).show()
    }

    /**
     * Reached only when requestCameraAndLaunch found the permission missing; a grant continues
     * straight into launchCamera.
     */
    private val requestCameraPermission: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) launchCamera()
        else Toast.makeText(this, "Camera permission is needed to verify your profile", Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerifyProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.heroCard.setOnClickListener { requestCameraAndLaunch() }
        binding.cameraCard.setOnClickListener { requestCameraAndLaunch() }
        // Returns to capture without clearing photoFile; Confirm stays hidden until a new capture
        // reaches the preview.
        binding.retryButton.setOnClickListener { showState(State.CAPTURE) }
        binding.confirmButton.setOnClickListener { submitSelfie() }
        binding.doneButton.setOnClickListener { finish() }
    }

    private fun requestCameraAndLaunch() {
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) launchCamera() else requestCameraPermission.launch(Manifest.permission.CAMERA)
    }

    private fun launchCamera() {
        // The millisecond timestamp gives each capture its own file name instead of reusing the
        // last one.
        val file = File(cacheDir, "selfie_${System.currentTimeMillis()}.jpg").also { photoFile = it }
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", or getUriForFile fails.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        photoUri = uri
        takePicture.launch(uri)
    }

    private fun showPreview() {
        Glide.with(this).load(photoUri).centerCrop().into(binding.selfiePreview)
        showState(State.PREVIEW)
    }

    /**
     * One state's group and its action view are shown and the rest hidden; for example, PREVIEW
     * shows previewGroup and previewActions only.
     */
    private fun showState(state: State) {
        binding.captureGroup.visibility = if (state == State.CAPTURE) View.VISIBLE else View.GONE
        binding.previewGroup.visibility = if (state == State.PREVIEW) View.VISIBLE else View.GONE
        binding.doneGroup.visibility = if (state == State.DONE) View.VISIBLE else View.GONE
        binding.cameraCard.visibility = if (state == State.CAPTURE) View.VISIBLE else View.GONE
        binding.previewActions.visibility = if (state == State.PREVIEW) View.VISIBLE else View.GONE
        binding.doneButton.visibility = if (state == State.DONE) View.VISIBLE else View.GONE
        binding.scrollView.scrollTo(0, 0)

        val visibleViews = when (state) {
            State.CAPTURE -> listOf(binding.captureGroup, binding.cameraCard)
            State.PREVIEW -> listOf(binding.previewGroup, binding.previewActions)
            State.DONE -> listOf(binding.doneGroup, binding.doneButton)
        }
        // Fades in just the views made visible, from transparent to opaque over 260 ms.
        for (view in visibleViews) {
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(260).setInterpolator(DecelerateInterpolator()).start()
        }
    }

    private fun submitSelfie() {
        // With no captured file there is nothing to upload, so the tap is ignored.
        val file = photoFile ?: return
        binding.progressOverlay.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val response = repository.submitSelfieVerification(file)
                // A successful response with no data still reaches DONE, just without touching the
                // cache.
                if (response.isSuccessful) {
                    // Mirror the returned profile data into the cache.
                    response.body()?.data?.let { updated ->
                        val cached = MyProfileCache.profile
                        if (cached != null) {
                            // copy keeps every other field of the cached profile and replaces only
                            // profile.
                            MyProfileCache.profile = cached.copy(profile = updated)
                        } else {
                            // No cached profile yet — fetch the full one; failures are ignored.
                            runCatching { repository.getMyProfile() }
                                .getOrNull()?.body()?.data?.let { MyProfileCache.profile = it }
                        }
                    }
                    showState(State.DONE)
                } else {
                    // The user stays on the preview and can confirm again.
                    Toast.makeText(
                        this@VerifyProfileActivity,
                        response.serverErrorMessage("Couldn't submit selfie"),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            } catch (e: CancellationException) {
                // Rethrown so that when the lifecycle scope is cancelled, the coroutine stops
                // instead of showing a network-error toast.
                throw e
            } catch (error: Exception) {
                Toast.makeText(
                    this@VerifyProfileActivity,
                    "Couldn't reach the server: ${error.message}",
                    Toast.LENGTH_LONG,
                ).show()
            } finally {
                // Runs on every outcome, including cancellation, so the overlay never stays up
                // after the request ends.
                binding.progressOverlay.visibility = View.GONE
            }
        }
    }
}
