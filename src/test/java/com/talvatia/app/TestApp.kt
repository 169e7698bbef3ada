package com.talvatia.app

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.network.model.auth.LoginRequest
import com.talvatia.app.network.model.auth.RegisterWithPhoneRequest
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.common.PhotoSourceBottomSheet
import com.yalantis.ucrop.UCrop
import com.talvatia.app.util.SessionManager
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * What the job tests share: waiting for the app's network answers, and people made through the
 * app's own repositories against the backend stand-in (one backend per JVM, so each test makes
 * its own people).
 */
object TestApp {
    private val numbers = AtomicInteger((System.nanoTime() % 10_000_000).toInt())

    const val PASSWORD = "Secret#123"

    /** Runs the main looper until [done] holds: coroutines resume and answers arrive meanwhile. */
    fun waitUntil(seconds: Int = 30, what: String = "the condition", done: () -> Boolean) {
        // Counted in real 20 ms naps: inside the sandbox System.currentTimeMillis is the paused test clock.
        var naps = seconds * 50
        while (!done()) {
            check(naps-- > 0) { "Timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Signs an account made by [signUp] in again through the app's AuthRepository; its session is stored. */
    fun signIn(phone: String) = runBlocking {
        AuthRepository().login(LoginRequest(phone, PASSWORD)).body()!!.data!!
        SessionManager.onboardingPending = false
    }

    /** Taps "yes" on the ConfirmActionBottomSheet the screen shows, letting the clock run to its show delay. */
    fun confirmSheet(activity: FragmentActivity) {
        fun sheets(fm: FragmentManager): List<ConfirmActionBottomSheet> =
            fm.fragments.filterIsInstance<ConfirmActionBottomSheet>() + fm.fragments.flatMap { sheets(it.childFragmentManager) }
        waitRunning(what = "the confirm sheet") { sheets(activity.supportFragmentManager).any { it.view != null } }
        sheets(activity.supportFragmentManager).first { it.view != null }.requireView().findViewById<View>(R.id.confirmYesButton).performClick()
    }

    /** As [waitUntil], and lets the main clock run on meanwhile, so animations and delays end. */
    fun waitRunning(seconds: Int = 30, what: String = "the condition", done: () -> Boolean) =
        waitUntil(seconds, what) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); done() }

    /** Waits until [from] has started a [cls] screen (the clock runs on meanwhile), then launches it from that intent. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val seen = mutableListOf<Intent>()
        waitRunning(what = "${cls.simpleName} to start") {
            generateSequence { shadowOf(from).nextStartedActivity }.forEach { seen += it }
            seen.any { it.component?.className == cls.name }
        }
        return Robolectric.buildActivity(cls, seen.last { it.component?.className == cls.name }).setup().get()
    }

    /** Taps the gallery (or camera) row of the photo-source sheet the screen shows now. */
    fun choosePhotoSource(activity: FragmentActivity, gallery: Boolean = true) {
        fun sheet() = activity.supportFragmentManager.fragments.filterIsInstance<PhotoSourceBottomSheet>().firstOrNull { it.view != null }
        waitUntil(what = "the photo source sheet") { sheet() != null }
        sheet()!!.requireView().findViewById<View>(if (gallery) R.id.sourceGalleryRow else R.id.sourceCameraRow).performClick()
        waitUntil(what = "the picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
    }

    /** Answers the gallery picker the screen opened with [count] pictures. */
    fun pickPhotos(activity: Activity, count: Int = 1) {
        val picker = shadowOf(activity).nextStartedActivityForResult
        val uris = (1..count).map { i -> Uri.fromFile(File(activity.cacheDir, "gallery_${System.nanoTime()}_$i.jpg").apply { writeBytes(jpeg()) }) }
        val data = Intent().setData(uris.first())
        if (count > 1) data.clipData = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data)
    }

    /** Does what the crop screen's tick does: writes the picture to its output and answers OK. */
    fun cropPhoto(activity: Activity) {
        waitUntil(what = "the crop screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val crop = shadowOf(activity).nextStartedActivityForResult
        val out = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        File(out.path!!).writeBytes(jpeg())
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
    }

    /** Every fragment under [fm], nested ones included. */
    fun all(fm: FragmentManager): List<Fragment> = fm.fragments + fm.fragments.flatMap { all(it.childFragmentManager) }

    /**
     * Re-creates [controller]'s screen while a [dialog] shows, as a rotation does, waits until the
     * restored copy has closed, and hands back the new screen.
     */
    fun recreateClosing(controller: ActivityController<out FragmentActivity>, dialog: Class<out Fragment>): FragmentActivity {
        check(all(controller.get().supportFragmentManager).any { dialog.isInstance(it) && it.view != null }) { "No ${dialog.simpleName} shows" }
        // Home's frames follow the clock (see startHome): a tick queued now gives the new window its first frame.
        android.os.Handler(Looper.getMainLooper()).post { ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20)) }
        val again = controller.recreate().get()
        waitRunning(what = "the restored ${dialog.simpleName} to close") { all(again.supportFragmentManager).none { dialog.isInstance(it) } }
        check(!again.isFinishing)
        return again
    }

    /** A small JPEG picture. */
    fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    private val homes = mutableListOf<ActivityController<HomeActivity>>()

    /**
     * Starts HomeActivity from [intent] as the app does. Home re-posts a frame callback on every
     * frame while resumed, and an unpaused Robolectric Choreographer runs frames back to back inside
     * one idle, for ever: it is paused first, so frames follow the clock (see [waitRunning]).
     * Close it with [closeHomes] after the test.
     */
    fun startHome(intent: Intent): ActivityController<HomeActivity> {
        ShadowChoreographer.setPaused(true)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).also { homes += it }.setup()
    }

    /** Destroys the Homes [startHome] started (which also closes the app's socket). */
    fun closeHomes() {
        homes.forEach { runCatching { if (!it.get().isDestroyed) it.pause().stop().destroy() } }
        homes.clear()
    }

    /** A phone number no one has registered yet. */
    fun newPhone(): String = "9" + (100_000_000 + numbers.incrementAndGet() % 900_000_000).toString()

    /**
     * Registers a new account as the sign-up does (OTP, then register-with-phone), which stores the
     * session, and saves a finished profile as the last onboarding step does. Returns the user id.
     */
    fun signUp(
        name: String = "Tester",
        gender: String = "FEMALE",
        interestedIn: String = "MALE",
        phone: String = newPhone(),
    ): String = runBlocking {
        val auth = AuthRepository()
        val otp = auth.sendOtp(phone).body()!!.data!!
        auth.registerWithPhone(RegisterWithPhoneRequest(otp["key"]!!, otp["otp"]!!, phone, null, PASSWORD)).body()!!.data!!
        ProfileRepository().updateProfile(
            UpdateProfileRequest(
                displayName = name, bio = "Hello from $name", gender = gender, interestedIn = interestedIn,
                dob = "1995-05-05T00:00:00.000Z", city = "Mumbai",
            )
        )
        SessionManager.onboardingPending = false
        SessionManager.getUserId()!!
    }
}
