/*
 * One highlight entry: a category, a label and values that default to an empty list.
 */
package com.talvatia.app.network.model.profile

data class CompatibilityHighlight(
    val category: String,
    val label: String,
    val values: List<String> = emptyList()
)
