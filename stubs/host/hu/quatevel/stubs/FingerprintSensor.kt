// Stand-in for the device's fingerprint sensor: Robolectric has no sensor, only the platform's
// BiometricManager/BiometricPrompt with their shadows. Enrolling a finger makes BiometricManager report
// a usable sensor; a touch answers the prompt that is showing, accepted when the finger is enrolled.
package hu.quatevel.stubs

import android.hardware.biometrics.BiometricManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

class FingerprintSensor {
    private val enrolled = mutableSetOf<String>()

    fun enroll(finger: String) {
        enrolled += finger
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(true)
    }

    /** Touches the sensor while a prompt shows; false when no prompt is waiting. */
    fun touch(finger: String): Boolean {
        if (ShadowBiometricPrompt.getCurrentPrompt() == null) return false
        if (finger in enrolled) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        else ShadowBiometricPrompt.failCurrentSessionOnce()
        return true
    }
}
