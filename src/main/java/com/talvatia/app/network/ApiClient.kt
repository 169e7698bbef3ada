package com.talvatia.app.network

import com.talvatia.app.BuildConfig
import com.talvatia.app.util.SessionManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app. The base URL is the system property `talvatia.baseUrl`
 * when set, else [BuildConfig.BASE_URL]; it is read once, on first use of [service].
 */
object ApiClient {

    /**
     * Adds the stored access token as a Bearer header. It is read per request, so a sign-in or
     * sign-out takes effect on the next call; without a token the request goes out unchanged.
     */
    private val authInterceptor = Interceptor { chain ->
        val token = SessionManager.getAccessToken()
        val request = if (token.isNullOrEmpty()) chain.request()
        else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        chain.proceed(request)
    }

    val service: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .dns(FallbackDns())
            .addInterceptor(authInterceptor)
            .build()
        Retrofit.Builder()
            .baseUrl(System.getProperty("talvatia.baseUrl") ?: BuildConfig.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
