@file:JvmName("GiftsFragmentKt")

package com.talvatia.app.ui.gifts

import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

// Retourne le premier TextView enfant de la vue d'un onglet, ou null.
private val TabLayout.Tab.textView: TextView?
    get() {
        // Only direct children are scanned. A TextView nested deeper is not found.
        val frame = view as? ViewGroup ?: return null
        for (i in 0 until frame.childCount) {
            val child = frame.getChildAt(i)
            if (child is TextView) return child
        }
        return null
    }
