/*
 * Loads the gift categories for one type and lays them out as tappable chips in a flexbox, with an
 * "All" chip always first. onCreate reads the receiver and type from the launching intent, which
 * the companion's intent builder fills, before loadCategories runs. Every chip launches the
 * product list through productListLauncher. A RESULT_OK from there finishes this screen with
 * RESULT_OK as well, so a completed order unwinds back to whatever opened the categories.
 */
package com.talvatia.app.ui.gifts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexboxLayout
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.databinding.ActivityGiftCategoryBinding
import com.talvatia.app.databinding.ItemGiftCategoryChipBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.categoryEmoji
import com.talvatia.app.util.giftBrowseLine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Gift categories for one receiver and type (MEN / WOMEN): GET gifts/categories?type=, shown as
 * chips after a leading "All" chip. A chip opens [GiftProductListActivity] for that category.
 */
class GiftCategoryActivity : BaseActivity() {

    /**
     * These lateinit fields are set in onCreate before loadCategories runs and before any chip
     * exists, so chip clicks always see them.
     */
    private lateinit var binding: ActivityGiftCategoryBinding
    private lateinit var receiverId: String
    private lateinit var type: String

    private val repository = GiftRepository()

    /** An order placed further down (RESULT_OK) closes this screen too and passes the result up. */
    private val productListLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Any other result code leaves this screen open for another choice.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both the receiver and the type are required; without either the screen closes.
        receiverId = intent.getStringExtra(EXTRA_RECEIVER_ID) ?: run { finish(); return }
        // run { finish(); return } returns from onCreate, so nothing below binds views or loads
        // when an extra is missing.
        type = intent.getStringExtra(EXTRA_TYPE) ?: run { finish(); return }
        // A null or blank name gives the "Pick a gift" title.
        val receiverName = intent.getStringExtra(EXTRA_RECEIVER_NAME)?.takeIf { it.isNotBlank() }

        binding.headerTitleText.text = if (receiverName != null) "Gifts for $receiverName" else "Pick a gift"
        binding.giftBrowseLine.text = giftBrowseLine()
        binding.backButton.setOnClickListener { finish() }

        loadCategories()
    }

    private fun loadCategories() {
        // Hidden at the start so that an earlier message does not linger.
        binding.emptyStateText.visibility = View.GONE
        lifecycleScope.launch {
            try {
                val categories = repository.getCategories(type).body()?.data.orEmpty()
                // Cleared only after a reply arrives, so a failed request keeps any chips already
                // shown.
                binding.categoriesFlexbox.removeAllViews()
                // "All" (null id) lists every product of the type.
                addChip(null, "All")
                categories.forEach { addChip(it.id, it.name) }
                // The "All" chip is still added, so the empty message sits beside a usable chip.
                if (categories.isEmpty()) {
                    binding.emptyStateText.text = "No categories yet - browse them all"
                    binding.emptyStateText.visibility = View.VISIBLE
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                Toast.makeText(this@GiftCategoryActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                // The failure text appears only when no chips are present, as on a first load that
                // fails.
                if (binding.categoriesFlexbox.childCount == 0) {
                    binding.emptyStateText.text = "Couldn't load the gift shop"
                    binding.emptyStateText.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun addChip(categoryId: String?, name: String) {
        val chip = ItemGiftCategoryChipBinding.inflate(layoutInflater, binding.categoriesFlexbox, false).root
        chip.text = "${categoryEmoji(name)} $name"
        (chip.layoutParams as? FlexboxLayout.LayoutParams)?.let { params ->
            val m = (6 * resources.displayMetrics.density).toInt()
            params.setMargins(m, m, m, m)
            chip.layoutParams = params
        }
        chip.setOnClickListener {
            productListLauncher.launch(
                GiftProductListActivity.intent(this, receiverId, categoryId, name, type)
            )
        }
        binding.categoriesFlexbox.addView(chip)
    }

    companion object {
        private const val EXTRA_RECEIVER_ID = "extra_receiver_id"
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_RECEIVER_NAME = "extra_receiver_name"

        fun intent(context: Context, receiverId: String, type: String, receiverName: String?): Intent =
            Intent(context, GiftCategoryActivity::class.java)
                .putExtra(EXTRA_RECEIVER_ID, receiverId)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_RECEIVER_NAME, receiverName)
    }
}
