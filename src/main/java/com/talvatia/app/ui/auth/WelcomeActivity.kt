/*
 * Shows the entry screen with two buttons: one opens registration and the other opens login. Each
 * click plays a bounce on the pressed button, and the new screen then opens with a fade.
 */
package com.talvatia.app.ui.auth

import android.content.Intent
import android.os.Bundle
import com.talvatia.app.databinding.ActivityWelcomeBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.startActivityWithFade

/**
 * Welcome screen with two paths: create an account or log in.
 */
class WelcomeActivity : BaseActivity() {

    private lateinit var binding: ActivityWelcomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // exclude is called on each button before its listener is set, and each listener then
        // plays its own playClickBounce.
        com.talvatia.app.util.ButtonPressEffect.exclude(binding.createAccountButton)
        binding.createAccountButton.setOnClickListener {
            com.talvatia.app.util.ButtonPressEffect.playClickBounce(binding.createAccountButton, 0.84f, 130, 300) {
                // Navigation is passed as the trailing lambda of playClickBounce rather than
                // started directly in the click listener.
                startActivityWithFade(this, Intent(this, RegisterActivity::class.java))
            }
        }
        com.talvatia.app.util.ButtonPressEffect.exclude(binding.loginLinkButton)
        binding.loginLinkButton.setOnClickListener {
            com.talvatia.app.util.ButtonPressEffect.playClickBounce(binding.loginLinkButton, 0.86f, 110, 260) {
                startActivityWithFade(this, Intent(this, LoginActivity::class.java))
            }
        }
        // Only the login link gets expandTouchTarget; the create-account button keeps its laid-out
        // size.
        binding.loginLinkButton.expandTouchTarget(20)
    }
}
