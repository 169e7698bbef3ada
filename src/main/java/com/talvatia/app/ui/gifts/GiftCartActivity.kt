/*
 * Shows a receiver's gift cart from the server and lets the user change quantities, remove items,
 * or open the product detail and order preview screens. Every list is drawn by render, which takes
 * either the shared GiftCartCache or a fresh server response; loadCart writes each successful
 * response into that cache before drawing it. Quantity and delete actions call the repository and
 * then reload. loadCart runs on creation, on every resume, and whenever a child screen returns
 * without RESULT_OK. A child returning RESULT_OK closes this screen with RESULT_OK as well.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatia.app.R
import com.talvatia.app.adapter.CartAdapter
import com.talvatia.app.data.GiftCartCache
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.databinding.ActivityGiftCartBinding
import com.talvatia.app.network.CartItemDto
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.formatRupees
import kotlinx.coroutines.launch

/**
 * 수신자 선물 장바구니 화면 — 담긴 상품 목록, 수량 조절, 삭제, 주문 미리보기로 진입.
 */
class GiftCartActivity : BaseActivity() {

    private lateinit var binding: ActivityGiftCartBinding
    /**
     * Only passed on to child screens; onCreate returns before wiring any listener when the extra
     * is missing.
     */
    private lateinit var receiverId: String

    private val repository = GiftRepository()

    /** 자식 화면에서 돌아오면 성공 시 결과를 넘기고 종료하고, 그 외에는 장바구니를 다시 불러온다. */
    private val nextScreenLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Child screen reported success → close this screen too and pass the result on.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            loadCart()
        }
    }

    private lateinit var adapter: CartAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftCartBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The run block finishes and returns from onCreate, so the adapter and click listeners are
        // never set up for a missing receiver id.
        receiverId = intent.getStringExtra(EXTRA_RECEIVER_ID) ?: run {
            finish()
            return
        }

        binding.backButton.setOnClickListener { finish() }

        adapter = CartAdapter(
            onQtyChange = { item, newQty -> updateQty(item, newQty) },
            onDelete = { item -> deleteItem(item) },
            onItemClick = { item -> nextScreenLauncher.launch(GiftProductDetailActivity.intent(this, receiverId, item.product.id))},
        )
        binding.cartRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.cartRecyclerView.adapter = adapter

        binding.sendGiftButton.setOnClickListener {
            nextScreenLauncher.launch(
                GiftOrderPreviewActivity.intent(this, receiverId),
            )
            overridePendingTransition(R.anim.filter_open_enter, R.anim.filter_open_exit)
        }

        // 캐시된 장바구니가 있으면 먼저 그린 뒤 서버에서 다시 불러온다.
        GiftCartCache.items?.let(::render)
        loadCart()
    }

    /**
     * 화면에 돌아올 때마다 서버에서 장바구니를 다시 불러온다.
     */
    override fun onResume() {
        super.onResume()
        loadCart()
    }

    private fun loadCart() {
        lifecycleScope.launch {
            try {
                val response = repository.getCart()
                // Non-2xx responses are thrown so they take the same path as network errors: a
                // toast and, only when nothing is cached, the empty state.
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
                val items = response.body()?.data ?: emptyList<CartItemDto>() // 본문이나 데이터가 없으면 빈 목록
                GiftCartCache.items = items
                render(items)
            } catch (_: Exception) {
                // 캐시가 없을 때만 빈 상태를 그린다.
                Toast.makeText(this@GiftCartActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                // A cached list, even an empty one, counts as present, so the screen keeps
                // whatever render last drew.
                if (GiftCartCache.items == null) render(emptyList())
            }
        }
    }

    private fun render(items: List<CartItemDto>) {
        adapter.submitList(items)
        val isEmpty = items.isEmpty()
        binding.cartRecyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.emptyStateContainer.visibility = if (isEmpty) View.VISIBLE else View.GONE
        // 빈 상태에서만 애니메이션을 재생하고, 항목이 있으면 취소한다.
        if (isEmpty) {
            binding.emptyStateAnimation.playAnimation()
            binding.emptyStateText.applyBrandGradient()
        } else {
            binding.emptyStateAnimation.cancelAnimation()
        }
        binding.bottomBar.visibility = if (isEmpty) View.GONE else View.VISIBLE

        // For two items with quantities 2 and 3 and priceCents 1500 and 400, the count reads
        // "Items (5)" and the subtotal is 2*1500 + 3*400 = 4200 cents, passed to formatRupees.
        val totalQty = items.sumOf { it.quantity }
        binding.itemCountText.text = "Items ($totalQty)"
        val subtotalCents = items.sumOf { it.product.priceCents * it.quantity }
        binding.subtotalText.text = formatRupees(subtotalCents)
    }

    /** 수량을 서버에 저장한 뒤 장바구니를 다시 불러온다. */
    private fun updateQty(item: CartItemDto, newQty: Int) {
        lifecycleScope.launch {
            try {
                // The response status is not checked here; only a thrown exception shows the
                // toast, and loadCart then redraws from the server's state.
                repository.saveCartItem(item.product.id, newQty)
                loadCart()
            } catch (_: Exception) {
                Toast.makeText(this@GiftCartActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** 항목을 서버에서 삭제한 뒤 장바구니를 다시 불러온다. */
    private fun deleteItem(item: CartItemDto) {
        lifecycleScope.launch {
            try {
                // Deletion is keyed on the cart item id, while updateQty keys on the product id.
                repository.deleteCartItem(item.id)
                loadCart()
            } catch (_: Exception) {
                Toast.makeText(this@GiftCartActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val EXTRA_RECEIVER_ID = "extra_receiver_id"

        /**
         * Builds the intent this screen expects, with receiverId stored under EXTRA_RECEIVER_ID
         * for onCreate to read.
         */
        fun intent(context: Context, receiverId: String): Intent =
            Intent(context, GiftCartActivity::class.java).putExtra(EXTRA_RECEIVER_ID, receiverId)
    }
}
