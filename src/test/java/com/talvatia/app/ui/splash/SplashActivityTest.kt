package com.talvatia.app.ui.splash

import com.talvatia.app.ui.auth.WelcomeActivity
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class SplashActivityTest {

    @Test
    fun coldStartWithoutSessionLandsOnWelcome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)
        Robolectric.buildActivity(WelcomeActivity::class.java, next).setup()
    }
}
