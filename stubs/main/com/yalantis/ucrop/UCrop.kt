// Stands in for uCrop (com.github.yalantis:ucrop 2.2.8), which Maven Central does not serve.
// Only what util/PhotoCropper uses: the builder (of, withAspectRatio, withMaxResultSize,
// withOptions, getIntent), the Options setters it calls, and getOutput. The crop screen itself
// is UCropActivity in this package.
package com.yalantis.ucrop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

/** Builds the Intent that opens [UCropActivity] on [source], writing the crop to [destination]. */
class UCrop private constructor(source: Uri, destination: Uri) {

    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    /** Locks the crop frame to x:y. */
    fun withAspectRatio(x: Float, y: Float): UCrop = apply {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
    }

    /** The result is scaled down to fit within [width]×[height] pixels (never up). */
    fun withMaxResultSize(width: Int, height: Int): UCrop = apply {
        extras.putInt(EXTRA_MAX_SIZE_X, width)
        extras.putInt(EXTRA_MAX_SIZE_Y, height)
    }

    fun withOptions(options: Options): UCrop = apply { extras.putAll(options.bundle) }

    fun getIntent(context: Context): Intent =
        Intent(context, UCropActivity::class.java).putExtras(extras)

    /** Look and output settings of the crop screen. */
    class Options {
        internal val bundle = Bundle()

        /** JPEG quality of the result, 0–100. */
        fun setCompressionQuality(quality: Int) = bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality.coerceIn(0, 100))

        /** True lets the user change the frame's shape; false keeps the aspect ratio. */
        fun setFreeStyleCropEnabled(enabled: Boolean) = bundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled)

        /** Hides the bottom hint bar, leaving only the picture and the toolbar. */
        fun setHideBottomControls(hide: Boolean) = bundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide)

        fun setToolbarColor(color: Int) = bundle.putInt(EXTRA_TOOLBAR_COLOR, color)
        fun setStatusBarColor(color: Int) = bundle.putInt(EXTRA_STATUS_BAR_COLOR, color)
        fun setToolbarWidgetColor(color: Int) = bundle.putInt(EXTRA_TOOLBAR_WIDGET_COLOR, color)

        /** Colour of the crop frame and the active controls. */
        fun setActiveControlsWidgetColor(color: Int) = bundle.putInt(EXTRA_ACTIVE_CONTROLS_COLOR, color)

        fun setToolbarTitle(title: String?) = bundle.putString(EXTRA_TOOLBAR_TITLE, title)
    }

    companion object {
        private const val PREFIX = "com.yalantis.ucrop"
        const val EXTRA_INPUT_URI = "$PREFIX.InputUri"
        const val EXTRA_OUTPUT_URI = "$PREFIX.OutputUri"
        const val EXTRA_ASPECT_RATIO_X = "$PREFIX.AspectRatioX"
        const val EXTRA_ASPECT_RATIO_Y = "$PREFIX.AspectRatioY"
        const val EXTRA_MAX_SIZE_X = "$PREFIX.MaxSizeX"
        const val EXTRA_MAX_SIZE_Y = "$PREFIX.MaxSizeY"
        const val EXTRA_COMPRESSION_QUALITY = "$PREFIX.CompressionQuality"
        const val EXTRA_FREE_STYLE_CROP = "$PREFIX.FreeStyleCrop"
        const val EXTRA_HIDE_BOTTOM_CONTROLS = "$PREFIX.HideBottomControls"
        const val EXTRA_TOOLBAR_COLOR = "$PREFIX.ToolbarColor"
        const val EXTRA_STATUS_BAR_COLOR = "$PREFIX.StatusBarColor"
        const val EXTRA_TOOLBAR_WIDGET_COLOR = "$PREFIX.ToolbarWidgetColor"
        const val EXTRA_ACTIVE_CONTROLS_COLOR = "$PREFIX.ActiveControlsColor"
        const val EXTRA_TOOLBAR_TITLE = "$PREFIX.ToolbarTitle"

        fun of(source: Uri, destination: Uri): UCrop = UCrop(source, destination)

        /** The written crop's Uri from the result Intent, or null. */
        fun getOutput(intent: Intent): Uri? =
            if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(EXTRA_OUTPUT_URI, Uri::class.java)
            else @Suppress("DEPRECATION") intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
