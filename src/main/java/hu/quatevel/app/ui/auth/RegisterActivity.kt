/*
 * Validates the registration form on the device and, only when every field passes, hands the name,
 * e-mail and password to AuthViewModel.register. The registerResult observer closes the screen on
 * success, returning to the login screen below it, and otherwise shows the failure in a toast.
 * isLoading disables the register button while a request runs.
 */
package hu.quatevel.app.ui.auth

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import com.google.android.material.textfield.TextInputLayout
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.R
import hu.quatevel.app.util.LanguageManager

/**
 * Registration: name, e-mail, password and its confirmation; a successful registration returns to
 * the login screen, where the user logs in.
 */
@AndroidEntryPoint
class RegisterActivity : Hilt_RegisterActivity() {

    companion object {
        private const val TAG = "RegisterActivity"
        /**
         * Lengths are counted in characters: a five-character password is rejected and a
         * six-character one passes.
         */
        private const val MIN_PASSWORD_LENGTH = 6
    }

    private val authViewModel: AuthViewModel by viewModels()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        val registerButton = findViewById<Button>(R.id.registerButton)
        val progressBar = findViewById<View>(R.id.progressBar)
        registerButton.setOnClickListener { attemptRegister() }
        findViewById<View>(R.id.backButton).setOnClickListener { finish() }

        authViewModel.isLoading.observe(this) { loading ->
            progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            registerButton.isEnabled = !loading
        }
        authViewModel.registerResult.observe(this) { result ->
            result.onSuccess {
                Log.d(TAG, "Registration successful")
                Toast.makeText(this, R.string.registration_successful, Toast.LENGTH_SHORT).show()
                finish()
            }.onFailure {
                Log.e(TAG, "Registration failed: ${it.message}")
                // Unlike the login screen, this shows the exception message to the user, after the
                // fixed failure text.
                Toast.makeText(this, "${getString(R.string.registration_failed)}: ${it.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun attemptRegister() {
        val name = text(R.id.nameEditText).trim()
        val email = text(R.id.emailEditText).trim()
        val password = text(R.id.passwordEditText)
        val confirm = text(R.id.confirmPasswordEditText)

        // All four checks run before any early return, so every faulty field shows its error at
        // once. For example, an empty name, the e-mail "x" and the password "12345" typed twice
        // mark three fields and leave the confirmation clean.
        val nameError = if (name.isEmpty()) R.string.error_name_required else null
        val emailError = when {
            email.isEmpty() -> R.string.error_email_required
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> R.string.error_invalid_email
            else -> null
        }
        val passwordError = when {
            password.isEmpty() -> R.string.error_password_required
            password.length < MIN_PASSWORD_LENGTH -> R.string.error_password_too_short
            else -> null
        }
        // The confirmation is compared with the untrimmed password. When both are empty they
        // match, so only the password-required error shows.
        val confirmError = if (confirm != password) R.string.error_passwords_no_match else null

        // Passing null clears an error left from an earlier attempt, so corrected fields lose
        // their message.
        setError(R.id.nameInputLayout, nameError)
        setError(R.id.emailInputLayout, emailError)
        setError(R.id.passwordInputLayout, passwordError)
        setError(R.id.confirmPasswordInputLayout, confirmError)
        if (listOfNotNull(nameError, emailError, passwordError, confirmError).isNotEmpty()) return

        authViewModel.register(name, email, password)
    }

    /**
     * The view is looked up on every call; the fields are not kept as properties.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString()

    private fun setError(layoutId: Int, messageRes: Int?) {
        findViewById<TextInputLayout>(layoutId).error = messageRes?.let { getString(it) }
    }
}
