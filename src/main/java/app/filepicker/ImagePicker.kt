/*
 * Checks whether a picked Uri is a supported image by the MIME type its content resolver reports,
 * and only then passes its name and size to a FileInfoCollector. Those values come from the file
 * on disk when a path resolves, or else from the provider's metadata.
 */
package app.filepicker

import android.net.Uri
import androidx.fragment.app.Fragment
import java.io.File

val imageMimeTypes = arrayOf("image/png", "image/jpg", "image/jpeg")

fun Fragment.isSupportedImage(uri: Uri): Boolean {
    // A null type from the resolver is not in the array, so such Uris count as unsupported.
    return imageMimeTypes.contains(requireActivity().contentResolver.getType(uri))
}

internal fun Fragment.collectFileInfo(files: ArrayList<Any>, uri: Uri) {
    when {
        isSupportedImage(uri) -> FileInfoCollector(files, uri).also { fileInfoCollector ->
            val ctx = requireContext()
            val filePath = getPath(ctx, uri)
            if (filePath != null) {
                File(filePath).also { file ->

                    fileInfoCollector.accept(file.name, file.length())
                }
            } else {
                getFileInfo(ctx.contentResolver, uri)
                    .let { result ->
                        val fileName = result?.first ?: ""
                        // Missing metadata falls back to an empty name and a size of -1.
                        val fileSize = result?.second ?: -1L
                        fileInfoCollector.accept(fileName, fileSize)
                    }
            }
        }
    }
}
