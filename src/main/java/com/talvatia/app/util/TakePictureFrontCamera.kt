package com.talvatia.app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts

/**
 * [ActivityResultContracts.TakePicture] that asks the camera app to open on the front lens
 * (selfies for profile photos and verification). The extras are hints: camera apps that don't
 * know them open their default lens. Input is the Uri the photo is written to; the result is
 * whether it was saved.
 */
class TakePictureFrontCamera : ActivityResultContracts.TakePicture() {

    override fun createIntent(context: Context, input: Uri): Intent =
        super.createIntent(context, input).apply {
            // Different camera apps read different keys for the same request.
            putExtra("android.intent.extras.CAMERA_FACING", 1)
            putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
            putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        }
}
