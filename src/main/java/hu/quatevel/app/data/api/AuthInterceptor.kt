package hu.quatevel.app.data.api

import android.util.Log

import hu.quatevel.app.data.local.PreferencesManager

import javax.inject.Inject

import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp Interceptor pre automatickú autentifikáciu API žiadostí.
 * Pridáva Bearer token do Authorization header-a.
 */
class AuthInterceptor @Inject constructor(
    private val preferencesManager: PreferencesManager
) : Interceptor {

    companion object {
        private const val BASE_DOMAIN = "https://charge-portal.example"
        private const val TAG = "AuthInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Získaj token
        val token = preferencesManager.authToken

        // Vytvor novú požiadavku s Authorization header-om
        val requestBuilder = originalRequest.newBuilder()
            .header("Accept", "application/json")

        // Only the first 8 and last 4 characters reach the logs.
        val tokenMasked = if (!token.isNullOrBlank()) "${token.take(8)}...${token.takeLast(4)}" else "null"

        // Pridaj Bearer token ak existuje
        if (!token.isNullOrBlank()) {
            // header() replaces any existing value. A null or blank token is treated alike: the
            // request still goes out, just without Authorization.
            requestBuilder.header("Authorization", "Bearer $token")
        } else {
            // Log when no token is available
            Log.w(TAG, "⚠️ No auth token available for ${originalRequest.url}")
        }

        // Pridaj Content-Type ak má požiadavka telo
        if (originalRequest.body != null) {
            requestBuilder.header("Content-Type", "application/json")
        }

        val request = requestBuilder.build()
        
        // Check whether the request already carries a Cookie header
        val hasCookieInRequest = request.header("Cookie") != null
        
        // Critical logging for users_management.php endpoint
        if (request.url.encodedPath.contains("users_management.php")) {
            Log.w(TAG, "🔍 USERS_MANAGEMENT.PHP REQUEST:")
            Log.w(TAG, "   - Token present: ${token != null}")
            Log.w(TAG, "   - Token masked: $tokenMasked")
            Log.w(TAG, "   - Cookie in request: $hasCookieInRequest")
            Log.w(TAG, "   ⚠️ This endpoint requires BOTH Bearer token AND session cookie!")
        }
        
        Log.d(TAG, "→ ${request.method} ${request.url.encodedPath} token=$tokenMasked cookie=$hasCookieInRequest")

        // The response is returned as is, 401 included; this interceptor only logs and never
        // retries.
        val response = chain.proceed(request)
        
        // Check response for Set-Cookie header
        val setCookieHeader = response.header("Set-Cookie")
        if (setCookieHeader != null) {
            // Only the cookie name before '=' is logged, never its value.
            Log.d(TAG, "← Server sent Set-Cookie: ${setCookieHeader.substringBefore('=')}")
        }
        
        // Log 401 errors, with extra detail for users_management.php
        if (response.code == 401) {
            Log.e(TAG, "← HTTP 401 Unauthorized for ${request.url.encodedPath}")
            Log.e(TAG, "   Token was: $tokenMasked, Cookie: $hasCookieInRequest")
            
            if (request.url.encodedPath.contains("users_management.php")) {
                Log.e(TAG, "   🔥 CRITICAL: users_management.php returned 401!")
                Log.e(TAG, "   ⚠️ This endpoint REQUIRES session cookie from /api/login.php")
                Log.e(TAG, "   💡 Solution: User should logout and login again to establish session")
            }
        } else {
            Log.d(TAG, "← HTTP ${response.code} ${request.url.encodedPath}")
        }

        return response
    }
}
