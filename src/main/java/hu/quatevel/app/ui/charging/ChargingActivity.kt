package hu.quatevel.app.ui.charging

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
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
        // Finishes at once without setting any content, so starting this activity only returns to
        // the previous screen.
        finish()
    }
}
