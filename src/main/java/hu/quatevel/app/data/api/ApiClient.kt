/*
 * Wires one shared HTTP stack for the API. Every Retrofit service from createService goes through
 * a single OkHttpClient, whose in-memory cookie jar keeps the server session and whose
 * AuthInterceptor adds the bearer token. Body logging runs only in debug builds. clearCookies
 * empties that jar, so the next request carries no session cookie.
 */
package hu.quatevel.app.data.api

import android.util.Log

import hu.quatevel.app.BuildConfig

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Singleton
class ApiClient @Inject constructor(
    authInterceptor: AuthInterceptor
) {
    companion object {
        private const val TAG = "ApiClient"
    }

    // Manual Cookie Jar to maintain PHP session
    private val cookieJar = MemoryCookieJar()

    /**
     * Interceptors run in the order they are added, so this logger sees the Authorization header
     * the auth interceptor has already set; redaction keeps its value out of the logs.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
        // Keep auth and session headers out of the logs
        redactHeader("Authorization")
        redactHeader("Cookie")
        redactHeader("Set-Cookie")
    }

    private val okHttpClient = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .addInterceptor(authInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .writeTimeout(30L, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    inline fun <reified T> createService(): T {
        return retrofit.create(T::class.java)
    }
    
    fun clearCookies() {
        Log.d(TAG, "clearCookies called")
        cookieJar.clear()
    }
}
