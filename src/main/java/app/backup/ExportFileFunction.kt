package app.backup

import android.app.Activity
import android.net.Uri
import io.reactivex.functions.Function
import java.io.File
import java.io.IOException

/**
 * Copies the built backup to the document at [uri] (truncating it), deletes the temp file and
 * returns a File named [fileName], the name the user sees. Throws IOException when the document
 * cannot be opened for writing.
 */
class ExportFileFunction(
    private val activity: Activity,
    private val uri: Uri,
    private val fileName: String
) : Function<File, File> {

    override fun apply(file: File): File {
        val output = activity.contentResolver.openOutputStream(uri, "wt")
            ?: throw IOException("Cannot write to $uri")
        output.use { out -> file.inputStream().use { it.copyTo(out) } }
        file.delete()
        return File(fileName)
    }
}
