package com.talvatia.app.ui.profile

import android.animation.ValueAnimator
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.talvatia.app.R
import com.talvatia.app.data.AddressRepository
import com.talvatia.app.data.LookupRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.UploadRepository
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.PhotoCropper
import com.talvatia.app.util.TakePictureFrontCamera
import com.google.android.flexbox.FlexboxLayout
import kotlin.collections.ArrayDeque
import kotlin.Pair

class CompleteProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityCompleteProfileBinding

    private var cameraPhotoUri: Uri? = null

    private val profileRepository = ProfileRepository()
    private var isReady = false

    private val lookupRepository = LookupRepository()

    // ── Multi-select selections and single-choice answers ───────────────
    private val selectedHobbies = mutableSetOf<String>()
    private val selectedPersonalityTraits = mutableSetOf<String>()
    private val selectedLanguages = mutableSetOf<String>()
    private val selectedPets = mutableSetOf<String>()
    private var selectedDrinking: String? = null
    private var selectedSmoking: String? = null
    private var selectedLookingFor: String? = null
    /**
     * Height defaults to 5 ft 6 in until the user picks one.
     */
    private var selectedFeet: Int = 5
    private var selectedInches: Int = 6

    // ── Field animation handles ──────────────────────────────────────────
    private var completionBarAnimator: ValueAnimator? = null
    private var bioTypewriter: ValueAnimator? = null
    private var bioIdeasRow: android.view.View? = null
    private var ambitionChipRow: com.google.android.flexbox.FlexboxLayout? = null
    private var occupationChipRow: com.google.android.flexbox.FlexboxLayout? = null

    // ── Address state ────────────────────────────────────────────────────
    private var hasAddress = false
    private val addressRepository = AddressRepository()

    // ── Existing profile values ──────────────────────────────────────────
    private var existingDob: String? = null
    private var existingGender: String? = null

    // ── Photo upload state ──────────────────────────────────────────────
    private val uploadRepository = UploadRepository()
    /** Maps photo grid slot → URL for displaying (profile photos). */
    private val slotUrls = mutableMapOf<Int, String>()
    /** Which slot the next crop result should fill. */
    private var activePhotoSlot = 0

    // ── Photo pickers ────────────────────────────────────────────────────
    private val pickImage = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> uri?.let { launchCrop(it) } }

    // Multi-select: pick up to 6 at once, crop+upload them one at a time into free slots.
    private val pickImages = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(6)
    ) { uris -> if (uris.isNotEmpty()) queueMultiCrop(uris) }

    // Free slots waiting their turn in a multi-select pick, paired 1:1 with picks.
    private val multiQueue = ArrayDeque<Pair<Int, Uri>>()

    /**
     * Without a stored cameraPhotoUri there is nothing to crop, so the result is ignored even on
     * success.
     */
    private val takePicture = registerForActivityResult(
        TakePictureFrontCamera()
    ) { success ->
        val uri = cameraPhotoUri ?: return@registerForActivityResult
        // Camera capture goes straight to the crop screen.
        if (success) launchCrop(uri)
    }

    /**
     * The crop result carries no slot of its own, so the upload target is read from
     * activePhotoSlot.
     */
    private val cropImage = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        PhotoCropper.extractResult(result.resultCode, result.data)?.let { croppedUri ->
            uploadToPhotoSlot(activePhotoSlot, croppedUri)
        }
        // A cancelled crop drops only its own photo — the rest of a multi-pick keep flowing.
        if (multiQueue.isNotEmpty()) cropNextQueued()
    }

    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) launchCamera() else Toast.makeText(this, "Camera permission is needed to take a photo", Toast.LENGTH_SHORT).show()
    }

    /** Result of the fullscreen photo viewer: may carry a crop-requested URI. */
    private val viewPhoto = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Deleting from the fullscreen viewer clears the slot.
            if (result.data?.getBooleanExtra("extra_delete_requested", false) == true) {
                // The slot deleted is activePhotoSlot, so it must already name the slot the viewer
                // was opened for.
                deletePhotoSlot(activePhotoSlot)
                return@registerForActivityResult
            }
            val uri = result.data?.getParcelableExtra<Uri>("extra_result_uri")
            // A returned image is cropped into activePhotoSlot, replacing that slot's photo rather
            // than filling a free one.
            if (uri != null) launchCrop(uri)
        }
    }

    // ── Dropdown chip rows and their fold state ──────────────────────────
    private val dropdownChipRows = mutableMapOf<AutoCompleteTextView, FlexboxLayout>()
    private val chipFolds = mutableMapOf<FlexboxLayout, ChipFold>()
    private val expandedChipRows = mutableSetOf<FlexboxLayout>()

    // ── Field highlighting ───────────────────────────────────────────────
    private val defaultFieldStrokeColor: Int by lazy { Color.LTGRAY }
    private val neededHighlightColor: Int by lazy { ContextCompat.getColor(this, R.color.warning_amber) }
    /**
     * Holds the last filled state recorded for each field view.
     */
    private val lastFieldFilledState = mutableMapOf<View, Boolean>()
    /**
     * -1 lies outside any percentage, so the first computed value always counts as a change.
     */
    private var lastShownPercent = -1

    private var hobbyOptions: List<String> = emptyList()
    private var traitOptions: List<String> = emptyList()

    // 20dp corner radius in pixels.
    private val photoSlotCornerRadiusPx: Float by lazy { resources.displayMetrics.density * 20f }

    /** Pairs the picked photos with free slots (active slot first, then 1..6) and crops them in turn. */
    private fun queueMultiCrop(uris: List<Uri>) {
        // Candidates are the active slot first, then slots 1 to 6, with duplicates and filled
        // slots removed. For example, with activePhotoSlot 0 and slots 1 and 3 filled, the
        // candidates are [0, 2, 4, 5, 6].
        val freeSlots = (listOf(activePhotoSlot) + (1..6)).distinct().filter { !slotUrls.containsKey(it) }
        // zip stops at the shorter list, so picks beyond the free slots are dropped in pick order.
        val queued = freeSlots.zip(uris)
        if (uris.size > queued.size) {
            Toast.makeText(this, "Only ${queued.size} boxes were free - added the first ${queued.size}", Toast.LENGTH_SHORT).show()
        }
        // Clearing first means a new pick replaces any crops still queued from an earlier pick
        // instead of adding to them.
        multiQueue.clear()
        multiQueue.addAll(queued)
        cropNextQueued()
    }

    private fun cropNextQueued() {
        // An empty queue ends the chain.
        val next = multiQueue.removeFirstOrNull() ?: return
        // The slot must be set before the crop starts, because the cropImage result uploads to
        // whatever activePhotoSlot holds when it returns.
        activePhotoSlot = next.first
        launchCrop(next.second)
    }

    private fun launchCrop(source: Uri) {
        cropImage.launch(PhotoCropper.buildIntent(this, source))
    }

}
