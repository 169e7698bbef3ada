package com.talvatia.app.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Locale
import kotlin.coroutines.resume

/**
 * One-shot "where am I" for the location step: a recent last-known fix when there is one,
 * otherwise a single fresh fix (waited for up to [FIX_TIMEOUT_MS]), turned into a city name by
 * the platform geocoder. The caller must already hold a location permission. Null when no fix
 * or no city can be had.
 */
object LocationFetcher {

    /** A last-known fix younger than this is good enough for a city. */
    private const val FRESH_MS = 10 * 60 * 1000L
    private const val FIX_TIMEOUT_MS = 10_000L

    suspend fun fetch(context: Context): LocationResult? {
        val app = context.applicationContext
        val location = try {
            lastKnown(app) ?: freshFix(app)
        } catch (_: SecurityException) {
            // Permission was revoked between the check and the call.
            null
        } ?: return null
        val city = cityOf(app, location) ?: return null
        return LocationResult(city, location.latitude, location.longitude)
    }

    private fun providers(manager: LocationManager): List<String> =
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .filter { runCatching { manager.isProviderEnabled(it) }.getOrDefault(false) }

    @SuppressLint("MissingPermission")
    private fun lastKnown(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        val now = System.currentTimeMillis()
        // The newest fix across providers, if it is still fresh.
        return providers(manager)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.takeIf { now - it.time < FRESH_MS }
    }

    @SuppressLint("MissingPermission")
    private suspend fun freshFix(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // The coarse network fix usually answers first; GPS is the fallback.
        val provider = providers(manager).filter { it != LocationManager.PASSIVE_PROVIDER }
            .minByOrNull { if (it == LocationManager.NETWORK_PROVIDER) 0 else 1 } ?: return null
        return withTimeoutOrNull(FIX_TIMEOUT_MS) {
            suspendCancellableCoroutine { cont ->
                val listener = object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        manager.removeUpdates(this)
                        if (cont.isActive) cont.resume(location)
                    }
                    @Deprecated("Deprecated in Java")
                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                    override fun onProviderEnabled(provider: String) {}
                    override fun onProviderDisabled(provider: String) {}
                }
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
                cont.invokeOnCancellation { manager.removeUpdates(listener) }
            }
        }
    }

    /** City (locality, else district, else state) for [location]; null without a geocoder answer. */
    private suspend fun cityOf(context: Context, location: Location): String? = withContext(Dispatchers.IO) {
        if (!Geocoder.isPresent()) return@withContext null
        try {
            @Suppress("DEPRECATION")
            val address = Geocoder(context, Locale.getDefault())
                .getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull() ?: return@withContext null
            (address.locality ?: address.subAdminArea ?: address.adminArea)?.takeIf { it.isNotBlank() }
        } catch (_: Exception) {
            // No network or no geocoder backend.
            null
        }
    }
}
