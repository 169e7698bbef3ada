/*
 * Shows one profile photo full screen and, for the profile's owner, lets a new photo come from the
 * camera or the gallery. An intent extra picks the mode, read once through the lazy
 * returnResultMode. In that mode the chosen URI, or a delete request, goes back to the caller and
 * the screen closes. Otherwise the image passes through the crop activity and then uploadAvatar,
 * which copies it to a cache file, uploads it, writes it into the profile's photo list and updates
 * MyProfileCache. launchCamera stores cameraPhotoUri before the camera opens, and the takePicture
 * callback reads it back.
 */
package com.talvatia.app.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talvatia.app.R
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.UploadRepository
import com.talvatia.app.databinding.ActivityPhotoViewerBinding
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.common.PhotoSourceBottomSheet
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.PhotoCropper
import com.talvatia.app.util.TakePictureFrontCamera
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch

/**
 * Photo viewer / photo manager.
 *
 * It has two modes:
 * - upload mode: crops the selected photo and uploads it as the avatar.
 * - return-result mode: returns the selected URI to the caller.
 */
class PhotoViewerActivity : BaseActivity() {

    /**
     * Assigned in onCreate; the loading helpers, the reveal animation and uploadAvatar all touch
     * it, so none may run before onCreate.
     */
    private lateinit var binding: ActivityPhotoViewerBinding
    private val profileRepository = ProfileRepository()
    private val uploadRepository = UploadRepository()

    /**
     * The camera contract reports only a success flag, so this holds the target URI between
     * launchCamera and the takePicture callback.
     */
    private var cameraPhotoUri: Uri? = null

    // Used to show the spinner only when the image load takes longer than a moment.
    private val loadingHandler = Handler(Looper.getMainLooper())
    /**
     * The spinner task still waiting to run, kept so it can be cancelled; null when nothing is
     * pending.
     */
    private var loadingShowRunnable: Runnable? = null

