/*
 * Builds a uCrop launch intent that forces a 4:5 crop and caps the output at 1080x1350, then reads
 * the cropped file's URI back from the activity result. Callers launch the intent from buildIntent
 * and pass the returned resultCode and data to extractResult.
 */
package com.talvatia.app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.talvatia.app.R
import com.yalantis.ucrop.UCrop
import java.io.File

object PhotoCropper {
    private const val TARGET_WIDTH = 1080
    // 4:5 portrait aspect ratio.
    private const val TARGET_HEIGHT = 1350

    /**
     * Each call names a new JPEG in the app cache from the current time in milliseconds, so
     * successive crops land in separate files.
     */
    fun buildIntent(context: Context, sourceUri: Uri): Intent {
        val destFile = File(context.cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        val destUri = Uri.fromFile(destFile)

        val options = UCrop.Options().apply {
            setCompressionQuality(90)
            // With free-style crop off, the user can only move and scale the image inside the
            // fixed aspect frame.
            setFreeStyleCropEnabled(false)
            setHideBottomControls(false)
            setToolbarColor(ContextCompat.getColor(context, android.R.color.black))
            setStatusBarColor(ContextCompat.getColor(context, android.R.color.black))
            setToolbarWidgetColor(ContextCompat.getColor(context, android.R.color.white))
            setActiveControlsWidgetColor(ContextCompat.getColor(context, R.color.theme_purple))
            setToolbarTitle("Adjust photo")
        }

        return UCrop.of(sourceUri, destUri)
            .withAspectRatio(TARGET_WIDTH.toFloat(), TARGET_HEIGHT.toFloat())
            .withMaxResultSize(TARGET_WIDTH, TARGET_HEIGHT)
            .withOptions(options)
            .getIntent(context)
    }

    /**
     * Returns null on cancel, on any other non-OK code, or when data is missing; otherwise it
     * returns the URI that uCrop stored in the intent.
     */
    fun extractResult(resultCode: Int, data: Intent?): Uri? {
        if (resultCode != Activity.RESULT_OK || data == null) return null
        return UCrop.getOutput(data)
    }
}
