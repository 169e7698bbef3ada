/*
 * Shows a summary of the terms with accept, decline and read-full-terms actions, and behaves
 * differently depending on the intent. With a sign-up token, accept continues to
 * PrivacyIntroActivity and passes the token on. Without one, accept returns RESULT_OK to the
 * caller. Unlike the privacy screen, a missing token does not close this screen. Decline and the
 * back button both return RESULT_CANCELED. Accept disables itself, plays a click bounce, and only
 * then navigates or sets the result, finishing in either case.
 */
package com.talvatia.app.ui.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import com.talvatia.app.databinding.ActivityTermsAcceptBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.profile.TermsAndConditionsActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.ConsentPoints

class TermsAcceptActivity : BaseActivity() {

    private lateinit var binding: ActivityTermsAcceptBinding

    /**
     * This key is only read from the incoming intent; the outgoing intent uses
     * PrivacyIntroActivity's constant, so the two values must stay equal for the token to pass
     * through.
     */
    companion object {
        /** See [PrivacyIntroActivity.EXTRA_SIGNUP_TOKEN] - forwarded along this flow unchanged. */
        const val EXTRA_SIGNUP_TOKEN = "extra_google_signup_token"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTermsAcceptBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ButtonPressEffect.attachCustom(binding.termsAcceptButton, pressScale = 0.86f)
        ButtonPressEffect.attachCustom(binding.termsDeclineButton, pressScale = 0.86f)

        // Present only in the sign-up flow, which continues to
        // PrivacyIntroActivity. Without it the accept button just returns
        // RESULT_OK to the caller.
        val signupToken = intent.getStringExtra(EXTRA_SIGNUP_TOKEN)

        val pointRows = ConsentPoints.populate(
            binding.termsPoints,
            listOf(
                ConsentPoints.Point(
                    "\uD83D\uDD1E",
                    "You must be 18 or older",
                    "Talvatia is for adults only. You confirm you're at least 18 and that the details you give are true."
                ),
                ConsentPoints.Point(
                    "\uD83E\uDD1D",
                    "Treat everyone with respect",
                    "No harassment, hate, spam, fake profiles or unwanted explicit content. Accounts that break this can be suspended."
                ),
                ConsentPoints.Point(
                    "\uD83C\uDF81",
                    "Gifts & paid features",
                    "Gifts and paid plans follow the delivery and refund rules set out in the full terms."
                )
            )
        )

        // The on-screen back button declines rather than just finishing, so the caller receives
        // RESULT_CANCELED.
        binding.backButton.setOnClickListener { decline() }
        binding.termsDeclineButton.setOnClickListener { decline() }
        binding.termsReadFullLink.setOnClickListener {
            startActivity(Intent(this, TermsAndConditionsActivity::class.java))
        }
        // Disabling first stops a second tap from starting PrivacyIntroActivity twice while the
        // bounce (120 ms shrink, 260 ms grow) plays. The button is never re-enabled because the
        // callback always finishes.
        binding.termsAcceptButton.setOnClickListener { view ->
            view.isEnabled = false
            // Bloat-then-snap click bounce, then move on.
            ButtonPressEffect.playClickBounce(view, scale = 0.84f, shrinkDuration = 120, growDuration = 260) {
                // A blank token is treated as absent, so accept then takes the RESULT_OK branch.
                if (!signupToken.isNullOrBlank()) {
                    startActivity(
                        Intent(this, PrivacyIntroActivity::class.java)
                            .putExtra(PrivacyIntroActivity.EXTRA_SIGNUP_TOKEN, signupToken)
                    )
                } else {
                    setResult(Activity.RESULT_OK)
                }
                // Runs in both branches, so in sign-up this screen leaves the back stack and
                // returning from the privacy screen skips it.
                finish()
            }
        }

        playEntrance(pointRows)
    }

    private fun decline() {
        // The result is set before finish so the caller receives it.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Entrance animation: badge -> title -> subtitle -> per-point rows in
     * sequence -> action buttons.
     */
    private fun playEntrance(pointRows: List<View>) {
        binding.termsBadge.apply {
            alpha = 0f; scaleX = 0.5f; scaleY = 0.5f
            // Same badge timing as the privacy screen: invisible at half size, then 420 ms with
            // overshoot after an 80 ms delay.
            animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setStartDelay(80).setDuration(420)
                .setInterpolator(OvershootInterpolator(1.8f))
                .start()
        }
        val leadItems = listOf(binding.termsTitle, binding.termsSubtitle)
        val actions = listOf(binding.termsReadFullLink, binding.termsAcceptButton, binding.termsDeclineButton)
        // Stagger order is title, subtitle, each point row, then the full-terms link, accept and
        // decline, starting 200 ms in.
        ConsentPoints.playStaggeredEntrance(leadItems + pointRows + actions, firstDelayMs = 200L)
    }
}
