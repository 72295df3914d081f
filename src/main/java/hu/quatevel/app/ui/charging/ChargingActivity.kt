package hu.quatevel.app.ui.charging

import android.content.Context
import android.content.Intent
import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.MainActivity
import hu.quatevel.app.util.LanguageManager

@AndroidEntryPoint
class ChargingActivity : Hilt_ChargingActivity() {

    /**
     * Wraps the base context so resources use LanguageManager's language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets no content: it hands over to the main screen and finishes, so a tap that cleared the
        // task still lands in the app.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
