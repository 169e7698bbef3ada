package com.talvatia.app.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.AddressRepository
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.databinding.ActivityEditAddressBinding
import com.talvatia.app.network.model.profile.AddressRequest
import com.talvatia.app.network.model.profile.AddressResponse
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.onboarding.GeoData
import com.talvatia.app.util.AddressNotifiedPrefs
import com.talvatia.app.util.PincodeAutofill
import com.talvatia.app.util.disableAutofill
import com.talvatia.app.util.openOnFirstTap
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

class EditAddressActivity : BaseActivity() {

    private lateinit var binding: ActivityEditAddressBinding
    private val addressRepository = AddressRepository()
    // Created only when the notify flow is actually used.
    private val giftRepository: GiftRepository by lazy { GiftRepository() }
    private var existingAddressId: String? = null
    private var notifySenderId: String? = null
    private lateinit var pincodeAutofill: PincodeAutofill

    // Snapshot of field values as loaded from the server, used to detect unsaved edits.
    private var originalSnapshot: List<String>? = null
    private var addressRendered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditAddressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When present, a successful first-time address save offers a confirm sheet to
        // notify this sender. Null/absent => plain edit flow, no notify prompt.
        notifySenderId = intent.getStringExtra(EXTRA_NOTIFY_SENDER_ID)

        binding.stateInput.setAdapter(
            ArrayAdapter(this, com.talvatia.app.R.layout.item_dropdown_option_location, GeoData.INDIA_STATES)
        )
        binding.stateInput.setDropDownBackgroundResource(com.talvatia.app.R.drawable.bg_dropdown_popup)
        binding.stateInput.setOnClickListener { binding.stateInput.showDropDown() }
        binding.stateInput.openOnFirstTap()
        binding.cityInput.setAdapter(
            ArrayAdapter(this, com.talvatia.app.R.layout.item_dropdown_option_location, GeoData.MAJOR_CITIES)
        )
        binding.cityInput.setDropDownBackgroundResource(com.talvatia.app.R.drawable.bg_dropdown_popup)
        binding.cityInput.setOnClickListener { binding.cityInput.showDropDown() }
        binding.cityInput.openOnFirstTap()

        // Prompt the user with common address-label suggestions ("Home", "Work", "Other")
        // without restricting the field to only those values — the input stays free-text.
        binding.labelInput.setAdapter(
            ArrayAdapter(this, com.talvatia.app.R.layout.item_dropdown_option_location, ADDRESS_LABEL_SUGGESTIONS)
        )
        binding.labelInput.setDropDownBackgroundResource(com.talvatia.app.R.drawable.bg_dropdown_popup)
        binding.labelInput.setOnClickListener { binding.labelInput.showDropDown() }
        binding.labelInput.openOnFirstTap()

        for (field in listOf(
            binding.addressLine1Input, binding.landmarkInput,
            binding.cityInput, binding.stateInput, binding.labelInput, binding.pincodeInput,
        )) {
            field.disableAutofill()
        }

        // The address line field is passed to the helper along with the pincode, city, state and
        // status views.
        pincodeAutofill =
            PincodeAutofill(this, binding.pincodeInput, binding.cityInput, binding.stateInput, binding.pincodeStatusText, binding.pincodeStatusSpinner, binding.addressLine1Input)
        pincodeAutofill.attach()
        // The pincode status stays visible only when the address is known to be missing, which is
        // the first-time add case.
        if (MyProfileCache.address != null || !MyProfileCache.addressConfirmedMissing) {
            pincodeAutofill.hideStatusNow()
        }

        binding.backButton.setOnClickListener { finish() }
        binding.saveButton.setOnClickListener { saveAddress() }

