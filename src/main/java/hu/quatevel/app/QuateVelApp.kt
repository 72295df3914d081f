package hu.quatevel.app

import android.content.Context
import android.util.Log

import dagger.hilt.android.HiltAndroidApp

import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.repository.RealtimeRepository
import hu.quatevel.app.util.LanguageManager
import hu.quatevel.app.utils.ChargingCompletionNotifier

import javax.inject.Inject

/**
 * Hilt_QuateVelApp is written in the form Hilt generates from this annotation (no Hilt plugin here).
 */
@HiltAndroidApp
class QuateVelApp : Hilt_QuateVelApp() {
    
    /**
     * Hilt fills these fields inside super.onCreate(), so nothing that runs before that call may
     * read them.
     */
    @Inject lateinit var preferencesManager: PreferencesManager
    @Inject lateinit var realtimeRepository: RealtimeRepository
    
    companion object {
        private const val TAG = "QuateVelApp"
    }
    
    /**
     * Apply saved language before content is created
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LanguageManager.applyLanguage(base))
    }
    
    override fun onCreate() {
        // Apply saved app locales before the rest of app startup
        LanguageManager.applyAppLocales(
            LanguageManager.getCurrentLanguage(this)
        )
        // Locales are applied above this call, so they go through LanguageManager with this
        // context instead of the injected preferences.
        super.onCreate()
        
        // Create notification channel for charging completion notifications
        ChargingCompletionNotifier.createNotificationChannel(this)
        
        // WebSocket disabled: use REST API polling only
        Log.d(TAG, "WebSocket disabled - using REST API polling for charging updates")
    }
}
