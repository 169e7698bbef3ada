package com.talvatia.app.ui.onboarding

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.databinding.ActivityLocationBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.LocationFetcher
import com.talvatia.app.util.disableAutofill
import com.talvatia.app.util.flashFieldError
import com.talvatia.app.util.startActivityWithFade
import kotlinx.coroutines.launch

/**
 * Onboarding step 1 - profile location capture.
 *
 *   - A "Use my current location" button tops the form. Tapping it requests location
 *     permission (if not already granted), then fetches the location with [LocationFetcher]
 *     and drops the detected city into the field below.
 *   - The city field itself stays editable, with a dropdown of known cities.
 */
class LocationActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityLocationBinding

    /** Coordinates detected by "use my location", carried into [OnboardingState.latitude]. */
    private var resolvedLatitude: Double? = null
    private var resolvedLongitude: Double? = null

    /** The city name those coordinates were detected for - if the user edits the field into a
     * different city after detecting, the stale coordinates are no longer trusted. */
    private var resolvedCity: String? = null

    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        // Either fine or coarse location is enough to detect the city.
        val granted = result.values.any { it }
        // A partial grant (coarse only) still counts as success.
        if (granted) {
            detectLocation()
        } else {
            Toast.makeText(
                this,
                "Location permission denied - choose your city below instead",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Reset only on a fresh launch, so a recreated activity (after rotation, for example)
        // keeps the values already entered in this flow.
        if (savedInstanceState == null) OnboardingState.reset()

        // Rows cascade in as the list (re)opens: every row starts hidden and is revealed with a
        // staggered slide-up + fade. A seen-set makes the reveal fire once per row until it is
        // cleared, so scroll recycling doesn't replay it.
        val revealed = HashSet<Int>()
        // Converts dp to px for the 14dp row offset below.
        val density = resources.displayMetrics.density
        val cityAdapter = object : ArrayAdapter<String>(
            this,
            R.layout.item_dropdown_option_location,
            GeoData.MAJOR_CITIES.toMutableList()
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = super.getView(position, convertView, parent)
                // A recycled convertView may still be mid-reveal from its previous position, so
                // its animation is stopped before its state is decided.
                row.animate().cancel()
                // add() returns true only the first time a position is seen since the last clear,
                // so each row cascades once per opening or edit.
                if (revealed.add(position)) {
                    row.alpha = 0f
                    row.translationY = 14f * density
                    row.animate()
                        .alpha(1f)
                        .translationY(0f)
                        .setStartDelay(minOf(position, 8) * 32L)
                        .setDuration(260)
                        .setInterpolator(DecelerateInterpolator(1.6f))
                        .start()
                } else {
                    // A recycled view can carry alpha 0 or an offset from an interrupted reveal,
                    // so already-seen rows are forced fully visible.
                    row.alpha = 1f
                    row.translationY = 0f
                }
                return row
            }
        }
        binding.cityInput.setAdapter(cityAdapter)
        binding.cityInput.setDropDownBackgroundResource(R.drawable.bg_dropdown_popup)

        // Open the list on a tap and restart the row reveal.
        binding.cityInput.setOnClickListener {
            // Clearing here makes the whole list cascade again each time the field is tapped.
            revealed.clear()
            binding.cityInput.showDropDown()
        }
        // Selection "pop": the field flips to the chosen value with a brief crossfade + slide,
        // and the card does a subtle scale punch.
        binding.cityInput.setOnItemClickListener { _, _, _, _ ->
            popCityField()
        }
        binding.cityInput.disableAutofill()

        // Restore previously entered value if the user navigated back to this step, without
        // filtering the dropdown.
        OnboardingState.city?.let { binding.cityInput.setText(it, false) }
        // The watcher is attached after the restore, so the Next state for the restored text has
        // to be computed here by hand.
        refreshNext()
        binding.cityInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshNext()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each genuine edit restarts the reveal, so the *filtered* list cascades in too.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only edits that change the length restart the cascade. A same-length replacement
                // leaves the set as it is.
                if (before != count) revealed.clear()
            }
        })

        binding.backButton.setOnClickListener { finish() }
        binding.useLocationButton.setOnClickListener { onUseLocationTapped() }
        binding.nextButton.setOnClickListener { attemptNext() }
    }

    private fun refreshNext() {
        setNextReady(binding.nextButton, !binding.cityInput.text?.toString().isNullOrBlank())
    }

    private fun onUseLocationTapped() {
        val fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (fine || coarse) {
            detectLocation()
        } else {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    private fun detectLocation() {
        setLoading(true)
        lifecycleScope.launch {
            val detected = LocationFetcher.fetch(this@LocationActivity)
            // Loading is cleared before branching, so the button is re-enabled after both success
            // and failure.
            setLoading(false)
            if (detected != null) {
                // Passing false keeps the dropdown from filtering or popping open over the
                // detected city.
                binding.cityInput.setText(detected.city, false)
                // Pop the filled field so the detected city reads as an event.
                popCityField()
                resolvedLatitude = detected.latitude
                resolvedLongitude = detected.longitude
                // This is recorded so attemptNext can tell whether the field still holds the
                // detected city.
                resolvedCity = detected.city
            } else {
                Toast.makeText(
                    this@LocationActivity,
                    "Couldn't detect your location - choose your city below",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun popCityField() {
        val layout = binding.cityInputLayout
        val field = binding.cityInput
        // Field: crossfade plus a small settle slide - reads as an in-place value swap.
        field.animate().cancel()
        // The fade starts from 0.15 rather than 0 so the field never fully disappears. This also
        // restarts cleanly if a previous pop was interrupted.
        field.alpha = 0.15f
        field.translationX = 10f * resources.displayMetrics.density
        field.animate()
            .alpha(1f)
            .translationX(0f)
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator(1.5f))
            .start()
        // Card: a tiny overshoot punch on the TextInputLayout.
        layout.animate().cancel()
        layout.scaleX = 0.970f
        layout.scaleY = 0.970f
        layout.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(380)
            .setInterpolator(OvershootInterpolator(2.2f))
            .start()
        layout.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
    }

    private fun setLoading(loading: Boolean) {
        binding.useLocationProgress.isVisible = loading
        binding.useLocationText.text = if (loading) "Finding your location..." else "Use my current location"
        // Disabling the button while a fetch runs stops a second tap from starting a parallel
        // fetch.
        binding.useLocationButton.isEnabled = !loading
    }

    private fun attemptNext() {
        // The text is trimmed, so leading or trailing spaces count as blank and are not stored.
        val city = binding.cityInput.text?.toString()?.trim().orEmpty()
        if (city.isBlank()) {
            shakeNext(binding.nextButton)
            Toast.makeText(this, "Select your city to continue", Toast.LENGTH_SHORT).show()
            binding.cityInputLayout.flashFieldError()
            return
        }
        OnboardingState.city = city

        // Prefer coordinates detected by "use my location" (exact, from the device) only while the
        // field still holds that exact city; otherwise fall back to the canonical lat/lng of
        // whatever the user actually ended up picking/typing, if we recognise it at all.
        if (city == resolvedCity) {
            OnboardingState.latitude = resolvedLatitude
            OnboardingState.longitude = resolvedLongitude
        } else {
            // This is an exact-string lookup. Any city not in the map leaves both latitude and
            // longitude null.
            val coords = GeoData.CITY_COORDINATES[city]
            OnboardingState.latitude = coords?.first
            OnboardingState.longitude = coords?.second
        }

        startActivityWithFade(this, Intent(this, ProfileSetupActivity::class.java))
    }
}
