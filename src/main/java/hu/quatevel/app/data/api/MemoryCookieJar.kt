/*
 * Keeps cookies in memory per host name, so they are lost when the process ends or clear is
 * called. OkHttp calls saveFromResponse after responses and loadForRequest before requests. All
 * three methods synchronize on the jar because these calls can come from several threads.
 */
package hu.quatevel.app.data.api

import android.util.Log

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class MemoryCookieJar : CookieJar {
    // Store cookies by host
    private val cookieStore = mutableMapOf<String, MutableList<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val host = url.host
        Log.d("MemoryCookieJar", "Saving ${cookies.size} cookies for $host")
        cookies.forEach { Log.d("MemoryCookieJar", "  Cookie: ${it.name}") }
        // A new cookie replaces the stored one of the same name; the host's other cookies stay.
        cookieStore[host] = ((cookieStore[host] ?: emptyList()).filter { old -> cookies.none { it.name == old.name } } + cookies).toMutableList()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Lookup is by exact host only, with no domain or path matching, so a cookie saved for one
        // host is not sent to its subdomains.
        val host = url.host
        val cookies = cookieStore[host] ?: emptyList()
        Log.d("MemoryCookieJar", "Loading ${cookies.size} cookies for $host")
        
        // Skip expired cookies
        val validCookies = cookies.filter {
            // Expired cookies are filtered out of this result only; the stored list is left
            // unchanged.
            if (it.expiresAt < System.currentTimeMillis()) {
                Log.d("MemoryCookieJar", "  Cookie ${it.name} expired, removing")
                false
            } else {
                Log.d("MemoryCookieJar", "  Cookie: ${it.name}")
                true
            }
        }
        return validCookies
    }
    
    @Synchronized
    fun clear() {
        Log.d("MemoryCookieJar", "Clearing all cookies")
        cookieStore.clear()
    }
}
