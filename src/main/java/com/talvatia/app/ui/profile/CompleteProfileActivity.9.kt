package com.talvatia.app.ui.profile

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.pm.PackageManager
import android.net.Uri
import android.view.DragEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.PhotoSourceBottomSheet
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.PhotoSwap
import com.google.android.material.card.MaterialCardView
import java.io.File

class CompleteProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityCompleteProfileBinding
    private var cameraPhotoUri: Uri? = null
    private var activePhotoSlot: Int = 1

    // Photo URL per slot (1..6).
    private val slotUrls = mutableMapOf<Int, String>()

    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                launchCamera()
            } else {
                Toast.makeText(this, R.string.profile_photo_camera_permission_denied, Toast.LENGTH_SHORT).show()
            }
        }

    private val takePicture =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) cameraPhotoUri?.let { uploadSelectedPhoto(it) }
        }

    // Tapping a photo opens a full-screen viewer; the user may choose to replace it there
    // (RESULT_PHOTO_REPLACED), which opens the picker for the same slot.
    private val viewPhoto =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == PhotoViewerActivity.RESULT_PHOTO_REPLACED) {
                pickForPhotoSlot(activePhotoSlot)
            }
        }

    // Corner radius of a photo slot, used for the rounded drag shadow.
    private val photoSlotCornerRadiusPx by lazy {
        ((4 * 20f) + (4 * 16f)) / 8f * resources.displayMetrics.density
    }

    private var bioTypewriter: ValueAnimator? = null

    private fun typeIntoBio(full: String) {
        // Cancelled first so two animators never write into the field at once.
        bioTypewriter?.cancel()
        // Duration example: a 20-character bio gives 280 ms, raised to 450. A 100-character bio
        // gives 1400 ms, capped at 1100.
        val anim = ValueAnimator.ofInt(0, full.length)
        // Cap total duration so long bios don't type out for too long.
        anim.duration = (full.length * 14L).coerceIn(450L, 1100L)
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener {
            val n = it.animatedValue as Int
            binding.bioInput.setText(full.substring(0, n))
            // Keeps the cursor at the end of the text typed so far. n never exceeds the text
            // length.
            binding.bioInput.setSelection(n)
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            // ValueAnimator.cancel() also delivers onAnimationEnd, so the completion bar refreshes
            // even when a newer bio interrupts this one.
            override fun onAnimationEnd(a: Animator) { updateCompletionBar() }
        })
        anim.start()
        bioTypewriter = anim
    }

    /** Wires tap + drag-and-drop on every photo slot. Tap opens the full-screen viewer (filled)
     *  or the photo source sheet (empty); a long-press drag of a filled slot onto another slot
     *  swaps the two slots. */
    private fun setupPhotoDragAndDrop() {
        for (slot in 1..6) {
            val preview = photoPreviewImage(slot)
            val card = photoSlotCard(slot)
            // Tap = open photo viewer (or picker if empty); long-press = drag-swap two photos.
            preview.setOnClickListener { tapPhotoSlot(slot) }
            preview.setOnLongClickListener {
                // Returning false for an empty slot leaves the long-press unconsumed, so no drag
                // starts.
                if (slotUrls[slot] == null) return@setOnLongClickListener false
                // Start drag for reordering (only if photo exists). Lift the source tile: it
                // slightly shrinks + fades as its image becomes the drag ghost.
                val shadow = RoundedPhotoDragShadowBuilder(preview, photoSlotCornerRadiusPx)
                // The source slot number travels as localState, which is what the drop handler
                // reads back. The clip text is not used by these listeners. Flags 0 keep the drag
                // inside this app.
                if (preview.startDragAndDrop(ClipData.newPlainText("slot", "$slot"), shadow, slot, 0)) {
                    animatePhotoSourceLift(slot, lifted = true)
                }
                true
            }

            card.setOnDragListener { target, event ->
                when (event.action) {
                    DragEvent.ACTION_DRAG_ENTERED -> {
                        animatePhotoDropTarget(target, lifted = true)
                    }
                    DragEvent.ACTION_DRAG_EXITED -> {
                        animatePhotoDropTarget(target, lifted = false)
                    }
                    DragEvent.ACTION_DROP -> {
                        animatePhotoDropTarget(target, lifted = false)
                        // A drop back onto the source slot does nothing.
                        val from = event.localState as? Int
                        if (from != null && from != slot) {
                            // The swap only happens after the fly animation's callback runs, so
                            // the tiles keep their old images while they travel.
                            PhotoSwap.fly(photoSlotCard(from), photoSlotCard(slot)) { swapPhotoSlots(from, slot) }
                        }
                    }
                    DragEvent.ACTION_DRAG_ENDED -> {
                        animatePhotoDropTarget(target, lifted = false)
                        // Restore the source tile and re-render the slots however the drag ended.
                        (event.localState as? Int)?.let { animatePhotoSourceLift(it, lifted = false) }
                        // Every card returns true for all drag events, ACTION_DRAG_STARTED
                        // included, so each of the six cards receives ACTION_DRAG_ENDED. The
                        // restore and the full refresh therefore run once per card, whether or not
                        // the drop landed.
                        refreshAllPhotoSlotViews()
                    }
                }
                true
            }
        }
    }

    /** Subtle lift/de-lift of a draggable photo tile so it reads as "grabbed" — the tile
     *  shrinks slightly and de-emphasizes (becomes the drag ghost). Spring overshoot on de-lift
     *  so the tile settles back into the grid with a satisfying rebound. */
    private fun animatePhotoSourceLift(slot: Int, lifted: Boolean) {
        val card = photoSlotCard(slot)
        // Cancelled so a lift and a de-lift started close together don't fight over alpha and
        // scale.
        card.animate().cancel()
        if (lifted) {
            card.animate()
                .alpha(0.45f)
                .scaleX(0.94f)
                .scaleY(0.94f)
                .setDuration(160L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        } else {
            card.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(260L)
                .setInterpolator(OvershootInterpolator(2.2f))
                .start()
        }
    }

    /** Visual feedback under a finger hovering over a drop target tile — the target gently
     *  lifts and gets a grey stroke so the user knows "this is where it will land". */
    private fun animatePhotoDropTarget(view: View, lifted: Boolean) {
        // photoSlotCard is typed as CardView. Only a MaterialCardView gets the stroke and lift,
        // and any other view is ignored.
        val card = view as? MaterialCardView ?: return
        card.animate().cancel()
        if (lifted) {
            card.setStrokeColor(android.graphics.Color.parseColor("#FF9E9E9E"))
            card.animate()
                .scaleX(1.06f)
                .scaleY(1.06f)
                .setDuration(140L)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction {
                    // Thicken border so it pops against neighboring tiles
                    animatePhotoStrokeWidth(card, 4)
                }
                .start()
        } else {
            card.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(180L)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    // Remove the stroke (0dp = invisible)
                    animatePhotoStrokeWidth(card, 0)
                }
                .start()
        }
    }

    private fun animatePhotoStrokeWidth(card: MaterialCardView, targetDp: Int) {
        val density = resources.displayMetrics.density
        // Example: 4 dp at density 2.75 gives 11 px.
        val targetPx = (targetDp * density).toInt()
        // Animating from the current width lets an interrupted enter/exit continue from wherever
        // it was.
        android.animation.ValueAnimator.ofInt(card.strokeWidth, targetPx).apply {
            duration = 140L
            addUpdateListener { card.strokeWidth = it.animatedValue as Int }
            start()
        }
    }

    /** Exchanges two slots' URLs with a springy pop on just the changed tiles. */
    private fun swapPhotoSlots(a: Int, b: Int) {
        val urlA = slotUrls[a]
        val urlB = slotUrls[b]
        // Absent URLs are removed, never stored as empty, so containsKey means "filled". Swapping
        // a filled slot with an empty one moves the photo and leaves the source key gone.
        if (urlB != null) slotUrls[a] = urlB else slotUrls.remove(a)
        if (urlA != null) slotUrls[b] = urlA else slotUrls.remove(b)

        // Only the two changed tiles re-render — and they pop in with spring overshoot.
        for (slot in listOf(a, b)) {
            val url = slotUrls[slot]
            val card = photoSlotCard(slot)
            if (url != null) {
                photoAddIcon(slot).visibility = View.GONE // remove the "+" once a photo lands here
                showPhotoPreview(slot)
                Glide.with(this).load(MediaUrl.resolve(url)).centerCrop().into(photoPreviewImage(slot))
            } else {
                photoAddIcon(slot).visibility = View.VISIBLE
                photoPreviewImage(slot).visibility = View.GONE
            }
            setPhotoSlotFilled(slot, url != null)
            // Spring pop: scale up past 1 then settle (overshoot interpolator) on just these tiles.
            card.scaleX = 0.9f
            card.scaleY = 0.9f
            card.animate().scaleX(1f).scaleY(1f).setDuration(320L)
                .setInterpolator(OvershootInterpolator(2.4f)).start()
        }
        updateCompletionBar()
    }

    // Re-renders every slot from slotUrls.
    private fun refreshAllPhotoSlotViews() {
        // Unlike renderPhotos, this redraws without animation.
        for (slot in 1..6) {
            val url = slotUrls[slot]
            if (url != null) {
                photoAddIcon(slot).visibility = View.GONE // remove the "+" once a photo lands here
                showPhotoPreview(slot)
                Glide.with(this).load(MediaUrl.resolve(url)).centerCrop().into(photoPreviewImage(slot))
            } else {
                photoAddIcon(slot).visibility = View.VISIBLE
                photoPreviewImage(slot).visibility = View.GONE
            }
            setPhotoSlotFilled(slot, url != null)
        }
    }

    /** Shows the preview ImageView at full alpha and scale, cancelling any running animation. */
    private fun showPhotoPreview(slot: Int) {
        // Clears any partly finished fade-in from renderPhotos, which would otherwise leave the
        // preview faded or shrunk.
        val view = photoPreviewImage(slot)
        view.animate().cancel()
        view.alpha = 1f
        view.scaleX = 1f
        view.scaleY = 1f
        view.visibility = View.VISIBLE
    }

    private fun renderPhotos(existing: List<String>) {
        // Cleared first so slots from an earlier render cannot survive.
        slotUrls.clear()
        for (slot in 1..6) {
            photoAddIcon(slot).visibility = View.VISIBLE
            photoPreviewImage(slot).visibility = View.GONE
            setPhotoSlotFilled(slot, false)
        }

        // List order maps to slots 1..6. Entries past the sixth are ignored.
        existing.forEachIndexed { index, url ->
            val slot = index + 1
            if (slot <= 6) {
                slotUrls[slot] = url
                photoAddIcon(slot).visibility = View.GONE // remove the "+"
                setPhotoSlotFilled(slot, true)
                // Fade and spring the preview in, staggered per slot.
                val preview = photoPreviewImage(slot)
                preview.alpha = 0f
                preview.scaleX = 0.85f
                preview.scaleY = 0.85f
                preview.visibility = View.VISIBLE
                Glide.with(this).load(MediaUrl.resolve(url)).centerCrop().into(preview)
                // The stagger is 70 ms per index, so the sixth photo starts 350 ms after the
                // first.
                preview.animate()
                    .alpha(1f).scaleX(1f).scaleY(1f)
                    .setStartDelay(index * 70L).setDuration(700L)
                    .setInterpolator(DecelerateInterpolator(2.0f))
                    .start()
            }
        }
    }

    /** Empty slot → pick/camera. Filled slot → full-screen viewer (with in-viewer replace). */
    private fun tapPhotoSlot(slot: Int) {
        val url = slotUrls[slot]
        if (url != null) {
            // Remembered so a replace chosen in the viewer reopens the picker for this same slot.
            activePhotoSlot = slot
            viewPhoto.launch(PhotoViewerActivity.intentForResult(this, MediaUrl.resolve(url)))
        } else {
            pickForPhotoSlot(slot)
        }
    }

    private fun pickForPhotoSlot(slot: Int) {
        // The slot is kept in a field because the picker, camera and viewer results arrive later
        // and do not carry a slot.
        activePhotoSlot = slot
        // True when the chosen slot is empty and at least two slots are still free.
        val allowMultiple = if (slotUrls.containsKey(slot)) false
                     else (1..6).count { !slotUrls.containsKey(it) } >= 2
        val req = PickVisualMediaRequest.Builder()
            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
        // The bottom sheet offers the camera or the system photo picker.
        PhotoSourceBottomSheet(
            { requestCameraAndLaunch() },
            { if (allowMultiple) pickPhotos.launch(req) else pickPhoto.launch(req) }
        ).show(supportFragmentManager, "photo_source")
    }

    private fun requestCameraAndLaunch() {
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) launchCamera() else requestCameraPermission.launch(Manifest.permission.CAMERA)
    }

    private fun launchCamera() {
        // A timestamped name gives each capture its own file in the cache directory.
        val photoFile = File(cacheDir, "complete_profile_photo_${System.currentTimeMillis()}.jpg")
        // The authority must match the FileProvider declared for the app, otherwise getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", photoFile)
        // TakePicture reports only success, so the target URI must be remembered here for its
        // callback.
        cameraPhotoUri = uri
        takePicture.launch(uri)
    }

    /**
     * Any value other than 1..5 falls through to slot 6 instead of throwing.
     */
    private fun photoSlotCard(slot: Int): androidx.cardview.widget.CardView {
        return when (slot) {
            1 -> binding.photoSlot1
            2 -> binding.photoSlot2
            3 -> binding.photoSlot3
            4 -> binding.photoSlot4
            5 -> binding.photoSlot5
            else -> binding.photoSlot6
        }
    }


    private fun photoAddIcon(slot: Int): android.widget.ImageView {
        return when (slot) {
            1 -> binding.photoAddIcon1
            2 -> binding.photoAddIcon2
            3 -> binding.photoAddIcon3
            4 -> binding.photoAddIcon4
            5 -> binding.photoAddIcon5
            else -> binding.photoAddIcon6
        }
    }
}
