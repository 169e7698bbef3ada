/*
 * Shows cart rows in a ListAdapter of CartItemDto diffed by CART_DIFF, with name, price, quantity
 * and image. The adapter never changes a quantity or the list itself. It calls onQtyChange with
 * the requested count, and calls onDelete only after an exit animation. A row shows a new quantity
 * only once a new list is submitted and the row is rebound.
 */
package com.talvatia.app.adapter

import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemCartRowBinding
import com.talvatia.app.network.CartItemDto
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.formatRupees

class CartAdapter(
    private val onQtyChange: (CartItemDto, Int) -> Unit,
    private val onDelete: (CartItemDto) -> Unit,
    private val onItemClick: (CartItemDto) -> Unit = {}
) : ListAdapter<CartItemDto, CartAdapter.CartViewHolder>(CART_DIFF) {

    class CartViewHolder(val binding: ItemCartRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        val binding = ItemCartRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CartViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        val item = getItem(position)
        // Restores alpha, scale and translation because the delete animation leaves a row faded,
        // shrunk and shifted, and that holder may be reused for another item.
        holder.binding.root.apply {
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
        }

        holder.binding.cartItemNameText.text = item.product.name
        holder.binding.cartItemPriceText.text = formatRupees(item.product.priceCents)
        holder.binding.cartQtyText.text = item.quantity.toString()

        // Uses the first entry of images and falls back to imageUrl when that list is empty; a
        // failed load shows the gift drawable.
        Glide.with(holder.binding.root)
            .load(MediaUrl.resolve(item.product.images.firstOrNull() ?: item.product.imageUrl))
            .placeholder(R.drawable.bg_image_placeholder)
            .error(R.drawable.gift)
            .into(holder.binding.cartItemImage)

        // Tap on the row body opens product details.
        holder.binding.root.setOnClickListener { onItemClick(item) }

        // attachCustom runs again each time a holder is rebound, not once per holder.
        ButtonPressEffect.attachCustom(holder.binding.cartQtyMinusButton, pressScale = 0.72f)
        ButtonPressEffect.attachCustom(holder.binding.cartQtyPlusButton, pressScale = 0.72f)

        holder.binding.cartQtyMinusButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            // The count never goes below 1: at quantity 1 the tap gives only haptic feedback, and
            // removal is left to the delete button. At quantity 3 it requests 2.
            if (item.quantity > 1) {
                onQtyChange(item, item.quantity - 1)
            }
        }

        holder.binding.cartQtyPlusButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            // There is no upper bound here; at quantity 3 a tap requests 4. The item was captured
            // at bind time, so repeated taps before a rebind keep requesting the same count.
            onQtyChange(item, item.quantity + 1)
        }

        holder.binding.cartDeleteButton.setOnClickListener {
            val row = holder.binding.root
            // Slides the row right by 35% of its width while fading it and shrinking it to 85%
            // over 220 ms; a 400px row moves 140px. onDelete runs only when the animation ends.
            row.animate()
                .alpha(0f)
                .scaleX(0.85f)
                .scaleY(0.85f)
                .translationX(row.width * 0.35f)
                .setDuration(220)
                .withEndAction { onDelete(item) }
                .start()
        }
    }
}
