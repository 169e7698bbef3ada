package com.talvatia.app.ui.profile

import android.net.Uri
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.data.UploadRepository
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.onboarding.ChoiceTiles
import com.talvatia.app.util.GenderIdentities
import com.talvatia.app.util.LookupLabels
import com.google.android.flexbox.FlexboxLayout
import java.io.File
import kotlinx.coroutines.launch

class CompleteProfileActivity : BaseActivity() {
    private lateinit var binding: ActivityCompleteProfileBinding
    private val uploadRepository = UploadRepository()

    // ── Height picker state ──
    private var selectedFeet = 5
    private var selectedInches = 6

    // ── Photo state ──
    // Per-slot upload state for the 6-box grid. Slot numbers are 1..6.
    // On success, slotUrls[slot] holds the URL.
    private val slotUrls = mutableMapOf<Int, String>()


    /**
     * Any slot outside 1..5, including 0 or 7, falls through to the sixth box, so callers must
     * keep slots in 1..6.
     */
    private fun photoPreviewImage(slot: Int): ImageView = when (slot) {
        1 -> binding.photoImage1
        2 -> binding.photoImage2
        3 -> binding.photoImage3
        4 -> binding.photoImage4
        5 -> binding.photoImage5
        else -> binding.photoImage6
    }

    private fun photoDeleteIcon(slot: Int): View = when (slot) {
        1 -> binding.photoDeleteIcon1
        2 -> binding.photoDeleteIcon2
        3 -> binding.photoDeleteIcon3
        4 -> binding.photoDeleteIcon4
        5 -> binding.photoDeleteIcon5
        else -> binding.photoDeleteIcon6
    }

    private fun photoDragHandle(slot: Int): View = when (slot) {
        1 -> binding.photoDragHandle1
        2 -> binding.photoDragHandle2
        3 -> binding.photoDragHandle3
        4 -> binding.photoDragHandle4
        5 -> binding.photoDragHandle5
        else -> binding.photoDragHandle6
    }

    /**
     * Toggle the trash icon and drag handle together: both are shown for a
     * filled slot and both are hidden for an empty one.
     */
    private fun setPhotoSlotFilled(slot: Int, filled: Boolean) {
        photoDeleteIcon(slot).visibility = if (filled) View.VISIBLE else View.GONE
        photoDragHandle(slot).visibility = if (filled) View.VISIBLE else View.GONE
    }

    /**
     * Ask for confirmation, then remove the photo so the box returns to the
     * empty state.
     */
    private fun confirmDeletePhotoSlot(slot: Int) {
        ConfirmActionBottomSheet(
            title = "Delete this photo?",
            confirmText = "Yes, Delete",
            iconRes = R.drawable.ic_trash,
            onConfirm = { deletePhotoSlot(slot) }
        ).show(supportFragmentManager, "confirm_delete_complete_profile_photo")
    }

    /**
     * Remove a filled photo: fade it out, clear the slot URL and restore the
     * default add prompt in the same box.
     */
    private fun deletePhotoSlot(slot: Int) {
        // State and the completion bar update before the fade starts, so they never wait on the
        // 220 ms animation.
        slotUrls.remove(slot)
        setPhotoSlotFilled(slot, false)
        updateCompletionBar()

        val image = photoPreviewImage(slot)
        // Cancels any fade still running on this image so its end action cannot fire after this
        // one starts.
        image.animate().cancel()
        image.animate()
            .alpha(0f)
            .scaleX(0.85f)
            .scaleY(0.85f)
            .setDuration(220)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                // Alpha and scale are reset after hiding so the next upload shows the image at
                // full size and opacity.
                image.visibility = View.GONE
                image.alpha = 1f
                image.scaleX = 1f
                image.scaleY = 1f

                val addIcon = photoAddIcon(slot)
                addIcon.alpha = 0f
                addIcon.scaleX = 0.8f
                addIcon.scaleY = 0.8f
                addIcon.visibility = View.VISIBLE
                addIcon.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(240)
                    .setInterpolator(OvershootInterpolator(1.8f))
                    .start()
            }
            .start()
    }

    /**
     * Upload an image URI into the given slot and show it there on success.
     * The grid's progress overlay stays visible until this upload resolves.
     */
    private fun uploadToPhotoSlot(slot: Int, uri: Uri) {
        binding.photoGridProgressOverlay.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                // A stream that cannot be opened throws here and is reported through the catch
                // below.
                val file = copyUriToCacheFile(uri)
                val url = uploadRepository.uploadImage(file, compress = true)

                if (url != null) {
                    // The slot is recorded only when a URL comes back; a null result leaves the
                    // slot empty and only shows a toast.
                    slotUrls[slot] = url

                    // Hide the + icon (card bg stays) and show the real photo in-place.
                    photoAddIcon(slot).visibility = View.GONE
                    showPhotoPreview(slot)
                    setPhotoSlotFilled(slot, true)

                    // The preview comes from the local URI, not the uploaded URL, so nothing is
                    // fetched back from the server.
                    Glide.with(this@CompleteProfileActivity)
                        .load(uri)
                        .centerCrop()
                        .into(photoPreviewImage(slot))


                    updateCompletionBar()
                } else {
                    Toast.makeText(this@CompleteProfileActivity, "Upload failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@CompleteProfileActivity,
                    "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            } finally {
                // Clear the overlay once this upload resolves, whatever the outcome.
                binding.photoGridProgressOverlay.visibility = View.GONE
            }
        }
    }

    private fun copyUriToCacheFile(uri: Uri): File {
        val input = contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Cannot open image")
        // The timestamp gives each copy its own file name, so separate uploads do not overwrite
        // one another's files.
        val out = File(cacheDir, "complete_profile_upload_${System.currentTimeMillis()}.jpg")
        out.outputStream().use { input.copyTo(it) }
        return out
    }



    private fun makeChip(text: String, selected: Boolean, kind: String = ""): TextView {
        val chip = TextView(this)

        // Pull the emoji (if any) out so we can chip with prefix + clean label.
        val emoji = ChoiceTiles.emojiFor(text, kind)
        // The interest label is used only for the "interest" kind; every other kind, or an unknown
        // interest, falls back to the lookup display label.
        val cleanLabel = GenderIdentities.findInterest(text)?.label?.takeIf { kind == "interest" }
            ?: ChoiceTiles.label(LookupLabels.display(text))

        chip.text = "$emoji  $cleanLabel"
        chip.textSize = 13f
        chip.setPadding(dp(16), dp(9), dp(16), dp(9))
        chip.layoutParams = FlexboxLayout.LayoutParams(
            FlexboxLayout.LayoutParams.WRAP_CONTENT,
            FlexboxLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(0, 0, dp(8), dp(8)) }
        chip.elevation = dp(2).toFloat()

        // The initial style is applied without animation while the chip is being built.
        applyChipStyle(chip, selected, animate = false)
        return chip
    }


    /**
     * Truncates rather than rounds, so at density 2.75, dp(9) is 24.75 and becomes 24 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    private fun heightCm(): Int {
        val totalInches = selectedFeet * 12 + selectedInches
        // Rounds to the nearest centimetre: the default 5 ft 6 in is 66 inches, 66 × 2.54 =
        // 167.64, stored as 168.
        return Math.round(totalInches * 2.54).toInt()
    }

}
