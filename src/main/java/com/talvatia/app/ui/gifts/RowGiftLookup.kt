package com.talvatia.app.ui.gifts

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.talvatia.app.network.GiftDto

// Returns the gift at the given adapter position, or null when the adapter
// isn't a ListAdapter or the position is out of range.
internal class RowGiftLookup(private val rv: RecyclerView) : (Int) -> GiftDto? {
    /**
     * Reads the list the adapter currently displays; submissions still being diffed aren't
     * included.
     */
    override fun invoke(i: Int) = (rv.adapter as? ListAdapter<*, *>)?.currentList?.getOrNull(i) as GiftDto?
}
