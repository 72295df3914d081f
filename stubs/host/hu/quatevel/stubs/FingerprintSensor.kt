// Stand-in for the device's fingerprint sensor: Robolectric has no sensor, only the platform's
// BiometricManager/BiometricPrompt with their shadows. Registered as BiometricManager's shadow
// (robolectric.properties), it reports no enrolled finger until one is enrolled on the running app's
// device, then a usable sensor; a touch answers the prompt that is showing, accepted when the finger is enrolled.
package hu.quatevel.stubs

import android.app.Application
import android.hardware.biometrics.BiometricManager
import android.os.Build
import java.util.WeakHashMap
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@Implements(BiometricManager::class)
class FingerprintSensor : ShadowBiometricManager() {

    @Implementation(minSdk = Build.VERSION_CODES.R)
    override fun canAuthenticate(authenticators: Int): Int =
        if (enrolled().isEmpty()) BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED else BiometricManager.BIOMETRIC_SUCCESS

    companion object {
        /** Each test's app is a new device: it starts with no finger enrolled. */
        private val fingers = WeakHashMap<Application, MutableSet<String>>()

        private fun enrolled() = fingers.getOrPut(RuntimeEnvironment.getApplication()) { mutableSetOf() }

        fun enroll(finger: String) {
            enrolled() += finger
        }

        /** Touches the sensor while a prompt shows; false when no prompt is waiting. */
        fun touch(finger: String): Boolean {
            if (ShadowBiometricPrompt.getCurrentPrompt() == null) return false
            if (finger in enrolled()) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            else ShadowBiometricPrompt.failCurrentSessionOnce()
            return true
        }
    }
}
