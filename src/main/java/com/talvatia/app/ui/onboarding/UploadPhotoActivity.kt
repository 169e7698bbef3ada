package com.talvatia.app.ui.onboarding

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.talvatia.app.R
import com.talvatia.app.data.UploadRepository
import com.talvatia.app.databinding.ActivityUploadPhotoBinding
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.ui.common.PhotoSourceBottomSheet
import com.talvatia.app.ui.widget.TipCharacterView
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.PhotoCropper
import com.talvatia.app.util.PhotoSwap
import com.talvatia.app.util.TakePictureFrontCamera
import com.talvatia.app.util.flashFieldError
import com.talvatia.app.util.startActivityWithFade

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import java.io.File

class UploadPhotoActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityUploadPhotoBinding
    private val uploadRepository = UploadRepository()

    // slot (1-6) -> uploaded photo
    private val slotUrls = mutableMapOf<Int, String>()
    /**
     * 0 means no box chosen yet. pickForSlot sets it before any picker opens.
     */
    private var activeSlot = 0
    private var cameraPhotoUri: Uri? = null

    // multi-select queue: slots with an upload in flight, and a lock so queued
    // uploads run one at a time
    private val pendingSlots = mutableSetOf<Int>()
    private val uploadLock = Mutex()

    // last subtitle set, so the subtitle only changes (and animates) on a real change
    private var photoSubtitleShown: String? = null

    // the endless tip animators, cancelled when the screen is destroyed
    private val tipAnimators = mutableListOf<android.animation.Animator>()

    // Gallery and camera picks go through the cropper before uploading.
    private val pickImage = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) launchCrop(uri)
    }

    // Multi-select fill: up to six photos distributed across the free boxes (active
    // slot first). The crops go one at a time; the cropImage callback pulls the next
    // queued photo when each crop lands.
    private val pickImages = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(6)
    ) { uris ->
        if (uris.isNotEmpty()) fillSlotsWith(uris)
    }

    // boxes with no photo and no upload in flight, in slot order — the multi-pick destinations
    private fun emptySlots(): List<Int> =
        (1..6).filter { it !in slotUrls && it !in pendingSlots }

    // destinations for a multi-pick: the tapped box first (if free), then the other
    // free boxes in slot order
    private fun fillSlotsWith(uris: List<Uri>) {
        val free = emptySlots()
        // The tapped box goes first if it is free, then the other free boxes in slot order. zip
        // drops photos beyond the free boxes. Example: free = [2, 4, 5], activeSlot = 4 and four
        // photos give (4,u1), (2,u2), (5,u3), and the fourth photo is dropped.
        val destinations = (listOf(activeSlot).filter { it in free } +
            free.filter { it != activeSlot }).zip(uris)
        if (uris.size > destinations.size) {
            Toast.makeText(
                this,
                "Only ${destinations.size} boxes were free - added the first ${destinations.size}",
                Toast.LENGTH_SHORT
            ).show()
        }
        // Slots are marked pending before any crop starts. That keeps emptySlots, the drag-swap
        // check and the Next button from treating them as free while the crops are still queued.
        destinations.forEach { pendingSlots += it.first }
        cropQueue.clear()
        cropQueue.addAll(destinations)
        cropTotal = destinations.size
        cropNextQueued()
    }

    private val cropQueue = ArrayDeque<Pair<Int, Uri>>()
    private var croppingSlot: Int? = null
    private var cropTotal = 0

    private fun cropNextQueued() {
        val (slot, uri) = cropQueue.removeFirstOrNull() ?: return
        croppingSlot = slot
        // The position is counted after the removal. With 3 photos, the first crop leaves 2 queued
        // and shows "1 of 3".
        if (cropTotal > 1) Toast.makeText(
            this, "Crop photo ${cropTotal - cropQueue.size} of $cropTotal",
            Toast.LENGTH_SHORT
        ).show()
        launchCrop(uri)
    }

    private fun startQueuedUpload(slot: Int, croppedUri: Uri) {
        // image renders under a translucent white wash immediately; it clears only
        // when the file actually lands on the server
        previewImage(slot).setColorFilter(0xA6FFFFFF.toInt(), android.graphics.PorterDuff.Mode.SRC_ATOP)
        revealUploadedPhoto(slot, croppedUri)
        lifecycleScope.launch {
            // The lock makes queued uploads run one after another. The box preview above is shown
            // at once, outside the lock.
            val name = uploadLock.withLock {
                // a slot deleted while it waited its turn skips the upload entirely
                if (slot !in pendingSlots) return@withLock null
                try {
                    uploadRepository.uploadImage(copyUriToCacheFile(croppedUri), true)
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    null // one failed box, not the whole batch
                }
            }
            // the slot may have been deleted mid-upload — don't touch a box the user
            // already removed
            if (slot !in pendingSlots) return@launch
            pendingSlots.remove(slot)
            if (name != null) {
                slotUrls[slot] = name
                clearWash(slot)
                refreshPhotoState(true)
            } else {
                Toast.makeText(
                    this@UploadPhotoActivity,
                    "One photo couldn't upload - try that box again",
                    Toast.LENGTH_SHORT
                ).show()
                deleteSlot(slot) // failed box reverts to the "+" empty state
                previewImage(slot).clearColorFilter()
            }
        }
    }

    // the wash fades out when the upload lands
    private fun clearWash(slot: Int) {
        val img = previewImage(slot)
        // Alpha runs from 0xA6 down to 0 over 420 ms. (alpha shl 24) or 0xFFFFFF gives white at
        // that alpha, and at 0 the filter is removed instead of drawing a transparent one.
        android.animation.ValueAnimator.ofInt(0xA6, 0).apply {
            duration = 420
            addUpdateListener { anim ->
                val alpha = anim.animatedValue as Int
                if (alpha == 0) img.clearColorFilter()
                else img.setColorFilter(
                    (alpha shl 24) or 0xFFFFFF, // translucent white over the photo
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
            start()
        }
    }

    // Crop result: a queued multi-pick slot continues the queue, otherwise the
    // cropped photo goes to the active slot
    private val cropImage = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = PhotoCropper.extractResult(result.resultCode, result.data)
        // A non-null croppingSlot marks a multi-pick crop. The let block returns Unit, so the
        // single-slot upload after ?: runs only when croppingSlot is null. It is reset before
        // cropNextQueued so the next queued crop can set it again.
        croppingSlot?.let { queuedSlot ->
            // multi-pick flow: a cancelled crop just skips that photo — the queue
            // keeps going either way
            croppingSlot = null
            if (data != null) startQueuedUpload(queuedSlot, data)
            else pendingSlots.remove(queuedSlot)
            cropNextQueued()
        } ?: data?.let { uploadToSlot(activeSlot, it) }
    }

    private fun launchCrop(sourceUri: Uri) {
        cropImage.launch(PhotoCropper.buildIntent(this, sourceUri))
    }

    private val takePicture = registerForActivityResult(
        TakePictureFrontCamera()
    ) { success ->
        val uri = cameraPhotoUri
        if (success && uri != null) launchCrop(uri)
    }

    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) launchCamera() else Toast.makeText(
            this, "Camera permission is needed to take a photo", Toast.LENGTH_SHORT
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUploadPhotoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        slotCard(1).setOnClickListener { pickForSlot(1) }
        slotCard(2).setOnClickListener { pickForSlot(2) }
        slotCard(3).setOnClickListener { pickForSlot(3) }
        slotCard(4).setOnClickListener { pickForSlot(4) }
        slotCard(5).setOnClickListener { pickForSlot(5) }
        slotCard(6).setOnClickListener { pickForSlot(6) }

        // delete X over a photo -> confirm, then clear that slot
        for (i in 1..6) deleteIcon(i).setOnClickListener { confirmDeleteSlot(i) }

        // drag-to-swap between the boxes (photos only; empty boxes can't be dragged)
        PhotoSwap.install(
            cards = (1..6).map { slotCard(it) },
            hasPhoto = { it in slotUrls && it !in pendingSlots },
            isIdle = { it !in pendingSlots },
            onSwap = { a, b -> swapRegistrationSlots(a, b) }
        )

        // restore photos already saved in the onboarding state
        OnboardingState.photoUrls.forEachIndexed { index, name ->
            val slot = index + 1
            slotUrls[slot] = name
            addIcon(slot).visibility = View.GONE
            previewImage(slot).visibility = View.VISIBLE
            deleteIcon(slot).visibility = View.VISIBLE
            Glide.with(this).load(name).centerCrop().into(previewImage(slot))
        }

        refreshPhotoState(false) // set the initial state without animating

        ButtonPressEffect.attachCustom(binding.previewCardButton, pressScale = 0.82f)
        binding.previewCardButton.setOnClickListener { showCardPreview() }

        animatePhotoTips()

        // let the cards' bounce draw outside their parents
        unclipForBounce(*(1..6).map { slotCard(it) }.toTypedArray())

        binding.nextButton.setOnClickListener {
            // In-flight uploads block Next before the photo rules are checked, because pending
            // slots are not yet in slotUrls.
            if (pendingSlots.isNotEmpty()) {
                Toast.makeText(this,
                        "Hang on - your photos are still uploading", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (1 !in slotUrls) {
                shakeNext(binding.nextButton)
                Toast.makeText(this,
                        "Add a photo to the Profile Photo box to continue", Toast.LENGTH_SHORT).show()
                slotCard(1).flashFieldError()
                return@setOnClickListener
            }
            // Slot 1 is already known to be filled here, so this needs at least one more photo.
            if (slotUrls.size < 2) {
                shakeNext(binding.nextButton)
                Toast.makeText(this, "Add at least 2 photos to continue", Toast.LENGTH_SHORT).show()
                slotCard(1).flashFieldError()
                return@setOnClickListener
            }
            // Sorting by slot keeps slot 1 (the profile photo) first. Gaps are dropped: slots {1,
            // 3, 5} are saved as three entries and come back as slots 1 to 3.
            OnboardingState.photoUrls = slotUrls.toSortedMap().values.toMutableList()
            startActivityWithFade(this, Intent(this, SpecifyGenderActivity::class.java))
        }
    }

    override fun onDestroy() {
        tipAnimators.forEach { it.cancel() }
        tipAnimators.clear()
        super.onDestroy()
    }

    private fun pickForSlot(slot: Int) {
        // A box with an upload in flight ignores taps until that upload finishes or fails.
        if (slot in pendingSlots) return // wait for its upload before re-picking the box
        activeSlot = slot
        // multi-select only for an empty box while at least two boxes are free
        val multiPick = slot !in slotUrls && emptySlots().size >= 2
        PhotoSourceBottomSheet(
            onCameraSelected = { requestCameraAndLaunch() },
            { if (multiPick) launchMultiGallery() else launchGallery() }
        ).show(supportFragmentManager, "photo_source")
    }

    private fun launchMultiGallery() {
        pickImages.launch(
            PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                .build()
        )
    }

    // single-photo pick for the tapped box
    private fun launchGallery() {
        pickImage.launch(
            PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                .build()
        )
    }


    private fun requestCameraAndLaunch() {
        val granted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        if (granted) launchCamera() else requestCameraPermission.launch(Manifest.permission.CAMERA)
    }

    private fun launchCamera() {
        // A timestamped name gives each capture its own cache file.
        val photoFile = File(cacheDir, "profile_photo_${System.currentTimeMillis()}.jpg")
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        val photoUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
        cameraPhotoUri = photoUri
        takePicture.launch(photoUri)
    }

    /**
     * Any slot other than 1 to 5 maps to box 6. The same holds for the three lookups below.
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

    // Updates the Next button, the card preview pill and the subtitle. `celebrate` animates a
    // subtitle change (fade out -> swap text -> slide in); the first subtitle and non-celebrate
    // updates are set directly.
    private fun refreshPhotoState(celebrate: Boolean) {
        val count = slotUrls.size
        // The same rule that the Next button enforces: a photo in slot 1 and at least two photos.
        val ready = 1 in slotUrls && count >= 2
        setNextReady(binding.nextButton, ready)

        // card preview pill — appears with its own little pop once a slot 1 photo exists
        val hasPrime = 1 in slotUrls
        val pill = binding.previewCardButton
        // The pop only runs when the pill goes from hidden to visible, not on every refresh.
        if (hasPrime && pill.visibility != View.VISIBLE) {
            pill.visibility = View.VISIBLE
            pill.alpha = 0f
            pill.scaleX = 0.85f
            pill.scaleY = 0.85f
            pill.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(320)
                .setInterpolator(OvershootInterpolator(1.8f)).start()
        } else if (!hasPrime) {
            pill.visibility = View.GONE
        }

        val newSubtitel = when {
            !ready -> "The first one becomes your profile photo."
            count >= 6 -> "All 6 added - your profile is going to shine ✨"
            else -> "Looking good! More photos get more matches ✨"
        }
        // The button and pill updates above have already run. Only the subtitle work is skipped
        // when the text is unchanged.
        if (photoSubtitleShown == newSubtitel) return
        val firstShow = photoSubtitleShown == null
        photoSubtitleShown = newSubtitel

        val label = binding.photoSubtitle
        if (firstShow || !celebrate) {
            label.text = newSubtitel
            return
        }

        // fade the old line out, swap the text, slide the new one up into place
        label.animate().cancel()
        label.animate().alpha(0f).setDuration(140).withEndAction {
            label.text = newSubtitel
            // 6 dp converted to pixels. The new line starts that far below and slides up.
            label.translationY = resources.displayMetrics.density * 6f
            label.animate().alpha(1f).translationY(0f).setDuration(300)
                .setInterpolator(DecelerateInterpolator(1.6f)).start()
        }.start()
    }

    // Tip icons: face and wave modes; the sun pulses its glow, breathes and slowly rotates.
    private fun animatePhotoTips() {
        val density = resources.displayMetrics.density
        binding.photoTipIcon1.setMode(TipCharacterView.Mode.FACE)
        binding.photoTipIcon3.setMode(TipCharacterView.Mode.WAVE)
        val sun = binding.photoTipIcon2
        val glow = binding.photoTipSunGlow

        // REVERSE makes t go 0 -> 1 -> 0, a full pulse every 2.6 s. The sun swells from 1.0 to
        // 1.08 in the same cycle.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1300L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = android.view.animation.AccelerateDecelerateInterpolator()
            addUpdateListener { anim ->
                val t = anim.animatedValue as Float
                // glow pulses alpha + size over the shared fraction
                glow.alpha = 0.22f + 0.33f * t        // 0.22 -> 0.55
                val s = 0.72f + 0.2f * t              // 0.72 -> 0.92 -> 0.72
                glow.scaleX = s
                glow.scaleY = s
                // sun itself breathes too - a barely-there swell
                val sunScale = 1f + 0.08f * t
                sun.scaleX = sunScale
                sun.scaleY = sunScale
            }
            tipAnimators += this
            start()
        }
        // slow continuous rotation of the sun
        ObjectAnimator.ofFloat(sun, View.ROTATION, 0f, 360f).apply {
            duration = 9000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            tipAnimators += this
            start()
        }
    }

    // card preview: the card grows out of the pill with a slight overshoot over a fading scrim.
    // Swipe or tap the card to go through the other photos — bars on top show which one is shown.
    @SuppressLint("ClickableViewAccessibility")
    private fun showCardPreview() {
        // The guard covers a tap after slot 1 was emptied.
        val primeName = slotUrls[1] ?: return // pill is GONE until photo 1 lands
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        val root = layoutInflater.inflate(R.layout.dialog_card_preview, null)
        dialog.setContentView(root)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // the scrim view handles the dimming
            setDimAmount(0f)
        }

        val density = resources.displayMetrics.density

        val name = root.findViewById<TextView>(R.id.previewName)
        name.text = OnboardingState.displayName?.takeIf { it.isNotBlank() } ?: "You"
        val city = root.findViewById<TextView>(R.id.previewCity)
        OnboardingState.city?.takeIf { it.isNotBlank() }?.let { city.text = "📍 $it" }
            ?: run { city.visibility = View.GONE }

        // photos in slot order; falls back to the slot 1 photo
        val orderedPrimesFirst = slotUrls.toSortedMap().values.toList().ifEmpty { listOf(primeName) }
        // Preloads use the application context, so they aren't tied to this activity's lifecycle.
        orderedPrimesFirst.forEach { Glide.with(applicationContext).load(it).preload() }

        // two image views that trade places: front is shown, back gets the next photo
        var front = root.findViewById<ImageView>(R.id.previewPhoto).also {
            Glide.with(this).load(primeName).centerCrop().into(it)
        }
        var back = root.findViewById<ImageView>(R.id.previewPhotoBack)

        // story-style progress bars — on/off, with a touch of a gap between pills
        val bars = root.findViewById<LinearLayout>(R.id.previewBars)
        // One equal-weight bar per photo. Index 0 is the slot 1 photo, matching the front image
        // and shown = 0.
        orderedPrimesFirst.forEachIndexed { i, _ ->
            val bar = View(this).apply {
                setBackgroundResource(R.drawable.bg_white_pill)
                alpha = if (i == 0) 1f else 0.4f
            }
            bars.addView(bar, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                if (i > 0) marginStart = (4 * density).toInt()
            })
        }

        var shown = 0            // index of the photo currently on front
        var sliding = false

        fun showBarsAt(index: Int) {
            for (i in 0 until bars.childCount) {
                bars.getChildAt(i).animate().alpha(if (i == index) 1f else 0.4f)
                    .setDuration(220).start()
            }
        }

        // puts `child` directly above `below` in their parent
        fun raise(child: ImageView, below: ImageView) {
            // Removing and re-adding changes drawing order. Example: with children [back, front],
            // raise(back, front) gives [front, back], so back draws on top.
            val parent = child.parent as? ViewGroup ?: return
            parent.removeView(child)
            parent.addView(child, parent.indexOfChild(below) + 1)
        }

        if (orderedPrimesFirst.size > 1) {
            root.findViewById<TextView>(R.id.previewHint).text =
                "Swipe or tap the card for your other photos"

            // Dragging moves the front photo with the finger while the next (or previous)
            // photo follows beside it. Releasing past a quarter of the width or with a flick
            // finishes the slide; otherwise both slide back. A tap advances on its own.
            var downX = 0f
            var dragging = false
            var dir = 0           // +1 shows the next photo, -1 the previous
            var target = 0
            var tracker: VelocityTracker? = null
            val slop = android.view.ViewConfiguration.get(this).scaledTouchSlop

            // finish a drag: slide to the target photo, or back home
            fun complete(toTarget: Boolean, speedPxSec: Float) {
                // back is the incoming photo and front the outgoing one. The roles are swapped in
                // the end action.
                val from = back
                val to = front
                val w = root.findViewById<View>(R.id.previewCard).width.toFloat()
                // Set before the animation so touches and taps are ignored until it ends.
                sliding = true
                if (toTarget) {
                    shown = target
                    showBarsAt(shown)
                }
                // On success the old photo leaves on the side opposite dir. Otherwise it returns
                // to 0.
                val endX = if (toTarget) -dir * w else 0f
                val dist = kotlin.math.abs(endX - to.translationX)
                // The speed is at least 1400 dp/s, so a slow release still finishes briskly.
                val v = kotlin.math.max(kotlin.math.abs(speedPxSec), 1400 * density)
                // Distance over speed gives ms, and the 1.6 factor allows for deceleration. The
                // result is clamped to 170 to 340 ms. Example: density 3, speed 4200 px/s, 600 px
                // left gives about 228 ms.
                val dur = (dist / v * 1000f * 1.6f).toLong().coerceIn(170, 340)
                val decel = DecelerateInterpolator(1.6f)
                to.animate().translationX(endX).setDuration(dur).setInterpolator(decel).start()
                // The incoming photo either takes the center or goes back to one full width beside
                // it.
                from.animate().translationX(if (toTarget) 0f else dir * w)
                    .setDuration(dur).setInterpolator(decel)
                    .withEndAction {
                        from.setLayerType(View.LAYER_TYPE_NONE, null)
                        to.setLayerType(View.LAYER_TYPE_NONE, null)
                        if (toTarget) {
                            to.translationX = 0f
                            front = from; back = to
                        } else {
                            from.translationX = 0f
                            // On a snap-back, front is drawn above back again.
                            raise(front, back)
                        }
                        sliding = false
                    }.start()
            }

            fun tapAdvance() {
                if (sliding) return
                sliding = true
                // Wraps from the last photo back to the first.
                shown = (shown + 1) % orderedPrimesFirst.size
                showBarsAt(shown)
                val from = front
                val to = back
                val w = root.findViewById<View>(R.id.previewCard).width.toFloat()
                Glide.with(this).load(orderedPrimesFirst[shown]).centerCrop().into(to)
                // The next photo starts 35% of the width to the right and fully transparent, then
                // glides in over the old one.
                to.translationX = w * 0.35f
                to.alpha = 0f
                raise(to, front)
                val ease = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
                from.animate().translationX(-w * 0.25f).alpha(0.6f).setDuration(380)
                    .setInterpolator(ease).start()
                to.animate().translationX(0f).alpha(1f).setDuration(380)
                    .setInterpolator(ease).withEndAction {
                        from.translationX = 0f
                        from.alpha = 1f
                        front = to; back = from
                        sliding = false
                    }.start()
            }

            // Every branch returns true, so the card consumes its whole gesture. The root's close
            // click never fires from the card.
            root.findViewById<View>(R.id.previewCard).setOnTouchListener { view, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        if (sliding) return@setOnTouchListener true
                        downX = event.rawX
                        dragging = false
                        dir = 0
                        tracker?.recycle()
                        tracker = VelocityTracker.obtain().also { it.addMovement(event) }
                        // Stops ancestors from intercepting the horizontal drag.
                        view.parent?.requestDisallowInterceptTouchEvent(true)
                        true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (sliding) return@setOnTouchListener true
                        tracker?.addMovement(event)
                        val dx = event.rawX - downX
                        // Movement within touch slop is still treated as a tap.
                        if (!dragging && kotlin.math.abs(dx) > slop) {
                            dragging = true
                            // hardware layers for both photos while dragging
                            front.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            back.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        }
                        if (dragging) {
                            val w = root.findViewById<View>(R.id.previewCard).width.toFloat()
                            // A finger moving left (dx < 0) brings the next photo (dir +1). Moving
                            // right brings the previous one.
                            val newDir = if (dx < 0) 1 else -1
                            // The target photo is loaded only when the drag direction changes, not
                            // on every move.
                            if (newDir != dir) {
                                dir = newDir
                                // Adding size keeps the index non-negative. Example: shown 0, dir
                                // -1, 3 photos gives (0 - 1 + 3) % 3 = 2, the last photo.
                                target = (shown + dir + orderedPrimesFirst.size) % orderedPrimesFirst.size
                                Glide.with(this).load(orderedPrimesFirst[target])
                                    .centerCrop().into(back)
                                back.alpha = 1f
                                raise(back, front)
                            }
                            front.translationX = dx
                            // The incoming photo stays exactly one card width beside the dragged
                            // one.
                            back.translationX = dx + dir * w
                        }
                        true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (sliding) return@setOnTouchListener true
                        if (!dragging) {
                            // no drag happened — a plain tap advances
                            if (event.actionMasked == MotionEvent.ACTION_UP) tapAdvance()
                        } else {
                            val w = root.findViewById<View>(R.id.previewCard).width.toFloat()
                            val dx = event.rawX - downX
                            val tracker = tracker
                            var v = 0f
                            if (tracker != null) {
                                // Units of 1000 give the velocity in pixels per second.
                                tracker.computeCurrentVelocity(1000)
                                v = tracker.xVelocity
                            }
                            // A flick counts only above 700 dp/s and in the drag's direction:
                            // leftward (negative v) for dir +1.
                            val flick = kotlin.math.abs(v) > 700 * density && (v < 0) == (dir > 0)
                            // A cancelled gesture always snaps back. Otherwise the slide finishes
                            // past a quarter of the width or with a flick.
                            val t = event.actionMasked == MotionEvent.ACTION_UP &&
                                (kotlin.math.abs(dx) > w * 0.25f || flick)
                            complete(t, v)
                        }
                        tracker?.recycle()
                        tracker = null
                        dragging = false
                        true
                    }
                    else -> true
                }
            }
        } else {
            // With one photo there are no bars and no touch handling.
            bars.visibility = View.GONE
        }

        // reverse fly: card shrinks back into the button, scrim fades under it
        val scrim = root.findViewById<View>(R.id.previewScrim)
        val card = root.findViewById<View>(R.id.previewRoot)
        val pill = binding.previewCardButton
        var closing = false
        fun close() {
            // Scrim, root and back key can all call close. The guard keeps the exit animation from
            // restarting.
            if (closing) return
            closing = true
            val (dx, dy) = offsetToPill(pill, card)
            scrim.animate().alpha(0f).setDuration(260).start()
            card.animate().translationX(dx).translationY(dy).scaleX(0.15f).scaleY(0.15f).alpha(0f)
                .setDuration(300).setInterpolator(AccelerateInterpolator(1.4f))
                .withEndAction { dialog.dismiss() }.start()
        }
    
        scrim.setOnClickListener { close() }
        root.setOnClickListener { close() }
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                close()
                true
            } else false
        }

        card.alpha = 0f // start invisible - the show-listener positions + fades it in

        dialog.setOnShowListener {
            // Posted so the card has been laid out and its size and screen position are valid.
            card.post {
                val (dx, dy) = offsetToPill(pill, card) // measured after first layout
                card.translationX = dx
                card.translationY = dy
                card.scaleX = 0.15f
                card.scaleY = 0.15f
                scrim.animate().alpha(1f).setDuration(300).start()
                card.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).alpha(1f)
                    .setDuration(460).setInterpolator(OvershootInterpolator(1.05f)).start()
            }
        }

        dialog.show()
    }

    // translation values that move the card's center to the pill's center
    private fun offsetToPill(pill: TextView, card: View): Pair<Float, Float> {
        val pillLoc = IntArray(2).also { pill.getLocationOnScreen(it) }
        val cardLoc = IntArray(2).also { card.getLocationOnScreen(it) }
        // the card's current translation is subtracted to use its untranslated position
        val dx = (pillLoc[0] + pill.width / 2f) -
            (cardLoc[0] - card.translationX + card.width / 2f)
        val dy = (pillLoc[1] + pill.height / 2f) -
            (cardLoc[1] - card.translationY + card.height / 2f)
        return dx to dy
    }

    // pops the first view (the photo) in, then the second (the delete X) after it
    private fun playIn(icon: ImageView, photo: View) {
        icon.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(420)
            .setInterpolator(OvershootInterpolator(1.3f)).withEndAction {
                photo.visibility = View.VISIBLE
                photo.alpha = 0f; photo.scaleX = 0.5f; photo.scaleY = 0.5f
                photo.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(240)
                    .setInterpolator(OvershootInterpolator(2.2f)).start()
            }.start()
    }

    // Shows the picked photo in its box: the "+" shrinks away, the photo pops in once
    // loaded, then the delete X.
    private fun revealUploadedPhoto(slot: Int, croppedUri: Uri) {
        val icon = addIcon(slot)
        val preview = previewImage(slot)
        val xButton = deleteIcon(slot)

        // the "+" icon shrinks away
        icon.animate().cancel()
        // On end the properties are reset, so a later reappearance of the "+" starts from full
        // size.
        icon.animate().alpha(0f).scaleX(0.7f).scaleY(0.7f).setDuration(160).withEndAction {
            icon.visibility = View.GONE
            icon.alpha = 1f
            icon.scaleX = 1f
            icon.scaleY = 1f
        }.start()

        // the photo starts small and transparent until it has loaded
        preview.animate().cancel()
        preview.alpha = 0f; preview.scaleX = 0.85f; preview.scaleY = 0.85f
        preview.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the X's layout space.
        xButton.visibility = View.INVISIBLE  // hidden until the photo has popped in

        Glide.with(this).load(croppedUri).centerCrop()
            .listener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable, model: Any,
                    target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    playIn(preview, xButton)
                    // Returning false lets Glide set the image. On a failed load the preview stays
                    // transparent and the X stays hidden.
                    return false
                }
                override fun onLoadFailed(e: GlideException?, model: Any?,
                                          target: Target<Drawable>, isFirstResource: Boolean) = false
            }).into(preview)
    }

    private fun confirmDeleteSlot(slot: Int) {
        ConfirmActionBottomSheet(
            message = "Delete this photo?",
            confirmText = "Yes, Delete",
            iconRes = R.drawable.ic_trash,
            onConfirm = { deleteSlot(slot) }
        ).show(supportFragmentManager, "confirm_delete_photo")
    }

    // swap the photos of boxes a and b
    private fun swapRegistrationSlots(a: Int, b: Int) {
        val aName = slotUrls[a]
        val bName = slotUrls[b]
        // Either box may be empty. An empty side removes the key rather than storing null.
        if (bName != null) slotUrls[a] = bName else slotUrls.remove(a)
        if (aName != null) slotUrls[b] = aName else slotUrls.remove(b)

        // keep the current pictures as placeholders while Glide reloads the swapped photos
        val aPrev = previewImage(a).drawable?.constantState?.newDrawable()
        val bPrev = previewImage(b).drawable?.constantState?.newDrawable()
        for ((slot, preview) in listOf(a to bPrev, b to aPrev)) {
            val name = slotUrls[slot]
            val img = previewImage(slot)
            if (name != null) {
                addIcon(slot).visibility = View.GONE
                img.visibility = View.VISIBLE
                deleteIcon(slot).visibility = View.VISIBLE
                Glide.with(this).load(name).placeholder(preview).centerCrop().into(img)
            } else {
                // Cancels any load still running for the now-empty box before clearing it.
                Glide.with(this).clear(img)
                img.setImageDrawable(null)
                img.visibility = View.GONE
                addIcon(slot).visibility = View.VISIBLE
                deleteIcon(slot).visibility = View.GONE
            }
        }

        refreshPhotoState(false)
    }

    // X button: forget the photo in that slot — box goes empty, "+" returns with a pop
    private fun deleteSlot(slot: Int) {
        slotUrls.remove(slot)
        pendingSlots.remove(slot) // a deleted in-flight upload must not land afterwards
        refreshPhotoState(false)
        deleteIcon(slot).visibility = View.GONE
        val img = previewImage(slot)
        img.animate().cancel()
        img.animate().alpha(0f).scaleX(0.85f).scaleY(0.85f).setDuration(220)
            .setInterpolator(AccelerateInterpolator()).withEndAction {
                img.visibility = View.GONE
                img.alpha = 1f; img.scaleX = 1f; img.scaleY = 1f
                val icon = addIcon(slot)
                icon.alpha = 0f; icon.scaleX = 0.8f; icon.scaleY = 0.8f
                icon.visibility = View.VISIBLE
                icon.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(240)
                    .setInterpolator(OvershootInterpolator(1.8f)).start()
            }.start()
    }

    private fun uploadToSlot(slot: Int, croppedUri: Uri) {
        previewImage(slot).clearColorFilter() // a fresh pick always wipes a stale wash
        // The finally block hides this overlay on every path.
        binding.progressOverlay.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val file = copyUriToCacheFile(croppedUri)
                // A null name shows "Upload failed". An exception, including an unreadable URI,
                // shows the server message.
                val uploadedName = uploadRepository.uploadImage(file, true)
                if (uploadedName != null) {
                    slotUrls[slot] = uploadedName
                    revealUploadedPhoto(slot, croppedUri)
                    refreshPhotoState(true)
                } else {
                    Toast.makeText(this@UploadPhotoActivity, "Upload failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(
                    this@UploadPhotoActivity,
                    "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            } finally {
                binding.progressOverlay.visibility = View.GONE
            }
        }
    }

    private fun copyUriToCacheFile(uri: Uri): File {
        val input = contentResolver.openInputStream(uri)
            ?: error("Cannot open image")
        val file = File(cacheDir, "upload_${System.currentTimeMillis()}.jpg")
        // use closes both streams, even if the copy fails.
        file.outputStream().use { output -> input.use { it.copyTo(output) } }
        return file
    }
}
