/*
 * Signs the user in either with the typed e-mail and password or, after a successful fingerprint
 * check, with credentials that AuthViewModel keeps saved. Both paths report through the same
 * loginResult LiveData. On success its observer opens MainActivity and closes this screen; on
 * failure it shows an error. The isLoading LiveData disables both login buttons while a request
 * runs, and onResume decides on each return whether the fingerprint button is offered.
 */
package hu.quatevel.app.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.util.LanguageManager

/**
 * E-mail and password login, the saved-credential login behind the fingerprint prompt, and the way
 * to registration.
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    companion object {
        private const val TAG = "LoginActivity"
    }

    private val authViewModel: AuthViewModel by viewModels()

    private lateinit var emailEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var errorText: TextView
    private lateinit var loginButton: Button
    private lateinit var biometricButton: Button
    private lateinit var biometricPrompt: BiometricPrompt

    override fun attachBaseContext(newBase: Context) {
        // The context returned by LanguageManager becomes the base before anything else runs, so
        // every getString and layout in this activity resolves through it.
        super.attachBaseContext(LanguageManager.applyLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        emailEditText = findViewById(R.id.emailEditText)
        passwordEditText = findViewById(R.id.passwordEditText)
        errorText = findViewById(R.id.errorText)
        loginButton = findViewById(R.id.loginButton)
        biometricButton = findViewById(R.id.biometricButton)
        val progressBar = findViewById<View>(R.id.progressBar)

        // The prompt is built once here and reused for each authenticate call. Its callbacks run
        // on the main executor, so they may touch views directly.
        biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    Log.d(TAG, "Biometric authentication succeeded")
                    // The fingerprint result carries no credentials. It only triggers
                    // loginWithSavedCredentials, whose outcome arrives through the same
                    // loginResult observer as a typed login.
                    authViewModel.loginWithSavedCredentials()
                }

                // Pressing the prompt's cancel button also lands here, so the cancel text ends up
                // in errorText. A rejected fingerprint goes to onAuthenticationFailed, which is
                // not overridden, and the prompt stays open.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    Log.w(TAG, "Biometric authentication error $errorCode: $errString")
                    showError(errString.toString())
                }
            })

        loginButton.setOnClickListener { attemptLogin() }
        biometricButton.setOnClickListener { showBiometricPrompt() }
        findViewById<View>(R.id.registerTextView).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        // Both buttons are disabled while loading, so a second tap cannot start a parallel login.
        authViewModel.isLoading.observe(this) { loading ->
            progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            loginButton.isEnabled = !loading
            biometricButton.isEnabled = !loading
        }
        authViewModel.loginResult.observe(this) { result ->
            result.onSuccess {
                Log.d(TAG, "Login successful, opening MainActivity")
                // finish removes this screen from the back stack, so Back from MainActivity does
                // not return here.
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }.onFailure {
                Log.e(TAG, "Login failed: ${it.message}")
                // The exception message goes only to the log; the user sees one fixed string
                // whatever the cause.
                showError(getString(R.string.error_login_failed))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Saved credentials remain after a logout only while biometric login is on.
        biometricButton.visibility = if (authViewModel.hasSavedCredentials()) View.VISIBLE else View.GONE
    }

    private fun attemptLogin() {
        // Only the e-mail is trimmed: an address made of spaces counts as empty, while spaces in a
        // password are kept.
        val email = emailEditText.text.toString().trim()
        val password = passwordEditText.text.toString()
        if (email.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.error_enter_email_password))
            return
        }
        errorText.visibility = View.GONE
        authViewModel.login(email, password)
    }

    private fun showBiometricPrompt() {
        val canAuthenticate = BiometricManager.from(this)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        // Any status other than BIOMETRIC_SUCCESS, such as no sensor or nothing enrolled, ends
        // here with a toast and no prompt.
        if (canAuthenticate != BiometricManager.BIOMETRIC_SUCCESS) {
            Log.w(TAG, "Biometric unavailable: $canAuthenticate")
            Toast.makeText(this, R.string.biometric_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_auth))
            .setSubtitle(getString(R.string.use_fingerprint_to_login))
            .setNegativeButtonText(getString(R.string.cancel))
            .build()
        biometricPrompt.authenticate(promptInfo)
    }

    private fun showError(message: String) {
        errorText.text = message
        errorText.visibility = View.VISIBLE
    }
}
