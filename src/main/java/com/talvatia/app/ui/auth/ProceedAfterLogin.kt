/*
 * Binds a login response to its activity as a no-argument function; calling it later passes that
 * same response to the activity's post-login step.
 */
package com.talvatia.app.ui.auth

import com.talvatia.app.network.model.ApiResponse
import com.talvatia.app.network.model.auth.AuthResult
import retrofit2.Response

/** Hands the login response on to [LoginActivity.proceedAfterLogin]. */
internal class ProceedAfterLogin(val activity: LoginActivity, val response: Response<ApiResponse<AuthResult>>) : () -> Unit {
    override fun invoke() {
        activity.proceedAfterLogin(response)
    }
}
