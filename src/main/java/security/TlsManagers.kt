/*
 * Builds a matching pair of JSSE key and trust managers from an optional identity, extra chain
 * certificates, trusted roots and pins. build creates an in-memory key store and an in-memory
 * trust store, wraps each in its default factory and takes that factory's single X509 manager.
 * When pins are present, it wraps the trust manager in a pinning variant suited to the platform.
 */
package security

import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509KeyManager
import javax.net.ssl.X509TrustManager
import platform.PlatformInfo
import tls.PinnedExtendedTrustManager
import tls.PinnedTrustManager
import tls.TlsUtil

class TlsManagers(
    val keyManager: X509KeyManager?,
    val trustManager: X509TrustManager
) {

    class Builder {
        var identity: Identity? = null

        var certificates: Array<X509Certificate>? = null

        val trustedCertificates = mutableListOf<Certificate>()

        val pins = mutableListOf<String>()

        fun build(): TlsManagers {
            // Copies the pins, so mutating the list after build leaves the returned manager
            // unaffected.
            val certificatePins = pins.toList()

            val identity = identity
            val heldCertificates = certificates ?: arrayOf()

            val password = TlsUtil.password

            // Put the certificates and private key in the key store.
            val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                // Loading with a null stream creates an empty in-memory store protected by the
                // shared password.
                load(null, password)
            }
            val encodedCertificates = heldCertificates
            if (identity != null) {
                // The leaf certificate goes first and the held certificates follow; with two held
                // certificates the chain has three slots, the identity at 0 and the others at 1
                // and 2.
                val certificateChain = arrayOfNulls<Certificate>(encodedCertificates.size + 1)
                certificateChain[0] = identity.certificate
                encodedCertificates.copyInto(certificateChain, 1)
                keyStore.setKeyEntry("private", identity.keyPair.private, password, certificateChain)
            }

            // Wrap it in a key manager.
            val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply {
                // Without an identity the store is empty, yet a key manager is still produced; it
                // simply has no key to offer.
                init(keyStore, password)
            }
            val keyManagers = keyManagerFactory.keyManagers
            // The factory must yield exactly one X509KeyManager, otherwise check throws
            // IllegalStateException.
            check(keyManagers.size == 1 && keyManagers[0] is X509KeyManager) {
                "Unexpected key managers:${keyManagers.contentToString()}"
            }
            val keyManager: X509KeyManager = keyManagers[0] as X509KeyManager

            // Put the trusted certificates in the key store.
            val trustedCertificates = trustedCertificates
            val trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                load(null, password)
                for (i in trustedCertificates.indices) {
                    // Aliases follow list position, giving cert_0, cert_1 and so on, so each
                    // certificate gets a distinct entry.
                    setCertificateEntry("cert_$i", trustedCertificates[i])
                }
            }

            // Wrap it in a trust manager.
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                init(trustKeyStore)
            }
            val trustManagers = trustManagerFactory.trustManagers
            check(trustManagers.size == 1 && trustManagers[0] is X509TrustManager) {
                "Unexpected trust managers: ${trustManagers.contentToString()}"
            }
            val trustManager: X509TrustManager = trustManagers[0] as X509TrustManager

            // Wrap the trust manager when pins were provided.
            val pinnedTrustManager = if (certificatePins.isEmpty()) {
                trustManager
            } else if (PlatformInfo.isAndroid()) {
                PinnedTrustManager(trustManager, certificatePins)
            } else {
                // Off Android the default trust manager must be an X509ExtendedTrustManager, or
                // this cast throws ClassCastException.
                PinnedExtendedTrustManager(trustManager as X509ExtendedTrustManager, certificatePins)
            }

            return TlsManagers(keyManager, pinnedTrustManager)
        }

    }

}
