/*
 * Opens the terms screen and waits until the loaded body contains a known word. That wait is the
 * test's only check.
 */
package com.talvatia.app.ui.profile

import android.view.View
import android.widget.TextView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class TermsAndConditionsActivityTest {

    @Test
    fun showsTheTerms() {
        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java).setup().get()
        // termsBody is read with ?. and compared with == true, so a missing view or text counts as
        // not loaded yet.
        TestApp.waitUntil { terms.findViewById<TextView>(R.id.termsBody)?.text?.contains("respect") == true }
    }
}
