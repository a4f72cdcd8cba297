/*
 * Pairs a key pair with its certificate. KeyConfig holds key-generation defaults of EC with a
 * 256-bit key, and loading KeyConfig registers the BouncyCastle provider.
 */
package security

import java.security.KeyPair
import java.security.Security
import java.security.cert.X509Certificate
import kotlin.text.Regex
import org.bouncycastle.jce.provider.BouncyCastleProvider

class Identity(
    val keyPair: KeyPair,
    val certificate: X509Certificate
) {

    class KeyConfig {
        val startTime: Long = -1L
        val endTime: Long = -1L
        var subject: String? = null
        val extensions: MutableList<Any> = mutableListOf()
        var keyAlgorithm: String = "EC"
        var keySize: Int = 256
        val pathLength: Int = -1

        companion object {
            /**
             * Runs once, when KeyConfig is first initialised, so the provider is added before any
             * later key work.
             */
            init {
                Security.addProvider(BouncyCastleProvider())
            }
        }

    }

    companion object {
        /**
         * The \1 backreference forces the END label to equal the BEGIN label, and the body group
         * stops at the first dash.
         */
        private val PEM_PATTERN = Regex("-----BEGIN ([!-,.-~ ]*)-----([^-]*)-----END \\1-----")
    }

}
