package app.payment.data

import app.tasks.PathResolver

import org.json.JSONArray

import ru.talnelia.transfer.DataType

interface PaymentDataSource {
    val items: JSONArray

    val dataType: DataType

    val filePaths: Set<String>

    val dbVersion: Long

    val formatVersion: Int

    /**
     * True when version is this source's current dbVersion, so data saved at that version can be
     * restored.
     */
    fun matchesVersion(version: Long): Boolean

    fun restoreItems(
        items: JSONArray,
        append: Boolean,
        resolver: PathResolver
    ): Boolean
}
