package com.talvatia.app.ui.profile

import com.talvatia.app.databinding.ActivityManageAccountBinding
import com.talvatia.app.util.applyBrandGradient

/**
 * Visual touches for the Manage Account screen that the layout can't express: the "Edit" links
 * (phone, email, address) are painted in the brand gradient.
 */
internal object ManageAccountDecor {
    fun apply(binding: ActivityManageAccountBinding) {
        listOf(binding.phoneEdit, binding.mailEdit, binding.addressEdit).forEach { it.applyBrandGradient() }
    }
}
