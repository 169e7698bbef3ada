/*
 * Opens the FAQ screen and waits for its loading indicator to go away. It then checks that the
 * body shows a known question as rendered text.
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
class FaqActivityTest {

    @Test
    fun showsTheFaq() {
        val faq = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
        TestApp.waitUntil { faq.findViewById<View>(R.id.faqLoading).visibility == View.GONE }
        val body = faq.findViewById<TextView>(R.id.faqBody).text.toString()
        // A body with no '<' in it means the markup was rendered rather than shown raw.
        assertTrue(body.contains("How do matches work?") && !body.contains("<"))
    }
}
