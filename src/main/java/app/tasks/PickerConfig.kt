package app.tasks

import app.payment.data.PaymentDataSource
import ru.talnelia.transfer.DataType
import java.io.File
import java.io.FileFilter
import java.io.Serializable

/**
 * Export/import registry and file picker settings. App registers the data sources (GarageHelper,
 * PayHistoryHelper); export, import and the backup file reader look them up here.
 */
object PickerConfig {

    @JvmStatic
    var sources: MutableSet<PaymentDataSource>? = null

    /** The registered source of that data type, or null. */
    @JvmStatic
    fun find(type: DataType): PaymentDataSource? = sources?.firstOrNull { it.dataType == type }

    /** File filter of the picker: folders and backup files (".sob"). Travels in a Bundle. */
    class BackupFileFilter : FileFilter, Serializable {
        override fun accept(file: File): Boolean = file.isDirectory || file.name.endsWith(".sob")
    }

    @JvmField
    val backupFilter = BackupFileFilter()
}
