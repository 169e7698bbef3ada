package com.talvatia.app.ui.profile

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.talvatia.app.R
import com.talvatia.app.data.AddressRepository
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.data.BoostStatusCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.PremiumStatusFullCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.ActivityManageAccountBinding
import com.talvatia.app.databinding.DialogConfirmPasswordBinding
import com.talvatia.app.network.model.auth.LoginRequest
import com.talvatia.app.network.model.plan.BoostStatusDto
import com.talvatia.app.network.model.plan.PlanDto
import com.talvatia.app.network.model.plan.PremiumStatusDto
import com.talvatia.app.network.model.profile.AddressResponse
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.plans.PlanCardBinder
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.util.BiometricLoginManager
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.flashHighlight
import com.talvatia.app.util.hideError
import com.talvatia.app.util.showError
import com.talvatia.app.util.wirePasswordToggle
import com.google.android.material.card.MaterialCardView

import java.time.Instant

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class ManageAccountActivity : BaseActivity() {

    private lateinit var binding: ActivityManageAccountBinding
    private var currentPhone: String? = null
    private var currentEmail: String? = null

    private val profileRepository = ProfileRepository()
    private val addressRepository = AddressRepository()
    private val planRepository = PlanRepository()
    private val authRepository = AuthRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManageAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ManageAccountDecor.apply(binding)

        binding.backButton.setOnClickListener { finish() }

        binding.phoneEdit.setOnClickListener {
            // currentPhone and currentEmail may still be null if the profile has not loaded yet.
            startActivity(EditContactFieldActivity.intent(this, "phone", currentPhone))
        }
        binding.mailEdit.setOnClickListener {
            startActivity(EditContactFieldActivity.intent(this, "email", currentEmail))
        }

        binding.addressEdit.setOnClickListener {
            startActivity(Intent(this, EditAddressActivity::class.java))
        }

        binding.blockedUsersRow.setOnClickListener {
            startActivity(BlockedUsersActivity.intent(this))
        }

        binding.accountTypeRow.setOnClickListener {
            // Nothing happens on tap until a membership status has been rendered once, from the
            // cache or the network.
            membershipDialogState?.let {
                MembershipBenefitsDialog(
                    it.title,
                    it.subtitle,
                    it.perks,
                    it.actionText,
                    it.onAction
                ).show(supportFragmentManager, "membership_benefits")
            }
        }
        binding.boostRow.setOnClickListener { openBoostPlans(binding.boostRow) }
        binding.messageCreditsRow.setOnClickListener { openMessagePlans(binding.messageCreditsRow) }

        setupFingerprintRow()

        // Paint instantly from the cached values to avoid a blank-field flash;
        // the loads started in onResume refresh them afterwards.
        MyProfileCache.profile?.let { renderProfile(it) }
        MyProfileCache.address?.let { renderAddress(it) } ?: run {
            // Known to have no address yet — show the "Incomplete" tag right
            // away instead of waiting for the network round trip.
            if (MyProfileCache.addressConfirmedMissing) renderMissingAddress()
        }
        PremiumStatusFullCache.status?.let { renderMembership(it) }
        BoostStatusCache.status?.let { renderBoost(it) }
        playMembershipEntranceIfNeeded()
        flashRowIfRequested()
    }

    private var hasRenderedAddressOnce = false
    private var isShowingMissingAddress = false

    companion object {
        const val FLASH_ROW_MESSAGE_CREDITS = "message_credits"
        const val FLASH_ROW_BOOST = "boost"
        private const val EXTRA_FLASH_ROW = "extra_flash_row"

        /**
         * Intent for opening this screen with a specific row ("message_credits"
         * or "boost") highlighted — see [flashRowIfRequested].
         */
        fun intent(context: Context, flashRow: String? = null): Intent =
            Intent(context, ManageAccountActivity::class.java)
                .putExtra(EXTRA_FLASH_ROW, flashRow)
    }

    private fun flashRowIfRequested() {
        // A missing extra, or any value other than the two constants, highlights nothing.
        val row = when (intent.getStringExtra(EXTRA_FLASH_ROW)) {
            FLASH_ROW_MESSAGE_CREDITS -> binding.messageCreditsRow
            FLASH_ROW_BOOST -> binding.boostRow
            else -> null
        } ?: return
        // Posted through the row, so the highlight runs 450 ms later, after onCreate has returned.
        row.postDelayed({ row.flashHighlight() }, 450)
    }

    // Runs the Membership-section fade-in only once.
    private var membershipEntranceAnimated = false

    private fun playMembershipEntranceIfNeeded() {
        // This is only called from onCreate, so the flag keeps a recreated call path from
        // replaying the fade.
        if (membershipEntranceAnimated) return
        membershipEntranceAnimated = true
        binding.membershipSection.animate()
            .alpha(1f)
            .setDuration(320)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    private data class MembershipDialogState(
        val title: String,
        val subtitle: String?,
        val perks: List<Pair<String, Boolean>>,
        val actionText: String,
        val onAction: () -> Unit
    )

    // Last computed dialog content, shown when the Account Type row is tapped.
    private var membershipDialogState: MembershipDialogState? = null

    override fun onResume() {
        super.onResume()
        // Both loads run on every resume, so edits made in the screens opened from here show up on
        // return.
        loadAccountDetails()
        loadMembership()
        // Ticks the countdown smoothly via cached status (no server call).
        boostTickHandler.post(boostTickRunnable)
    }

    override fun onPause() {
        super.onPause()
        boostTickHandler.removeCallbacks(boostTickRunnable)
    }

    private fun openGoldPlans(anchor: View) {
        // The callback reloads both the premium and the boost status. When PremiumBottomSheet
        // invokes it is up to that class.
        PremiumBottomSheet.showOnce(supportFragmentManager, anchor, "LIKES_PASS") {
            loadMembership()
        }
    }

    private fun openBoostPlans(anchor: View) {
        PremiumBottomSheet.showOnce(supportFragmentManager, anchor, "BOOST_PACK") {
            loadMembership()
        }
    }

    private fun openMessagePlans(anchor: View) {
        PremiumBottomSheet.showOnce(supportFragmentManager, anchor, "MESSAGE_PACK") {
            loadMembership()
        }
    }

    // Fires both requests concurrently rather than one after another.
    private fun loadAccountDetails() {
        lifecycleScope.launch {
            try { coroutineScope {
                val profileDeferred = async {
                    profileRepository.getMyProfile().body()?.data
                }
                val addressDeferred = async {
                    addressRepository.getAddresses()
                }

                // The profile is awaited before the address, so the profile always renders first
                // even if the address request finishes earlier.
                val profile = profileDeferred.await()
                if (profile != null) {
                    MyProfileCache.profile = profile
                    renderProfile(profile)
                }

                val addressResponse = addressDeferred.await()
                val address = addressResponse.body()?.data?.firstOrNull()
                // Null covers both an empty address list and a response without a body. Only a
                // successful response marks the address missing; an HTTP error or a thrown
                // exception leaves the cached flag untouched.
                if (address != null) {
                    MyProfileCache.address = address
                    MyProfileCache.addressConfirmedMissing = false
                    renderAddress(address)
                } else if (addressResponse.isSuccessful) {
                    MyProfileCache.addressConfirmedMissing = true
                    renderMissingAddress()
                }
            } } catch (e: Exception) {
                Toast.makeText(this@ManageAccountActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Same approach for the two independent billing endpoints; failures are
    // swallowed, leaving whatever was last rendered in place.
    private fun loadMembership() {
        lifecycleScope.launch {
            try { coroutineScope {
                val statusDeferred = async {
                    planRepository.getPremiumStatus().body()?.data
                }
                val boostDeferred = async {
                    planRepository.getBoostStatus().body()?.data
                }

                val status = statusDeferred.await()
                if (status != null) {
                    PremiumStatusFullCache.status = status
                    renderMembership(status)
                }

                val boost = boostDeferred.await()
                if (boost != null) {
                    BoostStatusCache.status = boost
                    renderBoost(boost)
                }
            } } catch (e: Exception) {
            }
        }
    }

    // Benefits are driven by the user's current active plan.
    private fun renderMembership(status: PremiumStatusDto) {
        // BUNDLE plans have unlimited messages; everyone else sees the
        // remaining free messages plus purchased credits.
        val subscription = status.subscription
        val plan = subscription?.plan
        // The message count and the account type are decided independently. A BUNDLE plan shows
        // "Unlimited" here but falls into the else branch below. Otherwise, for example, 3 free
        // plus 10 credits shows "13 Left".
        binding.messageCredits.text = if (plan?.type == "BUNDLE") {
            "Unlimited"
        } else {
            "${status.freeMessagesRemaining + status.messageCredits} Left"
        }

        when {
            // No subscription plan at all: plain free-tier user.
            plan == null -> {
                binding.accountType.text = "Free"
                renderFreeBenefits()
            }
            plan.type == "LIKES_PASS" -> {
                binding.accountType.text = "Gold"
                renderGoldBenefits(plan, subscription?.expiresAt)
            }
            // Any other plan type isn't Gold membership and is shown as Free.
            else -> {
                binding.accountType.text = "Free"
                renderFreeBenefits()
            }
        }
    }

    // Returns null if [expiresAt] is missing or unparsable - caller then
    // falls back to a generic "Active" status instead of guessing a number.
    private fun daysLeft(expiresAt: String?): Int? =
        expiresAt?.let {
            // Integer division truncates. Expiry 2.5 days ahead gives 2, and any past expiry is
            // clamped to 0, which reads as "Expires today".
            runCatching { Instant.parse(it).toEpochMilli() }.getOrNull()
                ?.let { expires -> ((expires - System.currentTimeMillis()) / (1000L * 60 * 60 * 24)).toInt().coerceAtLeast(0) }
        }

    // Cached so the tick loop can re-render without a server call.
    private var lastBoostStatus: BoostStatusDto? = null
    // Tracks whether the countdown was active on the previous render, so a
    // switch between active<->inactive is a text swap that gets faded —
    // while plain countdown ticks don't change this and stay instant.
    private var lastBoostWasActive: Boolean? = null

    // Re-renders the boost countdown every 50ms.
    private val boostTickHandler = Handler(Looper.getMainLooper())
    /**
     * The runnable reposts itself, so the single removeCallbacks in onPause is enough to end the
     * chain. It re-renders lastBoostStatus, which renderBoost keeps up to date.
     */
    private val boostTickRunnable = object : Runnable {
        override fun run() {
            lastBoostStatus?.let { renderBoost(it) }
            boostTickHandler.postDelayed(this, 50L)
        }
    }

    // Writes the Boost row's texts and colours; while active the countdown
    // keeps a minimum width.
    private fun setBoostContent(
        title: String,
        isActive: Boolean,
        countdownText: String,
        countdownColor: Int,
        suffix: String
    ) {
        binding.boostLabel.text = title
        // While ticking, 46 dp sets a floor width so narrower digit combinations don't shrink the
        // countdown. For example, at density 2.75 that is 126 px.
        binding.boostCountdownText.minWidth =
            if (isActive) (46 * resources.displayMetrics.density).toInt() else 0
        binding.boostCountdownText.text = countdownText
        binding.boostCountdownText.setTextColor(countdownColor)
        binding.boostLabelText.text = suffix
        binding.boostLabelText.setTextColor(countdownColor)
    }

    // Applies the Boost row content directly, or with a fade out and back in
    // when [fadeTransition] is set.
    private fun applyBoostText(
        title: String,
        countdownText: String,
        suffix: String,
        countdownColor: Int,
        fadeTransition: Boolean,
        isActive: Boolean
    ) {
        if (!fadeTransition) {
            setBoostContent(title, isActive, countdownText, countdownColor, suffix)
            return
        }
        val all = listOf(binding.boostLabel, binding.boostCountdownText, binding.boostLabelText)
        // Reset any in-flight animation before starting a new one, so a
        // rapid switch can't leave stale state stuck mid-fade.
        all.forEach { it.animate().cancel() }
        all.forEach { it.animate().alpha(0f).setDuration(120).start() }
        binding.boostLabel.animate().alpha(0f).setDuration(120).withEndAction {
            setBoostContent(title, isActive, countdownText, countdownColor, suffix)
            all.forEach { it.alpha = 0f }
            all.forEach { it.animate().alpha(1f).setDuration(200).start() }
        }.start()
    }

    private fun renderBoost(status: BoostStatusDto) {
        lastBoostStatus = status
        // A missing or unparsable timestamp is treated as not boosting.
        val activeUntilMs = status.boostActiveUntil
            ?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() }
        val nowMs = System.currentTimeMillis()
        val isActive = activeUntilMs != null && activeUntilMs > nowMs
        // No fade on the very first render, when there is no previous state. After that only an
        // active/inactive flip fades, so the 50 ms ticks stay instant.
        val isSwitching = lastBoostWasActive != null && lastBoostWasActive != isActive
        lastBoostWasActive = isActive

        if (isActive) {
            // The !! cannot fail here because isActive is only true when activeUntilMs is
            // non-null. For example, 125_430 ms left gives 125 seconds, 2 minutes, 5 seconds and
            // 43 hundredths, shown as "2:05.43".
            val remainingMs = (activeUntilMs!! - nowMs).coerceAtLeast(0L)
            val totalSeconds = (remainingMs / 1000).toInt()
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            val hundredths = ((remainingMs % 1000) / 10).toInt()
            val formatted = String.format("%d:%02d.%02d", minutes, seconds, hundredths)

            // Colour depends on how much boost time remains.
            val suffixColor = PlanCardBinder.boostCountdownColor(this, totalSeconds)
            applyBoostText("Boost Activated", formatted, "left", suffixColor, isSwitching, isActive = true)

            if (status.boostCredits > 0) {
                // For example, 1 credit reads "1 more boost ready" and 3 read "3 more boosts
                // ready".
                val suffix = if (status.boostCredits == 1) "" else "s"
                binding.boostExtraText.text = "${status.boostCredits} more boost$suffix ready"
                binding.boostExtraText.visibility = View.VISIBLE
            } else {
                binding.boostExtraText.visibility = View.GONE
            }
            return
        }

        // Not currently boosting: show the remaining boost credits.
        applyBoostText(
            title = "Boost",
            countdownText = "${status.boostCredits}",
            suffix = "Left",
            countdownColor = ContextCompat.getColor(this, R.color.black),
            fadeTransition = isSwitching,
            isActive = false
        )
        binding.boostExtraText.visibility = View.GONE
    }

    private fun renderFreeBenefits() {
        val perks = listOf(
            "See who liked you" to false,
            "See who visited your profile" to false,
            "Unlimited likes (Free gets 5/day)" to false,
            "Message anyone, anytime" to false,
            "Get seen first in Discovery" to false
        )
        // The Free perks are all paired with false, while the Gold perks below are paired with
        // true.
        membershipDialogState = MembershipDialogState(
            title = "You're on the Free Plan",
            subtitle = "Here's what you're missing out on:",
            perks,
            actionText = "See Gold Plans"
        ) { openGoldPlans(binding.accountTypeRow) }
    }

    private fun renderGoldBenefits(plan: PlanDto, expiresAt: String?) {
        val daysLeft = daysLeft(expiresAt)
        val remainingLabel = when {
            daysLeft == null -> "Active"
            daysLeft == 0 -> "Expires today - renew to keep your Gold perks"
            daysLeft == 1 -> "1 day left - renew to keep your Gold perks"
            else -> "$daysLeft days left - renew to keep your Gold perks"
        }

        // Perks come from the plan's own list; a generic preview is used
        // only if that list is empty.
        val perks = plan.perks.map { it to true }.ifEmpty {
            listOf(
                "See who liked you" to true,
                "See who visited your profile" to true,
                "Unlimited likes" to true
            )
        }
        membershipDialogState = MembershipDialogState(
            title = "Gold",
            subtitle = remainingLabel,
            perks,
            actionText = "Renew Gold"
        ) { openGoldPlans(binding.accountTypeRow) }
    }

    private fun renderProfile(profile: ProfileResponse) {
        // Null phone or email clears the stored value but leaves the previously shown text in
        // place.
        currentPhone = profile.phone
        currentEmail = profile.email
        profile.phone?.let { binding.phone.text = it }
        profile.email?.let { binding.email.text = it }
    }

    // Guards against re-triggering the dialog when we programmatically set
    // the switch's state (e.g. on screen load, or reverting a cancelled
    // enable attempt) — only a genuine user toggle should kick off the
    // password-confirm flow.
    private var suppressFingerprintSwitchCallback = false

    private fun setupFingerprintRow() {
        if (!BiometricLoginManager.isHardwareAvailable(this)) {
            binding.fingerprintRow.visibility = View.GONE
            return
        }

        binding.fingerprintRow.visibility = View.VISIBLE
        setFingerprintSwitchChecked(BiometricLoginManager.isEnabled())

        binding.fingerprintSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (suppressFingerprintSwitchCallback) return@setOnCheckedChangeListener
            if (isChecked) {
                // Phone is preferred over email. The value is captured now, so a profile refresh
                // during the dialog doesn't change which identifier is verified.
                val identifier = currentPhone ?: currentEmail
                if (identifier == null) {
                    Toast.makeText(this, "Couldn't load your account details - try again in a moment", Toast.LENGTH_SHORT).show()
                    setFingerprintSwitchChecked(false)
                    return@setOnCheckedChangeListener
                }
                showConfirmPasswordDialog(
                    onConfirmed = { password -> verifyAndEnableFingerprint(identifier, password) },
                    onCancelled = { setFingerprintSwitchChecked(false) }
                )
            } else {
                // This path bypasses setFingerprintSwitchChecked, so the subtitle is updated by
                // hand here.
                BiometricLoginManager.clear()
                binding.fingerprintSubtitle.text = "Off"
            }
        }
    }

    private fun setFingerprintSwitchChecked(checked: Boolean) {
        // The listener fires synchronously inside the isChecked assignment, so raising the flag
        // around it keeps programmatic changes from starting the password flow.
        suppressFingerprintSwitchCallback = true
        binding.fingerprintSwitch.isChecked = checked
        binding.fingerprintSubtitle.text = if (checked) "On" else "Off"
        suppressFingerprintSwitchCallback = false
    }

    private fun verifyAndEnableFingerprint(identifier: String, password: String) {
        lifecycleScope.launch {
            try {
                val response = authRepository.login(LoginRequest(identifier, password))
                // Credentials are stored only when both the HTTP call and the body's success flag
                // succeed. Every other outcome, including a thrown exception, unchecks the switch.
                if (response.isSuccessful && response.body()?.success == true) {
                    BiometricLoginManager.saveCredentials(identifier, password)
                    setFingerprintSwitchChecked(true)
                    Toast.makeText(this@ManageAccountActivity, "Fingerprint login enabled", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@ManageAccountActivity, "Incorrect password", Toast.LENGTH_SHORT).show()
                    setFingerprintSwitchChecked(false)
                }
            } catch (e: Exception) {
                Toast.makeText(this@ManageAccountActivity, "Couldn't reach the server: ${e.message}", Toast.LENGTH_LONG).show()
                setFingerprintSwitchChecked(false)
            }
        }
    }

    private fun showConfirmPasswordDialog(onConfirmed: (String) -> Unit, onCancelled: () -> Unit) {
        val dialogBinding = DialogConfirmPasswordBinding.inflate(layoutInflater)
        val dialog = Dialog(this, R.style.TransparentCenterDialog)
        dialog.setContentView(dialogBinding.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Button actions flip this before confirming so the dismiss listener
        // doesn't also treat the same close as a cancellation.
        var handledByAction = false

        wirePasswordToggle(dialogBinding.passwordConfirmInput, dialogBinding.passwordConfirmToggle)
        wirePasswordToggle(dialogBinding.passwordReenterInput, dialogBinding.passwordReenterToggle)

        dialog.setOnDismissListener {
            // Any close without a confirmed password counts as a cancel.
            if (!handledByAction) onCancelled()
        }

        val dialogCard = dialogBinding.confirmPasswordCard

        // Scale-in "pop" once the window is shown.
        dialog.setOnShowListener {
            dialogCard.alpha = 0f
            dialogCard.scaleX = 0.85f
            dialogCard.scaleY = 0.85f
            dialogCard.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(260)
                .setInterpolator(OvershootInterpolator(1.6f))
                .start()
        }

        // The dialog isn't cancelable by itself; taps on the scrim around the
        // card, the back key and the Cancel button close it through the exit
        // animation instead.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Keep the card clickable so only taps outside it reach the scrim's
        // listener.
        dialogCard.isClickable = true

        dialogBinding.root.setOnClickListener {
            animateConfirmDialogExit(dialogCard, dialog)
        }

        // Back key runs the exit animation before dismissing.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.action == KeyEvent.ACTION_UP
            ) {
                animateConfirmDialogExit(dialogCard, dialog)
                true
            } else false
        }

        dialogBinding.cancelButton.setOnClickListener {
            animateConfirmDialogExit(dialogCard, dialog)
        }

        // The confirm button plays its own click bounce instead of the
        // shared press effect.
        ButtonPressEffect.exclude(dialogBinding.confirmButton)
        dialogBinding.confirmButton.setOnClickListener { v ->
            ButtonPressEffect.playClickBounce(v, 0.84f, 120L, 260L)

            val enteredPassword = dialogBinding.passwordConfirmInput.text?.toString().orEmpty()
            val reenteredPassword = dialogBinding.passwordReenterInput.text?.toString().orEmpty()

            // This clears a mismatch message from an earlier attempt before the fields are
            // validated again.
            dialogBinding.passwordMismatchErrorText.hideError()

            // A blank password is rejected before the match check, so two empty fields never count
            // as matching.
            if (enteredPassword.isBlank()) {
                Toast.makeText(this, "Enter your password", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (enteredPassword != reenteredPassword) {
                dialogBinding.passwordMismatchErrorText.showError("Passwords do not match")
                return@setOnClickListener
            }
            // This must be set before the exit animation dismisses the dialog, or the dismiss
            // listener would also call onCancelled and uncheck the switch.
            handledByAction = true
            onConfirmed(enteredPassword)
            animateConfirmDialogExit(dialogCard, dialog)
        }
        dialog.show()
    }

    // Reverses the scale-in "pop" entrance before actually dismissing the
    // dialog, so closing it doesn't just vanish in a single frame.
    private fun animateConfirmDialogExit(card: MaterialCardView, dialog: Dialog) {
        // Per ViewPropertyAnimator, a cancelled animation's end action does not run. Repeated taps
        // on the scrim, back or Cancel therefore dismiss the dialog only once.
        card.animate().cancel()
        card.animate()
            .alpha(0f)
            .scaleX(0.85f)
            .scaleY(0.85f)
            .setDuration(180)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction { dialog.dismiss() }
            .start()
    }

    private fun renderAddress(address: AddressResponse) {
        isShowingMissingAddress = false
        // Null parts are dropped. For example, line1 "A", line2 null, city "B" and state "C" give
        // "A, B, C".
        val formatted = listOfNotNull(
            address.line1,
            address.line2,
            address.city,
            address.state
        ).joinToString(", ")
        crossfadeAddressText(formatted)
        binding.addressIncompleteTag.visibility = View.GONE
        binding.addressHelperText.visibility = View.GONE
        stopIncompletePulse()
    }

    // Shown only when the server returned no address; a failed request
    // doesn't trigger it.
    private fun renderMissingAddress() {
        // Repeated resumes with still no address won't restart the crossfade or the pulse.
        // renderAddress resets this flag.
        if (isShowingMissingAddress) return
        isShowingMissingAddress = true
        crossfadeAddressText("Not set")
        binding.addressIncompleteTag.visibility = View.VISIBLE
        binding.addressHelperText.visibility = View.VISIBLE
        startIncompletePulse()
    }

    private fun crossfadeAddressText(newText: String) {
        // An unchanged text is skipped entirely. The first text, usually painted from the cache in
        // onCreate, is set without a fade.
        if (binding.address.text == newText) return
        if (!hasRenderedAddressOnce) {
            hasRenderedAddressOnce = true
            binding.address.text = newText
            return
        }
        // Cancelling drops a pending text swap from an earlier fade, so the newest text wins.
        binding.address.animate().cancel()
        binding.address.animate()
            .alpha(0f)
            .setDuration(120)
            .withEndAction {
                binding.address.text = newText
                binding.address.animate()
                    .alpha(1f)
                    .setDuration(180)
                    .start()
            }
            .start()
    }

    // Repeating scale pulse on the "Incomplete" tag while no address is set.
    private var incompletePulseAnimator: ObjectAnimator? = null

    private fun startIncompletePulse() {
        // Stopping first guarantees at most one pulse animator is ever running.
        stopIncompletePulse()
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f)
        incompletePulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.addressIncompleteTag, scaleX, scaleY
        ).apply {
            // With REVERSE, one grow-and-shrink cycle from 1.0 to 1.08 and back takes 1.7 s.
            duration = 850L
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun stopIncompletePulse() {
        incompletePulseAnimator?.cancel()
        incompletePulseAnimator = null
        binding.addressIncompleteTag.scaleX = 1f
        binding.addressIncompleteTag.scaleY = 1f
    }

    override fun onDestroy() {
        super.onDestroy()
        // An INFINITE animator never ends by itself, so it is cancelled when the screen goes away.
        stopIncompletePulse()
    }
}
