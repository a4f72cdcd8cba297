package app.backup

import app.tasks.PickerConfig
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import org.json.JSONObject
import ru.talnelia.transfer.DataType
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Writes the backup zip into the given file. Each chosen type with a registered source gets an
 * entry "<DataType name>.<formatVersion>" holding {"version": dbVersion, "data": items}; the files the
 * source lists in filePaths (garage images) are added under their file names. Types without a source are
 * skipped. This is what MultiTaskCallable and PathResolver read back on import.
 */
class ExportItemsFunction(private val types: Set<*>) : Function<File, SingleSource<File>> {

    override fun apply(file: File): SingleSource<File> = Single.fromCallable {
        ZipOutputStream(file.outputStream()).use { zip ->
            for (type in types) {
                val source = PickerConfig.find(type as DataType) ?: continue
                val json = JSONObject()
                json.put("version", source.dbVersion)
                json.put("data", source.items)
                zip.putNextEntry(ZipEntry("${source.dataType.name}.${source.formatVersion}"))
                zip.write(json.toString().toByteArray(Charsets.UTF_8))
                zip.closeEntry()
                for (key in source.filePaths) {
                    val keyFile = File(key)
                    if (keyFile.isFile) {
                        zip.putNextEntry(ZipEntry(keyFile.name))
                        keyFile.inputStream().use { it.copyTo(zip) }
                        zip.closeEntry()
                    }
                }
            }
        }
        file
    }
}
