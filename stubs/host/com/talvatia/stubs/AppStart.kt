/*
 * The start of the app on this machine, where Robolectric stands in for the device: it creates
 * TalvatiaApp, launches SplashActivity as the launcher would, follows each screen that the app
 * opens by itself and writes a PNG of each one under target/screens/. Run it with the README's
 * start command; it is not part of the test run.
 */
package com.talvatia.stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.talvatia.app.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val dir = File("target/screens").apply { mkdirs() }
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var n = 1
        while (true) {
            // Let the screen play its entrance (and the splash its intro) before the picture.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            writePng(activity.window.decorView, File(dir, "%02d-%s.png".format(n++, activity.javaClass.simpleName)))
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            val next: Intent = shadowOf(activity).nextStartedActivity ?: break
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            println("AppStart: ${activity.javaClass.simpleName} -> ${cls.simpleName}")
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        println("AppStart: screens in ${dir.absolutePath}")
    }

    private fun writePng(root: View, file: File) {
        val w = 1080
        val h = 1920
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
