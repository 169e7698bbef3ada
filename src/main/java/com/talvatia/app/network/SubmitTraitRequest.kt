package com.talvatia.app.network

/**
 * A personality trait the user typed in, offered to the shared list.
 */
data class SubmitTraitRequest(val label: String)
