/*
 * Shows the FAQ text. onCreate wires the back button and starts loadFaq(), which fetches the FAQ
 * through ContentRepository in lifecycleScope. It puts either the rendered markup or a placeholder
 * message into faqBody, then hides the loading indicator.
 */
package com.talvatia.app.ui.profile

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.ContentRepository
import com.talvatia.app.databinding.ActivityFaqBinding
import com.talvatia.app.ui.common.BaseActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Renders the backend-managed FAQ. The body is simple HTML markup, shown
 * with Html.fromHtml() rather than a WebView.
 */
class FaqActivity : BaseActivity() {

    private lateinit var binding: ActivityFaqBinding
    private val repository = ContentRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFaqBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        loadFaq()
    }

    private fun loadFaq() {
        lifecycleScope.launch {
            try {
                // If the response body, its data or the body field is null at any step, the result
                // is null. That falls through to the placeholder text below rather than to the
                // error branch.
                val body = repository.getFaq().body()?.data?.body
                binding.faqBody.text = if (!body.isNullOrBlank())
                    Html.fromHtml(body, Html.FROM_HTML_MODE_COMPACT)
                else
                    "Nothing here yet - check back soon."
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@FaqActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                binding.faqBody.text = "Couldn't load the FAQ right now - pull down to try again isn't available here yet, please reopen this screen."
            } finally {
                // Runs on every outcome, whether content, placeholder or error, so the loading
                // indicator never stays visible over the final text.
                binding.faqLoading.visibility = View.GONE
            }
        }
    }
}
