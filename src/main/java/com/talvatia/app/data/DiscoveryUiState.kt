/*
 * Process-wide mutable flag recording whether the details tray was opened.
 */
package com.talvatia.app.data

object DiscoveryUiState {
    var hasOpenedDetailsTray: Boolean = false
}
