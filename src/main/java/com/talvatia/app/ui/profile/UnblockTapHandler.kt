/*
 * Runs UnblockUserAction for the user on the activity's lifecycle scope, which cancels it when the
 * activity is destroyed.
 */
package com.talvatia.app.ui.profile

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class UnblockTapHandler(
    private val activity: ViewProfileActivity,
    private val userId: String,
) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch { UnblockUserAction(activity, userId).run() }
    }
}
