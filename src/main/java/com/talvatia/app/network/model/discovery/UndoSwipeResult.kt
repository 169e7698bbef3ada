/*
 * Reports an undo outcome with a user id, an action string and two flags, none of them defaulted.
 */
package com.talvatia.app.network.model.discovery

data class UndoSwipeResult(
    val undone: Boolean,
    val userId: String,
    val action: String,
    val unmatched: Boolean
)
