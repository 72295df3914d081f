// Stand-in for the device that hosts the app: runs it under Robolectric on this machine, with the
// keystore stand-in installed and the app pointed at the backend stand-in before the app is created.
package hu.quatevel.stubs

import hu.quatevel.stubs.backend.Backend
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        AndroidKeyStoreStub.install()
        System.setProperty("quatevel.baseUrl", Backend.baseUrl)
    }

    /** Tests and this runner share one backend per JVM: the sandbox loads its classes from here. */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("hu.quatevel.stubs.backend")
            .build()
}
