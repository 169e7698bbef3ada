package com.talvatia.app.ui.common

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.talvatia.app.util.BrandTint

/**
 * Root of every screen activity in the app. At `attachBaseContext` it overrides the
 * configuration with a fixed font scale, caps the density, and applies the app brand
 * (see [BrandTint]) before the base context is attached.
 */
open class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Copy the configuration so the base context's own object is never mutated.
        val config = Configuration(newBase.resources.configuration)
        // Fixed font scale, independent of the system setting.
        // Density is capped at MAX_DENSITY_DPI; lower densities are left as reported.
        config.fontScale = 0.85f
        config.densityDpi = minOf(config.densityDpi, MAX_DENSITY_DPI)
        BrandTint.applyTo(config)
        // The override only takes effect because the wrapped context is built before
        // super.attachBaseContext.
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    companion object {
        private const val MAX_DENSITY_DPI = 375
    }
}
