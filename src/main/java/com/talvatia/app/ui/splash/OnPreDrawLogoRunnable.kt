/*
 * Runnable that starts the activity's logo animation whenever it is run.
 */
package com.talvatia.app.ui.splash

import android.view.View

class OnPreDrawLogoRunnable(
    private val view: View,
    private val activity: SplashActivity
) : Runnable {
    override fun run() = activity.playLogoAnimation()
}
