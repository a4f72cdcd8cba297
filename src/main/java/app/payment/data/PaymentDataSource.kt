package app.payment.data

import app.tasks.PathResolver

import org.json.JSONArray

import ru.talnelia.transfer.DataType

interface PaymentDataSource {
    val items: JSONArray

    val dataType: DataType

    val keys: Set<String>

    val timestamp: Long

    val attempts: Int

    /**
     * Takes a time-to-live in milliseconds. How it is compared with timestamp is up to
     * implementations.
     */
    fun isExpired(ttlMillis: Long): Boolean

    fun sendPayload(
        chunkIds: JSONArray,
        destroyOnComplete: Boolean,
        resolver: PathResolver
    ): Boolean
}
