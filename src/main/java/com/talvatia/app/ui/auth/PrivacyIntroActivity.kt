/*
 * Shows the privacy step of sign-up. It reads the sign-up token from the launching intent and
 * fills the points container with three consent rows. It then wires the back and accept buttons
 * and plays a staggered entrance animation. The token check comes right after inflation and the
 * press effect, so a missing or blank token closes the screen before any rows, listeners or
 * animations are set up. Accept starts VerifyAccountActivity with the same token under the same
 * extra key. This screen is not finished at that point, so leaving verification returns here.
 */
package com.talvatia.app.ui.auth

import android.os.Bundle
import android.view.animation.OvershootInterpolator
import android.content.Intent
import android.view.View
import com.talvatia.app.databinding.ActivityPrivacyIntroBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.ConsentPoints

/**
 * The "Your privacy matters" screen of the sign-up flow, reached from
 * [TermsAcceptActivity]. The user has to tap the accept button to move on to
 * [VerifyAccountActivity]; without a sign-up token the screen just closes.
 */
class PrivacyIntroActivity : BaseActivity() {

    /**
     * Assigned first thing in onCreate; the click listeners and playEntrance read it, so they are
     * only valid after inflation.
     */
    private lateinit var binding: ActivityPrivacyIntroBinding

    companion object {
        /**
         * Sign-up token handed over by [TermsAcceptActivity] and forwarded
         * unchanged to [VerifyAccountActivity].
         */
        const val EXTRA_SIGNUP_TOKEN = "extra_google_signup_token"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ButtonPressEffect.attachCustom(binding.acceptButton, pressScale = 0.86f)

        val signupToken = intent.getStringExtra(EXTRA_SIGNUP_TOKEN)
        // A blank string such as "  " is treated like a missing extra. The return stops listeners
        // and animations being set up on an activity that is already finishing.
        if (signupToken.isNullOrBlank()) {
            finish()
            return
        }

        // The views returned for the three points are kept so playEntrance can animate them
        // between the subtitle and the accept button.
        val pointRows = ConsentPoints.populate(
            binding.privacyPoints,
            listOf(
                ConsentPoints.Point(
                    "\uD83D\uDCF5",
                    "Your number stays private",
                    "It's only used to confirm you're a real person and keep your account safe - it never appears on your profile."
                ),
                ConsentPoints.Point(
                    "\uD83D\uDD12",
                    "We never sell your data",
                    "Your personal information isn't sold, and isn't shared with third parties."
                ),
                ConsentPoints.Point(
                    "\uD83C\uDF9B\uFE0F",
                    "You're in control",
                    "Block anyone, choose what's visible, or delete your account whenever you want."
                )
            )
        )

        binding.backButton.setOnClickListener { finish() }
        // The captured token is known to be non-blank here, because the guard above returned
        // otherwise.
        binding.acceptButton.setOnClickListener {
            startActivity(
                Intent(this, VerifyAccountActivity::class.java)
                    .putExtra(EXTRA_SIGNUP_TOKEN, signupToken)
            )
        }

        playEntrance(pointRows)
    }

    /**
     * Sequential animation: badge -> title -> subtitle -> stagger each
     * privacy-point row in -> button.
     */
    private fun playEntrance(pointRows: List<View>) {
        binding.privacyBadge.apply {
            alpha = 0f; scaleX = 0.5f; scaleY = 0.5f
            // The badge starts invisible at half size. The overshoot tension of 1.8 makes it grow
            // past full size before settling, running 420 ms after an 80 ms delay, so it ends at
            // 500 ms.
            animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setStartDelay(80).setDuration(420)
                .setInterpolator(OvershootInterpolator(1.8f))
                .start()
        }

        val leadItems = listOf(binding.privacyTitle, binding.privacySubtitle)
        // List order sets the stagger order: title, subtitle, each point row, then the accept
        // button, with the first item delayed 200 ms, after the badge has begun.
        ConsentPoints.playStaggeredEntrance(leadItems + pointRows + binding.acceptButton, firstDelayMs = 200L)
    }
}
