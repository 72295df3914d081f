/*
 * Wraps its base context with the saved language, asks AuthViewModel whether the user is logged
 * in, starts MainActivity or LoginActivity accordingly, and finishes itself at once.
 */
package hu.quatevel.app.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.ui.auth.AuthViewModel
import hu.quatevel.app.ui.auth.LoginActivity
import hu.quatevel.app.util.LanguageManager

/**
 * Launcher: shows the splash layout and routes a logged-in user to the map, anyone else to login.
 */
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    companion object {
        private const val TAG = "SplashActivity"
    }

    private val authViewModel: AuthViewModel by viewModels()

    override fun attachBaseContext(newBase: Context) {
        // This happens in attachBaseContext so the splash layout is already inflated with the
        // chosen language's resources.
        super.attachBaseContext(LanguageManager.applyLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val loggedIn = authViewModel.isLoggedIn()
        Log.d(TAG, "Logged in: $loggedIn")
        val target = if (loggedIn) MainActivity::class.java else LoginActivity::class.java
        startActivity(Intent(this, target))
        // Finishing right after starting the target keeps the splash screen off the back stack, so
        // Back does not return to it.
        finish()
    }
}
