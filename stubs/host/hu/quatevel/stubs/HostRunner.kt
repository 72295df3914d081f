// Stand-in for the device that hosts the app: runs it under Robolectric on this machine, with the
// keystore stand-in installed before the app is created.
package hu.quatevel.stubs

import org.robolectric.RobolectricTestRunner

class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        AndroidKeyStoreStub.install()
    }
}
