package hu.quatevel.app

import hu.quatevel.stubs.HostRunner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(HostRunner::class)
class AppStartTest {

    @Test
    fun appIsCreatedWithItsFieldsInjected() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is QuateVelApp)
        app as QuateVelApp

        // lateinit fields throw when read unset: both were filled from SingletonC in onCreate.
        assertFalse(app.preferencesManager.isLoggedIn())
        assertNotNull(app.realtimeRepository.connectionState.value)
    }
}
