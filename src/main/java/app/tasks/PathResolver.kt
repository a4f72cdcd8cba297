package app.tasks

import java.io.File
import java.util.zip.ZipFile

/**
 * Turns a file name stored in a backup (a garage image) back into a local path during import: the
 * zip entry of that name is extracted from [backup] into the folder [imageFolder], or into the
 * backup's own folder when imageFolder is null. Returns the extracted file's path, or "" when the
 * backup has no such entry.
 */
class PathResolver(private val backup: File, private val imageFolder: String?) : (String) -> String {

    override fun invoke(name: String): String {
        // Export stores bare file names, so only the last path segment is used for the target.
        val target = File(imageFolder ?: backup.parent, File(name).name)
        ZipFile(backup).use { zip ->
            val entry = zip.getEntry(name) ?: return ""
            zip.getInputStream(entry).use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            }
        }
        return target.absolutePath
    }
}
