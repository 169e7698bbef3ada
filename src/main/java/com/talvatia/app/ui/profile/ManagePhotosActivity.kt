package com.talvatia.app.ui.profile

import android.Manifest
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.DragEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.UploadRepository
import com.talvatia.app.databinding.ActivityManagePhotosBinding
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.common.PhotoSourceBottomSheet
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.PhotoCropper
import com.talvatia.app.util.PhotoSwap
import com.talvatia.app.util.TakePictureFrontCamera
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Manages the six profile photo slots.
 *
 * Tapping a filled slot opens [PhotoViewerActivity], which can report back a
 * deletion or a replacement photo. Tapping an empty slot opens a camera /
 * gallery sheet, followed by the crop editor. Filled slots can be dragged onto
 * another slot to swap the two photos, and deleted after a confirmation.
 * Changes are persisted by the Save button (at least 2 photos required).
 *
 * Two entry modes ([EXTRA_SINGLE_SLOT]):
 *  - normal: the full grid. A gallery multi-select fills the free slots, the
 *    tapped slot first, each photo cropped in turn.
 *  - single: launched for one filled slot. The page stays hidden while that
 *    photo opens in the viewer, and any resulting change is saved right away.
 */
class ManagePhotosActivity : BaseActivity() {

    private lateinit var binding: ActivityManagePhotosBinding
    private val uploadRepository = UploadRepository()
    private val profileRepository = ProfileRepository()

    // The six slots, keyed by 1-based grid position, mirroring `photos` order:
    // slotUrls[1] is photos[0], slotUrls[6] is photos[5].
    private val slotUrls = mutableMapOf<Int, String>()

    /**
     * 0 until a slot is tapped or a queued pick is started.
     */
    private var activeSlot = 0
    private var cameraPhotoUri: Uri? = null
    // True when launched for a single filled slot: the page stays hidden
    // behind the viewer and any change is saved right away.
    private var singleMode = false
    // True once the user adds, removes or swaps a photo — the fresh
    // profileRepository.getMyProfile() preload then stops overwriting the
    // grid.
    private var userEditedSlots = false