    /**
     * A null URI means the picker closed without a choice, and then nothing happens.
     */
    private val pickImage = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> if (uri != null) {
        if (returnResultMode) {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT_URI, uri))
            finish()
        } else {
            launchCrop(uri)
        }
    } }

    /**
     * The photo is read from cameraPhotoUri, not from the result; when success is false the screen
     * stays as it is.
     */
    private val takePicture = registerForActivityResult(TakePictureFrontCamera()) { success ->
        if (success) cameraPhotoUri?.let { uri ->
            if (returnResultMode) {
                setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT_URI, uri))
                finish()
            } else {
                launchCrop(uri)
            }
        }
    }

    /**
     * Opens the camera only after the user grants permission; a denial shows a toast and nothing
     * else.
     */
    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) launchCamera()
            else Toast.makeText(this, "Camera permission is needed to take a photo", Toast.LENGTH_SHORT).show()
        }

    /**
     * When extractResult yields null the upload is skipped, so the displayed photo and the profile
     * stay unchanged.
     */
    private val cropImage = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        PhotoCropper.extractResult(result.resultCode, result.data)?.let { croppedUri ->
            uploadAvatar(croppedUri)
        }
    }

    /**
     * Only reached in upload mode; in return-result mode the raw URI is returned without cropping.
     */
    private fun launchCrop(source: Uri) {
        cropImage.launch(PhotoCropper.buildIntent(this, source))
    }

    /**
     * Ask for camera permission before opening the camera.
     *
     * The permission dialog does not appear until this function first asks.
     * Once the user allows it, the photo action opens the camera directly.
     */
    internal fun requestCameraAndLaunch() {
        // Checked on every call, so a permission revoked in settings is asked for again instead of
        // assumed.
        val granted = androidx.core.content.ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.CAMERA
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED

        if (granted) launchCamera()
        else requestCameraPermission.launch(android.Manifest.permission.CAMERA)
    }

    private fun launchCamera() {
        // The timestamp gives each shot its own file, so an older capture is never reused as the
        // result.
        val photoFile = File(cacheDir, "manage_photo_${System.currentTimeMillis()}.jpg")
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        val photoUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
        cameraPhotoUri = photoUri
        takePicture.launch(photoUri)
    }

    /**
     * Shows the spinner only if hideLoading has not run within 150 ms. For example, a load that
     * finishes at 80 ms removes the task and no spinner appears; one at 400 ms shows it from 150
     * ms until done. Any earlier pending task is cancelled first, so two calls never leave two
     * tasks queued.
     */
    private fun showLoadingIfSlow() {
        loadingShowRunnable?.let { loadingHandler.removeCallbacks(it) }
        val runnable = Runnable {
            binding.photoLoadingSpinner.visibility = View.VISIBLE
        }
        loadingShowRunnable = runnable
        loadingHandler.postDelayed(runnable, 150)
    }

    /**
     * Cancels the pending show before hiding, so a late task cannot make the spinner appear after
     * the load ended.
     */
    private fun hideLoading() {
        loadingShowRunnable?.let { loadingHandler.removeCallbacks(it) }
        loadingShowRunnable = null
        binding.photoLoadingSpinner.visibility = View.GONE
    }

    /**
     * Reveal the opened image with a smooth fade/scale animation.
     *
     * This makes the image fade and scale into place instead of appearing abruptly.
     */
    private fun playPhotoRevealAnimation() {
        // Cancelling first makes a repeated call restart from 0.9 scale and zero alpha instead of
        // from wherever a running animation stopped.
        val imageView = binding.fullPhotoImage
        imageView.animate().cancel()
        imageView.alpha = 0f
        imageView.scaleX = 0.9f
        imageView.scaleY = 0.9f
        imageView.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(700)
            .setInterpolator(android.view.animation.DecelerateInterpolator(2.0f))
            .start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotoViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val photoUrl = intent.getStringExtra(EXTRA_PHOTO_URL)
        // The timer starts before the load, so a fast cache hit finishes inside the 150 ms window.
        showLoadingIfSlow()
        // A null or unresolvable URL, or any failed load, shows avatar_icon through the error
        // drawable.
        Glide.with(this)
            .load(MediaUrl.resolve(photoUrl))
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .error(R.drawable.avatar_icon)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide still place the error drawable into the view.
                    hideLoading(); return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide set the drawable with its 200 ms crossfade while
                    // the view's own fade and scale run.
                    hideLoading()
                    playPhotoRevealAnimation()
                    return false
                }
            })
            .into(binding.fullPhotoImage)

        binding.backButton.setOnClickListener { finish() }

        // Defaults to true, so an intent without this extra shows the change button.
        val isOwnProfile = intent.getBooleanExtra(EXTRA_IS_OWN_PROFILE, true)
        binding.changePhotoButton.visibility = if (isOwnProfile) View.VISIBLE else View.GONE
        // Upload mode keeps the layout's own label.
        if (returnResultMode) binding.changePhotoButtonLabel.text = "Change Photo"
        binding.changePhotoButton.setOnClickListener {
            PhotoSourceBottomSheet(
                onCameraSelected = { requestCameraAndLaunch() },
                onGallerySelected = {
                    pickImage.launch(
                        PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            .build()
                    )
                },
            ).show(supportFragmentManager, "photo_source")
        }

        // Delete only exists in return-result mode, and it does not delete anything here. After
        // confirmation the caller receives EXTRA_DELETE_REQUESTED and handles it.
        binding.deletePhotoButton.visibility = if (returnResultMode) View.VISIBLE else View.GONE
        binding.deletePhotoButton.setOnClickListener {
            ConfirmActionBottomSheet(
                message = "Delete this photo?",
                confirmText = "Yes, Delete",
                iconRes = R.drawable.ic_trash,
                onConfirm = {
                    setResult(RESULT_OK, Intent().putExtra(EXTRA_DELETE_REQUESTED, true))
                    finish()
                },
            ).show(supportFragmentManager, "confirm_delete_photo")
        }
    }

    /**
     * Every exit uses the soft-close animation, including the back button and the paths that
     * return a result.
     */
    override fun finish() {
        super.finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(0, R.anim.photo_viewer_soft_close)
    }

    /**
     * Lazy because the intent cannot be read while fields are initialized; the result callbacks
     * read it only later.
     */
    private val returnResultMode by lazy {
        intent.getBooleanExtra(EXTRA_RETURN_RESULT_MODE, false)
    }

    private fun uploadAvatar(localUri: Uri) {
        Toast.makeText(this, "Uploading photo...", Toast.LENGTH_SHORT).show()
        // Shows the local image at once, before the network steps, so the user sees the new photo
        // while it uploads.
        Glide.with(this).load(localUri).placeholder(R.drawable.avatar_icon).into(binding.fullPhotoImage)

        lifecycleScope.launch {
            try {
                // Gives the upload a real file, whatever kind of content URI the crop returned.
                val tempFile = copyUriToCacheFile(localUri)
                // A null URL stops here with a toast, and the profile is left untouched.
                val imageUrl = uploadRepository.uploadImage(tempFile, compress = true)
                if (imageUrl == null) {
                    Toast.makeText(this@PhotoViewerActivity, "Upload failed", Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // Fetch the current photo list so other photos are not overwritten.
                val existing = MyProfileCache.profile?.profile?.photos
                    ?: profileRepository.getMyProfile().body()?.data?.profile?.photos
                    ?: emptyList()

                // Put the new photo first, replacing the old first photo, and keep the rest.
                val merged = listOf(imageUrl) + existing.drop(1)

                // With existing [a, b, c] and upload u, merged is [u, b, c]; with an empty list it
                // is [u]. Only the photos argument is set, and the three leading ones are null.
                val updateResponse = profileRepository.updateProfile(
                    UpdateProfileRequest(null, null, null, photos = merged)
                )
                // The toast shows the server's message, or "Couldn't save photo" if there is none.
                if (!updateResponse.isSuccessful) {
                    Toast.makeText(
                        this@PhotoViewerActivity,
                        updateResponse.serverErrorMessage("Couldn't save photo"),
                        Toast.LENGTH_SHORT,
                    ).show()
                    return@launch
                }

                // With a cached profile, only its profile part is replaced by the saved data.
                // Without one, the whole profile is fetched again, and runCatching keeps a failed
                // refresh from reaching the outer catch and hiding the success toast.
                val saved = updateResponse.body()?.data
                if (saved != null) {
                    val cached = MyProfileCache.profile
                    if (cached != null) {
                        MyProfileCache.profile = cached.copy(profile = saved)
                    } else {
                        val refreshResponse = runCatching { profileRepository.getMyProfile() }.getOrNull()
                        refreshResponse?.body()?.data?.let { MyProfileCache.profile = it }
                    }
                }

                Toast.makeText(this@PhotoViewerActivity, "Profile photo updated", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Covers a copy failure, a thrown upload, a failed photo-list fetch or a failed
                // update, and reports all of them with the same message.
                Toast.makeText(this@PhotoViewerActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun copyUriToCacheFile(uri: Uri): File {
        // A null stream raises IllegalStateException, which the catch in uploadAvatar turns into a
        // toast.
        val input = contentResolver.openInputStream(uri) ?: error("Cannot open image")
        val outFile = File(cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
        // Both streams are closed by use, even if the copy throws.
        input.use { FileOutputStream(outFile).use { out -> input.copyTo(out) } }
        return outFile
    }

    companion object {
        const val EXTRA_PHOTO_URL = "extra_photo_url"
        const val EXTRA_IS_OWN_PROFILE = "extra_is_own_profile"
        const val EXTRA_RETURN_RESULT_MODE = "extra_return_result_mode"
        const val EXTRA_DELETE_REQUESTED = "extra_delete_requested"
        const val EXTRA_RESULT_URI = "extra_result_uri"

        /**
         * Opens upload mode; without EXTRA_RETURN_RESULT_MODE the extra reads false and crop plus
         * upload run here.
         */
        fun intent(context: Context, photoUrl: String?, isOwnProfile: Boolean = true) =
            Intent(context, PhotoViewerActivity::class.java)
                .putExtra(EXTRA_PHOTO_URL, photoUrl)
                .putExtra(EXTRA_IS_OWN_PROFILE, isOwnProfile)

        /**
         * Return-result mode does not upload directly; it returns the selected URI to the caller.
         */
        fun intentForResult(context: Context, photoUrl: String?) =
            Intent(context, PhotoViewerActivity::class.java)
                .putExtra(EXTRA_PHOTO_URL, photoUrl)
                .putExtra(EXTRA_IS_OWN_PROFILE, true)
                .putExtra(EXTRA_RETURN_RESULT_MODE, true)
    }
}
