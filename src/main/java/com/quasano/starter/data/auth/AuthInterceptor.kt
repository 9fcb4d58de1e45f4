package com.quasano.starter.data.auth

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored token as `Authorization: Bearer <token>`. The token is read from
 * [SessionStore.tokenState] without suspending; with no token the request goes out unchanged.
 */
class AuthInterceptor(
    private val sessionStore: SessionStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = sessionStore.tokenState.value
        val request = if (token.isNullOrBlank()) {
            chain.request()
        } else {
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        }
        return chain.proceed(request)
    }
}
