/*
 * Stores the session, profile fields and saved login in one SharedPreferences file, encrypted when
 * the keystore works. If the encrypted file cannot be made, a plain private file is used instead.
 * The token and saved password then pass through getSecret and putSecret into a map in memory, so
 * they are lost when the process ends. Setters write with apply(), so the next get already sees
 * the new value. clearAll wipes everything but keeps the biometric choice and, when it is on, the
 * saved login.
 */
package hu.quatevel.app.data.local

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Manages encrypted SharedPreferences for sensitive credentials.
 */
@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext context: Context
) {
    /**
     * AES256_GCM master key, kept by the platform keystore and used to encrypt both keys and
     * values below. Built on first use, inside the try below, so a failing keystore falls back too.
     */
    private val masterKey by lazy {
        MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    /** Set when the plain fallback file is used: the token and saved password then stay in memory only. */
    private var memorySecrets: MutableMap<String, String?>? = null

    /**
     * memorySecrets is declared above this field, so its null initializer runs first and the catch
     * branch then sets it. Declaring it below would reset it to null after the fallback.
     */
    private val prefs: SharedPreferences = try {
        EncryptedSharedPreferences.create(
            context,
            "quatevel_secure_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        ).also {
            Log.d(TAG, "EncryptedSharedPreferences initialized successfully")
        }
    } catch (e: Exception) {
        Log.e(TAG, "Failed to create EncryptedSharedPreferences, falling back to regular SharedPreferences", e)
        // Fallback to regular SharedPreferences
        memorySecrets = mutableMapOf()
        context.getSharedPreferences("quatevel_prefs_fallback", Context.MODE_PRIVATE)
    }

    companion object {
        private const val TAG = "PreferencesManager"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_USER_BALANCE = "user_balance"
        private const val KEY_RFID_TAG = "rfid_tag"
        private const val KEY_USER_TYPE = "user_type"
        private const val KEY_IS_COMPANY_ADMIN = "is_company_admin"
        private const val KEY_SAVED_EMAIL = "saved_email"
        private const val KEY_SAVED_PASSWORD = "saved_password"
        private const val KEY_BIOMETRIC_ENABLED = "biometric_enabled"
    }

    /**
     * Read through getSecret, so under the fallback a token lasts only as long as this object.
     */
    var authToken: String?
        get() = getSecret(KEY_AUTH_TOKEN).also {
            Log.d(TAG, "authToken GET: ${if (it != null) "[hidden]" else "null"}")
        }
        set(value) {
            Log.d(TAG, "authToken SET: ${if (value != null) "[hidden]" else "null"}")
            putSecret(KEY_AUTH_TOKEN, value)
            // Verify it was saved
            val verify = getSecret(KEY_AUTH_TOKEN)
            // The read-back already sees the new value, since apply() updates the copy in memory
            // before writing to disk.
            Log.d(TAG, "authToken VERIFY: ${if (verify != null) "[hidden]" else "null"} (matches=${verify == value})")
        }

    /**
     * Returns -1 when no id is stored, including after clearAll.
     */
    var userId: Int
        get() = prefs.getInt(KEY_USER_ID, -1)
        set(value) {
            Log.d(TAG, "userId SET: $value")
            prefs.edit().putInt(KEY_USER_ID, value).apply()
        }

    var userName: String?
        get() = prefs.getString(KEY_USER_NAME, null)
        set(value) {
            Log.d(TAG, "userName SET: $value")
            prefs.edit().putString(KEY_USER_NAME, value).apply()
        }

    var userEmail: String?
        get() = prefs.getString(KEY_USER_EMAIL, null)
        set(value) {
            Log.d(TAG, "userEmail SET: $value")
            prefs.edit().putString(KEY_USER_EMAIL, value).apply()
        }

    var userBalance: Float
        get() = prefs.getFloat(KEY_USER_BALANCE, 0f)
        set(value) {
            Log.d(TAG, "userBalance SET: $value")
            prefs.edit().putFloat(KEY_USER_BALANCE, value).apply()
        }

    var rfidTag: String?
        get() = prefs.getString(KEY_RFID_TAG, null)
        set(value) {
            Log.d(TAG, "rfidTag SET: $value")
            prefs.edit().putString(KEY_RFID_TAG, value).apply()
        }

    var userType: String?
        get() = prefs.getString(KEY_USER_TYPE, null)
        set(value) {
            Log.d(TAG, "userType SET: $value")
            prefs.edit().putString(KEY_USER_TYPE, value).apply()
        }

    var isCompanyAdminFlag: Boolean
        get() = prefs.getBoolean(KEY_IS_COMPANY_ADMIN, false)
        set(value) {
            Log.d(TAG, "isCompanyAdminFlag SET: $value")
            prefs.edit().putBoolean(KEY_IS_COMPANY_ADMIN, value).apply()
        }

    // Saved login credentials
    var savedEmail: String?
        get() = prefs.getString(KEY_SAVED_EMAIL, null)
        set(value) { prefs.edit().putString(KEY_SAVED_EMAIL, value).apply() }

    /**
     * Goes through the secret path like authToken, while savedEmail always stays in the file.
     */
    var savedPassword: String?
        get() = getSecret(KEY_SAVED_PASSWORD)
        set(value) { putSecret(KEY_SAVED_PASSWORD, value) }

    /**
     * With the fallback active the map is the only source, and a key never put returns null.
     */
    private fun getSecret(key: String): String? =
        memorySecrets.let { memory -> if (memory != null) memory[key] else prefs.getString(key, null) }

    private fun putSecret(key: String, value: String?) {
        val memory = memorySecrets
        // Passing null to putString removes the key from the file, while the map keeps a null
        // entry; both read back as null.
        if (memory != null) memory[key] = value else prefs.edit().putString(key, value).apply()
    }

    // Biometric login enabled
    var isBiometricEnabled: Boolean
        get() = prefs.getBoolean(KEY_BIOMETRIC_ENABLED, false)
        set(value) {
            Log.d(TAG, "isBiometricEnabled SET: $value")
            prefs.edit().putBoolean(KEY_BIOMETRIC_ENABLED, value).apply()
        }

    /**
     * An empty token counts as logged out, the same as a missing one.
     */
    fun isLoggedIn(): Boolean = (!authToken.isNullOrEmpty()).also {
        Log.d(TAG, "isLoggedIn: $it")
    }

    /**
     * Either source grants admin, so clearing only one of them still leaves isCompanyAdmin true.
     */
    fun isCompanyAdmin(): Boolean = (userType == "company_admin" || isCompanyAdminFlag).also {
        Log.d(TAG, "isCompanyAdmin: $it (userType=$userType, flag=$isCompanyAdminFlag)")
    }

    /** Property form of isCompanyAdmin(); the JVM name keeps the two apart. */
    val isCompanyAdmin: Boolean
        @JvmName("isCompanyAdminValue") get() = isCompanyAdmin()

    /** The stored token, read at once; null when none is stored. */
    fun getTokenSync(): String? = authToken

    /**
     * Both values must be non-empty. Under the fallback, savedPassword is gone after a restart, so
     * this returns false even though savedEmail remains.
     */
    fun hasSavedCredentials(): Boolean = !savedEmail.isNullOrEmpty() && !savedPassword.isNullOrEmpty()

    fun clearAll() {
        Log.d(TAG, "clearAll: Clearing all preferences (preserving biometric settings)")
        // Values are read before the wipe because clear() removes them. With biometrics on and
        // both credentials stored, all three are written back. With biometrics off, only the false
        // flag is.
        val savedBiometricEnabled = isBiometricEnabled
        val savedEmail = savedEmail
        val savedPassword = savedPassword

        // apply() clears the copy in memory at once, so the restores below, each a separate edit,
        // land after the clear and survive it.
        prefs.edit().clear().apply()
        // The fallback map holds the token and saved password, so it is emptied too.
        memorySecrets?.clear()

        isBiometricEnabled = savedBiometricEnabled
        // Restore saved credentials if biometric login was enabled
        if (savedBiometricEnabled && savedEmail != null && savedPassword != null) {
            // An empty string is not null and is restored as well; a null in either value drops
            // both.
            this.savedEmail = savedEmail
            this.savedPassword = savedPassword
            Log.d(TAG, "clearAll: Biometric settings preserved")
        }
    }
}