        // Clear per-field errors as the user types
        for ((field, layout) in listOf(
            binding.addressLine1Input to binding.addressLine1Layout,
            binding.cityInput to binding.cityLayout,
            binding.stateInput to binding.stateLayout,
            binding.pincodeInput to binding.pincodeLayout,
        )) {
            field.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // A field's error clears on its next edit. Other fields keep their errors
                    // until they are edited or the form is resubmitted.
                    setFieldError(layout, null)
                    updateSaveButtonEnabled()
                }
            })
        }

        // Landmark and label are optional and have no error to clear, so they only refresh the
        // save button.
        for (field in listOf(binding.landmarkInput, binding.labelInput)) {
            field.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updateSaveButtonEnabled()
                }
            })
        }

        // Block saving identical data. Starts disabled (all fields still empty) and only
        // enables once the user actually changes something from the loaded snapshot.
        originalSnapshot = currentFieldValues()
        updateSaveButtonEnabled()

        // Only reachable when an address already loaded (the option is hidden otherwise)
        // — a first-time add has nothing to delete.
        binding.deleteAddressButton.setOnClickListener {
            ConfirmActionBottomSheet(
                message = "Are you sure you want to delete this address? Gift senders won't be able to ship anything until you add a new one.",
                confirmText = "Yes, Delete",
                iconRes = com.talvatia.app.R.drawable.delete_outlined_icon,
                onConfirm = { deleteAddress() },
            ).show(supportFragmentManager, "confirm_delete_address")
        }

        // Instant render from cache — no loading step.
        MyProfileCache.address?.let { renderAddress(it) }
        // First-time add with no address known: start at the pincode field.
        if (MyProfileCache.address == null && MyProfileCache.addressConfirmedMissing) {
            pincodeAutofill.focusPincodeIfEmpty()
        }
        // Always fetch once so the form reflects the server even when the cache is empty
        // or stale. Runs in the background either way.
        loadExistingAddress()
    }

    private fun loadExistingAddress() {
        lifecycleScope.launch {
            try {
                // Only the first address is used. A null body or an empty list counts as no
                // address.
                val resp = addressRepository.getAddresses()
                if (!resp.isSuccessful) {
                    Toast.makeText(this@EditAddressActivity, "Couldn't load address", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                val address = resp.body()?.data?.firstOrNull()
                if (address == null) {
                    MyProfileCache.address = null
                    MyProfileCache.addressConfirmedMissing = true
                    existingAddressId = null
                    binding.deleteAddressButton.isVisible = false
                    pincodeAutofill.showIdleHint()
                    return@launch
                }
                MyProfileCache.address = address
                renderAddress(address)
            } catch (_: Exception) {
                Toast.makeText(this@EditAddressActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Only touch a field whose value actually changed — otherwise an unchanged field's
    // setText still moves the cursor to the end of its text.
    private fun EditText.setIfChanged(value: String?) {
        if (text?.toString() != (value ?: "")) setText(value ?: "")
    }

    private fun AutoCompleteTextView.setIfChanged(value: String?) {
        if (text?.toString() != (value ?: "")) setText(value ?: "", false)
    }

    /**
     * Shows a server or cached address and re-bases the unsaved-edit snapshot on it.
     */
    private fun renderAddress(address: AddressResponse) {
        existingAddressId = address.id
        // Only an existing address is deletable, so the delete option is shown here,
        // where an existing address is actually known.
        binding.deleteAddressButton.isVisible = true

        // If the user has already started editing this form (dirty vs its last-loaded
        // snapshot) before a fresh value arrives, don't silently overwrite their
        // in-progress edits.
        if (addressRendered && originalSnapshot != null && currentFieldValues() != originalSnapshot) {
            return
        }

        binding.addressLine1Input.setIfChanged(address.line1)
        binding.landmarkInput.setIfChanged(address.line2)
        binding.cityInput.setIfChanged(address.city)
        binding.stateInput.setIfChanged(address.state)
        binding.labelInput.setIfChanged(address.label)
        pincodeAutofill.setPincodeSilently(address.postalCode)

        addressRendered = true
        originalSnapshot = currentFieldValues()
        updateSaveButtonEnabled()
    }

    /**
     * The field order must stay the same as in every earlier snapshot, because snapshots are
     * compared as whole lists.
     */
    private fun currentFieldValues(): List<String> = listOf(
        binding.addressLine1Input.text?.toString().orEmpty(),
        binding.landmarkInput.text?.toString().orEmpty(),
        binding.cityInput.text?.toString().orEmpty(),
        binding.stateInput.text?.toString().orEmpty(),
        binding.labelInput.text?.toString().orEmpty(),
        binding.pincodeInput.text?.toString().orEmpty(),
    )

    private fun updateSaveButtonEnabled() {
        val changed = originalSnapshot != null && currentFieldValues() != originalSnapshot
        binding.saveButton.isEnabled = changed
        binding.saveButton.alpha = if (changed) 1f else 0.5f
    }

    private fun deleteAddress() {
        // Without a loaded address there is nothing to delete, so this does nothing.
        val id = existingAddressId ?: return
        lifecycleScope.launch {
            try {
                val resp = addressRepository.deleteAddress(id)
                if (resp.isSuccessful) {
                    // Marking the address as confirmed missing makes the next open start at the
                    // pincode field with the status hint shown.
                    MyProfileCache.address = null
                    MyProfileCache.addressConfirmedMissing = true
                    Toast.makeText(this@EditAddressActivity, "Address deleted", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this@EditAddressActivity, "Couldn't delete address", Toast.LENGTH_SHORT).show()
                }
            } catch (_: Exception) {
                Toast.makeText(this@EditAddressActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setFieldError(layout: TextInputLayout, msg: String?) {
        layout.isErrorEnabled = msg != null
        layout.error = msg
    }

    /**
     * Validates locally first and reports every failing required field at once. It then checks the
     * pincode, city and state, and creates or updates the address depending on whether one is
     * loaded.
     */
    private fun saveAddress() {
        val line1 = binding.addressLine1Input.text?.toString()?.trim().orEmpty()
        // Landmark and label keep null when their text is null instead of defaulting to empty.
        val landmark = binding.landmarkInput.text?.toString()?.trim()
        val city = binding.cityInput.text?.toString()?.trim().orEmpty()
        val state = binding.stateInput.text?.toString()?.trim().orEmpty()
        val label = binding.labelInput.text?.toString()?.trim()
        val pincode = binding.pincodeInput.text?.toString()?.trim().orEmpty()

        var hasError = false
        if (line1.isBlank()) { setFieldError(binding.addressLine1Layout, "Required"); hasError = true }
        if (city.isBlank()) { setFieldError(binding.cityLayout, "Required"); hasError = true }
        if (state.isBlank()) { setFieldError(binding.stateLayout, "Required"); hasError = true }
        // Only the length is checked here, before any validate call. A 5-character entry like
        // "56001" stops at this point.
        if (pincode.length != 6) { setFieldError(binding.pincodeLayout, "Enter a valid 6-digit pincode"); hasError = true }

        if (hasError) return

        lifecycleScope.launch {
            // City and state are checked together with the pincode. The request below uses
            // check.city and check.state rather than the typed text.
            val check = pincodeAutofill.validate(city, state)
            if (!check.ok) {
                check.pincodeError?.let { setFieldError(binding.pincodeLayout, it) }
                // Show all field errors at once rather than one resubmit at a time.
                check.stateError?.let { setFieldError(binding.stateLayout, it) }
                check.cityError?.let { setFieldError(binding.cityLayout, it) }
                return@launch
            }
            val cityName = check.city
            val stateName = check.state
            // Autocomplete the fields themselves (not just what we send) with the
            // validated values. Only set them when they actually differ from what's
            // already shown: a redundant setText would still move the cursor.
            if (binding.cityInput.text?.toString() != cityName) binding.cityInput.setText(cityName, false)
            if (binding.stateInput.text?.toString() != stateName) binding.stateInput.setText(stateName, false)
            // A blank label is sent as null rather than as an empty string.
            val labelRequest = label?.takeIf { it.isNotBlank() }
            val request = AddressRequest(
                line1 = line1,
                line2 = landmark,
                city = cityName,
                state = stateName,
                country = "India",
                postalCode = pincode,
                label = labelRequest,
            )
            try {
                // Captured before the request so the notify prompt only follows a create, never an
                // update of an existing address.
                val wasAdding = existingAddressId == null
                val resp = if (existingAddressId != null) {
                    addressRepository.updateAddress(existingAddressId!!, request)
                } else {
                    addressRepository.createAddress(request)
                }
                if (resp.isSuccessful) {
                    // Reflect the new saved address in the shared profile cache so it
                    // shows correctly elsewhere without waiting for a re-fetch.
                    MyProfileCache.address = AddressResponse(
                        id = existingAddressId ?: MyProfileCache.address?.id ?: "",
                        line1 = line1,
                        line2 = landmark,
                        city = cityName,
                        state = stateName,
                        country = "India",
                        postalCode = pincode,
                        label = labelRequest,
                    )

                    Toast.makeText(this@EditAddressActivity, "Address saved", Toast.LENGTH_SHORT).show()
                    // Copied to a local val so the value checked for null is the one passed to the
                    // notify call.
                    val senderId = notifySenderId
                    if (wasAdding && senderId != null) {
                        // First-time save with a sender to notify: optionally tell the
                        // sender that they can now send gifts. finish() happens in the
                        // sheet's tap handlers rather than after show(), since show() only
                        // commits a fragment transaction and returns immediately.
                        ConfirmActionBottomSheet(
                            message = "Your address is saved. Do you want to let them know you're ready to receive gifts?",
                            confirmText = "Yes, Notify",
                            iconRes = com.talvatia.app.R.drawable.check_circle_icon,
                            onConfirm = {
                                lifecycleScope.launch {
                                    try {
                                        giftRepository.notifyAddressAdded(senderId)
                                        // Recorded only when the notify call returns without
                                        // throwing. The finally block closes the screen in both
                                        // outcomes.
                                        AddressNotifiedPrefs.markNotified(this@EditAddressActivity, senderId)
                                        Toast.makeText(this@EditAddressActivity, "They've been notified", Toast.LENGTH_SHORT).show()
                                    } catch (_: Exception) {
                                        Toast.makeText(this@EditAddressActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                                    } finally {
                                        finish()
                                    }
                                }
                            },
                            onCancel = { finish() },
                        ).show(supportFragmentManager, "confirm_notify_address_added")
                    } else {
                        finish()
                    }
                } else {
                    Toast.makeText(this@EditAddressActivity, resp.serverErrorMessage("Couldn't save address"), Toast.LENGTH_SHORT).show()
                }
            } catch (_: Exception) {
                Toast.makeText(this@EditAddressActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val EXTRA_NOTIFY_SENDER_ID = "notify_sender_id"

        // Offered as dropdown suggestions; the label field itself stays free-text.
        private val ADDRESS_LABEL_SUGGESTIONS = listOf("Home", "Work", "Other")

        /**
         * A null sender id gives the plain edit flow, because getStringExtra then returns null.
         */
        fun intent(context: Context, notifySenderId: String? = null): Intent {
            return Intent(context, EditAddressActivity::class.java).apply {
                putExtra(EXTRA_NOTIFY_SENDER_ID, notifySenderId)
            }
        }
    }
}