    // Single image pick for the active slot; goes on to the cropper.
    private val pickImage = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri -> if (uri != null) launchCrop(uri) }

    // Multi-select (up to 6): the tapped slot gets the first pick, then the
    // rest of the free slots take the rest in grid order, each photo cropped
    // one at a time. `multiQueue` holds the remaining (slot, uri) pairs;
    // cancelling a crop skips that slot without dropping the rest.
    private val multiQueue = ArrayDeque<Pair<Int, Uri>>()
    /**
     * The picker allows at most 6 picks, matching the slot count.
     */
    private val pickImages = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(6),
    ) { uris ->
        if (uris.isNotEmpty()) queueMultiCrop(uris)
    }

    // Crop result: upload it to the active slot, then continue with the next
    // queued pick. A cancelled crop ends single mode.
    private val cropImage = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        val croppedUri = PhotoCropper.extractResult(result.resultCode, result.data)
        if (croppedUri != null) {
            // Single mode: reveal the page behind the upload progress.
            if (singleMode) showSelf()
            // uploadToSlot gets the slot by value, so the cropNextQueued call below can move
            // activeSlot on to the next queued slot while this upload is still running.
            uploadToSlot(activeSlot, croppedUri)
        } else if (singleMode) {
            finishQuietly()
        }
        // Runs whether the crop succeeded or was cancelled, so one cancelled crop skips only its
        // own slot and the rest of the queue goes on.
        if (multiQueue.isNotEmpty()) cropNextQueued()
    }

    private val takePicture = registerForActivityResult(
        TakePictureFrontCamera(),
    ) { saved -> if (saved && cameraPhotoUri != null) launchCrop(cameraPhotoUri!!) }

    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) {
            launchCamera()
        } else {
            Toast.makeText(this, "Camera permission is needed to take a photo", Toast.LENGTH_SHORT).show()
        }
    }

    // Result of the full-screen viewer: a delete request removes the slot, a
    // returned uri goes to the cropper as a replacement.
    private val viewPhoto = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            if (result.data?.getBooleanExtra("extra_delete_requested", false) == true) {
                deleteSlot(activeSlot)
                // Single mode has nothing else to confirm: commit the
                // deletion now.
                if (singleMode) {
                    showSelf()
                    save()
                }
                // Return here so the finishQuietly below doesn't close the page while save() is
                // running. save() finishes on success.
                return@registerForActivityResult
            }
            val swapUri = result.data?.getParcelableExtra<Uri>("extra_result_uri")
            if (swapUri != null) {
                // activeSlot still holds the viewed slot, so the cropped replacement uploads over
                // it. In single mode the page stays hidden until the crop returns.
                launchCrop(swapUri)
                return@registerForActivityResult
            }
        }
        // Viewer closed without a change: single mode has nothing left to show.
        if (singleMode) finishQuietly()
    }

    // Corner radius of the drag shadow (20dp).
    private val slotCornerRadiusPx by lazy { resources.displayMetrics.density * 20f }

    private fun queueMultiCrop(uris: List<Uri>) {
        // The tapped slot goes first, then the others in grid order; filled ones drop out.
        // Example: activeSlot 4 with slots 1 and 2 filled gives [4, 3, 5, 6]. pickForSlot has
        // already set activeSlot to the tapped slot.
        val freeSlots = (listOf(activeSlot) + (1..6)).distinct()
            .filter { it !in slotUrls }
        // zip stops at the shorter list, so picks beyond the free slots are dropped. Example: 3
        // free slots and 5 picks give 3 pairs.
        val pairs = freeSlots.zip(uris)
        if (uris.size > pairs.size) {
            Toast.makeText(this, "Only ${pairs.size} boxes were free - added the first ${pairs.size}", Toast.LENGTH_SHORT).show()
        }
        // A new multi-pick replaces any pairs left from an earlier one.
        multiQueue.clear()
        multiQueue.addAll(pairs)
        cropNextQueued()
    }

    private fun cropNextQueued() {
        // activeSlot must be set before the crop starts, because the crop result reads it to
        // choose the target slot.
        val (slot, uri) = multiQueue.removeFirstOrNull() ?: return
        activeSlot = slot
        launchCrop(uri)
    }

    private fun launchCrop(source: Uri) {
        cropImage.launch(PhotoCropper.buildIntent(this, source))
    }

    private fun requestCameraAndLaunch() {
        // Launches the camera directly when permission is already granted, skipping the permission
        // prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            launchCamera()
        } else {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun launchCamera() {
        // The timestamp gives each capture its own file. The authority must match a FileProvider
        // declared as "<package>.fileprovider", or getUriForFile throws.
        val photoFile = File(cacheDir, "manage_photo_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
        cameraPhotoUri = uri
        takePicture.launch(uri)
    }

    companion object {
        const val EXTRA_SINGLE_SLOT = "extra_single_slot"

        fun singlePhotoIntent(context: Context, slot: Int): Intent =
            Intent(context, ManagePhotosActivity::class.java)
                .putExtra(EXTRA_SINGLE_SLOT, slot)
    }

    // Fades the page in (it starts hidden in single mode).
    private fun showSelf() {
        binding.root.animate().alpha(1f).setDuration(180).start()
    }

    override fun finish() {
        super.finish()
        // Single mode closes with the soft-close animation.
        if (singleMode) overridePendingTransition(0, R.anim.photo_viewer_soft_close)
    }

    private fun finishQuietly() {
        finish()
        // Leave without any exit animation.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManagePhotosBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        slotCard(1).setOnClickListener { tapSlot(1) }
        slotCard(2).setOnClickListener { tapSlot(2) }
        slotCard(3).setOnClickListener { tapSlot(3) }
        slotCard(4).setOnClickListener { tapSlot(4) }
        slotCard(5).setOnClickListener { tapSlot(5) }
        slotCard(6).setOnClickListener { tapSlot(6) }

        for (slot in 1..6) {
            deleteIcon(slot).setOnClickListener { confirmDeleteSlot(slot) }
        }

        binding.saveButton.setOnClickListener { save() }

        setupDragAndDrop()
        // Grid-entrance reveal: visible previews fade/pop in with a slight
        // per-slot stagger once the page has settled.
        scheduleSlotPhotosReveal()
        // Must run before the single-slot check below. That check reads slotUrls, which at this
        // point holds only the cached profile's photos. The server refresh lands later.
        preloadExistingPhotos()

        val singleSlot = intent.getIntExtra(EXTRA_SINGLE_SLOT, 0)
        // Single mode needs a valid slot that is already filled from the cache. Any other value,
        // including the default 0, opens the normal grid.
        if (singleSlot in 1..6 && slotUrls[singleSlot] != null) {
            singleMode = true
            binding.root.alpha = 0f   // hidden until the viewer returns
            // Posted so the viewer opens after this activity's first layout pass, not inside
            // onCreate.
            binding.root.post {
                // Skip if the page is already finishing.
                if (!isFinishing) tapSlot(singleSlot)
            }
        }
    }

    /**
     * Hides every preview right away, then after a short delay fades and
     * scales the visible ones in, one after another.
     */
    private fun scheduleSlotPhotosReveal() {
        for (slot in 1..6) {
            previewImage(slot).apply { alpha = 0f; scaleX = 0.85f; scaleY = 0.85f }
        }
        binding.root.postDelayed({
            for (slot in 1..6) {
                val preview = previewImage(slot)
                // Hidden previews stay at alpha 0 and scale 0.85. showPreview resets them when
                // they are filled later.
                if (preview.visibility != View.VISIBLE) continue
                preview.animate()
                    .alpha(1f).scaleX(1f).scaleY(1f)
                    .setStartDelay((slot - 1) * 70L)
                    .setDuration(700)
                    .setInterpolator(DecelerateInterpolator(2f))
                    .start()
            }
        }, 280)
    }

    /**
     * Tapping a preview opens its slot. A long-press on a filled preview
     * starts a drag carrying the source slot number; dropping it on another
     * card flies the photos across ([PhotoSwap.fly]) and then swaps them.
     */
    private fun setupDragAndDrop() {
        for (slot in 1..6) {
            val preview = previewImage(slot)
            val card = slotCard(slot)

            preview.setOnClickListener { tapSlot(slot) }

            preview.setOnLongClickListener {
                // Returning false on an empty slot leaves the long-press unconsumed, so no drag
                // starts.
                if (slotUrls[slot] == null) return@setOnLongClickListener false
                // The source slot number travels as localState, and the drop branch reads it back.
                // Flags 0 keep the drag inside this window.
                val started = preview.startDragAndDrop(
                    ClipData.newPlainText("slot", slot.toString()),
                    RoundedDragShadowBuilder(preview, slotCornerRadiusPx),
                    slot,
                    0,
                )
                // Dim and shrink the source while it's being dragged.
                if (started) animateSourceLift(slot, lifting = true)
                true
            }

            @Suppress("ClickableViewAccessibility")
            card.setOnDragListener { _, event ->
                when (event.action) {
                    DragEvent.ACTION_DRAG_ENTERED,
                    DragEvent.ACTION_DRAG_EXITED -> animateDropTarget(
                        card, hovering = event.action == DragEvent.ACTION_DRAG_ENTERED,
                    )
                    DragEvent.ACTION_DROP -> {
                        animateDropTarget(card, hovering = false)
                        // localState is null or not an Int for drags that didn't start here, and
                        // those are ignored.
                        val fromSlot = event.localState as? Int
                        if (fromSlot != null && fromSlot != slot) {
                            // The model changes only in the callback, after the fly animation.
                            PhotoSwap.fly(slotCard(fromSlot), slotCard(slot)) {
                                swapSlots(fromSlot, slot)
                            }
                        }
                    }
                    // Drag over: restore the source and repaint every slot
                    // from the model.
                    DragEvent.ACTION_DRAG_ENDED -> {
                        animateDropTarget(card, hovering = false)
                        (event.localState as? Int)?.let { animateSourceLift(it, lifting = false) }
                        refreshAllSlotViews()
                    }
                }
                // Returning true, including for ACTION_DRAG_STARTED, makes each card keep getting
                // the later events for this drag, ACTION_DRAG_ENDED among them. So the ENDED
                // branch runs once per card.
                true
            }
        }
    }

    /**
     * Dims and shrinks the drag source while lifting; springs it back to
     * full size and opacity otherwise.
     */
    private fun animateSourceLift(slot: Int, lifting: Boolean) {
        val card = slotCard(slot)
        // Cancelling first keeps a running lift and settle from fighting each other.
        card.animate().cancel()
        if (lifting) {
            card.animate().alpha(0.45f).scaleX(0.94f).scaleY(0.94f)
                .setDuration(160).setInterpolator(DecelerateInterpolator()).start()
        } else {
            card.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(260).setInterpolator(OvershootInterpolator(2.2f)).start()
        }
    }

    /**
     * Drop-target affordance: the hovered card scales up and gains a grey
     * stroke; both unwind when the drag leaves it.
     */
    private fun animateDropTarget(view: View, hovering: Boolean) {
        // Only MaterialCardView has a stroke. Other views get no drop-target effect.
        val card = view as? MaterialCardView ?: return
        card.animate().cancel()
        if (hovering) {
            card.strokeColor = Color.parseColor("#FF9E9E9E")
            card.animate().scaleX(1.06f).scaleY(1.06f).setDuration(140)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction { animateStrokeWidth(card, to = 4) }
                .start()
        } else {
            card.animate().scaleX(1f).scaleY(1f).setDuration(180)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { animateStrokeWidth(card, to = 0) }
                .start()
        }
    }

    private fun animateStrokeWidth(card: MaterialCardView, to: Int) {
        // The width is in dp. Example: 4 dp at density 2.75 is 11 px.
        val toPx = (to * resources.displayMetrics.density).toInt()
        ValueAnimator.ofInt(card.strokeWidth, toPx).apply {
            duration = 140
            addUpdateListener { card.strokeWidth = it.animatedValue as Int }
        }.start()
    }

    /** Swaps two slots — in the model (so Save persists the new order) and
     *  on screen, with a springy "pop" on both cards. */
    private fun swapSlots(a: Int, b: Int) {
        userEditedSlots = true
        val urlA = slotUrls[a]
        val urlB = slotUrls[b]
        // Either slot may be empty. Dragging slot 2 (filled) onto empty slot 5 leaves 2 empty and
        // gives 5 the photo.
        if (urlB != null) slotUrls[a] = urlB else slotUrls.remove(a)
        if (urlA != null) slotUrls[b] = urlA else slotUrls.remove(b)
        for (slot in listOf(a, b)) {
            val url = slotUrls[slot]
            val card = slotCard(slot)
            if (url != null) {
                addIcon(slot).visibility = View.GONE
                showPreview(slot)
                Glide.with(this).load(MediaUrl.resolve(url)).centerCrop().into(previewImage(slot))
            } else {
                addIcon(slot).visibility = View.VISIBLE
                previewImage(slot).visibility = View.GONE
            }
            setSlotFilled(slot, url != null)
            // The pop: each card shrinks a touch and rebounds with overshoot.
            card.scaleX = 0.9f
            card.scaleY = 0.9f
            card.animate().scaleX(1f).scaleY(1f).setDuration(320)
                .setInterpolator(OvershootInterpolator(2.4f)).start()
        }
    }

    // Repaints every slot from slotUrls without animation; run when a drag
    // ends.
    private fun refreshAllSlotViews() {
        for (slot in 1..6) {
            val url = slotUrls[slot]
            if (url != null) {
                addIcon(slot).visibility = View.GONE
                showPreview(slot)
                Glide.with(this).load(MediaUrl.resolve(url)).centerCrop().into(previewImage(slot))
            } else {
                addIcon(slot).visibility = View.VISIBLE
                previewImage(slot).visibility = View.GONE
            }
            setSlotFilled(slot, url != null)
        }
    }

    private fun preloadExistingPhotos() {
        val cached = MyProfileCache.profile
        renderExisting(cached?.profile?.photos ?: emptyList())

        // Then refresh from the server.
        lifecycleScope.launch {
            try {
                val response = profileRepository.getMyProfile()
                // A missing body keeps whatever the cache rendered.
                val profile = response.body()?.data ?: return@launch
                MyProfileCache.profile = profile
                // Don't overwrite changes the user already made.
                if (!userEditedSlots) {
                    renderExisting(profile.profile?.photos ?: emptyList(), forceVisible = true)
                }
            } catch (_: Exception) {
                // fall back to whatever the cache already rendered
            }
        }
    }

    // Resets all slots, then fills them in order from the given list (at
    // most six). forceVisible also resets any running preview animation.
    private fun renderExisting(existing: List<String>, forceVisible: Boolean = false) {
        slotUrls.clear()
        for (slot in 1..6) {
            addIcon(slot).visibility = View.VISIBLE
            previewImage(slot).visibility = View.GONE
            setSlotFilled(slot, false)
        }
        for ((index, url) in existing.withIndex()) {
            val slot = index + 1
            // Photos past the sixth are not shown or kept in slotUrls, so a later save drops them.
            if (slot <= 6) {
                slotUrls[slot] = url
                addIcon(slot).visibility = View.GONE
                // Without forceVisible, alpha and scale are left as the reveal set them, so the
                // reveal still animates this preview. The server refresh passes true, which
                // cancels the reveal and shows the photo at once.
                if (forceVisible) showPreview(slot) else previewImage(slot).visibility = View.VISIBLE
                setSlotFilled(slot, true)
                Glide.with(this).load(MediaUrl.resolve(url)).centerCrop().into(previewImage(slot))
            }
        }
    }

    private fun tapSlot(slot: Int) {
        val existingUrl = slotUrls[slot]
        if (existingUrl != null) {
            // Filled slot → full-screen viewer (with the soft-enter animation
            // in single mode). It can report back a deletion or a replacement.
            activeSlot = slot
            val slide = if (singleMode) {
                ActivityOptionsCompat.makeCustomAnimation(
                    this, R.anim.photo_viewer_soft_enter, 0,
                )
            } else {
                null
            }
            viewPhoto.launch(
                PhotoViewerActivity.intentForResult(this, MediaUrl.resolve(existingUrl)), slide,
            )
            return
        }

        pickForSlot(slot)
    }

    // Empty slot → camera/gallery sheet, then crop.
    private fun pickForSlot(slot: Int) {
        activeSlot = slot
        // Multi-select only outside single mode, on an empty slot, and when
        // at least two slots are free.
        val multi = !singleMode && slot !in slotUrls && (1..6).count { it !in slotUrls } >= 2
        val request = PickVisualMediaRequest.Builder()
            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
            .build()
        PhotoSourceBottomSheet(
            { requestCameraAndLaunch() },
            {
                // The picker type is fixed when the sheet is built, not when the button is tapped.
                if (multi) pickImages.launch(request) else pickImage.launch(request)
            },
        ).show(supportFragmentManager, "photo_source")
    }

    /**
     * Any slot outside 1 to 5 maps to the sixth card. The other view lookups below follow the same
     * rule.
     */
    private fun slotCard(slot: Int): CardView = when (slot) {
        1 -> binding.photoSlot1
        2 -> binding.photoSlot2
        3 -> binding.photoSlot3
        4 -> binding.photoSlot4
        5 -> binding.photoSlot5
        else -> binding.photoSlot6
    }

    private fun addIcon(slot: Int): ImageView = when (slot) {
        1 -> binding.photoAddIcon1
        2 -> binding.photoAddIcon2
        3 -> binding.photoAddIcon3
        4 -> binding.photoAddIcon4
        5 -> binding.photoAddIcon5
        else -> binding.photoAddIcon6
    }

    private fun previewImage(slot: Int): ImageView = when (slot) {
        1 -> binding.photoImage1
        2 -> binding.photoImage2
        3 -> binding.photoImage3
        4 -> binding.photoImage4
        5 -> binding.photoImage5
        else -> binding.photoImage6
    }

    private fun deleteIcon(slot: Int): View = when (slot) {
        1 -> binding.photoDeleteIcon1
        2 -> binding.photoDeleteIcon2
        3 -> binding.photoDeleteIcon3
        4 -> binding.photoDeleteIcon4
        5 -> binding.photoDeleteIcon5
        else -> binding.photoDeleteIcon6
    }

    private fun dragHandle(slot: Int): View = when (slot) {
        1 -> binding.photoDragHandle1
        2 -> binding.photoDragHandle2
        3 -> binding.photoDragHandle3
        4 -> binding.photoDragHandle4
        5 -> binding.photoDragHandle5
        else -> binding.photoDragHandle6
    }

    private fun setSlotFilled(slot: Int, filled: Boolean) {
        deleteIcon(slot).visibility = if (filled) View.VISIBLE else View.GONE
        dragHandle(slot).visibility = if (filled) View.VISIBLE else View.GONE
    }

    private fun confirmDeleteSlot(slot: Int) {
        ConfirmActionBottomSheet(
            message = "Delete this photo?",
            confirmText = "Yes, Delete",
            iconRes = R.drawable.ic_trash,
            onConfirm = { deleteSlot(slot) },
        ).show(supportFragmentManager, "confirm_delete_photo")
    }

    // Removes the photo locally (persisted by Save): fades the preview out,
    // then pops the add icon in.
    private fun deleteSlot(slot: Int) {
        userEditedSlots = true
        slotUrls.remove(slot)
        setSlotFilled(slot, false)
        val preview = previewImage(slot)
        preview.animate().cancel()
        preview.animate().alpha(0f).scaleX(0.85f).scaleY(0.85f)
            .setDuration(220).setInterpolator(AccelerateInterpolator())
            .withEndAction {
                preview.visibility = View.GONE
                // The hidden preview is reset to full size and opacity, so the next showPreview or
                // Glide load starts from a normal state.
                preview.alpha = 1f
                preview.scaleX = 1f
                preview.scaleY = 1f
                val add = addIcon(slot)
                add.alpha = 0f
                add.scaleX = 0.8f
                add.scaleY = 0.8f
                add.visibility = View.VISIBLE
                add.animate().alpha(1f).scaleX(1f).scaleY(1f)
                    .setDuration(240).setInterpolator(OvershootInterpolator(1.8f))
                    .start()
            }.start()
    }

    // Shows a slot's preview at full opacity and scale, cancelling any
    // running animation on it.
    private fun showPreview(slot: Int) {
        val preview = previewImage(slot)
        preview.animate().cancel()
        preview.alpha = 1f
        preview.scaleX = 1f
        preview.scaleY = 1f
        preview.visibility = View.VISIBLE
    }

    // Uploads the cropped image behind the progress overlay and puts it in
    // the slot.
    private fun uploadToSlot(slot: Int, uri: Uri) {
        binding.progressOverlay.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val file = withContext(Dispatchers.IO) { copyUriToCacheFile(uri) }
                val uploadedUrl = uploadRepository.uploadImage(file, true)
                if (uploadedUrl != null) {
                    // The edit flag is set only when the upload succeeds. A failed upload leaves
                    // the slot and the flag as they were.
                    userEditedSlots = true
                    slotUrls[slot] = uploadedUrl
                    addIcon(slot).visibility = View.GONE
                    showPreview(slot)
                    setSlotFilled(slot, true)
                    // Shows the local cropped image rather than fetching the uploaded URL.
                    Glide.with(this@ManagePhotosActivity).load(uri).centerCrop().into(previewImage(slot))
                    // Single mode has no Save step: commit straight away.
                    if (singleMode) save()
                } else {
                    Toast.makeText(this@ManagePhotosActivity, "Upload failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ManagePhotosActivity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on success, failure and exceptions alike.
                binding.progressOverlay.visibility = View.GONE
            }
        }
    }

    private fun copyUriToCacheFile(uri: Uri): File {
        val inputStream = contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Cannot open image")
        // A timestamped name keeps successive uploads from overwriting each other in cacheDir.
        val file = File(cacheDir, "upload_${System.currentTimeMillis()}.jpg")
        inputStream.use { input ->
            FileOutputStream(file).use { out -> input.copyTo(out) }
        }
        return file
    }

    private fun save() {
        // Sorting by slot number and taking the values closes any gaps. Slots {1, 3, 6} save as
        // three photos in that order, and the next render puts them in slots 1 to 3.
        val photos = slotUrls.toSortedMap().values.toList()
        // Nothing is sent with fewer than two photos. In single mode the page then stays open,
        // showing the grid.
        if (photos.size < 2) {
            Toast.makeText(this, "Add at least 2 photos to continue", Toast.LENGTH_SHORT).show()
            return
        }

        // Saves the photos in slot order and updates the cached profile.
        binding.progressOverlay.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // Only photos is set in the request.
                val response = profileRepository.updateProfile(UpdateProfileRequest(null, null, null, photos = photos))
                if (!response.isSuccessful) {
                    Toast.makeText(
                        this@ManagePhotosActivity,
                        response.serverErrorMessage("Couldn't save photos"),
                        Toast.LENGTH_SHORT,
                    ).show()
                    // The overlay is still hidden by the finally block below.
                    return@launch
                }
                val updated = response.body()?.data
                if (updated != null) {
                    val cached = MyProfileCache.profile
                    when {
                        cached != null ->
                            MyProfileCache.profile = cached.copy(profile = updated)
                        // No cached profile to patch: fetch the full one
                        // instead.
                        else -> {
                            // runCatching keeps a failed refetch from turning the successful save
                            // into the "Couldn't reach the server" toast.
                            val fresh = runCatching { profileRepository.getMyProfile() }.getOrNull()
                            fresh?.body()?.data?.let { MyProfileCache.profile = it }
                        }
                    }
                }
                Toast.makeText(this@ManagePhotosActivity, "Photos updated", Toast.LENGTH_SHORT).show()
                // The page closes only after a successful save. Error paths leave it open with the
                // edits intact.
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ManagePhotosActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                binding.progressOverlay.visibility = View.GONE
            }
        }
    }

    /**
     * A drag shadow that's the photo clipped to rounded corners, scaled up
     * slightly (bounds and touch point scaled together, so the grab point
     * stays under the finger).
     */
    private class RoundedDragShadowBuilder(
        view: View,
        private val cornerRadiusPx: Float,
    ) : View.DragShadowBuilder(view) {
        private val scale = 1.08f

        override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
            // Scaled by 1.08 and kept at least 1 px, since the platform can reject a zero-sized
            // shadow. Example: a 200 x 200 view gives a 216 x 216 shadow.
            val w = (view.width * scale).toInt().coerceAtLeast(1)
            val h = (view.height * scale).toInt().coerceAtLeast(1)
            outShadowSize.set(w, h)
            // The finger sits at the shadow's centre, for example (108, 108) for a 216 px shadow.
            outShadowTouchPoint.set(w / 2, h / 2)
        }

        override fun onDrawShadow(canvas: Canvas) {
            canvas.save()
            // Scaling before the clip makes the rounded rect, given in view coordinates, grow with
            // the photo.
            canvas.scale(scale, scale)
            val clip = Path().apply {
                addRoundRect(RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()),
                    cornerRadiusPx, cornerRadiusPx, Path.Direction.CW)
            }
            canvas.clipPath(clip)
            view.draw(canvas)
            // Restores the matrix and clip set up by save() above.
            canvas.restore()
        }
    }
}
