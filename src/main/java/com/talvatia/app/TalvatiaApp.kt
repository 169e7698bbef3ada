package com.talvatia.app

import android.app.Application
import android.content.res.Configuration
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.talvatia.app.network.FallbackDns
import com.talvatia.app.push.PushNotifications
import com.talvatia.app.util.BiometricLoginManager
import com.talvatia.app.util.BoostCelebration
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.CrashReporter
import com.talvatia.app.util.SessionManager
import okhttp3.OkHttpClient
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * Application entry.
 *
 * On every configuration change the Application's resources configuration is
 * re-tinted with BrandTint, so code reading resources through the Application
 * context sees the current brand colours.
 */
class TalvatiaApp : Application() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs after super so the tint lands on the configuration the framework has just
        // installed.
        applyThemeToAppResources()
    }

    private fun applyThemeToAppResources() {
        // Copy so BrandTint edits a new Configuration instead of the one the live resources hold.
        val updated = Configuration(resources.configuration)
        BrandTint.applyTo(updated)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(updated, resources.displayMetrics)
    }

    override fun onCreate() {
        super.onCreate()
        // Set up the brand tint before anything else touches resources.
        BrandTint.init(this)
        // onConfigurationChanged fires only on later changes, so the first tint has to be applied
        // here.
        applyThemeToAppResources()

        CrashReporter.install(this)
        CrashReporter.sendPending(this)
        SessionManager.init(this)
        BiometricLoginManager.init(this)
        registerActivityLifecycleCallbacks(PressEffectInstaller())
        registerActivityLifecycleCallbacks(StatusBarGradientInstaller())
        registerActivityLifecycleCallbacks(BoostCelebration)
        installGlideDnsFallback()
        PushNotifications.createChannel(this)
    }

    /**
     * Replaces Glide's URL loader with an [OkHttpUrlLoader] whose client
     * resolves hosts through [FallbackDns].
     */
    private fun installGlideDnsFallback() {
        // Applies to every image load: 15 s to connect, 20 s between reads.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .dns(FallbackDns())
            .build()

        // replace drops every loader already registered for GlideUrl to InputStream, so all Glide
        // URL loads use this client.
        Glide.get(this).registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(client)
        )
    }
}
