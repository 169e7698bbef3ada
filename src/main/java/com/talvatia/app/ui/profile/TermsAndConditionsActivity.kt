/*
 * Shows the terms and conditions screen. onCreate inflates the view binding, wires the back button
 * to close the screen, then starts loadTerms. That method fetches the content in a coroutine tied
 * to the activity's lifecycle and renders the HTML body, or a placeholder when it is missing. On
 * failure it shows a toast and an error message, and in every outcome it hides the loading
 * indicator.
 */
package com.talvatia.app.ui.profile

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.ContentRepository
import com.talvatia.app.databinding.ActivityTermsAndConditionsBinding
import com.talvatia.app.ui.common.BaseActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class TermsAndConditionsActivity : BaseActivity() {

    private lateinit var binding: ActivityTermsAndConditionsBinding
    private val repository = ContentRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTermsAndConditionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        loadTerms()
    }

    private fun loadTerms() {
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val response = repository.getTermsAndConditions()
                // A null body or null data leaves html null, which falls through to the
                // placeholder text.
                val content = response.body()?.data
                val html = content?.body
                if (!html.isNullOrBlank()) {
                    binding.termsBody.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    binding.termsBody.text = "Nothing here yet - check back soon."
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not caught by the generic handler below and
                // reported as a network error.
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@TermsAndConditionsActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                binding.termsBody.text = "Couldn't load this right now - please reopen this screen to try again."
            } finally {
                // Runs after success, failure or cancellation alike.
                binding.termsLoading.visibility = View.GONE
            }
        }
    }
}
