/*
 * Resolves a content, document or file Uri to a filesystem path where it can, and reads display
 * name and size from a provider. getPath dispatches on the document authority or the Uri scheme,
 * and several routes query the provider's _data column through getDataColumn. getFileInfo queries
 * _display_name and _size instead. Each query closes its cursor and returns null when the Uri is
 * null, when no cursor comes back or when there is no row.
 */
package app.filepicker

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.core.net.toUri

fun getPath(context: Context, uri: Uri?): String? {
    var path: String? = null
    if (uri == null) return null
    if (DocumentsContract.isDocumentUri(context, uri)) {
        if ("com.android.externalstorage.documents" == uri.authority) {
            val doc = DocumentsContract.getDocumentId(uri)
            // A document id such as "primary:Download/a.png" becomes the external storage root
            // plus "/Download/a.png"; ids with another volume prefix leave the path null.
            if ("primary".equals(doc.split(":").toTypedArray()[0], ignoreCase = true)) {
                path = Environment.getExternalStorageDirectory()
                    .toString() + "/" + doc.split(":").toTypedArray()[1]
            }
        } else if ("com.android.providers.downloads.documents" == uri.authority) {
            val id = DocumentsContract.getDocumentId(uri)
            // Ids prefixed with "raw:" already carry the path, so "raw:/storage/x.pdf" yields
            // "/storage/x.pdf".
            if (id != null && id.startsWith("raw:")) {
                return id.substring(4)
            }
            // On O and later no lookup is made here, so download documents other than raw ones
            // resolve to null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val contentUriPrefixesToTry = arrayOf(
                    "content://downloads/public_downloads",
                    "content://downloads/my_downloads",
                    "content://downloads/all_downloads"
                )
                for (contentUriPrefix in contentUriPrefixesToTry) {
                    val contentUri = try {
                        ContentUris.withAppendedId(
                            contentUriPrefix.toUri(),
                            id.toLong()
                        )
                    } catch (e: NumberFormatException) {
                        "$contentUriPrefix/$id".toUri()
                    }
                    try {
                        val filePath = getDataColumn(context, contentUri, null, null)
                        if (filePath != null && filePath.isNotBlank()) {
                            return filePath
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        } else if ("com.android.providers.media.documents" == uri.authority) {
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":").toTypedArray()
            var contentUri: Uri? = null
            // Only the image type sets a content Uri; for other types contentUri stays null and
            // getDataColumn returns null at once.
            when (split[0]) {
                "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            // The part after the colon is the row id, so "image:42" queries the images table with
            // _id = 42.
            val selection = "_id=?"
            val selectionArgs = arrayOf(split[1])
            path = getDataColumn(context, contentUri, selection, selectionArgs)
        }
    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
        if ("com.google.android.apps.photos.content" == uri.authority) {
            // For this authority the last path segment is taken as the path, or an empty string
            // when there is none.
            path = uri.lastPathSegment ?: ""
        } else {
            path = getDataColumn(context, uri, null, null)
        }
    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
        path = uri.path
    }
    return path
}

fun getDataColumn(
    context: Context, uri: Uri?,
    selection: String?, selectionArgs: Array<String>?
): String? {
    if (uri == null) return null
    var cursor: Cursor?
    val column = "_data"
    val projection = arrayOf(column)
    // _data is the only projected column, so the first row's value is the whole result.
    cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
    cursor ?: return null
    cursor.use {
        // Only the first row is read, and a missing or null column gives null.
        if (it.moveToFirst()) {
            val columnIndex = it.getColumnIndex(projection[0])
            return if (columnIndex != -1 && !it.isNull(columnIndex)) it.getString(columnIndex) else null
        }
    }
    return null
}

fun getFileInfo(resolver: ContentResolver, uri: Uri?): Pair<String?, Long?>? {
    if (uri == null) return null
    var cursor: Cursor?
    val nameColumn = "_display_name"
    val sizeColumn = "_size"
    val projection = arrayOf(nameColumn, sizeColumn)
    cursor = resolver.query(uri, projection, null, null, null)
    cursor ?: return null
    cursor.use {
        // dumpCursor writes the cursor's rows to standard output before they are read.
        DatabaseUtils.dumpCursor(cursor)
        if (it.moveToFirst()) {
            val nameColumnIndex = it.getColumnIndex(projection[0])
            val name = if (nameColumnIndex != -1
                && !it.isNull(nameColumnIndex)
            ) it.getString(nameColumnIndex) else null
            val sizeColumnIndex = it.getColumnIndex(projection[1])
            val size = if (sizeColumnIndex != -1
                && !it.isNull(sizeColumnIndex)
            ) it.getLong(sizeColumnIndex) else null
            // Name and size are null independently, so a provider without _size yields a pair such
            // as "a.png" to null.
            return name to size
        }
        return null
    }
}
