package hu.quatevel.app.util

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import android.util.Log
import java.util.Locale

/**
 * Applies the saved app language. It runs in attachBaseContext and before super.onCreate(), i.e.
 * before Hilt injection, so it reads its own SharedPreferences instead of PreferencesManager.
 */
object LanguageManager {

    private const val TAG = "LanguageManager"
    private const val PREFS_NAME = "language_prefs"
    private const val KEY_LANGUAGE = "app_language"

    /**
     * The saved language code (hu, en, de, ...); without one, the device's language.
     */
    fun getCurrentLanguage(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getString(KEY_LANGUAGE, null) ?: Locale.getDefault().language
    }

    /**
     * Returns a context whose resources use the saved language; the same context when it already does.
     */
    fun applyLanguage(context: Context): Context {
        val language = getCurrentLanguage(context)
        if (context.resources.configuration.locales[0].language == language) return context
        Log.d(TAG, "applyLanguage: $language")
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale.forLanguageTag(language))
        return context.createConfigurationContext(config)
    }

    /**
     * Makes the language the process-wide default locale (formatting, new configurations).
     */
    fun applyAppLocales(language: String) {
        if (Locale.getDefault().language == language) return
        Log.d(TAG, "applyAppLocales: $language")
        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        LocaleList.setDefault(LocaleList(locale))
    }
}
