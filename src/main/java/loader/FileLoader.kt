package loader

import android.os.Environment
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileFilter
import java.io.IOException

/**
 * File access of the built-in explorer, with the subscriptions made on its behalf.
 */
class FileLoader {

    @JvmField
    val repository = FileRepository()

    @JvmField
    val disposables = CompositeDisposable()

    class FileRepository {

        /**
         * Lists a folder through the filter. The root ("/") lists the storage volumes instead.
         * Folders are always read afresh, so force changes nothing here.
         */
        fun loadFiles(dir: File, filter: FileFilter?, force: Boolean): Single<List<File>> =
            Single.fromCallable {
                val files = ArrayList<File>()
                if (dir.path == File.separator) {
                    files.add(Environment.getExternalStorageDirectory())
                    File("/storage").listFiles()?.forEach {
                        if (it.isDirectory && it.canRead() && it.name != "emulated" && it.name != "self") {
                            files.add(it)
                        }
                    }
                } else {
                    (if (filter != null) dir.listFiles(filter) else dir.listFiles())?.let { files.addAll(it) }
                }
                files
            }

        /** Creates the folder name inside dir. */
        fun createFolder(dir: File, name: String): Single<File> = Single.fromCallable {
            val folder = File(dir, name)
            if (!folder.mkdir()) {
                throw IOException("Can't create folder " + folder.absolutePath)
            }
            folder
        }

        /** Creates the (empty) file name inside dir. */
        fun createFile(dir: File, name: String): Single<File> = Single.fromCallable {
            val file = File(dir, name)
            if (!file.exists() && !file.createNewFile()) {
                throw IOException("Can't create file " + file.absolutePath)
            }
            file
        }
    }
}
