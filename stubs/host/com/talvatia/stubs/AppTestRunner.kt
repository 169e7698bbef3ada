/*
 * The Robolectric runner for the tests and the start: Robolectric is this app's host here. Before
 * the sandbox creates TalvatiaApp it installs the Android Keystore stand-in (the encrypted session
 * store needs it) and starts the backend stand-in, which points the app at itself. The stand-in's
 * classes stay outside the sandbox, so every test class of the JVM talks to the one backend.
 */
package com.talvatia.stubs

import com.talvatia.stubs.backend.Backend
import org.junit.runners.model.FrameworkMethod
import org.junit.runners.model.InitializationError
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

class AppTestRunner @Throws(InitializationError::class) constructor(testClass: Class<*>) :
    RobolectricTestRunner(testClass) {
    init {
        AndroidKeyStoreProvider.install()
        Backend.start()
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.talvatia.stubs.backend")
            .build()
}
