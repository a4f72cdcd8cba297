package app.filepicker

import android.net.Uri
import app.model.FileData

/**
 * Adds the picked file, with the given name and size, to the list.
 */
class FileInfoCollector(val files: ArrayList<Any>, val uri: Uri) {
    fun accept(name: String, size: Long) {
        files.add(FileData(uri, name, size))
    }
}
