package com.talvatia.app.util

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.data.AddressRepository
import com.talvatia.app.network.model.profile.PincodeInfo
import com.talvatia.app.ui.onboarding.GeoData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Pincode helper that sits between a six-digit pincode box and its city and
 * state controls. It looks up each complete pincode, fills in the city and
 * state, and wires one validator per field so typed values are snapped to
 * what the pincode allows.
 */
class PincodeAutofill(
    private val activity: AppCompatActivity,
    private val pincodeInput: EditText,
    private val cityInput: AutoCompleteTextView,
    private val stateInput: AutoCompleteTextView,
    private val statusText: TextView,
    private val statusSpinner: View,
    /** Focus moves here after a pincode fills the fields. */
    private val focusAfterFill: View?
) {

    /**
     * NONE means not looked up; UNAVAILABLE means the lookup failed for a reason other than the
     * pincode not existing.
     */
    private enum class Lookup { NONE, FOUND, NOT_FOUND, UNAVAILABLE }

    private var info: PincodeInfo? = null
    /**
     * The pincode that lookup and info currently describe; null when they describe nothing.
     */
    private var lookedUpPin: String? = null
    private var lookupJob: Job? = null
    private val repository = AddressRepository()

    /** True while we are programmatically writing the pincode - stops the
     *  text watcher from starting a lookup. */
    private var silent = false

    /** Set once the pincode has been written silently. */
    private var silentlySet = false

    /** Whatever the lookup last auto-filled, so clearing can tell a value we
     *  filled apart from one the user typed after us. */
    private var filledCity: String? = null
    private var filledState: String? = null

    private var lookup = Lookup.NONE

    fun attach() {
        showIdle()

        pincodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) =
                onPincodeEdited(s?.toString().orEmpty())
        })

        // Snap the state to the pincode's real state, so a near-miss reads as
        // the canonical state name.
        stateInput.setValidator(object : AutoCompleteTextView.Validator {
            override fun isValid(text: CharSequence?) =
                stateProblem(text?.toString().orEmpty()) == null

            override fun fixText(invalidText: CharSequence?): CharSequence {
                val raw = invalidText?.toString().orEmpty()
                val fromBook = info?.let { canonicalState(it.state) }
                val typed = matchState(raw)
                val fixed = when {
                    // When a typed state and the pincode's state disagree, the pincode's state
                    // wins.
                    typed != null -> if (fromBook == null || typed == fromBook) typed
                                     else fromBook
                    fromBook != null -> fromBook
                    else -> ""
                }
                if (fixed.isNotEmpty()) {
                    showAdjusted("State changed to $fixed to match the pincode")
                } else {
                    // Empty means no pincode state is known and the text matches no state.
                    showAdjusted("\"$raw\" isn't a state - pick one from the list")
                }
                return fixed
            }
        })

        // Snap the city to one the pincode really contains, falling back to
        // the pincode's own city.
        cityInput.setValidator(object : AutoCompleteTextView.Validator {
            // With no pincode looked up, any city is accepted.
            override fun isValid(text: CharSequence?) = info == null ||
                matchCity(text?.toString().orEmpty()) != null

            override fun fixText(invalidText: CharSequence?): CharSequence {
                val raw = invalidText?.toString().orEmpty()
                // With no pincode info, the raw text comes back unchanged and no message is shown.
                val fixed = matchCity(raw) ?: info?.city ?: raw
                if (fixed != raw) {
                    showAdjusted("City changed to $fixed to match the pincode")
                }
                return fixed
            }
        })
    }

    /**
     * Writes a pincode into the field without firing a lookup.
     */
    fun setPincodeSilently(pincode: String?) {
        val value = pincode.orEmpty()
        // Repeat calls with the same value are ignored once a silent write has happened, so they
        // don't wipe a lookup already done for that pincode.
        if (silentlySet && pincodeInput.text?.toString() == value) return
        silentlySet = true
        // setText fires afterTextChanged synchronously, so the flag is up while the watcher runs
        // and onPincodeEdited returns without cancelling or starting anything.
        silent = true
        pincodeInput.setText(value)
        silent = false
        // The written pincode has not been looked up, so drop any running lookup and every earlier
        // result; validate will then fetch it fresh.
        lookupJob?.cancel()
        lookedUpPin = null
        lookup = Lookup.NONE
        info = null
        filledCity = null
        filledState = null
        // The length is of the raw argument, not its digits; a null or short value shows the idle
        // hint.
        if (pincode != null && pincode.length == 6) hideStatus() else showIdle()
    }

    fun hideStatusNow() = hideStatus()

    /** Put the idle hint back if the pincode is currently empty. */
    fun showIdleHint() {
        if (pincodeInput.text.isNullOrEmpty()) showIdle()
    }

    /** On a fresh form, drop the cursor in the pincode box and bring up the
     *  keyboard so typing can start immediately. Never steals focus when a
     *  value was pre-filled. */
    fun focusPincodeIfEmpty() {
        // Emptiness is checked now, not when the delayed request runs 350 ms later.
        if (pincodeInput.text.isNullOrEmpty()) {
            pincodeInput.postDelayed({
                pincodeInput.requestFocus()
                val imm = activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
                imm.showSoftInput(pincodeInput, InputMethodManager.SHOW_IMPLICIT)
            }, 350)
        }
    }

    /**
     * Validates the full form - pincode, city and state. Waits for a running
     * lookup and looks the pincode up again if it has not been looked up or
     * the last lookup failed. Returns the canonical city and state for the
     * caller to write back into its own controls.
     */
    suspend fun validate(city: String, state: String): Check {
        // Non-digits are dropped, so "560 001" is checked as "560001".
        val pin = digitsOf(pincodeInput.text?.toString().orEmpty())
        if (pin.length != 6) {
            return Check(false, city, state, pincodeError = "Enter a valid 6-digit pincode")
        }

        // Wait for an in-flight keystroke lookup first, so its result is reused instead of racing
        // a second fetch for the same pincode.
        lookupJob?.join()
        if (lookedUpPin != pin || lookup == Lookup.UNAVAILABLE) fetch(pin)

        return when (lookup) {
            // fetch only sets FOUND together with a non-null info, so the assertion holds.
            Lookup.FOUND -> checkAgainst(info!!, city, state)

            Lookup.NOT_FOUND -> Check(
                false, city, state,
                pincodeError = "We couldn't find this pincode - please check it"
            )

            else -> {
                val canonicalState = matchState(state)
                val cityShape = city.trim()
                // A letter, then 1 to 49 of letters, space, dot, apostrophe or hyphen: 2 to 50
                // characters in all.
                val cityOk = cityShape.matches(Regex("^[A-Za-z][A-Za-z .'-]{1,49}$"))
                Check(
                    ok = canonicalState != null && cityOk,
                    city = cityShape,
                    state = canonicalState ?: state,
                    cityError = if (cityOk) null else "Enter a valid city name",
                    stateError = if (canonicalState != null) null
                                 else "Pick a valid state from the list"
                )
            }
        }
    }

    /** Checks the typed city and state against a found pincode. */
    private fun checkAgainst(found: PincodeInfo, city: String, state: String): Check {
        val bookState = canonicalState(found.state)
        val typedState = matchState(state)
        val stateError = when {
            typedState == null -> "Pick a valid state from the list - this pincode is in $bookState"
            typedState != bookState -> "Pincode ${found.pincode} is in $bookState, not $typedState"
            else -> null
        }
        val matchedCity = matchCity(city)
        // Up to three of the pincode's own city names to suggest.
        val suggestions = (listOf(found.city) + found.cities).distinct().take(3).joinToString(", ")
        val cityError = if (matchedCity == null)
            "\"${city.trim()}\" doesn't match pincode ${found.pincode} - try $suggestions"
        else null
        // Unmatched values come back trimmed as typed, so the caller can still show what the user
        // entered.
        return Check(
            stateError == null && cityError == null,
            matchedCity ?: city.trim(),
            typedState ?: state.trim(),
            cityError = cityError,
            stateError = stateError
        )
    }

    // ── 6-digit pincode lookup ───────────────────────────────────────────────

    private fun onPincodeEdited(raw: String) {
        if (silent) return
        val pin = digitsOf(raw)
        // Any edit cancels the previous lookup, so an older response can never fill the fields.
        lookupJob?.cancel()

        if (pin.length < 6) {
            // The pincode changed, so whatever the fields hold is stale.
            clearFilledValues()
            lookedUpPin = null
            lookup = Lookup.NONE
            info = null
            showIdle()
            return
        }
        // A pincode that was NOT_FOUND or UNAVAILABLE is looked up again; only a FOUND one is
        // skipped. Six or more digits reach the lookup.
        if (pin == lookedUpPin && lookup == Lookup.FOUND) return

        lookupAndFill(pin)
    }

    private fun lookupAndFill(pin: String) {
        showChecking()
        lookupJob = activity.lifecycleScope.launch {
            fetch(pin)
            // Only apply if the field still holds the pincode we looked up.
            if (digitsOf(pincodeInput.text?.toString().orEmpty()) != pin) return@launch
            when (lookup) {
                Lookup.FOUND -> apply(info!!)
                Lookup.NOT_FOUND -> showNotFound()
                else -> showUnavailable()
            }
        }
    }

    /** One network lookup. Shared by the per-keystroke fill and by [validate]
     *  so the two can never disagree about what a pincode means. */
    private suspend fun fetch(pin: String) {
        try {
            val response = repository.lookupPincode(pin)
            val data = response.body()?.data
            if (response.isSuccessful && data != null) {
                info = data
                lookup = Lookup.FOUND
            } else if (response.code() == 404) {
                info = null
                lookup = Lookup.NOT_FOUND
            } else {
                info = null
                lookup = Lookup.UNAVAILABLE
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            info = null
            lookup = Lookup.UNAVAILABLE
        }
        // Recorded for every outcome, failures included; validate retries when the outcome was
        // UNAVAILABLE.
        lookedUpPin = pin
    }

    private fun apply(p: PincodeInfo) {
        // Canonicalise the state too, so a pincode-book spelling matches an
        // entry in the state list.
        val state = canonicalState(p.state)
        val city = p.city
        filledCity = city
        filledState = state

        // Offer every city and area for this pincode, plus the major cities.
        val options = (p.cities + p.areas + GeoData.MAJOR_CITIES).distinct()
        cityInput.setAdapter(
            ArrayAdapter(activity, R.layout.item_dropdown_option_location, options)
        )
        // filter = false stops the text change from popping the dropdown open.
        cityInput.setText(city, false)
        stateInput.setText(state, false)
        fadeIn(cityInput, 0)
        fadeIn(stateInput, 90)
        showFilled(city, state)

        // Send the cursor on to the next box - typing flows on without a tap.
        focusAfterFill?.let { box ->
            if (pincodeInput.hasFocus()) {
                box.requestFocus()
                val imm = activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
                imm.showSoftInput(box, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    /** Fades a filled field in after the given delay: City first, then State
     *  a beat later. */
    private fun fadeIn(view: View, startDelay: Long) {
        // Cancelling first stops a repeated fill from stacking animations; the view restarts from
        // near-transparent.
        view.animate().cancel()
        view.alpha = 0.15f
        view.animate()
            .alpha(1f)
            .setStartDelay(startDelay)
            .setDuration(320)
            .withEndAction { view.alpha = 1f }
            .start()
    }

    /** Drops values the lookup filled, leaving anything the user typed alone. */
    private fun clearFilledValues() {
        // A value is cleared only if the field still holds exactly what the lookup put there; an
        // edited value stays.
        filledCity?.let { if (cityInput.text?.toString() == it) cityInput.setText("", false) }
        filledState?.let { if (stateInput.text?.toString() == it) stateInput.setText("", false) }
        filledCity = null
        filledState = null
    }

    // ── Normalisation, matching, and conflict detection ──────────────────────

    private fun digitsOf(s: String) = s.filter { it.isDigit() }

    /** Lower-case, letters-only form used for comparing places. */
    private fun norm(s: String) = s.lowercase()
        .replace("&", "and")
        .filter { it.isLetter() }

    /** Edit distance counting adjacent swaps as one slip, so a small typo can
     *  still find its place. */
    private fun editDistance(a: String, b: String): Int {
        // Optimal string alignment distance. Row and column 0 hold the cost from the empty string.
        // Example: "kerala" vs "kearla" is 1 here, where plain Levenshtein gives 2.
        val d = Array(a.length + 1) { IntArray(b.length + 1) }
        for (i in 0..a.length) d[i][0] = i
        for (j in 0..b.length) d[0][j] = j
        for (i in 1..a.length) for (j in 1..b.length) {
            val cost = if (a[i - 1] == b[j - 1]) 0 else 1
            d[i][j] = minOf(
                d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + cost
            )
            // Adjacent transposition: the last two letters of each string are swapped copies of
            // each other.
            if (i > 1 && j > 1 && a[i - 1] == b[j - 2] && a[i - 2] == b[j - 1]) {
                d[i][j] = minOf(d[i][j], d[i - 2][j - 2] + 1)
            }
        }
        return d[a.length][b.length]
    }

    /**
     * Empty pieces from repeated spaces are dropped: "new  delhi" becomes "New Delhi".
     */
    private fun titleCase(s: String) = s.trim().split(" ").filter { it.isNotEmpty() }
        .joinToString(" ") { w -> w.lowercase().replaceFirstChar { it.uppercase() } }

    /** Maps any reasonable spelling of a state to the canonical entry, or
     *  keeps the raw value when nothing matches. */
    private fun canonicalState(raw: String) = matchState(raw) ?: raw

    /**
     * Finds the canonical state for a free-text entry - exact, a known alias,
     * a distinctive prefix, or a couple of typos away. Returns null when
     * nothing is close enough, so garbage never auto-fixes.
     */
    private fun matchState(text: String): String? {
        val q = norm(text)
        if (q.isEmpty()) return null
        // The alias target is matched again, so the returned spelling comes from
        // GeoData.INDIA_STATES.
        STATE_ALIASES[q]?.let { return matchState(it) }

        val canonical = GeoData.INDIA_STATES.firstOrNull { norm(it) == q }
        if (canonical != null) return canonical

        // A long-enough prefix that fits only one state is taken.
        if (q.length >= 5) {
            val byPrefix = GeoData.INDIA_STATES.filter { norm(it).startsWith(q) }
            if (byPrefix.size == 1) return byPrefix[0]
        }

        // One or two wrong letters still find the state, if one is closest.
        val budget = allowedSlips(q.length)
        if (budget > 0) {
            val ranked = GeoData.INDIA_STATES
                .map { it to editDistance(norm(it), q) }
                .filter { it.second <= budget }
                .sortedBy { it.second }
            // The closest state is taken only if strictly closer than the runner-up; a tie is
            // ambiguous and gives null.
            if (ranked.isNotEmpty() && (ranked.size == 1 || ranked[0].second < ranked[1].second)) {
                return ranked[0].first
            }
        }
        return null
    }

    /** A message when the state cannot be the pincode's state, else null. */
    private fun stateProblem(text: String): String? {
        val matched = matchState(text) ?: return "not a state"
        val fromBook = info?.let { canonicalState(it.state) }
        return if (fromBook != null && matched != fromBook) "wrong state for the pincode" else null
    }

    /**
     * Finds the canonical city for a free-text entry. With no pincode looked
     * up yet there is nothing to check against, so it returns null. With one,
     * only a name the pincode actually contains survives, while a known
     * alternative spelling of one of its places ("gurgaon" for "gurugram")
     * is accepted.
     */
    private fun matchCity(text: String): String? {
        val p = info ?: return null
        val q = norm(text)
        if (q.isEmpty()) return null
        // The pincode's own city is first, so it wins any match that several places would pass.
        val places = (listOf(p.city) + p.cities + p.areas).distinct()

        places.firstOrNull { norm(it) == q }?.let { return it }

        // Cross-spelling of the same place ("gurgaon" vs "gurugram").
        val aliases = CITY_ALIASES.firstOrNull { q in it }
        // Keeps the user's spelling, title-cased: "GURGAON" becomes "Gurgaon" when the pincode
        // lists Gurugram.
        if (aliases != null && places.any { norm(it) in aliases }) return titleCase(text)

        // A place name containing the entry, or contained in it.
        if (q.length >= 4) {
            places.firstOrNull { name ->
                val n = norm(name)
                n.length >= 4 && (n.contains(q) || q.contains(n))
            }?.let { return it }
        }

        val budget = allowedSlips(q.length)
        // Unlike matchState, the first place within budget wins, in list order with the pincode's
        // own city first.
        if (budget > 0) places.firstOrNull { editDistance(norm(it), q) <= budget }?.let { return it }

        return null
    }

    /**
     * Short entries get no typo tolerance: 4 letters give 0 slips, 5 to 8 give 1, 9 or more give
     * 2.
     */
    private fun allowedSlips(len: Int) = when {
        len >= 9 -> 2
        len >= 5 -> 1
        else -> 0
    }

    // ── Status line ──────────────────────────────────────────────────────────

    private fun showIdle() {
        statusSpinner.visibility = View.GONE
        statusText.visibility = View.VISIBLE
        statusText.text = "We'll fill in your city and state from the pincode"
        statusText.setTextColor(Color.parseColor("#FF9A9A9A"))
    }

    private fun hideStatus() {
        statusSpinner.visibility = View.GONE
        statusText.visibility = View.GONE
    }

    private fun showChecking() {
        statusSpinner.visibility = View.VISIBLE
        statusText.visibility = View.VISIBLE
        statusText.text = "Checking pincode..."
        statusText.setTextColor(Color.parseColor(BrandTint.hex("#FF682ABE")))
    }

    private fun showFilled(city: String, state: String) {
        statusSpinner.visibility = View.GONE
        statusText.visibility = View.VISIBLE
        statusText.text = "✓  $city, $state - filled in for you"
        statusText.setTextColor(Color.parseColor("#FF05A505"))
    }

    private fun showAdjusted(message: String) {
        statusSpinner.visibility = View.GONE
        statusText.visibility = View.VISIBLE
        statusText.text = message
        statusText.setTextColor(Color.parseColor("#FFB45309"))
    }

    private fun showNotFound() {
        statusSpinner.visibility = View.GONE
        statusText.visibility = View.VISIBLE
        statusText.text =
            "We couldn't find this pincode - check it, or enter your city and state yourself"
        statusText.setTextColor(Color.parseColor("#FFB45309"))
    }

    private fun showUnavailable() {
        statusSpinner.visibility = View.GONE
        statusText.visibility = View.VISIBLE
        statusText.text = "Couldn't check the pincode right now - please enter your city and state"
        statusText.setTextColor(Color.parseColor("#FFB45309"))
    }

    /** The outcome of [validate]: final values for the caller's controls plus
     *  per-field errors (null = fine). */
    data class Check(
        val ok: Boolean,
        val city: String,
        val state: String,
        val pincodeError: String? = null,
        val cityError: String? = null,
        val stateError: String? = null
    )

    private companion object {
        /** Alternative spellings and abbreviations, in normalised form,
         *  mapped to their state. */
        private val STATE_ALIASES = mapOf(
            "orissa" to "Odisha",
            "uttaranchal" to "Uttarakhand",
            "pondicherry" to "Puducherry",
            "newdelhi" to "Delhi",
            "nctofdelhi" to "Delhi",
            "delhinct" to "Delhi",
            "up" to "Uttar Pradesh",
            "mp" to "Madhya Pradesh",
            "hp" to "Himachal Pradesh",
            "ap" to "Andhra Pradesh",
            "tn" to "Tamil Nadu",
            "wb" to "West Bengal",
            "jk" to "Jammu and Kashmir",
            "jandk" to "Jammu and Kashmir",
            "dadraandnagarhaveli" to "Dadra and Nagar Haveli and Daman and Diu",
            "damananddiu" to "Dadra and Nagar Haveli and Daman and Diu"
        )

        /** Groups of city names that are the same place. Each group is held in
         *  normalised form. */
        private val CITY_ALIASES = listOf(
            setOf("gurugram", "gurgaon"),
            setOf("bengaluru", "bangalore"),
            setOf("mumbai", "bombay"),
            setOf("kolkata", "calcutta"),
            setOf("chennai", "madras"),
            setOf("kochi", "cochin"),
            setOf("thiruvananthapuram", "trivandrum"),
            setOf("vadodara", "baroda"),
            setOf("prayagraj", "allahabad"),
            setOf("varanasi", "benares", "banaras"),
            setOf("puducherry", "pondicherry"),
            setOf("mysuru", "mysore"),
            setOf("mangaluru", "mangalore"),
            setOf("pune", "poona"),
            setOf("delhi", "newdelhi")
        )
    }
}
