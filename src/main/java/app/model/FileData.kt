/*
 * Describes a picked file by Uri, name and size; two instances are equal when all three match, and
 * the hash combines the same three.
 */
package app.model

import android.net.Uri

class FileData(
    val uri: Uri,
    val name: String,
    val size: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileData) return false

        if (uri != other.uri) return false
        if (name != other.name) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + name.hashCode()
        // Long.hashCode folds the upper and lower 32 bits together, so sizes beyond the Int range
        // still spread the hash.
        result = 31 * result + size.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileData(uri=$uri, name=$name, size=$size)"
    }
}
