/*
 * Wraps ApiClient.service's authentication calls and hands back the raw Retrofit Response. Calls
 * that can return a signed-in user also store that session in SessionManager first.
 * registerWithPhone, login, googleComplete and verifyOtp share persistIfSuccessful, while
 * googleLogin runs its own null checks. The other methods build a request object from their
 * arguments and forward it with no side effects. Retrofit's body() is null for non-2xx replies, so
 * a session is saved only from a successful reply whose envelope carries data; callers must still
 * inspect the Response for errors.
 */
package com.talvatia.app.data

import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.model.ApiResponse
import com.talvatia.app.network.model.auth.AuthResult
import com.talvatia.app.network.model.auth.ForgotEmailRequest
import com.talvatia.app.network.model.auth.ForgotPasswordRequest
import com.talvatia.app.network.model.auth.GoogleCompleteRequest
import com.talvatia.app.network.model.auth.GoogleLoginRequest
import com.talvatia.app.network.model.auth.GoogleLoginResult
import com.talvatia.app.network.model.auth.IdentifyRequest
import com.talvatia.app.network.model.auth.LoginRequest
import com.talvatia.app.network.model.auth.RegisterWithPhoneRequest
import com.talvatia.app.network.model.auth.ResetPasswordRequest
import com.talvatia.app.network.model.auth.SendOtpRequest
import com.talvatia.app.network.model.auth.UpdateFcmTokenRequest
import com.talvatia.app.network.model.auth.VerifyEmailRecoveryRequest
import com.talvatia.app.network.model.auth.VerifyOtpRequest
import com.talvatia.app.network.model.auth.VerifyResetCodeRequest
import com.talvatia.app.util.SessionManager
import retrofit2.Response

class AuthRepository {

    private val api = ApiClient.service

    /**
     * Creates an account from phone details; any session in the reply is stored the same way as in
     * login.
     */
    suspend fun registerWithPhone(request: RegisterWithPhoneRequest): Response<ApiResponse<AuthResult>> {
        val response = api.registerWithPhone(request)
        persistIfSuccessful(response)
        return response
    }

    /**
     * Email + password login. When the response carries a result, the session is persisted and
     * `SessionManager.onboardingPending` is set from the result's new-user flag.
     */
    suspend fun login(request: LoginRequest): Response<ApiResponse<AuthResult>> {
        val response = api.login(request)
        persistIfSuccessful(response)
        return response
    }

    /** Step 1 of Google sign-in. The session is persisted only when the result carries a user and
     *  both tokens; otherwise the sign-in is finished via `googleComplete`. */
    suspend fun googleLogin(idToken: String, fcm: String? = null): Response<ApiResponse<GoogleLoginResult>> {
        val result = api.googleLogin(GoogleLoginRequest(idToken = idToken, fcm = fcm))
        result.body()?.data?.let { data ->
            if (data.user != null && data.accessToken != null && data.refreshToken != null) {
                SessionManager.saveSession(data.user.id, data.accessToken, data.refreshToken)
                // isNewUser is nullable here, so only an explicit true marks onboarding as
                // pending; null counts as false.
                SessionManager.onboardingPending = data.isNewUser == true
            }
        }
        return result
    }

    /** Step 2 of Google sign-in: sends the filled-in details and persists the returned session. */
    suspend fun googleComplete(request: GoogleCompleteRequest): Response<ApiResponse<AuthResult>> {
        val response = api.googleComplete(request)
        persistIfSuccessful(response)
        return response
    }

    /** Tells the backend to discard a half-finished signup. */
    suspend fun discardIncompleteSignup() = api.discardIncompleteSignup()

    suspend fun identify(identifier: String) =
        api.identify(IdentifyRequest(identifier))

    suspend fun sendOtp(phone: String) =
        api.sendOtp(SendOtpRequest(phone))

    suspend fun forgotPassword(identifier: String) =
        api.forgotPassword(ForgotPasswordRequest(identifier))

    /**
     * Only checks the code; resetPassword later sends the same otpKey and otp again with the new
     * password, so the caller must keep both.
     */
    suspend fun verifyResetCode(otpKey: String, otp: String) =
        api.verifyResetCode(VerifyResetCodeRequest(otpKey, otp))

    suspend fun resetPassword(otpKey: String, otp: String, newPassword: String) =
        api.resetPassword(ResetPasswordRequest(otpKey, otp, newPassword))

    suspend fun forgotEmail(phone: String) =
        api.forgotEmail(ForgotEmailRequest(phone))

    suspend fun verifyEmailRecovery(otpKey: String, otp: String) =
        api.verifyEmailRecovery(VerifyEmailRecoveryRequest(otpKey, otp))

    /**
     * Both availability checks use one endpoint and pass just the field being checked by name, so
     * the other argument stays at its default.
     */
    suspend fun checkEmailAvailable(email: String) =
        api.checkAvailability(email = email)

    suspend fun checkPhoneAvailable(phone: String) =
        api.checkAvailability(phone = phone)

    /** Confirms the phone OTP and persists the returned user and tokens, if any. */
    suspend fun verifyOtp(key: String, otp: String, fcm: String? = null): Response<ApiResponse<AuthResult>> {
        val response = api.verifyOtp(VerifyOtpRequest(key = key, otp = otp, fcm = fcm))
        persistIfSuccessful(response)
        return response
    }

    /** Registers this device's FCM token with the backend. */
    suspend fun updateFcmToken(fcm: String) = api.updateFcmToken(UpdateFcmTokenRequest(fcm))

    suspend fun deactivateAccount() = api.deactivateAccount()
    suspend fun deleteAccount() = api.deleteAccount()

    /**
     * Reads the body's data and saves its user id and both tokens, then sets onboardingPending. A
     * null body, which includes any non-2xx reply, or null data leaves SessionManager untouched.
     */
    private fun persistIfSuccessful(response: Response<ApiResponse<AuthResult>>) {
        response.body()?.data?.let { data ->
            SessionManager.saveSession(
                userId = data.user.id,
                accessToken = data.accessToken,
                refreshToken = data.refreshToken
            )
            // Set on every save after saveSession, so a returning user's false overwrites a
            // pending flag left from an earlier signup.
            SessionManager.onboardingPending = data.isNewUser
        }
    }
}
