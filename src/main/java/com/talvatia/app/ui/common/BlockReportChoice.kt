package com.talvatia.app.ui.common

/**
 * What the user chose inside [BlockReportOptionsDialog]: block the contact, report them,
 * or both.
 */
enum class BlockReportChoice { BLOCK, REPORT, BOTH }
