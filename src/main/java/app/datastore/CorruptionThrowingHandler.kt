package app.datastore

import androidx.datastore.core.CorruptionException
import r0.a_2

/**
 * Rethrows corruption instead of replacing the data, so the read fails.
 */
class CorruptionThrowingHandler<T> : a_2<T> {
    /**
     * Never returns.
     *
     * @param ex the [CorruptionException] met while reading from disk
     * @throws CorruptionException always rethrows [ex] to the caller
     */
    @Throws(CorruptionException::class)
    override fun a(ex: CorruptionException): T {
        throw ex
    }
}
