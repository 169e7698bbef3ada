/*
 * Stand-in for the device's Android Keystore, which Robolectric does not have.
 * SessionManager and BiometricLoginManager keep their data in EncryptedSharedPreferences, whose
 * MasterKey asks the JCA provider named "AndroidKeyStore" for an AES key (KeyGenerator "AES" with a
 * KeyGenParameterSpec) and reads it back from KeyStore "AndroidKeyStore". This provider keeps such
 * keys in memory for the life of the JVM. Installed by AppTestRunner, for the tests and the start.
 */
package com.talvatia.stubs

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "In-memory stand-in for the Android Keystore") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
        put("KeyGenerator.HmacSHA256", HmacGenerator::class.java.name)
    }

    /** The keys by alias, shared by every KeyStore instance of this provider. */
    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("encoded keys are not kept")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("certificates are not kept")
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    /**
     * Generates a key with the platform's own algorithm and files it under the spec's alias. The spec
     * (android.security.keystore.KeyGenParameterSpec) comes from the app's class loader, so it is read
     * by reflection.
     */
    open class Generator(private val algorithm: String, private val defaultBits: Int) : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = defaultBits
        private var random: SecureRandom? = null

        override fun engineInit(random: SecureRandom?) { this.random = random }
        override fun engineInit(keysize: Int, random: SecureRandom?) { bits = keysize; this.random = random }
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            val size = params.javaClass.getMethod("getKeySize").invoke(params) as Int
            bits = if (size > 0) size else defaultBits
            this.random = random
        }

        override fun engineGenerateKey(): SecretKey {
            val real = Security.getProviders().first { it.name != "AndroidKeyStore" && it.getService("KeyGenerator", algorithm) != null }
            val key = KeyGenerator.getInstance(algorithm, real).apply {
                if (random != null) init(bits, random) else init(bits)
            }.generateKey()
            alias?.let { keys[it] = key }
            return key
        }
    }

    class AesGenerator : Generator("AES", 256)
    class HmacGenerator : Generator("HmacSHA256", 256)

    companion object {
        private val keys = ConcurrentHashMap<String, Key>()

        /** Adds the provider, once per JVM. */
        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreProvider())
        }
    }
}
